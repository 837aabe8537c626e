package com.ld.sdk.account.ui.dialog;

/**
 * 解除 QQ/微信 绑定成功后回调，type 为 "WX" 或 "QQ"
 */
public interface UnBindCallback {
    /**
     * Called only after the unbind has succeeded.
     */
    void unBind(String type);
}
