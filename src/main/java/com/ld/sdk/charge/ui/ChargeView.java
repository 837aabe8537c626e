/*
 * Builds the payment screen for one order and keeps its price, coupon label and coin-deduction
 * switch consistent with each other. init stores the order, inflates the layout and finds the coin
 * widgets, then bindViews shows product, bill number and price, then setupViews reads the coin
 * balance, picks a default coupon, decides whether the switch starts on and attaches the amount
 * grid adapter. selectCoupon, updateLdbit and applyChargeAmount all read and rewrite shared fields
 * (selectedCoupons, ldbitChecked, couponCount, payAsCoupon), which the listener classes in this
 * package also reach directly. Amounts arrive as fen strings and are shown in yuan, scaled by 0.01
 * or divided by 100.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ld.sdk.charge.callback.ChargeCallback;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.util.AmountPrefs;
import com.ld.sdk.common.util.PriceFormatter;
import com.ld.sdk.charge.util.ResourceUtils;
import com.ld.sdk.charge.util.ScreenFitUtils;

import java.util.List;

public class ChargeView extends BaseChargeView {

    private ChargeDialog chargeDialog;
    /**
     * Set once in bindViews; selectCoupon(null) puts it back on screen whenever the coin switch is
     * off.
     */
    private String amountText;                            // price in text
    private String amountFen;                             // price in fen
    /**
     * Coin balance parsed from order.totalCoins in setupViews; stays 0 when the value is empty or
     * fails to parse.
     */
    private int ldbitCoins;

    private GridView gridView;
    private TextView noLdbitPayText;

    private TextView ldbitAmountView;
    private ImageView ldbitDescImg;
    private View ldbitLayoutView;
    private TextView ldbitDescView;
    private TextView ldbitDeductionView;
    /**
     * Package-private so the click and switch listeners can read and toggle it.
     */
    SwitchButton ldbitSwitch;
    private TextView couponsView;
    private View couponsClickView;                      // onClick
    private Button payButton;
    /**
     * Replaced by DescClickListener on each tap; dismissPopups closes only the latest one.
     */
    TipPopup tipPopup;
    Context context;

    /**
     * Order amount in yuan, for example amount "1990" gives 19.9.
     */
    float amountYuan;
    String productName;
    String productDesc;
    String gameId = "";

    /**
     * Written by selectDefaultCoupon, selectCoupon and SwitchCheckedListener; getCouponsId builds
     * the outgoing id from it.
     */
    public ChargeInfo.Coupons selectedCoupons; // current selected coupon
    /**
     * Kept apart from selectedCoupons so that turning the coin switch off can restore it;
     * CouponsClickListener also checks it for null.
     */
    public ChargeInfo.Coupons autoSelectedCoupons; // default selected coupon

    /**
     * Last charge type from AmountPrefs, or the first chargeList entry when the stored value is
     * -1.
     */
    int chargeAmount;

    /**
     * Last amount passed to applyChargeAmount, replayed when the coin switch changes.
     */
    int selectedChargeAmount;

    boolean ldbitChecked;
    /**
     * True when the coin balance covers the required coins; also true when both parse to 0.
     */
    boolean ldbitEnough;

    /**
     * Only ever increased, by one per available coupon, in user-triggered applyChargeAmount calls;
     * a positive value makes the label show the count.
     */
    int couponCount = 0;    // sum of available coupons
    private ChargeInfo chargeInfo;
    ChargeAmountAdapter chargeAdapter;
    /**
     * Set through setCouponSelection; while true, applyChargeAmount clears any coupon instead of
     * reapplying it.
     */
    private boolean forceNoCoupon;
    
    /**
     * True only while a type 4 coupon whose realAmount is "0" is selected; PayClickListener then
     * sends pay type 6.
     */
    boolean payAsCoupon = false;
    
    /**
     * init returns at once when info or callback is null, which leaves the view empty.
     */
    public ChargeView(final Activity activity, final ChargeInfo info, final ChargeCallback callback) {
        super(activity);
        init(activity, info, callback);
    }


    /**
     * Returns the available coupon with the smallest realAmount, read as an integer, and sets its
     * isSelect flag in the list. Ties keep the earlier one because the comparison is strict:
     * realAmounts "900", "500", "500" give index 1. Entries that fail the cast or parse are logged
     * and skipped. Returns null when the list is null or holds no available coupon.
     */
    private static ChargeInfo.Coupons pickCheapestCoupon(float totalAmount,
            List couponList) {
        if (couponList != null) {
            int minCost = Integer.MAX_VALUE;
            int bestIndex = -1;
            ChargeInfo.Coupons bestCoupon = null;
            for (int i = 0; i < couponList.size(); i++) {
                try {
                    ChargeInfo.Coupons coupon = (ChargeInfo.Coupons) couponList
                            .get(i);
                    if (coupon != null && coupon.isAvailable) {
                        int actualAmount = Integer.valueOf(coupon.realAmount);
                        if (minCost > actualAmount) {
                            minCost = actualAmount;
                            bestIndex = i;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bestIndex != -1 && bestIndex < couponList.size()) {
                bestCoupon = (ChargeInfo.Coupons) couponList.get(bestIndex);
                if (bestCoupon != null) {
                    bestCoupon.isSelect = true;
                    return bestCoupon;
                }
            }
        }
        return null;
    }

    /**
     * Records the amount, and on user-triggered calls adds the number of available coupons to
     * couponCount unless isLdCoinRecharge parses to 1. It then refreshes the coupon label and its
     * clickability and reapplies the current coupon choice.
     */
    void applyChargeAmount(int amount, boolean userTriggered) {
        selectedChargeAmount = amount;

        if (userTriggered) {
            int isLdCoinRecharge = 0;
            try {
                // A missing or non-numeric flag leaves 0, so the coupons are counted.
                isLdCoinRecharge = Integer.parseInt(chargeInfo.isLdCoinRecharge);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isLdCoinRecharge != 1) {
                if (chargeInfo.order != null && chargeInfo.order.couponsList != null
                        && !chargeInfo.order.couponsList.isEmpty()) {
                    for (int i = 0; i < chargeInfo.order.couponsList.size(); i++) {
                        final ChargeInfo.Coupons coupon = (ChargeInfo.Coupons) chargeInfo.order.couponsList.get(i);
                        if (coupon.isAvailable) {   // sum available ones
                            couponCount++;
                        }
                    }
                }
            } else {
                couponsClickView.setClickable(false);
            }
        }

        // Set clickable whatever the branch above did; only the no-coupon branch below turns it
        // off again.
        couponsClickView.setClickable(true);

        if (couponCount > 0) {
            couponsView.setText(couponCount + "");
            couponsView.setTextColor(Color.parseColor(""));
        } else {
            couponsView.setTextColor(Color.parseColor(""));
            couponsView.setText("\u65E0\u53EF\u7528\u4F18\u60E0\u5238");
            couponsClickView.setClickable(false);
        }

        // When no coupon is selected and none is forced off, the label keeps the count or fixed
        // text set just above.
        if (forceNoCoupon) {
            selectCoupon(null);
        } else if (selectedCoupons != null) {
            selectCoupon(selectedCoupons);
        }
    }

    /**
     * Shows product name, bill number and price, and wires the coupon and pay buttons; it must run
     * before setupViews, which uses amountYuan and amountText.
     */
    private void bindViews(Activity activity, View view, ChargeInfo info, ChargeCallback callback) {
        // find views
        TextView orderView = (TextView) view.findViewById(ResourceUtils.getId(activity, "", "orderView"));
        couponsView = (TextView) view.findViewById(ResourceUtils.getId(activity, "", "couponsView"));
        payButton = (Button) view.findViewById(ResourceUtils.getId(activity, "", "cashcoupon_pay"));

        TextView commodityView = (TextView) ResourceUtils.findView(activity, "commodity_name", view);
        TextView assembleAmountView = (TextView) ResourceUtils.findView(activity, "assemble_amount", view);
        ldbitAmountView = (TextView) ResourceUtils.findView(activity, "ldbit_and_charge_amount", view);

        couponsClickView = view.findViewById(ResourceUtils.getId(activity, "", "couponsClickView"));

        // show binded data
        commodityView.setText(info.productName);

        if (orderView != null && info.order != null) {
            orderView.setText(info.order.billNo);
        }

        // Throws NumberFormatException if info.amount is not a number.
        amountYuan = Float.parseFloat(info.amount) * 0.01F;

        if (payButton != null) {
            amountText = String.format("", amountYuan);
            showAmount(amountText);
        }
        assembleAmountView.setText("" + amountText);
        
        // For this game id, a nonzero order.realamount that is below info.amount replaces the
        // shown price; amount "1000" with realamount "800" shows a price derived from 8.0.
        if(gameId.equals("10086")){
            if(info.order.realamount != null && !info.order.realamount.equals("0") && !info.order.realamount.equals("") && Integer.parseInt(info.order.realamount) < Integer.parseInt(info.amount)){
                showAmount(String.format("", Float.valueOf(info.order.realamount) * 0.01F));
            }
        }

        // The coupon picker is not reachable for that game id.
        if (couponsClickView != null && !gameId.equals("10086")) {
            couponsClickView.setOnClickListener(new CouponsClickListener(ChargeView.this, callback));
        }

        payButton.setOnClickListener(new PayClickListener(ChargeView.this, callback));

        // Starting label; applyChargeAmount and selectCoupon replace it once coupons are known.
        couponsView.setText("\u65E0\u53EF\u7528\u4F18\u60E0\u5238");
    }

    /**
     * Inflating with this as the root attaches the layout to this view. The coin widgets are found
     * here before bindViews and setupViews use them, so the order of the three steps matters.
     */
    private void init(Activity activity, ChargeInfo info, ChargeCallback callback) {
        if (info == null || callback == null)
            return;

        context = activity;
        gameId = info.gameId;
        productDesc = info.productDesc;
        productName = info.productName;
        chargeInfo = info;
        amountFen = info.amount;

        // inflate view from layout
        LayoutInflater inflater = LayoutInflater.from(activity);
        int resourceId = ResourceUtils.getId(activity, "layout", "ld_charge_list");
        View view = inflater.inflate(resourceId, this);

        gridView = (GridView) view.findViewById(getResources().getIdentifier("listView", "", activity.getPackageName()));

        ldbitLayoutView = ResourceUtils.findView(activity, "ldbitLayoutView", view);

        ldbitDescView = (TextView) ResourceUtils.findView(activity, "ldbit_desc_tv", view);
        ldbitDeductionView = (TextView) ResourceUtils.findView(activity, "ldbit_deduction_tv", view);
        // info.order must be non-null here, and again throughout setupViews.
        ldbitDescView.setText("" + info.order.totalCoins + "");

        ldbitDescImg = (ImageView) ResourceUtils.findView(activity, "ldbit_desc_img", view);

        ldbitSwitch = (SwitchButton) ResourceUtils.findView(activity, "ldbit_switch", view);

        noLdbitPayText = (TextView) ResourceUtils.findView(activity, "no_ldbit_pay_tv", view);

        this.bindViews(activity, view, info, callback);

        this.setupViews(info);
    }

    /**
     * Works out the coin balance and whether it covers the price, removes charge type 5 from the
     * grid, wires the coin switch, picks a default coupon, decides whether a coupon or coins apply
     * first, and finally builds the amount grid.
     */
    private void setupViews(ChargeInfo info) {
        ldbitCoins = 0;
        int requiredCoins = 0;
        try {
            if (info.order.totalCoins != null && !info.order.totalCoins.equals(""))
                ldbitCoins = Integer.valueOf(info.order.totalCoins);

            if (info.amount != null && !info.amount.equals("")) {
                // Any parse failure in this block keeps both values at 0, so ldbitEnough becomes
                // true.
                requiredCoins = Integer.valueOf(PriceFormatter.parseAmount(info.amount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ldbitCoin enough or NOT
        ldbitEnough = ldbitCoins >= requiredCoins;

        // deal with Ldcoin
        for (int i = 0; i < info.chargeList.size(); i++) {
            if ((Integer) info.chargeList.get(i) == 5) {
                info.chargeList.remove(i);
                break;
            }
        }

        ldbitSwitch.setOnTouchListener(new SwitchTouchListener(this));

        ldbitSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(this, info));

        ldbitDescImg.setOnClickListener(new DescClickListener(this));

        ldbitLayoutView.setVisibility(View.VISIBLE);
        noLdbitPayText.setVisibility(View.VISIBLE);
        
        // Other game ids get a default coupon; this id always hides the coin area.
        if(!gameId.equals("10086")){
            // select coupon
            selectDefaultCoupon();
        }else{
            noLdbitPayText.setVisibility(View.INVISIBLE);
            ldbitLayoutView.setVisibility(View.GONE);
        }

        if (info.order.isldpay == 0) {
            noLdbitPayText.setVisibility(View.INVISIBLE);
            ldbitLayoutView.setVisibility(View.GONE);
        }

        // The switch can be turned on only when isLdbitUsable allows it.
        ldbitSwitch.setEnabled(isLdbitUsable(info.order.isldpay, chargeInfo.order.ldbit_realamount));

        // A default coupon whose realAmount is below ldbit_realamount wins and keeps the switch
        // off: realAmount 500 against 800 applies the coupon. Otherwise an enabled switch starts
        // checked when coins suffice or ldbit_realamount is nonzero.
        if (selectedCoupons != null && Integer.parseInt(selectedCoupons.realAmount) < chargeInfo.order.ldbit_realamount) {
            chargeInfo.couponsId = selectedCoupons.number + "_" + selectedCoupons.couponLogId;
            selectCoupon(selectedCoupons);
        } else if (ldbitSwitch.isEnabled() && (ldbitEnough | chargeInfo.order.ldbit_realamount != 0)) {
            ldbitSwitch.setChecked(true);
            updateLdbit(true, chargeInfo);
        }

        // A stored value of -1 means no earlier choice, so the first grid entry is used.
        chargeAmount = AmountPrefs.getLastChargeType(context);
        if (chargeAmount == -1)
            chargeAmount = (Integer) info.chargeList.get(0);

        // The only user-triggered applyChargeAmount call, so couponCount is filled here when
        // coupons exist.
        if(!gameId.equals("10086")){
            if (chargeInfo.order.couponsList != null && !chargeInfo.order.couponsList.isEmpty()) {
                applyChargeAmount(chargeAmount, true);
            }
        }

        this.chargeAdapter = new ChargeAmountAdapter(this, context, info.chargeList);
        // Landscape shows 4 columns for more than three amounts and 3 otherwise; portrait keeps
        // the layout's column count.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (info.chargeList != null && info.chargeList.size() > 3)
                gridView.setNumColumns(4);
            else
                gridView.setNumColumns(3);
        }
        // Until this point chargeAdapter is null, which is why selectCoupon checks it before
        // notifying.
        gridView.setAdapter(this.chargeAdapter);
    }

    private void showAmount(String amount) {
        ldbitAmountView.setText(formatText(amount));
    }

    /**
     * Checked: shows the difference between the required coins and ldbit_realamount and shows
     * ldbit_realamount / 100 as the price, so amount 1000 with ldbit_realamount 700 shows 300, 3.0
     * and 7.0. It then clears the coupon. Unchecked: shows the balance again, reapplies
     * selectedCoupons and refreshes the label through applyChargeAmount.
     */
    void updateLdbit(boolean checked, ChargeInfo info) {
        if (checked) {
            ldbitChecked = true;

            int cashAmount = Integer.valueOf(PriceFormatter.parseAmount(info.amount))
                    - info.order.ldbit_realamount;
            ldbitDescView.setText("" + cashAmount + "");
            ldbitDeductionView.setText("" + (cashAmount / 100F));
            showAmount("" + chargeInfo.order.ldbit_realamount / 100F);
            // ldbitChecked is already true, so selectCoupon(null) leaves the coin price on screen
            // instead of restoring amountText.
            selectCoupon(null);
        } else {
            ldbitDescView.setText("" + info.order.totalCoins + "");
            ldbitDeductionView.setText("");

            selectCoupon(selectedCoupons);            
            applyChargeAmount(selectedChargeAmount, false);
        }
    }

    /**
     * For example, isldpay 1 with amount 0 and ldbitEnough false gives false.
     */
    private boolean isLdbitUsable(int isldpay, int amount) {
        // ldbit pay enabled && game not excluded && has coins
        return isldpay == 1
                && !gameId.equals("10086")
                && (amount != 0 || ldbitEnough);
    }

    /**
     * Gives an empty result for null or empty input; otherwise the amount is appended to a fixed
     * prefix.
     */
    private String formatText(String amount) {
        String s;
        if (amount == null || amount.equals(""))
            s = "";
        else
            s = "" + amount;

        return s;
    }

    /**
     * The cheapest available coupon becomes both the current and the automatic choice; couponsId
     * takes the form number_couponLogId, for example "3_42".
     */
    private void selectDefaultCoupon() {
        if (chargeInfo.order == null || chargeInfo.order.couponsList == null || chargeInfo.order.couponsList.isEmpty()) {
            return;
        }
        ChargeInfo.Coupons selectCoupons = pickCheapestCoupon(amountYuan, chargeInfo.order.couponsList);
        if (selectCoupons != null) {
            selectedCoupons = selectCoupons;
            autoSelectedCoupons = selectCoupons;
            chargeInfo.couponsId = selectCoupons.number + "_" + selectCoupons.couponLogId;
        }
    }

    /**
     * When the grid's selected type is 1 and ScreenFitUtils.isWeixinAvilible returns false, a
     * toast is shown and payment is blocked; any other case enables the button.
     */
    final void updatePayButton() {
        if (chargeAdapter.getSelectedType() == 1 && !ScreenFitUtils.isWeixinAvilible(context)) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }
    }

    /**
     * Chooses the title by testing productDesc, gameId and productName in that order; productDesc
     * and productName must be non-null.
     */
    @Override
    public String getTitle() {
        String title;
        if (productDesc.contains(""))
            title = "";
        else if (productDesc.contains(""))
            title = "";
        else if (gameId.equals("10086"))
            title = "";
        else if (productName.equals(""))
            title = productDesc;
        else
            title = "";
        return title;
    }

    /**
     * Entry point for the outside coupon picker; the flag also decides what later
     * applyChargeAmount calls do.
     */
    public void setCouponSelection(boolean forceNoCoupon,
            ChargeInfo.Coupons coupon) {
        this.forceNoCoupon = forceNoCoupon;
        selectCoupon(coupon);
    }

    /**
     * Makes the given coupon current and redraws the coupon label and the price. For a coupon, the
     * label shows the order total minus realAmount when the total is larger: amountFen "1000" and
     * realAmount "300" give 700, shown as 7.0. Otherwise realAmount itself is shown. Null resets
     * payAsCoupon, restores the full price unless the coin switch is on, and shows the coupon
     * count or a fixed text.
     */
    private void selectCoupon(ChargeInfo.Coupons sCoupon) {
        selectedCoupons = sCoupon;

        couponsView.setTextColor(Color.parseColor(""));

        if (sCoupon != null) {
            couponsView.setText(sCoupon.desc);
            couponsView.setTextColor(Color.parseColor(""));
            if (sCoupon.type == 1) {
                couponsView.setText(sCoupon.name + "");
            } else if(sCoupon.type == 4){
                couponsView.setText("");
            }else {
                couponsView.setText("" + sCoupon.condition + "");
            }

            String text;
            // A realAmount of "0" is shown unconverted; any other value goes through centsToYuan.
            text = sCoupon.realAmount;
            if (!sCoupon.realAmount.equals("0"))
                text = PriceFormatter.centsToYuan(sCoupon.realAmount);

            float couponValue = Float.parseFloat(sCoupon.realAmount);
            float totalValue = Float.parseFloat(amountFen);
            if(totalValue > couponValue){
                couponValue = totalValue - couponValue;
            }
            
            String couponsLeft = String.format("", couponValue / 100F);

            couponsView.setText("" + couponsLeft);
            showAmount(text);
        
            if(sCoupon.type == 4 && sCoupon.realAmount != null && sCoupon.realAmount.equals("0")){
                payAsCoupon = true;
            }else{
                payAsCoupon = false;
            }
        } else {
            payAsCoupon = false;
            if (!ldbitChecked)
                showAmount(amountText);
            if (couponCount > 0) {
                couponsView.setText(couponCount + "");
                couponsView.setTextColor(Color.parseColor(""));
            } else {
                couponsView.setTextColor(Color.parseColor(""));
                couponsView.setText("\u65E0\u53EF\u7528\u4F18\u60E0\u5238");
            }
        }

        // Null while setupViews runs its early selectCoupon and updateLdbit calls.
        if (chargeAdapter != null) {
            chargeAdapter.notifyDataSetChanged();
        }
    }

    public void dismissPopups() {
        if (this.chargeDialog != null && this.chargeDialog.isShowing()) {
            this.chargeDialog.dismiss();
        }
        if (this.tipPopup != null && this.tipPopup.isShowing()) {
            this.tipPopup.dismiss();
        }
    }

    /**
     * The value is "0_0" when no coupon is selected or the coin switch is on, since coins and
     * coupons are not combined.
     */
    public String getCouponsId() {
        if (selectedCoupons != null && !ldbitSwitch.isChecked()) {
            return selectedCoupons.number + "_" + selectedCoupons.couponLogId;
        } 
        return "0_0";
    }
}
