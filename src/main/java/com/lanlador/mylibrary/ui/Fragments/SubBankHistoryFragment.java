/*
 * Loads the purchase history for the product type in psts and lists it. onCreate reads psts from
 * the arguments, onViewCreated wires the RecyclerView to HistoryAdapter and starts the request,
 * and the response callback refills the shared histories list, toggles the empty text and tells
 * the adapter to redraw. HistoryAdapter reads histories directly, so every change to that list has
 * to be followed by notifyDataSetChanged.
 */
package com.lanlador.mylibrary.ui.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.model.PurchaseHistoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase history of one product type (4, bank, unless given), newest first. Also hosted by
 * RechargeHistoryActivity for the other types.
 */
public class SubBankHistoryFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PSTS = "psts";

    private String mParam1;
    private String mParam2;
    /**
     * Used when the fragment gets no arguments at all; the two-string newInstance also ends at 4
     * through getInt's fallback.
     */
    private int psts = 4;

    private RecyclerView listHistory;
    private TextView historyEmpty;
    private List<PurchaseHistoryModel.Datum> histories = new ArrayList<>();

    public SubBankHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Puts no psts into the arguments, so onCreate falls back to type 4.
     */
    public static SubBankHistoryFragment newInstance(String param1, String param2) {
        SubBankHistoryFragment fragment = new SubBankHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The arguments Bundle is kept when the system recreates the fragment, so psts comes back
     * without extra saved state.
     */
    public static SubBankHistoryFragment newInstance(int psts) {
        SubBankHistoryFragment fragment = new SubBankHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PSTS, psts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The default covers bundles from the two-string newInstance, which hold no psts key.
            psts = getArguments().getInt(ARG_PSTS, 4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_sub_bank_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listHistory = (RecyclerView) view.findViewById(R.id.list_history);
        historyEmpty = (TextView) view.findViewById(R.id.history_empty);
        listHistory.setLayoutManager(new LinearLayoutManager(listHistory.getContext(), LinearLayoutManager.VERTICAL, false));
        // Set before any data arrives; getItemCount is 0 until the callback fills histories.
        listHistory.setAdapter(new HistoryAdapter());
        // Runs on every view creation, so coming back after the view was destroyed fetches the
        // list again.
        getHistory();
    }

    private void getHistory() {
        // Any exception while building or starting the request, including one from Params, is
        // caught here, leaving the list empty and the empty text at its layout visibility.
        try {
            APIcallUtill.getInstance(getContext(), new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    // A null or empty response gives null here, handled below; malformed JSON
                    // throws JsonSyntaxException out of the callback instead.
                    PurchaseHistoryModel purchaseHistoryModel = new Gson().fromJson(response, new TypeToken<PurchaseHistoryModel>() {
                    }.getType());
                    // Clearing first means an empty or unparsable answer replaces older rows
                    // rather than leaving them on screen.
                    histories.clear();
                    if (purchaseHistoryModel != null && purchaseHistoryModel.data != null) {
                        histories.addAll(purchaseHistoryModel.data);
                    }
                    // The empty text stays until a non-empty list arrives.
                    historyEmpty.setVisibility(histories.isEmpty() ? View.VISIBLE : View.GONE);
                    // getAdapter() is the HistoryAdapter set in onViewCreated; without this call
                    // the RecyclerView would keep drawing the old row count over the new list.
                    listHistory.getAdapter().notifyDataSetChanged();
                }
            }).execute(Params.getInstances(getContext()).getPurchaseHistory(psts).toString());
        } catch (Exception e) {

        }
    }

    /**
     * Keeps the two text views of item_history_row so onBindViewHolder need not look them up on
     * every bind.
     */
    private class HistoryHolder extends RecyclerView.ViewHolder {
        private TextView historyTitle;
        private TextView historyInfo;

        public HistoryHolder(View itemView) {
            super(itemView);
            historyTitle = (TextView) itemView.findViewById(R.id.history_title);
            historyInfo = (TextView) itemView.findViewById(R.id.history_info);
        }
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {

        @Override
        public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // parent supplies layout params while attachToRoot stays false, because RecyclerView
            // attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_row, parent, false);
            return new HistoryHolder(itemView);
        }

        @Override
        public void onBindViewHolder(HistoryHolder holder, int position) {
            // position runs from 0 to getItemCount() - 1, which is histories.size(), so this
            // lookup stays in range as long as each change is followed by notifyDataSetChanged.
            PurchaseHistoryModel.Datum history = histories.get(position);
            // For example "Airtel  ₹ 50" over "9876543210  pending  2024-01-01 10:00:00".
            holder.historyTitle.setText(history.name + "  \u20B9 " + history.amt);
            // A null mo, sts or date shows as the word null, since string concatenation turns null
            // into "null".
            holder.historyInfo.setText(history.mo + "  " + history.sts + "  " + history.date);
        }

        @Override
        public int getItemCount() {
            return histories.size();
        }
    }
}
