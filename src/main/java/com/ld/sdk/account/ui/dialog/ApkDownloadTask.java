/*
 * Downloads a file on its own thread and reports back on the main thread. run streams the URL into
 * the target file and posts a progress percentage to the ProgressBar after each chunk. It then
 * posts done with the file on success, or with null after any exception. downloadOnClick wraps
 * this for a dialog button: it disables the button, shows progress and starts one task per tap. In
 * done it either runs the install action or shows a retry message.
 */
package com.ld.sdk.account.ui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ld.sdk.account.utils.FileUtil;
import com.ld.sdk.common.util.LdToastUitl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载 APK，进度显示在 ProgressBar 上，结束后在主线程回调 done(file)，失败时 file 为 null
 */
abstract class ApkDownloadTask extends Thread {
    private final String url;
    private final File file;
    private final ProgressBar progressBar;
    /**
     * Bound to the main looper so posted progress updates and done run on the UI thread, even
     * though run executes on the worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    ApkDownloadTask(String url, File file, ProgressBar progressBar) {
        this.url = url;
        this.file = file;
        this.progressBar = progressBar;
    }

    abstract void done(File file);

    /**
     * 点击 update 时下载到 file：下载期间按钮不可用并显示进度；失败时提示重试，成功时执行 install
     */
    static void downloadOnClick(final Button update, final ProgressBar progress, final TextView desc, final String url, final File file, final Runnable install) {
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until done re-enables it, so a second download cannot start while one
                // is running.
                update.setEnabled(false);
                progress.setVisibility(View.VISIBLE);
                desc.setText("正在下载...");
                new ApkDownloadTask(url, file, progress) {
                    @Override
                    void done(File file) {
                        update.setEnabled(true);
                        // The install action runs only when FileUtil confirms the APK file exists;
                        // the null file from a failed download goes to the retry branch.
                        if (FileUtil.isApkFileexists(file)) {
                            install.run();
                        } else {
                            desc.setText("下载失败，请重试");
                            LdToastUitl.ToastMessage(desc.getContext(), "下载失败，请重试");
                        }
                    }
                }.start();
            }
        });
    }

    @Override
    public void run() {
        File result = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // This is -1 when the server sends no length, and the percentage then stays 0 for the
            // whole download.
            final int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            long read = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                read += len;
                // read is a long, so read * 100 does not overflow for large files. For example,
                // 4096 bytes read of an 8192-byte file gives 50.
                final int percent = total > 0 ? (int) (read * 100 / total) : 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(percent);
                    }
                });
            }
            out.close();
            in.close();
            // Set only after the whole stream has been copied, so any exception leaves result null
            // and done reports a failure.
            result = file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final File downloaded = result;
        // Posted after the finally block, so done runs once per task, after the connection has
        // been released.
        handler.post(new Runnable() {
            @Override
            public void run() {
                done(downloaded);
            }
        });
    }
}
