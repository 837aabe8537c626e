/*
 * Fills the coupon picker list, one row per ChargeInfo.Coupons, drawn through a CouponViewHolder
 * kept as each row view's tag. getView recycles row views, then sets the tags, condition, title,
 * deadline, corner style, availability dimming and check image from the coupon's type and flags.
 * Each row's click area gets a fresh CouponClickListener, which changes isSelect and reports the
 * choice through the ChargeCallback. clearSelection resets every flag and asks the host's adapter
 * to redraw.
 */
package com.ld.sdk.charge.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ld.sdk.charge.callback.ChargeCallback;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.common.util.PriceFormatter;
import com.ld.sdk.charge.util.ResourceUtils;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
    List coupons;                        // <ChargeInfo.Coupons>
    ChargeCallback listener;
    Context context;
    final ChargeListHost host;

    public CouponsAdapter(final ChargeListHost host, Context context, List list,
            ChargeCallback callback) {
        this.host = host;
        coupons = list;
        listener = callback;
        this.context = context;
    }

    public void clearSelection() {
        for (int i = 0; i < coupons.size(); i++) {
            ((ChargeInfo.Coupons) coupons.get(i)).isSelect = false;
        }

        // Redraw goes through host.adapter, not through this adapter.
        host.adapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons != null ? coupons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list, the position itself is returned, boxed.
        return coupons != null ? coupons.get(position) : Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        View itemView;
        CouponViewHolder couponviewholder;
        // New rows are inflated by resource name and get a holder tag; recycled rows reuse theirs,
        // so every field below must be set on each bind.
        if (view == null) {
            int layoutId = host.getResources().getIdentifier(
                    "ld_account_coupons_item", "layout", context.getPackageName());
            itemView = LayoutInflater.from(host.getContext()).inflate(layoutId, null);
            couponviewholder = new CouponViewHolder(this, itemView, context);
            itemView.setTag(couponviewholder);
        } else {
            itemView = view;
            couponviewholder = (CouponViewHolder) view.getTag();
        }

        if (coupons != null && position < coupons.size()) {
            try {
                ChargeInfo.Coupons coupon = (ChargeInfo.Coupons) coupons.get(position);
                // Type 1 shows the first tag and a spend limit from maxLimit converted by
                // centsToWholeYuan, or a fixed text when maxLimit is 0; other types show the
                // second tag and their condition.
                if (coupon.type == 1) {
                    couponviewholder.primaryTagView.setText("");
                    couponviewholder.primaryTagView.setVisibility(View.VISIBLE);
                    couponviewholder.secondaryTagView.setVisibility(View.GONE);
                    if (coupon.maxLimit != 0) {
                        couponviewholder.conditionView.setText("" + PriceFormatter.centsToWholeYuan(coupon.maxLimit) + "");
                    } else {
                        couponviewholder.conditionView.setText("\u65E0\u95E8\u69DB\uFF08\u90E8\u5206\u6E38\u620F\u4E0D\u652F\u6301\u4F7F\u7528\uFF09");
                    }
                } else {
                    couponviewholder.secondaryTagView.setVisibility(View.VISIBLE);
                    couponviewholder.primaryTagView.setVisibility(View.GONE);
                    couponviewholder.secondaryTagView.setText("");
                    couponviewholder.conditionView.setText("" + coupon.condition + "");
                }
                
                // Type 4 overrides the condition set above. When couponRight differs from
                // remainingAmount, both the original and the remaining value are shown:
                // couponRight "1000" and remainingAmount 400 show centsToYuan("1000") and
                // centsToWholeYuan("400").
                if (coupon.type == 4) {
                    couponviewholder.conditionView.setText("\u4EFB\u610F\u91D1\u989D\u53EF\u7528");
                    if(!coupon.couponRight.equals("" + coupon.remainingAmount)){
                        couponviewholder.originalAmountView.setVisibility(View.VISIBLE);
                        couponviewholder.originalAmountView.setText(PriceFormatter.centsToYuan(coupon.couponRight));
                        couponviewholder.titleView.setText(PriceFormatter.centsToWholeYuan("" + coupon.remainingAmount));
                    }else{
                        couponviewholder.originalAmountView.setVisibility(View.GONE);
                        couponviewholder.titleView.setText(PriceFormatter.centsToWholeYuan(coupon.couponRight));
                    }
                } else {
                    couponviewholder.originalAmountView.setVisibility(View.GONE);
                    couponviewholder.titleView.setText(coupon.name);
                }
                couponviewholder.descView.setText(coupon.desc);
                // Without a deadline a fixed text is shown; otherwise the host formats it.
                if (!coupon.hasDeadline) {
                    couponviewholder.deadlineView.setText("\u6709\u6548\u671F\u81F3\uFF1A" + "\u6C38\u4E45\u6709\u6548");
                } else {
                    couponviewholder.deadlineView.setText("" + host.formatDeadline(coupon.deadline + ""));
                }
                
                // Types other than 1, 2 and 4 set no corner here, so a recycled row keeps its
                // previous corner text and background.
                switch(coupon.type){
                    case 1:
                        couponviewholder.cornerTextView.setText("");
                        couponviewholder.cornerView.setBackgroundResource(ResourceUtils.getId(context,"drawable","ld_coupon_left_top_purple_bg"));
                        break;
                        
                    case 2:
                        couponviewholder.cornerTextView.setText("");
                        couponviewholder.cornerView.setBackgroundResource(ResourceUtils.getId(context,"drawable","ld_coupon_left_top_orange_bg"));
                        break;
                        
                    case 4:
                        couponviewholder.cornerTextView.setText("");
                        couponviewholder.cornerView.setBackgroundResource(ResourceUtils.getId(context,"drawable","ld_coupon_left_top_red_bg"));
                        break;
                }
                
                // Unavailable coupons are dimmed to 0.3 alpha with a grey corner; the else branch
                // puts alpha back to 1 because recycled rows may have been dimmed.
                if(!coupon.isAvailable){
                    couponviewholder.cornerView.setBackgroundResource(ResourceUtils.getId(context,"drawable","ld_coupon_left_top_grey_bg"));
                    couponviewholder.titleView.setAlpha(0.3F);
                    couponviewholder.primaryTagView.setAlpha(0.3F);
                    couponviewholder.secondaryTagView.setAlpha(0.3F);
                    couponviewholder.deadlineView.setAlpha(0.3F);
                    couponviewholder.descView.setAlpha(0.3F);
                    couponviewholder.conditionView.setAlpha(0.3F);
                    couponviewholder.originalAmountView.setAlpha(0.3F);
                    couponviewholder.statusImage.setImageResource(ResourceUtils.getId(context,"drawable","ld_coupon_not_available"));
                }else{
                    couponviewholder.titleView.setAlpha(1F);
                    couponviewholder.primaryTagView.setAlpha(1F);
                    couponviewholder.secondaryTagView.setAlpha(1F);
                    couponviewholder.deadlineView.setAlpha(1F);
                    couponviewholder.descView.setAlpha(1F);
                    couponviewholder.conditionView.setAlpha(1F);
                    couponviewholder.originalAmountView.setAlpha(1F);
                    couponviewholder.statusImage.setImageResource(ResourceUtils.getId(context,"drawable","ld_coupon_discount_no_details"));
                }

                if (coupon.isSelect) {
                    couponviewholder.selectImage.setImageResource(ResourceUtils.getId(context,"drawable","ld_charge_selected"));
                } else {
                    couponviewholder.selectImage.setImageResource(ResourceUtils.getId(context,"drawable","ld_charge_select_default"));
                }
                couponviewholder.selectImage.setVisibility(View.VISIBLE);
                // A new listener on each bind ties the click to this position's coupon and holder.
                couponviewholder.clickArea.setOnClickListener(new CouponClickListener(
                        this, coupon, couponviewholder));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return itemView;
    }
}
