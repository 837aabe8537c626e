/*
 * Popup that builds and shows itself from its constructor, with a fixed message and an update
 * button. It probes a content provider to choose between two messages and records the outcome in
 * storeInstalled. UpdateStoreClickListener then reads that flag to pick which app to open.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.common.util.ResourceHelper;

public class UpdateStoreDialog extends Dialog {

    /**
     * Set only in initView, and true only when the provider call returned a Bundle.
     */
    boolean storeInstalled = false;

    public UpdateStoreDialog(@NonNull Context context) {
        super(context, ResourceHelper.getIdentifier(context, "style", "package_code_dialog_shadow"));

        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "layout", "ld_update_store_dialog_layout"), null);
        TextView desc = (TextView) ResourceHelper.findView(context, "desc_tv", view);
        if (checkStoreProvider(context)) {
            desc.setText("\u8BF7\u66F4\u65B0\u661F\u6CB3\u6E38\u620F\u4E2D\u5FC3\u540E\u91CD\u65B0\u767B\u5F55");
            storeInstalled = true;
        } else {
            desc.setText("\u8BF7\u66F4\u65B0\u661F\u6CB3\u52A9\u624B\u540E\u91CD\u65B0\u767B\u5F55");
        }

        ResourceHelper.findView(context, "update_btn", view).setOnClickListener(new UpdateStoreClickListener(this, context));

        this.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.show();
    }

    /**
     * The provider counts as present only when call returns a non-null Bundle. A missing provider,
     * a null result or any exception, which is printed, gives false.
     */
    private boolean checkStoreProvider(Context context) {
        boolean available = false;
        try {
            Uri uri = Uri.parse("content://com.android.flysilkworm.app.shared");
            // The app's own package name is passed as the argument to the provider method.
            Bundle result = context.getContentResolver().call(uri, "eindex", context.getPackageName(), null);
            if (result != null) {
                available = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return available;
    }
}
