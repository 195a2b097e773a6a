/*
 * Bank transfer form that spends the balance the server reports. onViewCreated binds the views and
 * requests the product page with getProductPageReport(4); the parsed ProductListModel feeds init,
 * which shows data.ca divided by 100 as the balance and fills the spinner with data.products.
 * Pressing recharge checks the inputs against data.mra and that balance. It then sends the
 * selected product's psts and id, the amount, mobile number, holder name, account number and IFSC
 * through getBuyProductList. The reply's message appears in a RechargeDialog and the shown balance
 * is lowered locally. The history button opens RechargeHistoryActivity with the same 4.
 */
package com.lanlador.mylibrary.ui.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.activity.RechargeHistoryActivity;
import com.lanlador.mylibrary.model.ProductListModel;
import com.lanlador.mylibrary.model.UserPurchaseModel;
import com.lanlador.mylibrary.ui.Adapters.SpinnerRechargeAdapter;
import com.lanlador.mylibrary.ui.dialogs.RechargeDialog;

public class SubBankFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    // layout variable
    private TextView txt_bal_amt;
    /**
     * Item positions index directly into productListModel.data.products, because init builds the
     * adapter from that list.
     */
    private AppCompatSpinner spinner_carrers;
    private EditText userInputMobileBalance ;
    private EditText userInputRechargeAmount;
    private EditText userInputholdername;
    private EditText userInputacno;
    private EditText userInputifsc;
    private Button btn_recharge,btn_cancel,history_of_pay;

    /**
     * Null until the product page reply arrives; until then the recharge button does nothing.
     */
    private ProductListModel productListModel;
    // layout variable end

    private float currentAmmount = 0;

    public SubBankFragment() {
        // Required empty public constructor
    }

    public static SubBankFragment newInstance(String param1, String param2) {
        SubBankFragment fragment = new SubBankFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sub_bank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txt_bal_amt = view.findViewById(R.id.txt_bal_amt);
        spinner_carrers = view.findViewById(R.id.spinner_carrers);
        // Tints the spinner background drawable with the aluminum colour; SRC_ATOP recolours only
        // the drawable's own pixels and keeps its shape.
        spinner_carrers.getBackground().setColorFilter(getResources().getColor(R.color.aluminum), PorterDuff.Mode.SRC_ATOP);

        userInputMobileBalance = view.findViewById(R.id.userInputMobileBalance);
        userInputRechargeAmount = view.findViewById(R.id.userInputRechargeAmount);
        userInputholdername = view.findViewById(R.id.userInputholdername);
        userInputacno = view.findViewById(R.id.userInputacno);
        userInputifsc = view.findViewById(R.id.userInputifsc);
        btn_recharge = view.findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);

        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        history_of_pay = view.findViewById(R.id.history_of_pay);
        history_of_pay.setOnClickListener(this);
        // Called last, since the reply's init writes to txt_bal_amt and spinner_carrers, which
        // must already be bound.
        getRechargePage();
    }

    /**
     * The 4 passed here matches the productsts extra sent to the history screen. Exceptions while
     * building or starting the call are caught and dropped, which leaves productListModel null.
     */
    private void getRechargePage() {
        try{
            APIcallUtill.getInstance(getContext(), new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    productListModel = new Gson().fromJson(response, new TypeToken<ProductListModel>(){}.getType());

                    init();
                }
            }).execute(Params.getInstances(getContext()).getProductPageReport(4).toString());
        }catch (Exception e){}
    }

    private void init(){

        // Float division by 100 turns data.ca into the shown balance: ca 12345 gives 123.45, and
        // ca 500 gives 5.0, printed after the rupee sign as "₹ 5.0".
        currentAmmount = productListModel.data.ca/100.0F;
        txt_bal_amt.setText("\u20B9 "+currentAmmount);
        spinner_carrers.setAdapter(new SpinnerRechargeAdapter(getActivity(),R.layout.item_spinner_row,productListModel.data.products));
    }


    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        if(view == btn_recharge){
            if(productListModel != null){
                // Checks run in order, and only the first failing field gets an error. The mobile
                // field must be non-blank and at least 10 characters long once trimmed. An amount
                // that is not a whole number of at most nine digits fails the range check.
                if(userInputMobileBalance.getText().toString().trim().isEmpty() || userInputMobileBalance.getText().toString().trim().length() < 10){
                    userInputMobileBalance.setError("Enter Valid Mobile Number");
                }
                else{
                    if(userInputholdername.getText().toString().trim().isEmpty()){
                        userInputholdername.setError("Enter Account Holder Name");
                    }
                    else if(userInputacno.getText().toString().trim().isEmpty()){
                        userInputacno.setError("Enter Account Number");
                    }
                    else if(userInputifsc.getText().toString().trim().isEmpty()){
                        userInputifsc.setError("Enter IFSC Code");
                    }
                    else if(userInputRechargeAmount.getText().toString().trim().isEmpty()) {
                        userInputRechargeAmount.setError("Enter Recharge Amount");
                    }
                    else if(!userInputRechargeAmount.getText().toString().trim().matches("\\d{1,9}") || Integer.parseInt(userInputRechargeAmount.getText().toString().trim()) < 10 || Integer.parseInt(userInputRechargeAmount.getText().toString().trim()) > productListModel.data.mra){
                        userInputRechargeAmount.setError("Enter Recharge Amount Between 10 to "+productListModel.data.mra);
                    }
                    else if(Integer.parseInt(userInputRechargeAmount.getText().toString().trim()) > currentAmmount){
                        userInputRechargeAmount.setError("You have not enough balance");
                    }
                    else{
                        // Needs a selected spinner item, since getSelectedItemPosition reports -1
                        // when nothing is selected.
                        ProductListModel.Product product = productListModel.data.products.get(spinner_carrers.getSelectedItemPosition());
                        // Every text value is sent trimmed, and the amount is parsed again from
                        // the field that has just passed validation.
                        sendRechargeRequest(product.psts,product.id,Integer.parseInt(userInputRechargeAmount.getText().toString().trim()),userInputMobileBalance.getText().toString().trim(),userInputholdername.getText().toString().trim(),userInputacno.getText().toString().trim(),userInputifsc.getText().toString().trim());
                    }
                }
            }
        }
        else if (view == btn_cancel){
            // cancel does nothing
        }
        else if(view == history_of_pay){
            Intent intent = new Intent(getContext(), RechargeHistoryActivity.class);
            // Passes the same 4 that getRechargePage sends to getProductPageReport, under the
            // productsts key.
            intent.putExtra("productsts",4);
            startActivity(intent);
        }
    }

    /**
     * amt is final because the Runnable inside the reply callback reads it to lower the balance.
     */
    private void sendRechargeRequest(int psts,int pid,final int amt,String mo,String holdername,String acno,String ifsc){
        try{
            APIcallUtill.getInstance(getContext(), new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    final UserPurchaseModel userRechargeModel = new Gson().fromJson(response, new TypeToken<UserPurchaseModel>(){}.getType());

                    // runOnUiThread runs the block at once on the main thread or posts it there,
                    // so the dialog and view changes happen on the main thread whichever thread
                    // delivers the reply.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the server's data.msg through an anonymous RechargeDialog
                            // subclass that adds nothing.
                            new RechargeDialog(getContext(),userRechargeModel.data.msg){

                            }.show();
                            // Only the amount and mobile fields are cleared; holder name, account
                            // number and IFSC stay filled for the next request.
                            userInputRechargeAmount.setText("");
                            userInputMobileBalance.setText("");

                            // The balance is lowered locally by amt whatever the message says, and
                            // it is not fetched again; for example, 500.0 minus 100 shows "₹
                            // 400.0".
                            currentAmmount -= amt;
                            txt_bal_amt.setText("\u20B9 "+currentAmmount);
                        }
                    });
                }
            }).execute(Params.getInstances(getContext()).getBuyProductList(psts,pid,amt,mo,holdername,acno,ifsc).toString());
        }catch (Exception e){}
    }
}
