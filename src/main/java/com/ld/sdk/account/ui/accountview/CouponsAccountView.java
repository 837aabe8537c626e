/*
 * Shows the user's coupons in a two-line list and opens a coupon's details when a row is tapped.
 * The constructor starts the getMyCoupon request, and showCoupons fills the list when the callback
 * arrives, switching between the list and an empty placeholder. A tap does not navigate by itself.
 * It builds a View tagged with the details jump code, with the tapped CouponItem stored under a
 * keyed tag, and passes that View to the shared click listener.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.account.listener.CouponCallback;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 优惠券列表，点击一项进入优惠券详情(18000)
 */
public class CouponsAccountView extends BaseAccountView {

    private ListView couponsList;
    private View emptyView;

    public CouponsAccountView(final Activity activity, Handler handler, final View.OnClickListener onClickListener) {
        super(activity);
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_account_coupons_layout"), this);
        couponsList = (ListView) ResourceHelper.findView(activity, "coupons_list", content);
        emptyView = ResourceHelper.findView(activity, "coupons_empty", content);
        couponsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View v = new View(activity);
                v.setTag(UserCenterPopupWindow.OPERATE_JUMP_COUPON_DETAILS);
                // View.setTag(int, Object) only accepts application resource ids as keys, so the
                // key comes from ResourceHelper; the stored value is the CouponItem at the tapped
                // row.
                v.setTag(ResourceHelper.getResourceId(activity, "id", "coupon_details_id"), parent.getItemAtPosition(position));
                onClickListener.onClick(v);
            }
        });
        AccountApiImpl.getInstance().getMyCoupon(new CouponCallback() {
            @Override
            public void callback(CouponResultInfo info) {
                showCoupons(activity, info);
            }
        });
    }

    final void showCoupons(Activity activity, CouponResultInfo info) {
        // A null result, a null list and an empty list all end the same way: the list is hidden
        // and the empty view is shown.
        if (info == null || info.list == null || info.list.isEmpty()) {
            couponsList.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            return;
        }
        // A fresh adapter is made on each call. ArrayAdapter's own binding writes toString into
        // text1, which getView then overwrites with name and amount, and it puts condition and
        // deadline in text2.
        couponsList.setAdapter(new ArrayAdapter<CouponItem>(activity, android.R.layout.simple_list_item_2, android.R.id.text1, info.list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                CouponItem item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.name + "  " + item.amount);
                ((TextView) row.findViewById(android.R.id.text2)).setText(item.condition + "  " + item.deadline);
                return row;
            }
        });
        couponsList.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    @Override
    public String getTitle() {
        return "优惠券";
    }

    @Override
    public void resetView() {
    }
}
