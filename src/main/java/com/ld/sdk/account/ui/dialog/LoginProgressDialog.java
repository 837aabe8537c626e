/*
 * Asks the user to install or update a helper app before QQ, WeChat or quick login. show builds
 * the prompt text from loginType and force, then hands the button to
 * ApkDownloadTask.downloadOnClick with a fixed cache file. Once the download is confirmed, the
 * dialog closes and the package installer is started for a result with request code 8888.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ld.sdk.common.util.ResourceHelper;

import java.io.File;

/**
 * QQ/微信/快捷登录需要助手应用时提示安装(force=false)或更新(force=true)，下载后启动安装(8888 回到登录)
 */
public class LoginProgressDialog extends android.app.Dialog {

    public LoginProgressDialog(Activity activity) {
        super(activity, ResourceHelper.getIdentifier(activity, "style", "package_code_dialog_shadow"));
    }

    public void show(final Activity activity, String loginType, final String downloadUrl, boolean force) {
        // A forced update cannot be dismissed with back; touches outside the dialog never dismiss
        // it in either mode.
        setCancelable(!force);
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(ResourceHelper.getIdentifier(activity, "layout", "ld_update_dialog_layout"), null);
        final TextView desc = (TextView) ResourceHelper.findView(activity, "update_desc_tv", view);
        final ProgressBar progress = (ProgressBar) ResourceHelper.findView(activity, "update_progress", view);
        final Button update = (Button) ResourceHelper.findView(activity, "update_btn", view);
        View cancel = ResourceHelper.findView(activity, "cancel_btn", view);
        // "qq" and "wx" map to their display names; any other value, including null, is labelled
        // as quick login.
        String name = "qq".equals(loginType) ? "QQ" : "wx".equals(loginType) ? "微信" : "快捷";
        desc.setText((force ? "请更新助手后使用" : "请安装助手后使用") + name + "登录");
        update.setText(force ? "更新" : "安装");
        progress.setVisibility(View.GONE);
        // The cancel button is shown only for the optional install prompt.
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The file name in the cache directory is fixed, so each download overwrites the previous
        // helper APK.
        final File apk = new File(activity.getCacheDir(), "ld_helper.apk");
        ApkDownloadTask.downloadOnClick(update, progress, desc, downloadUrl, apk, new Runnable() {
            @Override
            public void run() {
                dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // Started for a result so the activity is notified when the installer returns.
                activity.startActivityForResult(intent, 8888);
            }
        });
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        show();
    }
}
