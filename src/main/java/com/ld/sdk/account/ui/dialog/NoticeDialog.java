package com.ld.sdk.account.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinonex.net.service.event.PushMsgEvent;
import com.ld.sdk.common.util.ResourceHelper;
import com.squareup.picasso.Picasso;

/**
 * Shows a pushed notice with a title, a description and an image that reacts to clicks. Each call
 * to showNotice inflates a new view and shows the dialog.
 */
public class NoticeDialog extends Dialog {

    Context context;

    public NoticeDialog(@NonNull Context context) {
        super(context, ResourceHelper.getIdentifier(context, "style", "package_code_dialog_shadow"));
        this.context = context;
    }

    /**
     * Inflates and shows on every call, so two calls replace the content view of the same dialog
     * rather than stacking two dialogs.
     */
    public void showNotice(PushMsgEvent event) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "layout", "ld_notice_dialog_layout"), null);

        TextView notice_title = (TextView) ResourceHelper.findView(context, "notice_title", view);
        TextView notice_desc = (TextView) ResourceHelper.findView(context, "notice_desc", view);
        ImageView notice_img = (ImageView) ResourceHelper.findView(context, "notice_img", view);

        notice_title.setText(event.getMsgbody().getTitle());
        notice_desc.setText(event.getMsgbody().getContent());

        // The image loads asynchronously; the dialog is shown before the image arrives.
        Picasso.with(context)
                .load(event.getMsgbody().getImgurl())
                .into(notice_img);

        notice_img.setOnClickListener(new NoticeClickListener(this, event));
        ResourceHelper.findView(context, "dialog_close", view).setOnClickListener(new NoticeCloseListener(this));

        // -2 is WRAP_CONTENT for both width and height, so the dialog sizes itself to the inflated
        // layout.
        this.setContentView(view, new LinearLayout.LayoutParams(-2, -2));
        this.show();
    }

}
