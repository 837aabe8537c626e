/*
 * Receives the game info that TipsDialog requests and fills the dialog's QR image with a code that
 * links to the game's store page. TipsDialog has already shown the QR layout before the request,
 * so on success that layout stays as it is. On a failure the dialog is switched back to the plain
 * exit hint through the owner's updateVisibility.
 */
package com.ld.sdk.account.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.account.api.result.GameInfoResult;
import com.ld.sdk.account.listener.GameInfoListener;
import com.ld.sdk.charge.util.QRCodeUtils;

import java.net.URLEncoder;

class GameInfoQrListener implements GameInfoListener {
    final ImageView qrImage;
    final View exitHintView;
    final View qrLayout;
    final TextView titleView;
    final TipsDialog owner;

    GameInfoQrListener(TipsDialog tipsDialog, ImageView image, TextView title, View exitHint, View qrcodeLayout) {
        owner = tipsDialog;
        qrImage = image;
        titleView = title;
        exitHintView = exitHint;
        qrLayout = qrcodeLayout;
    }

    @Override
    public void listener(GameInfoResult gameinforesult) {
        try {
            // A null result or a null gameId leaves nothing to link to, so control skips ahead to
            // the fallback call below.
            if (gameinforesult != null && gameinforesult.gameId != null) {
                // downloadUrl is URL-encoded into the query; a gameId of 12 gives
                // ".../app/12.html?url=<encoded downloadUrl>&source=sdk".
                String qrUrl = "https://www.appstore.example/app/" + gameinforesult.gameId + ".html?url=" + URLEncoder.encode(gameinforesult.downloadUrl, "UTF-8") + "&source=sdk";
                // The code is drawn at 200 by 200 pixels, and returning here skips the fallback.
                qrImage.setImageBitmap(QRCodeUtils.createQRCode(qrUrl, 200, 200, null));
                return;
            }
        } catch (Exception exception) {
            // An exception thrown while encoding the URL or building the bitmap also ends up here.
            // It is printed and then falls through to the fallback.
            exception.printStackTrace();
        }
        // With true, the title is hidden, the QR layout is removed and the exit hint is shown, so
        // the user never sees the QR frame without a code.
        owner.updateVisibility(titleView, exitHintView, qrLayout, true);
    }

}
