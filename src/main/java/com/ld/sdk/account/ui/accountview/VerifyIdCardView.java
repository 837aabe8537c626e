/*
 * Real-name verification page of the account center. resetView uses the current session to choose
 * which of two panes is shown: the input form when session.cardId is empty, or a text with masked
 * name and ID number when it is set. Submitting the form sends name and ID number to verifyIdCard.
 * The reply code then picks between closing on success, a pending notice, or the server message.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 个人中心实名认证；已认证时只显示打码后的姓名和身份证号
 */
public class VerifyIdCardView extends BaseAccountView {

    private EditText nameEt, idCardEt;
    private Button submit;
    private TextView verifiedInfo;
    private View form;

    public VerifyIdCardView(final Activity activity, final View.OnClickListener onClickListener) {
        super(activity);
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_verify_id_card_view_layout"), this);
        form = ResourceHelper.findView(activity, "verify_form_layout", content);
        nameEt = (EditText) ResourceHelper.findView(activity, "ld_login_account_verify_name", content);
        idCardEt = (EditText) ResourceHelper.findView(activity, "ld_login_account_verify_id_card", content);
        submit = (Button) ResourceHelper.findView(activity, "ld_login_account_verify_submit", content);
        verifiedInfo = (TextView) ResourceHelper.findView(activity, "verified_info_tv", content);
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountInfo info = new AccountInfo();
                info.realName = nameEt.getText().toString();
                info.card = idCardEt.getText().toString();
                // Disabled while the request is in flight so repeated taps do not send duplicate
                // requests; the callback re-enables it whatever the result.
                submit.setEnabled(false);
                AccountApiImpl.getInstance().verifyIdCard(info, new RequestListener() {
                    @Override
                    public void callback(int code, String msg) {
                        submit.setEnabled(true);
                        // code 为服务端 authstatus：1 成功，2 审核中
                        if (code == 1) {
                            toastAndBack("实名认证成功", true, onClickListener);
                        } else if (code == 2) {
                            LdToastUitl.ToastMessage(activity, "实名信息审核中");
                        } else {
                            LdToastUitl.ToastMessage(activity, msg);
                        }
                    }
                });
            }
        });
        // Runs once so the right pane is in place before the view is first displayed.
        resetView();
    }

    @Override
    public String getTitle() {
        return "实名认证";
    }

    @Override
    public void resetView() {
        Session session = AccountApiImpl.getInstance().getCurSession();
        // A session with a non-empty cardId counts as verified; no session, or a null or empty
        // cardId, shows the form.
        boolean verified = session != null && session.cardId != null && !session.cardId.equals("");
        form.setVisibility(verified ? GONE : VISIBLE);
        verifiedInfo.setVisibility(verified ? VISIBLE : GONE);
        if (verified) {
            // Only the first character of the name is hidden: a three-character name becomes "*"
            // followed by its last two characters. A null or empty name shows as blank.
            String name = session.realName == null || session.realName.isEmpty() ? "" : "*" + session.realName.substring(1);
            // Keeps the first and last four characters with ten asterisks between them, so an
            // 18-character ID is still shown as 18 characters. IDs of eight characters or fewer
            // are shown unmasked.
            String card = session.cardId.length() > 8 ? session.cardId.substring(0, 4) + "**********" + session.cardId.substring(session.cardId.length() - 4) : session.cardId;
            verifiedInfo.setText("已实名认证\n姓名: " + name + "\n身份证: " + card);
        }
    }
}
