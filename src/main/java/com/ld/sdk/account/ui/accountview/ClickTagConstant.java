package com.ld.sdk.account.ui.accountview;

/**
 * 消息页签点击时发给个人中心 Handler 的 what 值（与页面跳转码 2/3/4/5 及 OPERATE_JUMP_* 不重复）
 */
public final class ClickTagConstant {
    public static final int ACTIVITY_MSG_TYPE = 30001;
    public static final int MY_MSG_TYPE = 30002;
    public static final int SYSTEM_MSG_TYPE = 30003;

    private ClickTagConstant() {
    }
}
