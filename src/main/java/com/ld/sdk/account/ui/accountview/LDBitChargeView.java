/*
 * Top-up page for the platform coin. It shows balance, points, total charged and any VIP discount,
 * lets the user pick one fixed amount, and starts a payment for it. loadData runs in the
 * constructor and again after a payment callback with code 0, so the figures refresh after a
 * completed charge. pay converts the chosen amount from yuan to fen, builds an LdPayInfo flagged
 * as a coin recharge, and hands it to SdkApiImpl.startCharge with the game, channel and session
 * details.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.SdkApiImpl;
import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LdBitListener;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

import java.util.HashMap;

/**
 * 乐币充值：余额、积分、VIP 折扣，选择金额后走支付流程；"交易记录"(22000)
 */
public class LDBitChargeView extends BaseAccountView {

    private Activity mActivity;
    private String mVipLevel;
    private TextView balanceTv, discountTv;
    private GridView amountGrid;
    /**
     * 可选充值金额（元；1 乐币 = 1 分，1 元 = 100 乐币）
     */
    private static final String[] AMOUNTS = {"6", "30", "68", "128", "328", "648"};
    /**
     * Index into AMOUNTS; -1 means nothing has been chosen yet, and pay refuses to continue.
     */
    private int selected = -1;

    public LDBitChargeView(Activity activity, String vipLevel, View.OnClickListener onClickListener) {
        super(activity);
        mActivity = activity;
        mVipLevel = vipLevel;
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_ldbit_charge_layout"), this);
        balanceTv = (TextView) ResourceHelper.findView(activity, "ldbit_balance_tv", content);
        discountTv = (TextView) ResourceHelper.findView(activity, "ldbit_discount_tv", content);
        amountGrid = (GridView) ResourceHelper.findView(activity, "ldbit_amount_grid", content);
        amountGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        amountGrid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, AMOUNTS));
        amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                // Keeps the grid's checked row in step with selected for the single-choice
                // display.
                amountGrid.setItemChecked(position, true);
            }
        });
        Button payBtn = (Button) ResourceHelper.findView(activity, "ldbit_pay_btn", content);
        payBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        View records = ResourceHelper.findView(activity, "ldbit_records", content);
        records.setTag(UserCenterPopupWindow.OPERATE_JUMP_LDBIT_DETAILS);
        records.setOnClickListener(onClickListener);
        loadData();
    }

    private void loadData() {
        AccountApiImpl.getInstance().getLdBitNum(new LdBitListener() {
            @Override
            public void ldBit(int code, String msg, String ldbitnum, String ldscore, String orderStatus, int vipdiscount, String ldbitcharge) {
                // Any code other than 1000 toasts the message and leaves the previous text in
                // place.
                if (code != 1000) {
                    LdToastUitl.ToastMessage(mActivity, msg);
                    return;
                }
                balanceTv.setText("乐币余额: " + ldbitnum + "    积分: " + ldscore + "    累计充值: " + ldbitcharge);
                // vipdiscount is the percent of full price: 85 shows as 8.5 through vipdiscount /
                // 10.0, while 0 or anything from 100 upward clears the text.
                discountTv.setText(vipdiscount > 0 && vipdiscount < 100 ? "VIP" + mVipLevel + " 充值享" + vipdiscount / 10.0 + "折优惠" : "");
            }
        });
    }

    final void pay() {
        if (selected < 0) {
            LdToastUitl.ToastMessage(mActivity, "请选择充值金额");
            return;
        }
        Session session = AccountManager.getInstance().getSession();
        // Without a logged-in session the method returns without any message.
        if (session == null) {
            return;
        }
        // AMOUNTS holds yuan, so it is multiplied by 100: "30" becomes "3000", which is used as
        // both the amount and the product name; 648 gives 64800, which fits easily in an int.
        String fen = String.valueOf(Integer.parseInt(AMOUNTS[selected]) * 100);
        LdPayInfo payInfo = new LdPayInfo();
        // The order id is the "ldbit" prefix followed by the current time in milliseconds.
        payInfo.orderId = "ldbit" + System.currentTimeMillis();
        payInfo.amount = fen;
        payInfo.productId = "ldbit";
        payInfo.productName = fen + "乐币";
        payInfo.productDesc = fen + "乐币";
        payInfo.reserved = new HashMap<>();
        // Flags this payment as a coin recharge for the charge flow.
        payInfo.reserved.put("LdCoinRecharge", "1");
        AccountApiImpl api = AccountApiImpl.getInstance();
        SdkApiImpl.startCharge(mActivity, api.getGameId(), api.getChannelId(), api.getSunChannelId(),
                LdSdkManger.getInstance().getAppSecret(), session.userName, session.sessionId, payInfo, new PayCallback() {
                    @Override
                    public void callback(int code, String orderId, String amount, String billNo, String desc) {
                        // Only code 0 triggers a reload; any other result leaves the shown balance
                        // as it was.
                        if (code == 0) {
                            loadData();
                        }
                    }
                });
    }

    @Override
    public String getTitle() {
        return "充值";
    }

    @Override
    public void resetView() {
    }
}
