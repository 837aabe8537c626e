/*
 * A page that fetches a login QR code and, once a code is shown, posts refreshRunnable on the
 * image view. The active flag gates results: show sets it and starts a fetch, hide clears it and
 * drops pending runnables, and handleQrCodeResult ignores results that arrive while inactive.
 * qrLoginRequested marks whether a code is currently on screen. refreshQrCode resets this state
 * before each fetch, and the refresh button triggers it again after a failure.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.charge.util.QRCodeUtils;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 二维码登录页面. Shows a login QR code from the server and polls it while the page is shown;
 * QrLoginCallback handles each poll state.
 */
public class QrLoginView extends AccountBaseView {
    Activity activity;
    View.OnClickListener clickListener;
    /**
     * True between show() and hide(); poll results arriving later are dropped.
     */
    boolean active;
    /**
     * True once a code is on screen, so the poll asks about that code.
     */
    boolean qrLoginRequested;
    ImageView qrCodeImage;
    View qrCodeView;
    View loadingView;
    View refreshButton;
    View tipView;
    /**
     * Created once per view and shared across every code shown on this page.
     */
    LoginListener qrLoginCallback = new QrLoginCallback(this);
    /**
     * The same instance is always posted and removed, so removeCallbacks can cancel it.
     */
    Runnable refreshRunnable = new QrCodeLoginRunnable(this);

    public QrLoginView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_login_qrcode");
        this.activity = activity;
        this.clickListener = clickListener;
        qrCodeImage = (ImageView) ResourceHelper.findView(activity, "qrcode_image", view);
        qrCodeView = ResourceHelper.findView(activity, "qrcode_view", view);
        loadingView = ResourceHelper.findView(activity, "qrcode_loading", view);
        refreshButton = ResourceHelper.findView(activity, "qrcode_refresh", view);
        tipView = ResourceHelper.findView(activity, "qrcode_tip", view);
        // Shown after a failed fetch so the user can ask for a new code.
        refreshButton.setOnClickListener(new QrRefreshClickListener(this));
        View backLayout = ResourceHelper.findView(activity, "account_back", view);
        // Tag 11 sends back to the account-login page through the shared click listener.
        backLayout.setTag(11);
        backLayout.setOnClickListener(clickListener);
    }

    public void show() {
        active = true;
        // active must be set first, or the result of this fetch would be dropped.
        refreshQrCode();
    }

    public void hide() {
        active = false;
        qrLoginRequested = false;
        // Cancels the pending runnable so nothing keeps running for a hidden page.
        qrCodeImage.removeCallbacks(refreshRunnable);
    }

    void refreshQrCode() {
        // Stops the old code's runnable and clears the flag before a new code is fetched.
        qrCodeImage.removeCallbacks(refreshRunnable);
        qrLoginRequested = false;
        loadingView.setVisibility(View.VISIBLE);
        qrCodeView.setVisibility(View.INVISIBLE);
        refreshButton.setVisibility(View.INVISIBLE);
        AccountApiImpl.getInstance().getLoginQRCode(new QrCodeResultCallback(this));
    }

    void handleQrCodeResult(int resultCode, String msg) {
        // Drops late results once the page is hidden or the activity is finishing.
        if (!active || activity.isFinishing()) {
            return;
        }
        loadingView.setVisibility(View.INVISIBLE);
        // On success msg carries the code content, drawn as a 200×200 bitmap. On any other code
        // msg is shown as a toast.
        if (resultCode == 1000) {
            qrCodeImage.setImageBitmap(QRCodeUtils.createQRCode(msg, 200, 200, null));
            qrCodeView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.INVISIBLE);
            qrLoginRequested = true;
            // Posted only after a code is visible and qrLoginRequested is true.
            qrCodeImage.post(refreshRunnable);
        } else {
            LdToastUitl.ToastMessage(activity, msg);
            refreshButton.setVisibility(View.VISIBLE);
        }
    }
}
