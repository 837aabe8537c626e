/*
 * Transaction history with two tabs, orders and coin records, both drawn from one getActiveDetails
 * result. The constructor requests the details once and keeps them in mResult. Switching tabs only
 * flips isLdBit and calls showList, which never fetches again. showList marks the chosen tab as
 * selected, picks the matching list, and shows it through a fresh two-line adapter or shows the
 * empty view. isLdBit starts false, so the orders tab is the default until showLdBit(true) is
 * called.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.DetailsResult;
import com.ld.sdk.account.listener.LdBitDetailsListener;
import com.ld.sdk.common.util.ResourceHelper;

import java.util.List;

/**
 * 订单记录 / 乐币交易记录(isLdBit)
 */
public class OrdersAccountView extends BaseAccountView {

    private Activity mActivity;
    private ListView ordersList;
    private View emptyView, ordersTab, ldbitTab;
    /**
     * Null until the callback arrives; showList treats that the same as an empty list.
     */
    private DetailsResult mResult;
    private boolean isLdBit;

    public OrdersAccountView(Activity activity, View.OnClickListener onClickListener) {
        super(activity);
        mActivity = activity;
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_orders_layout"), this);
        ordersList = (ListView) ResourceHelper.findView(activity, "orders_list", content);
        emptyView = ResourceHelper.findView(activity, "orders_empty", content);
        ordersTab = ResourceHelper.findView(activity, "orders_tab", content);
        ldbitTab = ResourceHelper.findView(activity, "ldbit_tab", content);
        ordersTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLdBit(false);
            }
        });
        ldbitTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLdBit(true);
            }
        });
        AccountApiImpl.getInstance().getActiveDetails(new LdBitDetailsListener() {
            @Override
            public void detailsInfo(DetailsResult result) {
                mResult = result;
                showList();
            }
        });
    }

    /**
     * The owner can use this to open a tab directly; before data arrives it still updates the tab
     * state and shows the empty view.
     */
    public void showLdBit(boolean ldBit) {
        isLdBit = ldBit;
        showList();
    }

    final void showList() {
        ordersTab.setSelected(!isLdBit);
        ldbitTab.setSelected(isLdBit);
        // Stays null when there is no result or no data block, which falls into the empty branch
        // below.
        List<DetailsResult.ItemBean> list = null;
        if (mResult != null && mResult.data != null) {
            list = isLdBit ? mResult.data.ldbitlist : mResult.data.orderlist;
        }
        if (list == null || list.isEmpty()) {
            ordersList.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            return;
        }
        // A new adapter is made on each call; text1 gets name and amount and text2 gets time and
        // status, overwriting ArrayAdapter's default toString text.
        ordersList.setAdapter(new ArrayAdapter<DetailsResult.ItemBean>(mActivity, android.R.layout.simple_list_item_2, android.R.id.text1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                DetailsResult.ItemBean item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.name + "  " + item.amount);
                ((TextView) row.findViewById(android.R.id.text2)).setText(item.time + "  " + item.status);
                return row;
            }
        });
        ordersList.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    @Override
    public String getTitle() {
        return "交易记录";
    }

    @Override
    public void resetView() {
    }
}
