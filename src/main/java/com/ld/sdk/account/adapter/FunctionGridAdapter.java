/*
 * Adapter for the fixed four-cell function grid, with labels and icon names taken from two
 * parallel arrays, one optional selected cell and a badge on the first cell. The static gridItem
 * builds one cell. The message grid adapter also calls it, so both grids share one cell layout and
 * selection look.
 */
package com.ld.sdk.account.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.account.ui.accountview.GiftBagAccountView;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 个人中心右边功能区：0 礼包，1 优惠券，2 充值，3 VIP（位置与 UserCenterPopupWindow.setSelectStatus 对应）
 */
public class FunctionGridAdapter extends BaseAdapter {

    /**
     * NAMES and ICONS are index-aligned because getView reads both by position. A new cell must be
     * added to both arrays at the same index.
     */
    static final String[] NAMES = {"礼包", "优惠券", "充值", "VIP"};
    static final String[] ICONS = {"ld_uc_icon_gift", "ld_uc_icon_coupon", "ld_uc_icon_charge", "ld_uc_icon_vip"};

    private Activity mActivity;
    /**
     * A value of -1 means no cell is selected, since no position ever equals it.
     */
    private int selectedPosition = -1;

    public FunctionGridAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setSelectedPosition(int position) {
        // The refresh redraws the grid, so the old cell loses its highlight and the new one gains
        // it.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 礼包：有新领取、未查看的礼包时显示红点
     */
    boolean isHot(int position) {
        // The static flag from the gift view is read at bind time, so the badge changes only when
        // the grid is redrawn.
        return position == 0 && GiftBagAccountView.myGiftHot;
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
        return gridItem(mActivity, convertView, parent, ICONS[position], NAMES[position], isHot(position), position == selectedPosition);
    }

    static View gridItem(Activity activity, View convertView, ViewGroup parent, String icon, String name, boolean hot, boolean selected) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_grid_item"), parent, false);
        }
        ((ImageView) ResourceHelper.findView(activity, "grid_icon", convertView)).setImageResource(ResourceHelper.getResourceId(activity, "drawable", icon));
        ((TextView) ResourceHelper.findView(activity, "grid_name", convertView)).setText(name);
        ResourceHelper.findView(activity, "grid_hot", convertView).setVisibility(hot ? View.VISIBLE : View.GONE);
        // The selected state and the background are set on every bind, because convertView may be
        // a recycled cell still carrying another cell's state.
        convertView.setSelected(selected);
        convertView.setBackgroundColor(selected ? Color.parseColor("#FFE9CC") : Color.TRANSPARENT);
        return convertView;
    }
}
