/*
 * Shows the account-management page: WeChat and QQ binding status, plus rows for account safety,
 * password change and logout that hand their clicks to the caller's listener through view tags.
 * Binding state is read from the session's isbindwxqq and mobile fields into three flags, and
 * those flags drive both the status labels and the click branches. Binding an unbound platform
 * first registers a broadcast receiver and then starts a login flow. The receiver parses the JSON
 * result, updates the session's bind value, refreshes the labels and unregisters itself. Unbinding
 * goes through a confirm dialog whose callback refreshes the labels.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.LoginManager;
import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.dialog.UnBindCallback;
import com.ld.sdk.account.ui.dialog.UnbindDialog;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerView extends BaseAccountView {

    /**
     * Activity passed to the constructor; used for dialogs, toasts, receiver registration and
     * package queries.
     */
    Context mContext;

    public AccountManagerView(Activity context, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        //初始化view布局
        initView(context, onClickListener);
    }

    @Override
    public String getTitle() {
        return "账号管理";
    }

    @Override
    public void resetView() {
        initData();
    }

    private TextView ld_wx_bind_status_tv,ld_qq_bind_status_tv;
    private View bind_wx_layout,bind_qq_layout;

    public void initView(final Activity activity, View.OnClickListener onClickListener) {
        // Layout and ids are looked up by name at runtime; inflating with this view as root
        // attaches the layout to this view.
        View content = LayoutInflater.from(activity).inflate(getResources().getIdentifier("ld_account_manager_layout", "layout", activity.getPackageName()), this);
        //账户安全
		 View accountSafe=content.findViewById(getResources().getIdentifier("account_safe", "id", activity.getPackageName()));
		 // The tag tells the shared listener which page to open; the listener switches on it.
		 accountSafe.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ACCOUNT_SAFE);
		 accountSafe.setOnClickListener(onClickListener);

        bind_wx_layout = ResourceHelper.findView(activity, "bind_wx_layout", content);
        bind_qq_layout = ResourceHelper.findView(activity, "bind_qq_layout", content);
        ld_wx_bind_status_tv = (TextView) ResourceHelper.findView(activity, "ld_wx_bind_status_tv", content);
        ld_qq_bind_status_tv = (TextView) ResourceHelper.findView(activity, "ld_qq_bind_status_tv", content);

        // Must run after the four views above are found, because it writes to the two status
        // labels.
        setBindStatus();

        bind_wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Already bound: unbinding is offered only when a phone number is bound; otherwise
                // a toast explains the requirement.
                if (isBindWx) {
                    if(isBindPhone){
                        showUnBindDialog("WX");
                    }else {
                        LdToastUitl.ToastMessage(activity, "出于账号安全，解除第三方绑定前必须绑定手机号");
                    }
                } else {
                    // Not bound: isShowBind checks the helper apps and shows its own toast on
                    // failure. mType records which platform the coming result is for.
                    if (isShowBind()){
                        mType = 1;
                        // The receiver is registered before login starts, so a result broadcast
                        // sent during the flow has a listener.
                        registerReceiver();
                        Session session = AccountApiImpl.getInstance().getCurSession();
                        LoginManager.getInstance().login(activity, "wx", session.sessionId, session.loginInfo);
                    }
                }
            }
        });
        bind_qq_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBindQQ) {
                    if(isBindPhone){
                        showUnBindDialog("QQ");
                    }else {
                        LdToastUitl.ToastMessage(activity, "出于账号安全，解除第三方绑定前必须绑定手机号");
                    }
                } else {
                    if (isShowBind()){
                        mType = 2;
                        registerReceiver();
                        Session session = AccountApiImpl.getInstance().getCurSession();
                        LoginManager.getInstance().login(activity, "qq", session.sessionId, session.loginInfo);
                    }
                }
            }
        });
        //修改密码
		 View updatePwdLayout=content.findViewById(getResources().getIdentifier("update_password_layout", "id", activity.getPackageName()));
		 updatePwdLayout.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD);
		 updatePwdLayout.setOnClickListener(onClickListener);
        //切换账号按钮
		 View quit_login=content.findViewById(getResources().getIdentifier("quit_login", "id", activity.getPackageName()));
		 quit_login.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_QUIT);
		 quit_login.setOnClickListener(onClickListener);
        //设置版本号
        TextView version_text = (TextView) ResourceHelper.findView(activity, "version_text", content);
        version_text.setText("当前版本: V2.4.4");
        //初始化数据
        initData();
    }

    /**
     * Cached flags, refreshed only by setBindStatus; the click handlers read them, so they reflect
     * the session as of the last refresh.
     */
    boolean isBindWx,isBindQQ,isBindPhone;
    final void setBindStatus() {
        Session session = AccountManager.getInstance().getSession();
        // isbindwxqq holds both binds: 1 means WeChat only, 2 means QQ only and 3 means both. Any
        // other value, or a null session, counts as neither. A phone counts as bound only when
        // mobile is non-null and non-empty.
        isBindWx = session != null && (session.isbindwxqq == 1 || session.isbindwxqq == 3);
        isBindQQ = session != null && (session.isbindwxqq == 2 || session.isbindwxqq == 3);
        isBindPhone = session != null && session.mobile != null && !session.mobile.equals("");

        // Both labels are reset first, so a platform that was just unbound goes back to the
        // unbound text.
        ld_wx_bind_status_tv.setText("未绑定");
        ld_qq_bind_status_tv.setText("未绑定");

        if (isBindWx) {
            ld_wx_bind_status_tv.setText("已绑定");
        }
        if (isBindQQ) {
            ld_qq_bind_status_tv.setText("已绑定");
        }
    }
    final void showUnBindDialog(String type) {
        // The callback only re-reads the session, so the labels show whatever bind state the
        // session holds once the dialog reports the unbind.
        new UnbindDialog(mContext).showConfirm(type, new UnBindCallback() {
            @Override
            public void unBind(String type) {
                setBindStatus();
            }
        });
    }

    private void initData() {
        setBindStatus();
    }

    private QqWxBindBroadcast mQqWxBindBroadcast;
    /**
     * 1 for WeChat, 2 for QQ; set before each bind attempt and read by the receiver when the
     * result arrives.
     */
    int mType;
    final void registerReceiver() {
        // Any earlier receiver is removed first, so repeated bind taps never leave two receivers
        // registered.
        unRegisterReceiver();
        mQqWxBindBroadcast = new QqWxBindBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ld_qq_wx_bind_action");
        // 结果来自另一个应用的广播，Android 13 起须声明 RECEIVER_EXPORTED
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mQqWxBindBroadcast, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mQqWxBindBroadcast, intentFilter);
        }
    }

    public void unRegisterReceiver() {
        // Nulling the field makes a second call a no-op; unregistering a receiver that is no
        // longer registered would throw IllegalArgumentException.
        if (mContext != null && mQqWxBindBroadcast != null) {
            mContext.unregisterReceiver(mQqWxBindBroadcast);
            mQqWxBindBroadcast = null;
        }
    }

    //接收QQ/微信绑定结果
    public class QqWxBindBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The extra holds JSON with code, message and data; on success the inner data
                // string is shown as the toast.
                String data = intent.getStringExtra("data");
                if (data != null && !data.equals("")) {
                    try {
                        JSONObject object = new JSONObject(data);
                        int code = object.optInt("code");
                        String message = object.optString("message");
                        String successMessage = object.optString("data");

                        if (code == 200) {
                            Session session = AccountApiImpl.getInstance().getCurSession();
                            if (session != null) {
                                if (mType == 1) {
                                    // Merges the new WeChat bind into the combined value: 2 (QQ)
                                    // becomes 3, and anything else becomes 1, for example 0
                                    // becomes 1.
                                    session.isbindwxqq = session.isbindwxqq == 2 ? 3 : 1;
                                } else if (mType == 2) {
                                    // Same merge for QQ: 1 (WeChat) becomes 3, and anything else
                                    // becomes 2.
                                    session.isbindwxqq = session.isbindwxqq == 1 ? 3 : 2;
                                }

                            }
                            LdToastUitl.ToastMessage(mContext, successMessage);
                            setBindStatus();
                        } else {
                            String msg = message;
                            if (msg != null) {
                                // The server's generic already-bound message is rewritten to name
                                // the platform taken from mType.
                                if (msg.equals("该账号已绑定第三方")) {
                                    msg = "该" + (mType == 1 ? "微信" : "QQ") + "已绑定，请勿重复绑定";
                                }
                            }
                            LdToastUitl.ToastMessage(mContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LdToastUitl.ToastMessage(mContext, "绑定失败");
                }
            }
            // Runs for every broadcast, including a null intent, so each bind attempt consumes
            // exactly one result.
            unRegisterReceiver();
        }
    }

    /**
     * The store app version from ProviderUtils is checked first: 0 skips the check, 3370 or more
     * allows the bind, and a lower version shows an update toast and then falls through to the
     * package check. Above version 12 on that package also allows the bind. If the package is
     * missing, getPackageInfo throws, the catch logs it and the method returns false.
     */
    final boolean isShowBind() {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            int versionCode = ProviderUtils.getLdStoreVersion(mContext);
            //雷电游戏中心版本
            if (versionCode != 0) {
                if (versionCode >= 3370) {
                    return true;
                } else {
                    LdToastUitl.ToastMessage(mContext, "请更新雷电游戏中心后再绑定");
                }
            }

            //判断是否安装雷电助手
            if (packageManager.getPackageInfo("com.ld.phonestore",
                    0) != null) {
                if (packageManager.getPackageInfo("com.ld.phonestore", 0).versionCode >= 12) {
                    return true;
                } else {
                    LdToastUitl.ToastMessage(mContext, "请更新雷电助手后再绑定");
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

}
