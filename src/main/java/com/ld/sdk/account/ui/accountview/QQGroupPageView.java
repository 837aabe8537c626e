/*
 * Shows a customer-service QQ number and copies it to the clipboard on tap. The number comes from
 * the init result when that value is non-null and non-empty, otherwise from the LdApiConfig.QQ
 * constant. It is fixed at construction, so resetView has nothing to refresh.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.LdApiConfig;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.common.util.ClipboardUtil;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 客服 QQ，点击复制
 */
public class QQGroupPageView extends BaseAccountView {

    public QQGroupPageView(final Activity activity) {
        super(activity);
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_qq_group_layout"), this);
        InitResult initResult = AccountApiImpl.getInstance().getInitResult();
        // getInitResult may return null; a null result, a null field and an empty field all fall
        // back to the built-in constant.
        final String qq = initResult != null && initResult.qq != null && !initResult.qq.equals("") ? initResult.qq : LdApiConfig.QQ;
        TextView qqTv = (TextView) ResourceHelper.findView(activity, "qq_number_tv", content);
        qqTv.setText(qq);
        qqTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies exactly the value that is displayed, held in a final local so the
                // listener can use it.
                ClipboardUtil.copyToClipboard(activity, qq);
                LdToastUitl.ToastMessage(activity, "客服QQ已复制");
            }
        });
    }

    @Override
    public String getTitle() {
        return "客服";
    }

    @Override
    public void resetView() {
    }
}
