/*
 * Shows the user's messages under three tabs (activity, mine, system), fetched once when the view
 * is built. The fetched list is split by msgType into three lists. Each tab's red dot is set from
 * an unread count kept under the "msgSet" key, and the activity tab is shown first. Switching tabs
 * shows that tab's list, marks it read and posts a per-tab message to the caller's Handler. A tab
 * with no messages, or a failed fetch, shows the empty-state image instead of the list.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.MsgListAdapter;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.ui.accountview.weight.MyRadioGroup;
import com.ld.sdk.common.util.ClipboardUtil;
import com.ld.sdk.common.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountMsgView extends BaseAccountView {

    public AccountMsgView(Context context, Handler handler) {
        super(context);
        // Assigned before initView, which reads it.
        mContext = context;
        //初始化view布局
        initView(mContext, handler);
    }

    @Override
    public String getTitle() {
        return "消息";
    }

    /**
     * Does nothing; messages are loaded only once, in initView.
     */
    @Override
    public void resetView() {

    }

    private Context mContext;


    private ListView recyclerView;
    private ImageView bkEmptyView;

    private void initView(Context context, Handler handler) {
        // The guard stops the layout from being inflated and the list from being fetched again if
        // initView runs a second time.
        if (recyclerView == null) {
            View content = LayoutInflater.from(context).inflate(getResources().getIdentifier("ld_account_msg_layout", "layout", context.getPackageName()), this);
            bkEmptyView = (ImageView) content.findViewById(getResources().getIdentifier("bkEmptyView", "id", context.getPackageName()));
            recyclerView = (ListView) content.findViewById(getResources().getIdentifier("msg_recyclerView", "id", context.getPackageName()));
            radioGroup = (MyRadioGroup) ResourceHelper.findView(context, "top_layout", content);
            radioGroup.setTitleData(titles, new MyRadioGroup.detailCallBack() {
                @Override
                public void detailClick(int index) {
                    // Tab index maps to lists in tab order: 0 activity, 1 mine, 2 system. A list
                    // that was never filled is null, so setData shows the empty image.
                    setData(index == 0 ? activityMsgData : index == 1 ? myMsgData : systemMsgData, index);
                    // tab is index + 1, so index 0 posts ACTIVITY_MSG_TYPE and index 2 posts
                    // SYSTEM_MSG_TYPE; any other index posts nothing.
                    int tab = index + 1;
                    if (handler != null) {
                        switch (tab) {
                            case 1:
                                handler.obtainMessage(ClickTagConstant.ACTIVITY_MSG_TYPE).sendToTarget();
                                break;
                            case 2:
                                handler.obtainMessage(ClickTagConstant.MY_MSG_TYPE).sendToTarget();
                                break;
                            case 3:
                                handler.obtainMessage(ClickTagConstant.SYSTEM_MSG_TYPE).sendToTarget();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

            AccountApiImpl.getInstance().getMsgList(new AccountApiImpl.AccountMsgListCallback() {
                @Override
                public void onSuccess(List<AccountMsgInfo> list) {
                    distinguishData(list);
                }

                @Override
                public void onFailed(String code, String errMsg) {
                    recyclerView.setVisibility(GONE);
                    bkEmptyView.setVisibility(VISIBLE);
                }
            });


        }
    }

    private MsgListAdapter mMsgAdapter;

    MyRadioGroup radioGroup;
    String[] titles = {"活动", "我的", "系统"};
    /**
     * Each list is created only when its first message arrives, so a type with no messages stays
     * null.
     */
    List<AccountMsgInfo> activityMsgData, myMsgData, systemMsgData;

    final void distinguishData(List<AccountMsgInfo> data) {
        if (data != null && data.size() > 0) {
            for (AccountMsgInfo item : data) {
                String msgType = item.msgType + "";
                if (!msgType.equals("")) {
                    // Type codes differ from tab order: "1" is system, "2" is activity and "3" is
                    // mine; any other type is dropped.
                    switch (msgType) {
                        case "1":
                            if (systemMsgData == null) {
                                systemMsgData = new ArrayList<>();
                            }
                            systemMsgData.add(item);
                            break;
                        case "2":
                            if (activityMsgData == null) {
                                activityMsgData = new ArrayList<>();
                            }
                            activityMsgData.add(item);
                            break;
                        case "3":
                            if (myMsgData == null) {
                                myMsgData = new ArrayList<>();
                            }
                            myMsgData.add(item);
                            break;
                    }
                }
            }
        }

        // Dots for all three tabs are computed before the activity tab is shown; setData then
        // marks that tab read and clears dot 0.
        radioGroup.setHotStatus(0, ClipboardUtil.countUnread(mContext, activityMsgData, "msgSet") > 0);
        radioGroup.setHotStatus(1, ClipboardUtil.countUnread(mContext, myMsgData, "msgSet") > 0);
        radioGroup.setHotStatus(2, ClipboardUtil.countUnread(mContext, systemMsgData, "msgSet") > 0);
        setData(activityMsgData, 0);
    }

    final void setData(List<AccountMsgInfo> list, int index) {
        if (list != null && list.size() > 0) {
            // Marking read before the recount turns the shown tab's dot off at once: for example,
            // 3 unread become 0 and the dot hides.
            ClipboardUtil.markAllRead(mContext, list, "msgSet");
            radioGroup.setHotStatus(index, ClipboardUtil.countUnread(mContext, list, "msgSet") > 0);
            // The adapter is created once and reused; each tab switch only swaps its list.
            if (mMsgAdapter == null) {
                mMsgAdapter = new MsgListAdapter(mContext);
                recyclerView.setAdapter(mMsgAdapter);
            }
            mMsgAdapter.setList(list);
            recyclerView.setVisibility(View.VISIBLE);
            bkEmptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            bkEmptyView.setVisibility(View.VISIBLE);
        }
    }

}
