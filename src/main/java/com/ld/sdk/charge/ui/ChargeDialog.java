/*
 * Keeps pages in a list used as a stack and shows only the top one in the container, with its
 * title. The title-bar back button and hardware back both go through onBackPressed, which pops a
 * page or, at the first page, cancels. cancel fires the OnCancelListener set by the caller.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ld.sdk.charge.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay window: a stack of pages under a title bar. Back pops a page, or cancels at the first page;
 * close cancels.
 */
public class ChargeDialog extends Dialog {
    private final List<BaseChargeView> pages = new ArrayList<BaseChargeView>();
    private final FrameLayout container;
    private final TextView titleView;

    public ChargeDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = activity.getLayoutInflater().inflate(ResourceUtils.getId(activity, "layout", "ld_charge_dialog"), null);
        setContentView(root);
        // Outside taps are ignored, so only back or close can cancel.
        setCanceledOnTouchOutside(false);
        container = (FrameLayout) ResourceUtils.findView(activity, "ld_charge_container", root);
        titleView = (TextView) ResourceUtils.findView(activity, "ld_charge_title", root);
        ResourceUtils.findView(activity, "ld_charge_back", root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ResourceUtils.findView(activity, "ld_charge_close", root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void push(BaseChargeView page) {
        pages.add(page);
        showTop();
    }

    /** returns false when only the first page is left */
    public boolean pop() {
        // The first page is never removed, so top stays non-null after the first push.
        if (pages.size() <= 1)
            return false;
        pages.remove(pages.size() - 1);
        showTop();
        return true;
    }

    public BaseChargeView top() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    private void showTop() {
        BaseChargeView page = top();
        // Clearing first keeps exactly one page attached to the container.
        container.removeAllViews();
        container.addView(page);
        // Only reached after a push or a successful pop, so page is not null here.
        titleView.setText(page.getTitle());
    }

    @Override
    public void onBackPressed() {
        if (!pop())
            cancel();
    }
}
