/*
 * Resolves ids by type and name in the app's package. getIdentifier is an alias of getResourceId,
 * and an unknown name gives 0.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.view.View;

/**
 * 按名称查找资源 id 与控件
 */
public class ResourceHelper {

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdentifier(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }

    public static View findView(Context context, String idName, View root) {
        return root.findViewById(getResourceId(context, "id", idName));
    }
}
