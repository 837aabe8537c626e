/*
 * Mandatory game update dialog. showUpdate hides the cancel button and uses
 * ApkDownloadTask.downloadOnClick to fetch the APK into game_update.apk in the cache directory.
 * After a confirmed download it shows a completion text and passes the file to
 * FileUtil.installPackage. Back and outside touches cannot cancel the dialog, and this code never
 * dismisses it, so it stays up while the installer opens.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ld.sdk.account.utils.FileUtil;
import com.ld.sdk.common.util.ResourceHelper;

import java.io.File;

/**
 * 游戏版本更新：下载新版 APK 并安装，更新期间不可关闭
 */
public class UpdateDialog extends android.app.Dialog {

    private Activity mActivity;

    public UpdateDialog(Activity activity) {
        super(activity, ResourceHelper.getIdentifier(activity, "style", "package_code_dialog_shadow"));
        mActivity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showUpdate(final String downloadUrl) {
        View view = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdentifier(mActivity, "layout", "ld_update_dialog_layout"), null);
        final TextView desc = (TextView) ResourceHelper.findView(mActivity, "update_desc_tv", view);
        final ProgressBar progress = (ProgressBar) ResourceHelper.findView(mActivity, "update_progress", view);
        final Button update = (Button) ResourceHelper.findView(mActivity, "update_btn", view);
        desc.setText("发现新版本，请更新后进入游戏");
        progress.setVisibility(View.GONE);
        // Hidden so the player cannot skip the update.
        ResourceHelper.findView(mActivity, "cancel_btn", view).setVisibility(View.GONE);
        final File apk = new File(mActivity.getCacheDir(), "game_update.apk");
        ApkDownloadTask.downloadOnClick(update, progress, desc, downloadUrl, apk, new Runnable() {
            @Override
            public void run() {
                desc.setText("下载完成");
                // This runs only after a confirmed download; after a failure, downloadOnClick
                // shows a retry message and re-enables the button instead.
                FileUtil.installPackage(mActivity, apk);
            }
        });
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        show();
    }
}
