/*
 * Shows a VIP level-up congratulation dialog built from the last entry of the info's vipup list.
 * The constructor loads a badge drawable and a message for that level, wires the close control to
 * the callback and shows itself. No separate show call is needed. When the activity is gone it
 * skips the UI and still reports true, so the caller's flow continues either way.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * VIP 升级祝贺，显示新等级徽章；关闭后回调 status(true)
 */
public class VipUpgradeDialog extends android.app.Dialog {

    public VipUpgradeDialog(Activity activity, VipInfo info, final ConfirmCallback callback) {
        // super must come first in a constructor, so the activity is used for the style lookup
        // before it is checked.
        super(activity, ResourceHelper.getIdentifier(activity, "style", "package_code_dialog_shadow"));
        if (activity == null || activity.isFinishing()) {
            // Reporting true here lets the caller go on as if the dialog had been closed.
            if (callback != null) {
                callback.status(true);
            }
            return;
        }
        // vipup 中最后一项为升级后的等级
        Object last = info.vipup.get(info.vipup.size() - 1);
        // Converting a Number to int keeps decimals out of resource names. For example, a Double
        // 3.0 becomes "3", which gives drawable "ld_vip3" and the text "VIP3". A String such as
        // "5" is used as-is.
        String level = last instanceof Number ? "" + ((Number) last).intValue() : "" + last;
        View view = LayoutInflater.from(activity).inflate(ResourceHelper.getIdentifier(activity, "layout", "ld_greeting_dialog_layout"), null);
        ImageView badge = (ImageView) ResourceHelper.findView(activity, "greeting_img", view);
        int badgeId = ResourceHelper.getIdentifier(activity, "drawable", "ld_vip" + level);
        // getIdentifier returns 0 when no drawable has that name, so a level without artwork hides
        // the badge rather than showing an empty image.
        if (badgeId != 0) {
            badge.setImageResource(badgeId);
        } else {
            badge.setVisibility(View.GONE);
        }
        ((TextView) ResourceHelper.findView(activity, "greeting_tv", view)).setText("恭喜您升级为 VIP" + level);
        LdDialogHelper.closeWithCallback(this, ResourceHelper.findView(activity, "dialog_close", view), callback);
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        show();
    }
}
