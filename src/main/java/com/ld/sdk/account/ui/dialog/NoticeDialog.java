/*
 * Shows announcement popups in two modes. List mode is started by the four-argument constructor.
 * It inflates one notice at a time, and the close button advances noticeIndex and swaps in the
 * next notice until the list runs out. It then dismisses, may finish login, and reports to the
 * ConfirmCallback. Push mode, showNotice, fills the same layout from a PushMsgEvent and leaves
 * clicks to NoticeClickListener and NoticeCloseListener. In both modes, tapping the image hands
 * the notice's type and link to ClipboardUtil.handleLink.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinonex.net.service.event.PushMsgEvent;
import com.ld.sdk.AccountManager;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.common.util.ClipboardUtil;
import com.ld.sdk.common.util.ResourceHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NoticeDialog extends Dialog {

    /**
     * Package-private so that NoticeClickListener can pass it to handleLink.
     */
    Context context;
    private List<AccountMsgInfo> notices;
    /**
     * Position of the notice now shown in notices. It starts at 0 and only ever grows.
     */
    private int noticeIndex;
    private boolean fromLogin;
    private ConfirmCallback callback;

    /**
     * Push mode uses this constructor alone. List mode calls it first and then loads its list.
     */
    public NoticeDialog(@NonNull Context context) {
        super(context, ResourceHelper.getIdentifier(context, "style", "package_code_dialog_shadow"));
        this.context = context;
    }

    /**
     * Shows the login notices one after another. Closing the last one reports the login result to the
     * game and closes the login screen when fromLogin is set, then calls cb.
     */
    public NoticeDialog(@NonNull Activity activity, List<AccountMsgInfo> notices, boolean fromLogin, ConfirmCallback cb) {
        this(activity);
        this.notices = notices;
        this.fromLogin = fromLogin;
        this.callback = cb;
        // Back cannot cancel the dialog, so only the close button moves through the notices.
        setCancelable(false);
        showLoginNotice();
    }

    private void showLoginNotice() {
        // Precondition: notices holds at least one entry, because index 0 is read before any size
        // check.
        final AccountMsgInfo info = notices.get(noticeIndex);
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "layout", "ld_notice_dialog_layout"), null);
        ((TextView) ResourceHelper.findView(context, "notice_title", view)).setText(info.title);
        ((TextView) ResourceHelper.findView(context, "notice_desc", view)).setText(info.content);
        ImageView notice_img = (ImageView) ResourceHelper.findView(context, "notice_img", view);
        // Picasso is asked to load only when imgurl is non-empty; otherwise the image keeps its
        // layout default.
        if (info.imgurl != null && !info.imgurl.equals("")) {
            Picasso.with(context).load(info.imgurl).into(notice_img);
        }
        notice_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.handleLink(context, "" + info.type, info.linkurl);
            }
        });
        ResourceHelper.findView(context, "dialog_close", view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with three notices: closing at index 0 and at index 1 re-runs this
                // method with the next entry. The third close makes noticeIndex 3, equal to the
                // size, and falls through to finish.
                noticeIndex++;
                if (noticeIndex < notices.size()) {
                    showLoginNotice();
                    return;
                }
                dismiss();
                // Only in the login flow is result 1000 sent with the current session, and the
                // host is finished only when it is the LoginActivity.
                if (fromLogin) {
                    AccountManager.getInstance().notifyLoginResult(1000, "\u767B\u5F55\u6210\u529F", AccountManager.getInstance().getSession());
                    if (context instanceof LoginActivity) {
                        ((Activity) context).finish();
                    }
                }
                // The callback may be null, and status(true) is passed whether or not fromLogin
                // was set.
                if (callback != null) {
                    callback.status(true);
                }
            }
        });
        // Each call replaces the whole content view, so the previous notice's views and listeners
        // are dropped instead of updated.
        this.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.show();
    }

    /**
     * Push mode leaves notices, noticeIndex and callback untouched, so its close button only
     * dismisses.
     */
    public void showNotice(PushMsgEvent event) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "layout", "ld_notice_dialog_layout"), null);

        TextView notice_title = (TextView) ResourceHelper.findView(context, "notice_title", view);
        TextView notice_desc = (TextView) ResourceHelper.findView(context, "notice_desc", view);
        ImageView notice_img = (ImageView) ResourceHelper.findView(context, "notice_img", view);

        notice_title.setText(event.getMsgbody().getTitle());
        notice_desc.setText(event.getMsgbody().getContent());

        Picasso.with(context)
                .load(event.getMsgbody().getImgurl())
                .into(notice_img);

        notice_img.setOnClickListener(new NoticeClickListener(this, event));
        ResourceHelper.findView(context, "dialog_close", view).setOnClickListener(new NoticeCloseListener(this));

        this.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.show();
    }

}
