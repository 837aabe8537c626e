/*
 * Modal tips dialog with close, exit and download buttons, each handled by its own listener class
 * that reads the callback fields at click time. The constructor builds the layout, then chooses
 * between a plain exit hint and a QR code. When the ScreenFitUtils check fails, or no store game
 * id is known, it shows the hint at once. Otherwise it shows the QR layout and requests game info,
 * and GameInfoQrListener then fills in the code or reverts to the hint.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.charge.util.ScreenFitUtils;
import com.ld.sdk.common.util.LayoutUtil;
import com.ld.sdk.common.util.ResourceHelper;

public class TipsDialog extends Dialog {
    /**
     * These callbacks are package-private so the listener classes can read them, and each may stay
     * null, in which case its button only cancels.
     */
    CloseCallback closeCallback;
    LogoutCallback logoutCallback;
    /**
     * No setter exists here, so this stays null unless code in the same package assigns it.
     */
    ActionCallback actionCallback;

    public TipsDialog(Context context) {
        super(context, ResourceHelper.getIdentifier(context, "style", "KKKDialog"));

        setCanceledOnTouchOutside(false);
        // Requested before setContentView, which the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "layout", "ld_dialog_tips"), null);
        setContentView(view);
        LayoutUtil.adjustLayout(context, (LinearLayout) ResourceHelper.findView(context, "dialog_content_layout", view));
        ImageView close = (ImageView) findViewById(ResourceHelper.getIdentifier(context, "id", "kkk_dialog_close"));
        ImageView qr_image = (ImageView) view.findViewById(ResourceHelper.getIdentifier(context, "id", "image_ad"));
        Button exit = (Button) view.findViewById(ResourceHelper.getIdentifier(context, "id", "exit"));
        Button download = (Button) view.findViewById(ResourceHelper.getIdentifier(context, "id", "download_app"));

        View exit_hint = ResourceHelper.findView(context, "exit_hint", view);
        View qr_layout = ResourceHelper.findView(context, "qrcode_layout", view);
        TextView tips_tv = (TextView) ResourceHelper.findView(context, "title_tv", view);
        InitResult initResult = AccountApiImpl.getInstance().getInitResult();
        // Example: an InitResult whose ldstoregameid is 0 takes this first branch, and no game
        // info request is made.
        if (!ScreenFitUtils.isFileExists() || initResult == null || initResult.ldstoregameid == 0) {
            updateVisibility(tips_tv, exit_hint, qr_layout, true);
        } else {
            updateVisibility(tips_tv, exit_hint, qr_layout, false);
            // The QR layout is made visible before the request returns, so until
            // GameInfoQrListener runs it shows the image view's default content.
            AccountApiImpl.getInstance().getGiftData(0, new GameInfoQrListener(this, qr_image, tips_tv, exit_hint, qr_layout));
        }
        close.setOnClickListener(new TipsCloseListener(this));
        exit.setOnClickListener(new TipsLogoutListener(this));
        download.setOnClickListener(new TipsActionListener(this));
    }

    /**
     * With true, only the exit hint shows, and the title is hidden but keeps its space. With
     * false, the title and QR layout show and the hint is removed.
     */
    final void updateVisibility(View titleView, View exitHint, View qrLayout, boolean showExitHint) {
        titleView.setVisibility(showExitHint ? View.INVISIBLE : View.VISIBLE);
        qrLayout.setVisibility(showExitHint ? View.GONE : View.VISIBLE);
        exitHint.setVisibility(showExitHint ? View.VISIBLE : View.GONE);
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the dialog can only be left through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

}
