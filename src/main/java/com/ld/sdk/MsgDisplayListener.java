/*
 * Handles the message-list result during the startup steps. It marks messages as checked, turns on
 * the floating ball's badge when unread entries exist, and then resumes runInitSteps.
 */
package com.ld.sdk;

import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.listener.MsgListener;
import com.ld.sdk.account.ui.floatview.FlyingBall;
import com.ld.sdk.common.util.ClipboardUtil;

import java.util.List;

/**
 * 消息步骤：有未读消息时悬浮球显示红点，然后继续下一步
 */
class MsgDisplayListener implements MsgListener
{
    final SdkApiImpl sdkApi;

    MsgDisplayListener(SdkApiImpl sdkApi)
    {
        this.sdkApi = sdkApi;
    }

    @Override
    public void callback(List<AccountMsgInfo> list)
    {
        sdkApi.msgChecked = true;
        // The unread count is computed only while the current activity is alive, because it needs
        // that activity. The steps resume either way.
        if (sdkApi.isActivityAlive() && ClipboardUtil.countUnread(sdkApi.currentActivity, list, "msgSet") > 0)
        {
            FlyingBall.getInstance().setHot(true);
        }
        sdkApi.runInitSteps();
    }
}
