/*
 * Shows the account-safety page with ID verification, phone bind or change, and an optional
 * account-cancellation row. Rows are tagged with operation constants and their clicks are handed
 * to the caller's listener. The phone row's tag is chosen in initData from whether the session has
 * a mobile number. The cancellation row is shown only when the manifest meta-data
 * SHOW_CANCEL_ACCOUNT is true, and it requires a bound phone. After confirmation it requests the
 * logout and asks the listener to close the popup.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.dialog.ConfirmCallback;
import com.ld.sdk.account.ui.dialog.LogoutConfirmDialog;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

public class AccountSafeView extends BaseAccountView {

    public AccountSafeView(Activity context, View.OnClickListener onClickListener) {
        super(context);
        // Assigned before initView, because isShowCancelAccount and the click handler read it.
        mContext = context;
        //初始化view布局
        initView(context, onClickListener);
    }

    @Override
    public String getTitle() {
        return "账号安全";
    }

    @Override
    public void resetView() {
        initData();
    }

    Context mContext;
    private View bind_phone_code_layout;
    private TextView bind_phone_tv, phone_number_tv, not_verify_realname_dot;

    public void initView(Activity activity, final View.OnClickListener onClickListener) {
        View content = LayoutInflater.from(activity).inflate(getResources().getIdentifier("ld_account_safe_layout", "layout", activity.getPackageName()), this);
        View verifyIdCardLayout = content.findViewById(getResources().getIdentifier("verify_id_card_layout", "id", activity.getPackageName()));
        verifyIdCardLayout.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_VERIFY_ID_CARD);
        verifyIdCardLayout.setOnClickListener(onClickListener);

        bind_phone_code_layout = content.findViewById(getResources().getIdentifier("bind_phone_code_layout", "id", activity.getPackageName()));
        // No tag is set here; initData, called at the end of initView, sets it so the row's target
        // follows the phone state.
        bind_phone_code_layout.setOnClickListener(onClickListener);

        bind_phone_tv = (TextView) ResourceHelper.findView(activity, "bind_phone_tv", content);
        phone_number_tv = (TextView) ResourceHelper.findView(activity, "phone_number_tv", content);
        not_verify_realname_dot = (TextView) ResourceHelper.findView(activity, "not_verify_realname_dot", content);

        View unInitAccountLayout = ResourceHelper.findView(activity, "un_init_account_layout", content);
        if (!isShowCancelAccount()) {
            // INVISIBLE keeps the row's space in the layout while hiding it.
            unInitAccountLayout.setVisibility(View.INVISIBLE);
        }
        unInitAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session session = AccountApiImpl.getInstance().getCurSession();
                // The session is checked at click time rather than cached, so a phone bound after
                // the page was built is seen.
                if (session != null && session.mobile != null && !session.mobile.isEmpty()) {
                    new LogoutConfirmDialog(mContext).showConfirm(new ConfirmCallback() {
                        @Override
                        public void status(boolean status) {
                            if (status) {
                                // After confirmation, a new View tagged CLOSE_POPWINDOW is passed
                                // to the shared listener, which closes the popup the same way a
                                // real tagged click would.
                                AccountApiImpl.getInstance().logoutPage(3);
                                View view = new View(mContext);
                                view.setTag(UserCenterPopupWindow.OPERATE_JUMP_CLOSE_POPWINDOW);
                                onClickListener.onClick(view);
                            }
                        }
                    });
                } else {
                    LdToastUitl.ToastMessage(activity, "出于账号安全，注销前必须绑定手机号验证身份");
                }
            }
        });

        initData();
    }

    /**
     * Reads a boolean from this app's own manifest meta-data; a missing key, missing meta-data or
     * a failed lookup all give false.
     */
    private boolean isShowCancelAccount() {
        boolean isSwitch = false;
        PackageManager packageManager = mContext.getPackageManager();
        if (packageManager != null) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    isSwitch = appInfo.metaData.getBoolean("SHOW_CANCEL_ACCOUNT", false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return isSwitch;
    }

    private void initData() {
        Session session = AccountManager.getInstance().getSession();
        // Same phone rule as the cancellation check: mobile must be non-null and non-empty.
        boolean hasPhone = session != null && session.mobile != null && !session.mobile.isEmpty();
        if (hasPhone) {
            phone_number_tv.setText(session.mobile);
            bind_phone_tv.setText("换绑手机");
        } else {
            phone_number_tv.setText("");
            bind_phone_tv.setText("绑定手机");
        }

        // The same row opens change-phone when a phone is bound and bind-phone otherwise;
        // resetView reruns this so the target stays current.
        bind_phone_code_layout.setTag(hasPhone ? UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_CHANGE_PHONE : UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BIND_PHONE);

        // The real-name dot is always hidden here, whatever the verification state.
        not_verify_realname_dot.setVisibility(GONE);

    }

}
