/*
 * Both the closed spinner and its dropdown rows come from ArrayAdapter, which inflates or reuses
 * the row and fills spinner_text with the item's toString(); setName then overwrites that text
 * with the product's name.
 */
package com.lanlador.mylibrary.ui.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.model.ProductListModel;

import java.util.List;

/**
 * Spinner adapter that shows each product's name in the spinner_text view of the given row layout.
 */
public class SpinnerRechargeAdapter extends ArrayAdapter<ProductListModel.Product> {

    public SpinnerRechargeAdapter(Context context, int layout, List<ProductListModel.Product> products) {
        // Passing R.id.spinner_text lets ArrayAdapter find the text view inside a larger row
        // layout; if the layout lacks that id, ArrayAdapter throws a RuntimeException.
        super(context, layout, R.id.spinner_text, products);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return setName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return setName(super.getDropDownView(position, convertView, parent), position);
    }

    private View setName(View view, int position) {
        TextView spinnerText = (TextView) view.findViewById(R.id.spinner_text);
        // getItem returns the list entry itself, and a null name shows as an empty row.
        spinnerText.setText(getItem(position).name);
        return view;
    }
}
