/*
 * Backs the grid of pay types, held as a List of Integer, and tracks one selected type. A cell
 * click changes the selection, redraws every cell and asks ChargeView to refresh its pay button.
 * getSelectedType reports the current choice.
 */
package com.ld.sdk.charge.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.charge.util.ResourceUtils;

import java.util.List;

/**
 * The pay method grid: one cell per type (7 scan, 1 WeChat, 3 Alipay), one of them selected.
 */
public class ChargeAmountAdapter extends BaseAdapter {
    final ChargeView view;
    final Context context;
    final List types;                       // <Integer>
    private int selectedType;
    private boolean payButtonChecked;

    public ChargeAmountAdapter(ChargeView view, Context context, List types) {
        this.view = view;
        this.context = context;
        this.types = types;
        // Preselects view.chargeAmount when it is one of the types, otherwise the first. Types [7,
        // 1, 3] with chargeAmount 3 give 3; with -1 they give 7. An empty list throws here.
        selectedType = types.contains(view.chargeAmount) ? view.chargeAmount : (Integer) types.get(0);
    }

    public int getSelectedType() {
        return selectedType;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            // Recycled cells are reused. Icon, text, background and listener are all reset below,
            // so nothing from the old position remains.
            cell = LayoutInflater.from(context).inflate(ResourceUtils.getId(context, "layout", "ld_charge_type_item"), parent, false);
        }
        final int type = (Integer) types.get(position);
        ImageView icon = (ImageView) ResourceUtils.findView(context, "ld_charge_type_icon", cell);
        TextView name = (TextView) ResourceUtils.findView(context, "ld_charge_type_name", cell);
        // Type 1 maps to wx, 3 to ali and every other type to scan; the key picks both the
        // drawable and the string name.
        String key = type == 1 ? "wx" : type == 3 ? "ali" : "scan";
        icon.setImageResource(ResourceUtils.getId(context, "drawable", "ld_charge_type_" + key));
        name.setText(ResourceUtils.getId(context, "string", "charge_type_" + key));
        cell.setBackgroundResource(ResourceUtils.getId(context, "drawable",
                type == selectedType ? "ld_charge_type_selected" : "ld_charge_type_normal"));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = type;
                // Redraws all cells, so only the new selection has the selected background.
                notifyDataSetChanged();
                view.updatePayButton();
            }
        });
        // The flag makes this run once, on the first cell drawn.
        if (!payButtonChecked) {
            // the preselected type needs the same check as a click
            payButtonChecked = true;
            view.updatePayButton();
        }
        return cell;
    }
}
