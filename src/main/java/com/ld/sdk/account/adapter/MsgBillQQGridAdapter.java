/*
 * Adapter for the three-cell message grid. It fetches the message list to count unread entries,
 * shows a badge only on the first cell, and draws its cells with FunctionGridAdapter.gridItem. The
 * count starts at 0, so no badge shows until the first fetch answers.
 */
package com.ld.sdk.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.listener.MsgListener;
import com.ld.sdk.common.util.ClipboardUtil;

import java.util.List;

/**
 * 个人中心左边消息区：0 消息，1 账单，2 客服；消息有未读时显示红点
 */
public class MsgBillQQGridAdapter extends BaseAdapter {

    static final String[] NAMES = {"消息", "账单", "客服"};
    static final String[] ICONS = {"ld_uc_icon_msg", "ld_uc_icon_bill", "ld_uc_icon_qq"};

    private Activity mActivity;
    private int selectedPosition = -1;
    private int unreadCount;

    public MsgBillQQGridAdapter(Activity activity) {
        mActivity = activity;
        loadUnread();
    }

    /**
     * 未读数与消息页使用同一个已读集合 "msgSet"
     */
    private void loadUnread() {
        // The callback calls super.notifyDataSetChanged directly, because calling the overridden
        // version here would start another fetch and loop without end.
        AccountApiImpl.getInstance().getMsgList(new MsgListener() {
            @Override
            public void callback(List<AccountMsgInfo> list) {
                unreadCount = ClipboardUtil.countUnread(mActivity, list, "msgSet");
                MsgBillQQGridAdapter.super.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        // Each outside refresh starts a new fetch and redraws at once with the old count. The
        // callback then redraws again with the new count.
        loadUnread();
        super.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The base refresh is used here, so changing the selection does not fetch messages again.
        super.notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return FunctionGridAdapter.gridItem(mActivity, convertView, parent, ICONS[position], NAMES[position],
                position == 0 && unreadCount > 0, position == selectedPosition);
    }
}
