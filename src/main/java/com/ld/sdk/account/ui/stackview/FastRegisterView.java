/*
 * Builds the quick-registration page. Username and password are pre-filled with random text, and
 * two controls send their clicks to the caller's shared listener. That listener tells them apart
 * by their view tags. Widgets are looked up by resource name in the inherited view, once, during
 * construction.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.common.util.ClipboardUtil;
import com.ld.sdk.common.util.ResourceHelper;

public class FastRegisterView extends AccountBaseView {
    private EditText usernameInput;
    private EditText passwordInput;
    private View.OnClickListener clickListener;

    public FastRegisterView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_fast_register_account");
        // clickListener must be stored before initViews, because initViews reads the field; in the
        // other order, both controls would get a null listener.
        this.clickListener = clickListener;
        initViews(activity);
    }

    private void initViews(Context context) {
        usernameInput = view.findViewById(ResourceHelper.getResourceId(context, "id",
                "register_account_username"));
        passwordInput = view.findViewById(ResourceHelper.getResourceId(context, "id",
                "register_account_password"));
        // Username and password come from two separate generateRandom calls, and each value goes
        // straight into its field.
        String randomName = ClipboardUtil.generateRandom();
        usernameInput.setText(randomName);
        String randomPassword = ClipboardUtil.generateRandom();
        passwordInput.setText(randomPassword);
        TextView agreementTextView = view.findViewById(ResourceHelper.getResourceId(context, "id",
                "register_account_agreement"));
        Button registerButton = view.findViewById(ResourceHelper.getResourceId(context, "id",
                "register_account_register"));
        // The tags, 25 here and 11 on the back row, are what the shared listener receives to
        // choose its action.
        registerButton.setTag(25);
        registerButton.setOnClickListener(clickListener);
        LinearLayout backLayout = view.findViewById(ResourceHelper.getResourceId(context, "id", "account_back"));
        backLayout.setTag(11);
        backLayout.setOnClickListener(clickListener);
    }
}
