/*
 * Click handler that reads the trimmed number field and reports a "sdk.goods.sure" event with the
 * save type and that text prefixed with "d". It then starts payment only when access$3900 returns
 * true.
 */
package com.pay.ui.saveAccount;

import android.view.View;

import com.pay.tool.APDataReportManager;

final class SureClickListener
  implements View.OnClickListener
{
  private APSaveAccountInputNumActivity activity = null;

  SureClickListener(APSaveAccountInputNumActivity paramAPSaveAccountInputNumActivity)
  {
    this.activity = paramAPSaveAccountInputNumActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    String strI = ((APSaveAccountInputNumActivity)this.activity).numInput.getText().toString().trim();
    APDataReportManager.getInstance().insertData("sdk.goods.sure", ((APSaveAccountInputNumActivity)this.activity).saveType, null, "d" + strI, null);
    // The report is sent before this check, so clicks that do not lead to payment are reported
    // too.
    if (APSaveAccountInputNumActivity.access$3900(this.activity)) {
      this.activity.doPay();
    }
  }
}
