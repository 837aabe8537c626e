/*
 * Receives the consent answer through its own onClick and forwards it as a simulated click on the
 * shared listener. The two links reuse the shared listener with the agreement and privacy tags.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * Agreement consent prompt (action 110). Agreeing stores the consent and resumes the pending
 * action on the previous page (111); declining just returns there (112).
 */
public class ResetPasswordView extends AccountBaseView implements View.OnClickListener {
    private Activity activity;
    private View.OnClickListener clickListener;
    private View confirmButton;

    public ResetPasswordView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_agreement_confirm");
        this.activity = activity;
        this.clickListener = clickListener;
        TextView agreementTextView = (TextView) ResourceHelper.findView(activity, "show_agreement", view);
        // Tag 33 opens the user agreement and tag 35 the privacy policy, handled by the shared
        // click listener rather than this class.
        agreementTextView.setTag(33);
        agreementTextView.setOnClickListener(clickListener);
        TextView priTextView = (TextView) ResourceHelper.findView(activity, "privacy_policy", view);
        priTextView.setTag(35);
        priTextView.setOnClickListener(clickListener);
        confirmButton = ResourceHelper.findView(activity, "agreement_confirm", view);
        confirmButton.setOnClickListener(this);
        ResourceHelper.findView(activity, "agreement_cancel", view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Anything other than the confirm button, meaning the cancel control, counts as declining.
        if (v == confirmButton) {
            // Consent is saved before action 111 is sent, so it is already stored when the
            // previous page resumes.
            AccountManager.getInstance().setAgreementAccepted(activity, true);
            simulateClick(activity, clickListener, 111);
        } else {
            simulateClick(activity, clickListener, 112);
        }
    }
}
