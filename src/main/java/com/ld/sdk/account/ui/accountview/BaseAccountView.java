/*
 * Each user-center page is a full-size vertical LinearLayout. Its first child is a shared title
 * bar, and subclasses inflate their content after it. The owner wires navigation and fills the
 * title from getTitle through setBackListener. Back, close and synthetic requests all reach one
 * click listener, which tells them apart by the integer tag on the View it receives.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.UserCenterPopupWindow;
import com.ld.sdk.common.util.ClipboardUtil;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 个人中心页面基类：顶部标题栏（返回、标题、关闭），子类内容加在标题栏下方
 */
public abstract class BaseAccountView extends LinearLayout {

    private View titleBar;

    public BaseAccountView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The bar is inflated without being attached and is then added here, so it becomes child 0
        // and content inflated later by a subclass goes underneath it.
        titleBar = LayoutInflater.from(context).inflate(ResourceHelper.getResourceId(context, "layout", "ld_account_title_layout"), this, false);
        addView(titleBar);
    }

    public abstract String getTitle();

    public abstract void resetView();

    /**
     * 返回(13000)和关闭(14000)交给个人中心处理
     */
    public void setBackListener(View.OnClickListener listener) {
        Context context = getContext();
        TextView title = (TextView) ResourceHelper.findView(context, "account_title", titleBar);
        // The title is only written here, so it stays as the layout left it until the owner calls
        // setBackListener.
        title.setText(getTitle());
        View back = ResourceHelper.findView(context, "account_back", titleBar);
        // The tag is the only thing that tells back from close; the listener itself does the
        // navigation.
        back.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BACK);
        back.setOnClickListener(listener);
        View close = ResourceHelper.findView(context, "account_close", titleBar);
        close.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_CLOSE);
        close.setEnabled(true);
        close.setOnClickListener(listener);
    }

    /**
     * 提示 msg；back 为 true 时返回上一页(13000)
     */
    final void toastAndBack(String msg, boolean back, View.OnClickListener listener) {
        LdToastUitl.ToastMessage(getContext(), msg);
        if (back) {
            // A throwaway View carries the back tag, so the listener handles it exactly like a tap
            // on the back button; listener must be non-null whenever back is true.
            View v = new View(getContext());
            v.setTag(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_BACK);
            listener.onClick(v);
        }
    }

    /**
     * 点击 button 时复制礼包码 code
     */
    final void copyOnClick(View button, final String code) {
        // Setting a new listener replaces any earlier one, so a recycled list row copies the code
        // it currently shows.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyToClipboard(getContext(), code);
                LdToastUitl.ToastMessage(getContext(), "复制成功");
            }
        });
    }
}
