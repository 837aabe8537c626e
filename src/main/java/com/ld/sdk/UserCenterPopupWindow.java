/*
 * Full-screen dialog that slides a user-center panel in from the left, showing the user's avatar,
 * name and VIP badge above two entry grids and hosting account pages in a center area. All
 * navigation runs on integer operation codes: onClick reads a code from a view's tag, builds or
 * reuses a page and pushes it on mViewStack, and intentPage lets callers jump by code and then
 * syncs the grid selection. Back presses and the back code pop the stack, with landscape-specific
 * routing to parent pages, and either return to the home content or dismiss once nothing is left.
 * Construction shows the dialog at once and opens the first page 500 ms later through the handler.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.FunctionGridAdapter;
import com.ld.sdk.account.adapter.MsgBillQQGridAdapter;
import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.accountview.AccountManagerView;
import com.ld.sdk.account.ui.accountview.AccountMsgView;
import com.ld.sdk.account.ui.accountview.AccountSafeView;
import com.ld.sdk.account.ui.accountview.BaseAccountView;
import com.ld.sdk.account.ui.accountview.CouponsAccountView;
import com.ld.sdk.account.ui.accountview.CouponsDetailsView;
import com.ld.sdk.account.ui.accountview.GiftBagAccountView;
import com.ld.sdk.account.ui.accountview.LDBitChargeView;
import com.ld.sdk.account.ui.accountview.LdVipPage;
import com.ld.sdk.account.ui.accountview.ModifyPasswordView;
import com.ld.sdk.account.ui.accountview.MoneyBagView;
import com.ld.sdk.account.ui.accountview.MyGiftBagView;
import com.ld.sdk.account.ui.accountview.OrdersAccountView;
import com.ld.sdk.account.ui.accountview.PhoneModifyPwdView;
import com.ld.sdk.account.ui.accountview.QQGroupPageView;
import com.ld.sdk.account.ui.accountview.UnbindPhoneView;
import com.ld.sdk.account.ui.accountview.VerifyIdCardView;
import com.ld.sdk.account.ui.stackview.weight.CircleImageView;
import com.ld.sdk.analytics.StatManager;
import com.ld.sdk.common.util.ResourceHelper;
import com.squareup.picasso.Picasso;

import java.util.Stack;

/**
 * Navigation state lives in mViewStack and mCurrentView, and pushView2Stack and popViewFromStack
 * are the only methods here that change them.
 */
public class UserCenterPopupWindow extends Dialog implements View.OnClickListener {
    /**
     * 个人中心页面
     */
    public static final int OPERATE_JUMP_ACCOUNT_PAGE = 1000;
    /**
     * 绑定手机页面
     */
    public static final int OPERATE_JUMP_ACCOUNT_BIND_PHONE = 2000;
    /**
     * 更换绑定手机页面
     */
    public static final int OPERATE_JUMP_ACCOUNT_CHANGE_PHONE = 3000;
    /**
     * 修改密码页面
     */
    public static final int OPERATE_JUMP_ACCOUNT_UPDATE_PASSWORD = 4000;
    /**
     * 修改密码页面
     */
    public static final int OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD = 12000;
    /**
     * 获取短验修改密码页面
     */
    public static final int OPERATE_JUMP_PHONE_MODIFY_PASSWORD = 12001;
    /**
     * 礼包页面
     */
    public static final int OPERATE_JUMP_ACCOUNT_GIFT_BAG = 5000;
    /**
     * 我的礼包页面
     */
    public static final int OPERATE_JUMP_MY_GIFT = 23000;
    /**
     * 订单页面（乐币交易记录）
     */
    public static final int OPERATE_JUMP_ACCOUNT_ORDER = 6000;
    /**
     * 优惠券页面
     */
    public static final int OPERATE_JUMP_ACCOUNT_COUPONS = 7000;
    /**
     * 注销
     */
    public static final int OPERATE_JUMP_ACCOUNT_QUIT = 8000;
    /**
     * 实名验证页面
     */
    public static final int OPERATE_JUMP_ACCOUNT_VERIFY_ID_CARD = 9000;
    /**
     * 消息
     */
    public static final int OPERATE_JUMP_ACCOUNT_MSG = 10000;
    /**
     * 账号管管理 (账号信息)
     */
    public static final int OPERATE_JUMP_ACCOUNT_ACCOUNT_MANAGER = 11000;

