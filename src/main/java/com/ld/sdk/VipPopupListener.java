/*
 * Shows the VIP upgrade dialog after a successful payment, outside the start-up chain, so it
 * passes no dialog callback. If the stored activity is gone it falls back to AccountManager's
 * activity, and the dialog appears only when vipup is non-empty and that activity is still usable.
 */
package com.ld.sdk;

import android.annotation.TargetApi;
import android.app.Activity;

import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.account.listener.VipInfoListener;
import com.ld.sdk.account.ui.dialog.VipUpgradeDialog;

class VipPopupListener implements VipInfoListener
{
    final Activity activity;

    VipPopupListener(Activity activity)
    {
        this.activity = activity;
    }

    @TargetApi(17)
    @Override
    public void callback(VipInfo info)
    {
        Activity target = activity;
        if (target == null || target.isFinishing() || target.isDestroyed())
        {
            target = AccountManager.getInstance().getActivity();
        }
        if (info != null && info.vipup != null && info.vipup.size() > 0 && target != null
                && !target.isFinishing()
                && !target.isDestroyed())
        {
            new VipUpgradeDialog(target, info, null);
        }
    }
}
