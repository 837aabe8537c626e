/*
 * Wallet page that shows coin balance and points and turns three entries into navigation links by
 * tagging each with a jump code for the shared listener. The balance is not loaded in the
 * constructor. It is fetched each time resetView runs and written only on code 1000; otherwise the
 * previous text stays.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.listener.LdBitListener;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 钱包：乐币余额和积分，链接到充值(20000)、交易记录(22000)、优惠券(7000)
 */
public class MoneyBagView extends BaseAccountView {

    private TextView balanceTv;

    public MoneyBagView(Activity activity, View.OnClickListener onClickListener) {
        super(activity);
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_money_bag_layout"), this);
        balanceTv = (TextView) ResourceHelper.findView(activity, "money_balance_tv", content);
        // names and tags are parallel arrays: entry i gets tag i, so both must keep the same order
        // and length.
        String[] names = {"money_charge", "money_records", "money_coupons"};
        int[] tags = {UserCenterPopupWindow.OPERATE_JUMP_LDBIT_CHARGE, UserCenterPopupWindow.OPERATE_JUMP_LDBIT_DETAILS, UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_COUPONS};
        for (int i = 0; i < names.length; i++) {
            View v = ResourceHelper.findView(activity, names[i], content);
            v.setTag(tags[i]);
            v.setOnClickListener(onClickListener);
        }
    }

    @Override
    public String getTitle() {
        return "钱包";
    }

    @Override
    public void resetView() {
        AccountApiImpl.getInstance().getLdBitNum(new LdBitListener() {
            @Override
            public void ldBit(int code, String msg, String ldbitnum, String ldscore, String orderStatus, int vipdiscount, String ldbitcharge) {
                // On any other code the balance line keeps whatever it showed before.
                if (code == 1000) {
                    balanceTv.setText("乐币: " + ldbitnum + "    积分: " + ldscore);
                }
            }
        });
    }
}
