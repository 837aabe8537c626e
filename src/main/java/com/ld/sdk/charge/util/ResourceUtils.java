/*
 * Resolves resource ids by type and name in the app's own package through getIdentifier, which
 * returns 0 for an unknown name. findView uses this lookup under the given root.
 */
package com.ld.sdk.charge.util;

import android.content.Context;
import android.view.View;

/**
 * Looks up resources by name; 0 when absent.
 */
public class ResourceUtils {
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View findView(Context context, String idName, View root) {
        return root.findViewById(getId(context, "id", idName));
    }
}
