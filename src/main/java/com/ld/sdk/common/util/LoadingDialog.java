/*
 * Shows a modal loading dialog: a transparent, dimmed, title-less window whose content is inflated
 * from a layout looked up by name. The layout holds a text message and an image whose drawable
 * plays as a frame animation, and callers set the message and start or stop that animation after
 * construction.
 */
package com.ld.sdk.common.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

class LoadingDialog extends Dialog {
    private AnimationDrawable loadingAnimation;
    private TextView messageView;

    public LoadingDialog(Context context, float screenBrightness) {
        super(context);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setDimAmount(0.6f);
        // The no-title feature has to be requested before content is added, which is why
        // setContentView runs last in the constructor.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View loadingView = LayoutInflater.from(context).inflate(ResourceHelper.getResourceId(context, "layout", "ld_loading"), null);

        messageView = (TextView) loadingView.findViewById(ResourceHelper.getResourceId(context, "id","kkk_loading_message"));

        ImageView loadingImg = (ImageView) loadingView.findViewById(ResourceHelper.getResourceId(context, "id","kkk_loading_img"));
        // The cast assumes the image view's drawable in the layout is an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) loadingImg.getDrawable();
        this.setContentView(loadingView);
    }

    void setMessage(String msg) {
        messageView.setText(msg);
    }

    void startAnimation() {
        // These guards make start and stop repeatable without effect while the animation is
        // already running or already stopped.
        if(loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    void stopAnimation() {
        if(loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }
}