    /**
     * 账号安全
     */
    public static final int OPERATE_JUMP_ACCOUNT_ACCOUNT_SAFE=11100;
    /**
     * 其他页面返回
     */
    public static final int OPERATE_JUMP_ACCOUNT_BACK = 13000;
    /**
     * 关闭页面
     */
    public static final int OPERATE_JUMP_ACCOUNT_CLOSE = 14000;
    /**
     * 显示vip等级
     */
    public static final int OPERATE_JUMP_SHOW_VIP_LEVEL = 15000;
    /**
     * 跳到在线客服
     */
    public static final int OPERATE_JUMP_KEFU = 5;
    /**
     * 重新加载数据
     */
    public static final int OPERATE_JUMP_RELOAD_DATA = 17000;
    /**
     * 优惠券明细
     */
    public static final int OPERATE_JUMP_COUPON_DETAILS = 18000;
    /**
     * vip页面跳转
     */
    public static final int OPERATE_JUMP_VIP_PAGE = 19000;
    /**
     * ld币充值
     */
    public static final int OPERATE_JUMP_LDBIT_CHARGE = 20000;
    /**
     * ld币交易记录
     */
    public static final int OPERATE_JUMP_LDBIT_DETAILS = 22000;
    /**
     * 关闭弹窗
     */
    public static final int OPERATE_JUMP_CLOSE_POPWINDOW = 1123;
    /**
     * hot引导更新通知
     */
    public static final int OPERATE_JUMP_UPDATE_GIFT_NUMBER = 2;
    /**
     * onClick has no case for this code or the next one, so a view tagged with either does nothing
     * when tapped here.
     */
    public static final int OPERATE_JUMP_UPDATE_MSG_NUMBER = 3;
    public static final int OPERATE_JUMP_UPDATE_COUPON_NUMBER = 4;
    public static final int OPERATE_JUMP_UPDATE_HOT = 55555;
    private CircleImageView profile_image;
    private TextView user_name;
    private LinearLayout tv_content;
    private RelativeLayout centerView;
    /**
     * Page currently shown in centerView, or null while the home content is showing; onBackPressed
     * falls back to default handling when it is null.
     */
    private BaseAccountView mCurrentView;
    /**
     * 已打开页面的堆栈
     */
    private Stack<BaseAccountView> mViewStack = new Stack<>();
    /**
     * Read once in the constructor and never reassigned. It decides whether pushes clear the stack
     * and whether back routes to parent pages.
     */
    private boolean isLandscape;
    /**
     * Set by the quit and close codes; once true, onBackPressed stops popping pages and uses
     * Dialog's default handling.
     */
    private boolean isUserClickClose = false;
    /**
     * Bound to the looper of the thread that runs the constructor, so the dialog must be built on
     * a looper thread; the delayed first page and several pages post through it.
     */
    private Handler mHandler = new PopupHandler(this, Looper.myLooper());
    /**
     * dismiss starts the exit slide only while this is true; startPopWindowAnimation sets it false
     * before doing anything else.
     */
    boolean isAnimationEnd = true;
    /**
     * 页面布局文件
     */
    FrameLayout mUserCenterDialogLayout;
    /**
     * Cached page instances. Some getters build their page once and return it afterwards; others
     * replace the field on every call.
     */
    private AccountManagerView accountManagerView;
    private GiftBagAccountView giftBagAccountView;
    private AccountSafeView accountSafeView;
    private CouponsAccountView couponsAccountView;
    private LdVipPage ldVipPage;
    private ModifyPasswordView modifyPasswordView;
    private OrdersAccountView ordersAccountView;
    private QQGroupPageView qqGroupPageView;
    private UnbindPhoneView unbindPhoneView;
    private LDBitChargeView ldBitChargeView;
    private AccountMsgView accountMsgView;
    private MoneyBagView moneyBagView;
    private VerifyIdCardView verifyIdCardView;
    private PhoneModifyPwdView phoneModifyPwdView;
    /**
     * 右边功能区
     */
    GridView function_grid;
    /**
     * 左边消息区
     */
    GridView msg_bill_qq_grid;
    /**
     * Adapters for the two grids. setSelectStatus and the orders case in onClick keep at most one
     * of them showing a selection.
     */
    MsgBillQQGridAdapter msgBillQQGridAdapter;
    FunctionGridAdapter mFunctionGridAdapter;
    private ImageView vipImageView;
    /**
     * Installed as the back listener of every page that pushView2Stack pushes.
     */
    private View.OnClickListener clickListener = new PopupClickListener(this);

