/*
 * Lists the gift codes the user has already claimed, each with a copy button. The constructor
 * requests the list through getMyPackage and keeps any non-null reply in mList. It attaches an
 * adapter that reads mList on every call and sets the list and empty-view visibility from mList as
 * it stands at that point. Opening the page also counts as viewing new gifts: it clears
 * GiftBagAccountView.myGiftHot and, when a handler is given, sends it
 * OPERATE_JUMP_UPDATE_GIFT_NUMBER.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.listener.PackageCallback;
import com.ld.sdk.common.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼包：已领取的礼包码，可复制
 */
public class MyGiftBagView extends BaseAccountView {

    private Activity mActivity;
    /**
     * Starts empty so the adapter and the visibility checks work before any reply arrives; the
     * callback replaces the list rather than appending to it.
     */
    private List<PackageResultInfo.DataBean.ReceivedlistBean> mList = new ArrayList<>();

    public MyGiftBagView(Activity activity, Handler handler) {
        super(activity);
        mActivity = activity;
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_my_gift_layout"), this);
        final ListView listView = (ListView) ResourceHelper.findView(activity, "my_gift_list", content);
        final View emptyView = ResourceHelper.findView(activity, "my_gift_empty", content);
        AccountApiImpl.getInstance().getMyPackage(new PackageCallback() {
            @Override
            public void callback(List<PackageResultInfo.DataBean.ReceivedlistBean> list) {
                // A null reply keeps the current list.
                if (list != null) {
                    mList = list;
                }
            }
        });
        listView.setAdapter(new MyGiftAdapter());
        listView.setVisibility(mList.isEmpty() ? GONE : VISIBLE);
        emptyView.setVisibility(mList.isEmpty() ? VISIBLE : GONE);
        // Cleared here so GiftBagAccountView hides its red dot on its next resetView or
        // updateMyGiftHot.
        GiftBagAccountView.myGiftHot = false;
        if (handler != null) {
            handler.obtainMessage(UserCenterPopupWindow.OPERATE_JUMP_UPDATE_GIFT_NUMBER).sendToTarget();
        }
    }

    @Override
    public String getTitle() {
        return "我的礼包";
    }

    @Override
    public void resetView() {
    }

    class MyGiftAdapter extends BaseAdapter {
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
                convertView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getResourceId(mActivity, "layout", "ld_my_gift_item"), parent, false);
            }
            // Rows are recycled, so the texts and the copy listener are set again for every
            // position.
            final PackageResultInfo.DataBean.ReceivedlistBean bean = mList.get(position);
            ((TextView) ResourceHelper.findView(mActivity, "gift_name", convertView)).setText(bean.gameName + "  " + bean.packageDesc);
            ((TextView) ResourceHelper.findView(mActivity, "gift_code", convertView)).setText(bean.packageCode);
            copyOnClick(ResourceHelper.findView(mActivity, "gift_copy_btn", convertView), bean.packageCode);
            return convertView;
        }
    }
}
