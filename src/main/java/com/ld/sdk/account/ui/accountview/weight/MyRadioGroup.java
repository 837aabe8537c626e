/*
 * Horizontal tab bar built at runtime from an array of titles. setTitleData replaces all tabs;
 * each tab is a FrameLayout holding a centered title and a hidden red dot at its top right.
 * Tapping a tab recolors the titles through select and then calls the callback with that tab's
 * index. tabs and dots are parallel lists in title order, so setHotStatus can toggle a dot by the
 * same index.
 */
package com.ld.sdk.account.ui.accountview.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向页签，每个页签一个文字和一个红点
 */
public class MyRadioGroup extends LinearLayout {

    /**
     * Receives the index of the tapped tab, counted from 0.
     */
    public interface detailCallBack {
        void detailClick(int index);
    }

    private List<TextView> tabs = new ArrayList<>();
    private List<View> dots = new ArrayList<>();

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTitleData(String[] titles, final detailCallBack callBack) {
        // Clears the views and both lists together so the indices stay aligned when titles are set
        // again.
        removeAllViews();
        tabs.clear();
        dots.clear();
        // 8 dp converted to pixels; at density 2.0 this is 16 px. It is used for the dot size and
        // for the padding and margins.
        int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            // Copied to a final local so each listener keeps its own tab index.
            final int index = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, dotSize, 0, dotSize);
            tab.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackground(red);
            dot.setVisibility(GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT);
            lp.setMargins(0, dotSize / 2, dotSize, 0);
            tab.addView(dot, lp);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (callBack != null) {
                        callBack.detailClick(index);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tv);
            dots.add(dot);
        }
        // Highlights the first tab without calling the callback; with an empty array no tab is
        // colored.
        select(0);
    }

    private void select(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == index ? Color.parseColor("#FF8A00") : Color.parseColor("#333333"));
        }
    }

    public void setHotStatus(int index, boolean show) {
        // Indices outside the current tab range are ignored rather than throwing.
        if (index >= 0 && index < dots.size()) {
            dots.get(index).setVisibility(show ? VISIBLE : GONE);
        }
    }
}