    /**
     * 弹窗入口宽度（左右滑动用到）
     */
    int mPopupWindowWidth;
    boolean isShowFlyingBall;//是否显示浮点
    /**
     * Host activity, used to build pages, resolve resources and clear the dim flag when the dialog
     * is really dismissed.
     */
    Activity mActivity;


    /**
     * The steps run in order: orientation is captured, the layout is inflated, then loadData shows
     * the dialog and schedules the first page. The dialog is therefore already visible when the
     * constructor returns.
     */
    public UserCenterPopupWindow(@NonNull Activity context, boolean isNeedShowFloatView, int operateCode) {
        super(context, ResourceHelper.getResourceId(context, "style", "user_center_dialog"));
        isShowFlyingBall = isNeedShowFloatView;
        mActivity = context;
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        View view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("ld_user_center_dialog_layout", "layout", context.getPackageName()), null);
        loadData(context, operateCode, view);
    }

    private void loadData(Activity context, int operateCode, View view) {

        findViews(context, operateCode, view);

        // The page view is reported only after every view is wired and the dialog is shown.
        StatManager.getInstance().reportPage(context, "悬浮窗-主页");
    }

    /**
     * Views are looked up by name through ResourceHelper before any of them is used.
     */
    private void findViews(Activity context, int operateCode, View view) {
        mUserCenterDialogLayout = (FrameLayout) ResourceHelper.findView(context, "user_center_dialog_layout", view);
        tv_content = (LinearLayout) ResourceHelper.findView(context, "tv_content", view);
        centerView = (RelativeLayout) ResourceHelper.findView(context, "centerLayout", view);
        vipImageView = (ImageView) ResourceHelper.findView(context, "vipImageView", view);
        profile_image = (CircleImageView) ResourceHelper.findView(context, "profile_image", view);
        msg_bill_qq_grid = (GridView) ResourceHelper.findView(context, "msg_bill_qq_grid", view);
        function_grid = (GridView) ResourceHelper.findView(context, "function_grid", view);
        user_name = (TextView) ResourceHelper.findView(context, "user_name", view);
        user_name.setOnClickListener(new UserNameClickListener(this, context));
        ResourceHelper.findView(context, "copy_img", view).setOnClickListener(new CopyClickListener(this,context));
        /*
        用户界面空白点击
         */
        ResourceHelper.findView(context, "blank_view", view).setOnClickListener(new BlankClickListener(this));
        // setDialog must come before setFirstPage, because pushView2Stack ignores pages while the
        // dialog isn't showing. setGridViewData must run before any code reads or sets adapter
        // selection.
        setDialog(view, context);
        setGridViewData();
        setFirstPage(operateCode);
        showUserInfo();
    }

    private void setFirstPage(int operateCode) {
        // The first page is not opened inline; FirstPageRunnable carries the operate code and runs
        // 500 ms later on mHandler.
        mHandler.postDelayed(new FirstPageRunnable(this, operateCode), 500);
    }

    /**
     * 设置gridView的数据集
     */
    private void setGridViewData() {
        // These are the only assignments of the two adapters; setSelectStatus uses them without
        // null checks, so it must not run before this.
        msgBillQQGridAdapter = new MsgBillQQGridAdapter(mActivity);
        mFunctionGridAdapter = new FunctionGridAdapter(mActivity);
        msg_bill_qq_grid.setAdapter(msgBillQQGridAdapter);
        function_grid.setAdapter(mFunctionGridAdapter);
        msg_bill_qq_grid.setOnItemClickListener(new MsgBillItemClickListener(this));
        function_grid.setOnItemClickListener(new FunctionItemClickListener(this));
    }

    /**
     * Real dismissal that bypasses the animated override. It removes the dim flag from the host
     * activity's window only while the activity is not finishing, then calls Dialog.dismiss.
     */
    public void superDismiss() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // After a user close, or with no page open, back uses Dialog's default handling; otherwise
        // it pops one page, like the back code.
        if (isUserClickClose || mCurrentView == null) {
            super.onBackPressed();
        } else {
            popViewFromStack();
        }
    }

    @Override
    public void dismiss() {
        // Instead of closing at once, this plays the slide-out and passes a DismissCallback along
        // with it. Calls made while isAnimationEnd is false are dropped.
        if (isAnimationEnd) {
            startPopWindowAnimation(false, new DismissCallback(this));
        }
    }

    private void setDialog(View view, Activity context) {
        setContentView(view);
        setLayoutWidth(mUserCenterDialogLayout, context);
        // The window is stretched over the whole screen with a transparent background and no decor
        // padding, and the panel is anchored to the left edge.
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.LEFT | Gravity.START);
            //开启硬件加速
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            //设置透明背景
            window.setBackgroundDrawable(new ColorDrawable(0));
            // setLayout first asks for wrap-content width, but the attributes below overwrite both
            // width and height with match-parent.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.LEFT | Gravity.START;
            layoutParams.horizontalMargin = 0;
            window.setAttributes(layoutParams);
        }
        // Showing the dialog here is what lets pushView2Stack accept pages; the dismiss listener
        // is attached only afterwards.
        this.show();
        setOnDismissListener(new DismissListener(this));
    }

    private void setLayoutWidth(View layoutView, final Activity context) {
        // LayoutListener is given this dialog, the panel layout and the activity, and is called on
        // every global layout pass of the panel.
        layoutView.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutListener(this, layoutView, context)
        );
    }

    /**
     * 个人中心的域动画
     *
     * @param isShow   是否显示
     * @param listener 回调
     */
    final void startPopWindowAnimation(boolean isShow, AnimationCallback listener) {
        isAnimationEnd = false;
        if (mUserCenterDialogLayout != null && isShowing()) {
            // Example: with mPopupWindowWidth 600, showing slides from -600 to 0 and hiding slides
            // from 0 to -600, each in 260 ms; fillAfter keeps the panel at the end position.
            int startX = isShow ? -mPopupWindowWidth : 0;
            int endX = isShow ? 0 : -mPopupWindowWidth;
            TranslateAnimation animation = new TranslateAnimation(startX, endX, 0, 0);
            animation.setDuration(260);
            animation.setFillAfter(true);
            mUserCenterDialogLayout.startAnimation(animation);
            mUserCenterDialogLayout.startAnimation(animation);
            // The listener is given the direction and the caller's callback.
            animation.setAnimationListener(
                    new AnimationEndListener(this, isShow, listener)
            );
        }

    }

    /**
     * 添加view到堆栈
     *
     * @param view view
     */
    final void pushView2Stack(BaseAccountView view) {
        // Nothing happens while the dialog is hidden or when the page is already on top. Getters
        // that build a new instance on each call always pass this identity check.
        if (!isShowing() || mCurrentView == view) {
            return;
        }
        // In landscape, each push replaces the whole stack, except for the four form pages listed,
        // which stack on top of the page that opened them. Back from any other page then dismisses
        // the dialog, unless popViewFromStack routes it to a parent page.
        if (isLandscape && !(view instanceof ModifyPasswordView) && !(view instanceof UnbindPhoneView) && !(view instanceof VerifyIdCardView)&&!(view instanceof PhoneModifyPwdView)) {
            mViewStack.clear();
        }
        centerView.removeAllViews();
        // The old top page loses focus before the new page requests it.
        if (mViewStack.size() > 0) {
            View oldView = mViewStack.peek();
            oldView.clearFocus();
        }
        view.setBackListener(clickListener);
        mViewStack.push(view);
        mCurrentView = view;
        mCurrentView.resetView();
        centerView.removeAllViews();
        centerView.addView(view);
        view.requestFocus();
        // In portrait, the home content is hidden while a page is open; landscape leaves both
        // visibilities unchanged.
        if (centerView.getChildCount() >= 1 && !isLandscape) {
            centerView.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.GONE);
        }

    }

    /**
     * 删除view
     *
     * @return view
     */
    final View popViewFromStack() {
        // Returns the page now shown. It returns null when the VIP page handled back inside its
        // web content, when portrait went back to the home content, or when the dialog is being
        // dismissed.
        View view = null;
        if (mCurrentView instanceof LdVipPage) {
            // When the VIP page's web content goes back by itself, the stack is left untouched.
            if (ldVipPage != null && ldVipPage.isWebBack()) {
                return view;
            }
        }

        // Landscape keeps just one page on the stack, so back from a detail page is routed by type
        // to its parent: coupon details go to the coupon list, my gifts to the gift bag, and
        // account safety to account management.
        if (mCurrentView instanceof CouponsDetailsView && isLandscape) {
            if (couponsAccountView == null) {
                // Reuses the last coupon list when there is one, since getCouponsAccountView would
                // build a new page.
                couponsAccountView = new CouponsAccountView(mActivity, mHandler, this);
            }
            pushView2Stack(couponsAccountView);
            view = mCurrentView;
        } else if (mCurrentView instanceof MyGiftBagView && isLandscape) {
            giftBagAccountView = (GiftBagAccountView) getGiftBagAccountView();
            // The gift bag's hot state is updated before the page is shown again.
            giftBagAccountView.updateMyGiftHot(this);
            pushView2Stack(giftBagAccountView);
            view = mCurrentView;
        } else if (mCurrentView instanceof AccountSafeView && isLandscape) {
            pushView2Stack(getAccountManagerView());
            view = mCurrentView;
        } else {
            if (mViewStack.size() > 1 && isShowing()) {
                BaseAccountView oldView = mViewStack.pop();
                oldView.clearFocus();
                view = mViewStack.peek();
                // Example in portrait: with the stack [manager, modify password, safety], popping
                // safety leaves modify password on top; the loop drops it, so manager is shown
                // with the stack [manager].
                int viewSize = mViewStack.size();
                for (int index = 0; index < viewSize; index++) {
                    // Password pages under the top are skipped, so popping never lands back on a
                    // half-finished password form, unless the dialog was opened on one.
                    if ((view instanceof ModifyPasswordView||view instanceof PhoneModifyPwdView) && mViewStack.size() > 1) {
                        mViewStack.remove(view);
                        view = mViewStack.peek();
                    } else {
                        break;
                    }
                }
                mCurrentView = (BaseAccountView) view;
                // resetView runs each time a page becomes current, both here and in
                // pushView2Stack.
                mCurrentView.resetView();
                centerView.removeAllViews();
                centerView.addView(view);
                view.requestFocus();
            } else {
                // Reached with one page or fewer left, or while the dialog is hidden. Portrait
                // with the page area visible clears the stack and shows the home content again;
                // any other case dismisses the dialog.
                if (centerView.getVisibility() == View.VISIBLE && !isLandscape) {
                    mViewStack.clear();
                    mCurrentView = null;
                    tv_content.setVisibility(View.VISIBLE);
                    centerView.setVisibility(View.GONE);
                } else {
                    mCurrentView = null;
                    dismiss();
                }

            }
        }
        return view;
    }

    /**
     * 显示用户信息
     */

    @SuppressWarnings("all")
    private void showUserInfo() {

        // Runs only for a logged-in user with a session. The avatar is loaded with Picasso only
        // for a non-empty URL; otherwise profile_image is left as it is.
        if (AccountApiImpl.getInstance().isLogin() && AccountManager.getInstance().getSession() != null) {
            if (vipImageView == null) {
                return;
            }
            Session session = AccountManager.getInstance().getSession();
            if (session == null) {
                return;
            }

            if (session.avatarUrl != null && !session.avatarUrl.equals("")) {
                Picasso.with(mActivity).load(session.avatarUrl).into(profile_image);
            }

            user_name.setText(session.userName);

            try {
                String defaultCode = "ld_vip0";
                String vipCode = "ld_vip0";
                // The badge drawable is named after the level: a null level or "0" gives ld_vip0,
                // and "3" gives ld_vip3. Any exception while resolving or loading it hides the
                // badge.
                if (session.vipLevel != null && !session.vipLevel.equals("0")) {
                    vipCode = String.format("ld_vip%s", session.vipLevel);
                } else {
                    vipCode = defaultCode;
                }
                vipImageView.setVisibility(View.VISIBLE);
                vipImageView.setImageDrawable(ContextCompat.getDrawable(mActivity, ResourceHelper.getResourceId(mActivity, "drawable", vipCode)));
            } catch (Exception e) {
                vipImageView.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer operation code. Codes with no case, such as OPERATE_JUMP_KEFU
        // or OPERATE_JUMP_RELOAD_DATA, do nothing here.
        int operateCode = (int) v.getTag();
        switch (operateCode) {
            case OPERATE_JUMP_ACCOUNT_BIND_PHONE:
                LoginActivity.startLoginPage(mActivity, 42);
                break;
            case OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD:
                pushView2Stack(getModifyPwdView());
                break;
            case OPERATE_JUMP_ACCOUNT_ACCOUNT_MANAGER:
                pushView2Stack(getAccountManagerView());
                break;
            case OPERATE_JUMP_ACCOUNT_ACCOUNT_SAFE:
                pushView2Stack(getAccountSafeView());
                break;
            case OPERATE_JUMP_ACCOUNT_MSG:
                pushView2Stack(getMsgView());
                break;
            case OPERATE_JUMP_ACCOUNT_QUIT:
                // Logout starts first. If the host activity is already finishing, the dialog is
                // left alone; otherwise it closes with the floating-ball flag cleared and back
                // left to default handling.
                AccountApiImpl.getInstance().logoutPage(2);
                if(mActivity.isFinishing()){
                    return;
                }
                isShowFlyingBall = false;
                isUserClickClose = true;
                dismiss();
                break;
            case OPERATE_JUMP_ACCOUNT_COUPONS:
                pushView2Stack(getCouponsAccountView());
                break;
            case OPERATE_JUMP_VIP_PAGE:
                pushView2Stack(getVipPage());
                break;
            case OPERATE_JUMP_ACCOUNT_GIFT_BAG:
                pushView2Stack(getGiftBagAccountView());
                break;
            case OPERATE_JUMP_MY_GIFT:
                pushView2Stack(getMyGiftView());
                break;
            case OPERATE_JUMP_CLOSE_POPWINDOW:
                dismiss();
                break;
            case OPERATE_JUMP_LDBIT_CHARGE:
                pushView2Stack(getLDBitCharge());
                break;
            // Both codes open the orders page, highlight entry 1 of the message grid and clear the
            // function grid. getOrdersAccountView assigns a new ordersAccountView on every call,
            // so showLdBit reaches that page even if the push was ignored; the page switches to
            // the coin list only for the details code.
            case OPERATE_JUMP_LDBIT_DETAILS:
            case OPERATE_JUMP_ACCOUNT_ORDER:
                pushView2Stack(getOrdersAccountView());
                if (msgBillQQGridAdapter != null) {
                    msgBillQQGridAdapter.setSelectedPosition(1);
                    mFunctionGridAdapter.setSelectedPosition(-1);
                }
                ordersAccountView.showLdBit(operateCode == OPERATE_JUMP_LDBIT_DETAILS);
                break;
            case OPERATE_JUMP_ACCOUNT_VERIFY_ID_CARD:
                pushView2Stack(getVerifyIdCardView());
                break;
            case OPERATE_JUMP_ACCOUNT_BACK:
                // A null result from popViewFromStack triggers logoutPage(3).
                if (popViewFromStack() == null) {
                    AccountApiImpl.getInstance().logoutPage(3);
                }
                break;
            case OPERATE_JUMP_ACCOUNT_CLOSE:
                // The close view is disabled at once, so repeated taps can't start another close.
                v.setEnabled(false);
                isUserClickClose = true;
                dismiss();
                break;
            case OPERATE_JUMP_ACCOUNT_CHANGE_PHONE:
                pushView2Stack(getUnbindPhoneView());
                break;
            case OPERATE_JUMP_ACCOUNT_UPDATE_PASSWORD:
                LoginActivity.startLoginPage(mActivity, 41);
                break;
            case OPERATE_JUMP_COUPON_DETAILS:
                CouponsDetailsView view = getCouponDetailsView();
                // The coupon comes from a second tag keyed by the coupon_details_id resource id,
                // and each tap builds a new details page.
                CouponItem couponItem = (CouponItem) v.getTag(ResourceHelper.getResourceId(mActivity, "id", "coupon_details_id"));
                view.setData(couponItem);
                pushView2Stack(view);
                break;
            case OPERATE_JUMP_UPDATE_HOT:
                if (mFunctionGridAdapter != null) {
                    mFunctionGridAdapter.notifyDataSetChanged();
                }
                break;
            case OPERATE_JUMP_PHONE_MODIFY_PASSWORD:
                pushView2Stack(getPhoneModifyPwdView());
                break;
        }
    }


    /**
     * Builds a new coupon list on every call, unlike the caching getters, and records it in
     * couponsAccountView so that popViewFromStack can reuse it.
     */
    final BaseAccountView getCouponsAccountView() {
        couponsAccountView = new CouponsAccountView(mActivity, mHandler, this);
        return couponsAccountView;
    }

    private BaseAccountView getMoneyBagView() {
        if (moneyBagView == null) {
            moneyBagView = new MoneyBagView(mActivity, this);
        }
        return moneyBagView;
    }

    final BaseAccountView getVipPage() {
        if (ldVipPage == null) {
            ldVipPage = new LdVipPage(mActivity, mHandler, isLandscape);
        }
        return ldVipPage;
    }

    /**
     * Created once. The session's VIP level at first use, or "0" when there is no session or
     * level, is fixed into the page.
     */
    final BaseAccountView getLDBitCharge() {
        if (ldBitChargeView == null) {
            Session session = AccountManager.getInstance().getSession();
            String vipLevel = "0";
            if (session != null && session.vipLevel != null) {
                vipLevel = session.vipLevel;
            }
            ldBitChargeView = new LDBitChargeView(mActivity, vipLevel, this);
        }
        return ldBitChargeView;
    }

    final BaseAccountView getGiftBagAccountView() {
        if (giftBagAccountView == null) {
            giftBagAccountView = new GiftBagAccountView(mActivity, mHandler, this);
        }
        return giftBagAccountView;
    }

    /**
     * 客服界面
     * */
    final QQGroupPageView getQqGroupPageView() {
        if (qqGroupPageView == null) {
            qqGroupPageView = new QQGroupPageView(mActivity);
        }
        return qqGroupPageView;
    }

    /**
     * Builds a new page on every call; onClick relies on this assignment happening before it calls
     * showLdBit.
     */
    final BaseAccountView getOrdersAccountView() {
        ordersAccountView = new OrdersAccountView(mActivity, this);
        return ordersAccountView;
    }

    private VerifyIdCardView getVerifyIdCardView() {
        if (verifyIdCardView == null) {
            verifyIdCardView = new VerifyIdCardView(mActivity, this);
        }
        return verifyIdCardView;
    }

    final AccountManagerView getAccountManagerView() {
        if (accountManagerView == null) {
            accountManagerView = new AccountManagerView(mActivity, this);
        }
        return accountManagerView;
    }

    /**
     * Builds a new instance on every call, so reopening account safety always pushes a fresh page.
     */
    private AccountSafeView getAccountSafeView() {
        return new AccountSafeView(mActivity, this);
    }


    final AccountMsgView getMsgView() {
        if (accountMsgView == null) {
            accountMsgView = new AccountMsgView(mActivity, mHandler);
        }
        return accountMsgView;
    }

    private ModifyPasswordView getModifyPwdView() {
        if (modifyPasswordView == null) {
            modifyPasswordView = new ModifyPasswordView(mActivity, this);
        }
        return modifyPasswordView;
    }
    private PhoneModifyPwdView getPhoneModifyPwdView(){
        if(phoneModifyPwdView==null){
            phoneModifyPwdView = new PhoneModifyPwdView(mActivity, this);
        }
        return phoneModifyPwdView;
    }
    private UnbindPhoneView getUnbindPhoneView() {
        unbindPhoneView = new UnbindPhoneView(mActivity, this);
        return unbindPhoneView;
    }

    /**
     * Builds a new details page on every call; onClick fills it with setData before pushing it.
     */
    private CouponsDetailsView getCouponDetailsView() {
        return new CouponsDetailsView(mActivity, this);
    }

    private MyGiftBagView getMyGiftView() {
        return new MyGiftBagView(mActivity, mHandler);
    }


    /**
     * Lets callers jump by code: a throwaway view carries the code as its tag through onClick,
     * exactly like a tapped view, and the grid selection is then synced to the target page.
     */
    public void intentPage(int page) {
        View clickView = new View(mActivity);
        clickView.setTag(page);
        onClick(clickView);
        setSelectStatus(page);
    }

    /**
     * hot引导：跳转相应页面相关状态设值
     * */
    final void setSelectStatus(int page) {
        // Both positions are read before the switch so the grid that changed can be detected
        // afterwards.
        int functionPosition = mFunctionGridAdapter.getSelectedPosition();
        int gridPosition = msgBillQQGridAdapter.getSelectedPosition();
        switch (page) {
            case OPERATE_JUMP_ACCOUNT_GIFT_BAG:
                mFunctionGridAdapter.setSelectedPosition(0);
                break;
            case OPERATE_JUMP_ACCOUNT_COUPONS:
                mFunctionGridAdapter.setSelectedPosition(1);
                break;
            case OPERATE_JUMP_VIP_PAGE:
                mFunctionGridAdapter.setSelectedPosition(3);
                break;
            case OPERATE_JUMP_ACCOUNT_MSG:
                msgBillQQGridAdapter.setSelectedPosition(0);
                break;
            case OPERATE_JUMP_ACCOUNT_ORDER:
                msgBillQQGridAdapter.setSelectedPosition(1);
                break;
            case OPERATE_JUMP_LDBIT_CHARGE:
                mFunctionGridAdapter.setSelectedPosition(2);
                break;
        }
        // The grid that changed keeps its highlight and the other is set to -1. Example: with the
        // function grid at 0, the coupons code moves it to 1, so the message grid is cleared. With
        // the function grid unchanged, the message code moves the message grid from 1 to 0, which
        // clears the function grid. If neither grid moved, both are left as they are.
        if (mFunctionGridAdapter.getSelectedPosition() != functionPosition) {
            msgBillQQGridAdapter.setSelectedPosition(-1);
        } else {
            if (gridPosition != msgBillQQGridAdapter.getSelectedPosition()) {
                mFunctionGridAdapter.setSelectedPosition(-1);
            }
        }

    }
}
