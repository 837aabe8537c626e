package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.common.util.ResourceHelper;

/**
 * Shows the user agreement (action 33) or the privacy policy (35); back returns to the page that
 * opened it.
 */
public class AccountChangeView extends AccountBaseView {
    private TextView titleView;
    private TextView contentView;
    private View backLayout;

    public AccountChangeView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_agreement_detail");
        titleView = (TextView) ResourceHelper.findView(activity, "agreement_title", view);
        contentView = (TextView) ResourceHelper.findView(activity, "agreement_content", view);
        backLayout = ResourceHelper.findView(activity, "account_back", view);
        // This back handler lasts only until setup replaces it and sets the return tag.
        backLayout.setOnClickListener(clickListener);
    }

    /**
     * Call before showing. The back control's tag is the action clickListener receives.
     */
    public void setup(Activity activity, View.OnClickListener clickListener, int returnAction, boolean userAgreement) {
        // Only the login, phone, register and consent pages carry the links; 0 falls back to login.
        backLayout.setTag(returnAction != 0 ? returnAction : 11);
        backLayout.setOnClickListener(clickListener);
        titleView.setText(userAgreement ? "用户协议" : "隐私政策");
        contentView.setText(activity.getString(ResourceHelper.getResourceId(activity, "string",
                userAgreement ? "login_user_agreement" : "login_privacy_policy")));
    }
}
