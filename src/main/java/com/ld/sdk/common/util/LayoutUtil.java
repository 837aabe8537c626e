/*
 * Sets a LinearLayout's width from the current screen width and orientation.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutUtil {

    /**
     * 按屏幕方向调整对话框内容宽度：横屏占屏宽一半，竖屏占 85%
     */
    public static void adjustLayout(Context context, LinearLayout layout) {
        if (layout == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Integer math truncates the result. For example, a 1080 px portrait screen gives 918 px,
        // and a 2340 px landscape screen gives 1170 px.
        int width = landscape ? dm.widthPixels / 2 : dm.widthPixels * 85 / 100;
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // A layout with no LayoutParams yet gets new ones with WRAP_CONTENT height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        layout.setLayoutParams(params);
    }
}
