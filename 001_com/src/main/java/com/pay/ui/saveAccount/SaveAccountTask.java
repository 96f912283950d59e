/*
 * Runnable that, when run, passes the activity it was built with to the activity's static
 * access$3800; the byte constructor only forwards to the private one.
 */
package com.pay.ui.saveAccount;

final class SaveAccountTask
  implements Runnable
{
  private APSaveAccountInputNumActivity activity = null;

  private SaveAccountTask(APSaveAccountInputNumActivity paramAPSaveAccountInputNumActivity)
  {
    this.activity = paramAPSaveAccountInputNumActivity;
  }

  SaveAccountTask(APSaveAccountInputNumActivity paramAPSaveAccountInputNumActivity, byte paramByte)
  {
    this(paramAPSaveAccountInputNumActivity);
  }

  @Override
  public final void run() {
    APSaveAccountInputNumActivity.access$3800(this.activity);
  }
}
