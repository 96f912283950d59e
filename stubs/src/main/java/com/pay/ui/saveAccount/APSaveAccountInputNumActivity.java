// Stand-in of the billing SDK's amount input screen (not the SDK): an amount field and a sure
// button whose clicks go to the game's SureClickListener. It takes no money: its pay check allows
// no payment, and a save that runs anyway (SaveAccountTask) ends unpaid and closes the screen.
package com.pay.ui.saveAccount;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pay.api.APPayGameService;

public class APSaveAccountInputNumActivity extends Activity {
    public EditText numInput;
    public Button sureButton;
    /** The kind of saving the screen was opened for. */
    public int saveType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numInput = new EditText(this);
        sureButton = new Button(this);
        sureButton.setText("OK");
        sureButton.setOnClickListener(new SureClickListener(this));
        LinearLayout layout = new LinearLayout(this);
        layout.addView(numInput);
        layout.addView(sureButton);
        setContentView(layout);
    }

    /** The pay check: no payment is allowed. */
    static boolean access$3900(APSaveAccountInputNumActivity activity) {
        return false;
    }

    void doPay() {
        new Handler(Looper.getMainLooper()).post(new SaveAccountTask(this, (byte) 0));
    }

    /** The save: nothing is paid. */
    static void access$3800(APSaveAccountInputNumActivity activity) {
        APPayGameService.endUnpaid();
        activity.finish();
    }
}
