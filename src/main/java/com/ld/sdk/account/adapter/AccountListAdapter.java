/*
 * List adapter backed by the caller's list of saved accounts. It inflates a row layout looked up
 * by name through ResourceHelper and fills that row's name field.
 */
package com.ld.sdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.common.util.ResourceHelper;

import java.util.List;

/**
 * One row per saved account, showing its user name. Taps are handled by the list's item listener.
 */
public class AccountListAdapter extends BaseAdapter {
    private Context context;
    private List<PublicUserInfo> userList;

    public AccountListAdapter(Context context, List<PublicUserInfo> list) {
        this.context = context;
        this.userList = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty, so the list never asks for any position in it.
        return userList != null ? userList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, and a new row is inflated only otherwise.
        // The name is set on every call because a recycled row still shows the previous account.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(
                    ResourceHelper.getResourceId(context, "layout", "ld_account_list_item"), parent, false);
        }
        TextView nameView = (TextView) ResourceHelper.findView(context, "account_item_name", row);
        nameView.setText(userList.get(position).username);
        return row;
    }
}
