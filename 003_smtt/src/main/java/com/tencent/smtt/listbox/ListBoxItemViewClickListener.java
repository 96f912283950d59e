/*
 * Turns taps on list rows into selection changes. It remembers the last tapped row and clears its
 * highlight before marking the new row, and in multi-select it toggles the new row's check. It
 * then reports the row index to the dialog and closes the dialog after a single-select tap.
 * setSelect seeds the remembered row, so the first tap can clear the initial selection.
 */
package com.tencent.smtt.listbox;

import android.view.View;

public class ListBoxItemViewClickListener implements View.OnClickListener {
    private ListBoxDialog mDialog = null;
    private int mSelectId = -1;
    private ListBoxItemView mSelectView = null;

    public ListBoxItemViewClickListener(ListBoxDialog dlg) {
        mDialog = dlg;
    }

    @Override
    public void onClick(View v) {
        // The listener must only be attached to ListBoxItemView rows, because any other view fails
        // this cast.
        ListBoxItemView view = (ListBoxItemView) v;

        // Taps on a disabled row, and in single-select on the current row, are ignored.
        if ((view.getId() != mSelectId || mDialog.isMulSel()) && !view.getDisabled()) {

            if (mSelectView != null) {

                // Single-select unchecks the previous row; multi-select only drops its pressed
                // look, so its check stays.
                if (!mDialog.isMulSel()) {
                    mSelectView.setIsChecked(false);
                    mSelectView.setIsPressed(false);
                } else {
                    mSelectView.setIsPressed(false);
                }
                mSelectView.invalidate();
            }

            mSelectId = view.getId();
            mSelectView = view;
            if (mDialog.isMulSel()) {
                if (mSelectView.getIsChecked()) {
                    mSelectView.setIsChecked(false);
                    mSelectView.setIsPressed(false);
                } else {
                    mSelectView.setIsChecked(true);
                    mSelectView.setIsPressed(true);
                }
            } else {
                mSelectView.setIsChecked(true);
                mSelectView.setIsPressed(true);
            }

            mSelectView.invalidate();
            mDialog.setSelectedItem(mSelectId);

            // Dismissal follows the row's own mode flag, not the dialog's.
            if (!view.isMul()) {
                mDialog.dismiss();
            }
        }
    }

    public void setSelect(int selectid, ListBoxItemView selectView) {
        mSelectId = selectid;
        mSelectView = selectView;
    }

}
