/*
 * Holds the message entries set through setList and binds each one into a row found by resource
 * name. A row's click passes the entry's type, as a string, and its link to
 * ClipboardUtil.handleLink.
 */
package com.ld.sdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.common.util.ClipboardUtil;
import com.ld.sdk.common.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表：标题、内容、时间，点击打开消息链接
 */
public class MsgListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty list, so getCount works before any setList call.
     */
    private List<AccountMsgInfo> mList = new ArrayList<>();

    public MsgListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 设置数据并刷新
     */
    public void setList(List<AccountMsgInfo> list) {
        // A null argument becomes a new empty list. A non-null list is kept by reference, so later
        // changes the caller makes to it show up after the next refresh.
        mList = list == null ? new ArrayList<AccountMsgInfo>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceHelper.getResourceId(mContext, "layout", "ld_msg_list_item"), parent, false);
        }
        final AccountMsgInfo info = mList.get(position);
        ((TextView) ResourceHelper.findView(mContext, "msg_title", convertView)).setText(info.title);
        ((TextView) ResourceHelper.findView(mContext, "msg_content", convertView)).setText(info.content);
        ((TextView) ResourceHelper.findView(mContext, "msg_time", convertView)).setText(info.time);
        // A new listener is set on every bind, because a recycled row would otherwise open the
        // link of the entry it showed before. The final info captured here is the entry for this
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.handleLink(mContext, "" + info.type, info.linkurl);
            }
        });
        return convertView;
    }
}
