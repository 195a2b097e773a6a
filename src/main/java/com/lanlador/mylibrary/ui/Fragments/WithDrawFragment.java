/*
 * Withdrawal screen: on view creation it loads the product page, then shows the balance, fills the
 * spinner with products and shows the selected product's image on the recharge button. A recharge
 * tap validates the mobile number, amount range, balance and uploaded QR image in order, then
 * sends a buy request for the selected product and, on reply, shows the server message and lowers
 * the local balance. The QR upload runs as a chain: permission check, gallery pick, path lookup
 * from the returned Uri, file upload, and the returned path kept in imgFromServer for the next buy
 * request. The history button opens RechargeHistoryActivity.
 */
package com.lanlador.mylibrary.ui.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.activity.RechargeHistoryActivity;
import com.lanlador.mylibrary.extras.PermissionCheckClass;
import com.lanlador.mylibrary.extras.UploadFiles;
import com.lanlador.mylibrary.model.ProductListModel;
import com.lanlador.mylibrary.model.UserPurchaseModel;
import com.lanlador.mylibrary.ui.Adapters.SpinnerRechargeAdapter;
import com.lanlador.mylibrary.ui.dialogs.RechargeDialog;
import com.squareup.picasso.Picasso;

public class WithDrawFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Ties the gallery pick started in onGallery to the check in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 123;
    /**
     * Balance in currency units: ca from the server divided by 100, so ca 12050 becomes 120.5. It
     * is lowered locally after each buy reply.
     */
    private float currentAmmount = 0f;
    private AppCompatSpinner spinner_carrers;
    private TextView txt_bal_amt;
    private EditText userInputMobileBalance;
    private EditText userInputRechargeAmount;
    private ImageView btn_recharge;
    private Button btn_cancel;
    private Button history_of_pay;
    private Button btn_code_upload;
    private String mParam1;
    private String mParam2;
    private ProductListModel productListModel;
    /**
     * Server path of the uploaded QR image with quotes stripped; null until an upload finishes,
     * and sent with the buy request.
     */
    private String imgFromServer;

    public WithDrawFragment() {
    }

    /**
     * param1 and param2 go into the arguments under ARG_PARAM1 and ARG_PARAM2, and onCreate reads
     * them back.
     */
    public static WithDrawFragment newInstance(String param1, String param2) {
        WithDrawFragment fragment = new WithDrawFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_withdraw, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txt_bal_amt = (TextView) view.findViewById(R.id.txt_bal_amt);
        spinner_carrers = (AppCompatSpinner) view.findViewById(R.id.spinner_carrers);
        spinner_carrers.getBackground()
                .setColorFilter(getResources().getColor(R.color.aluminum), PorterDuff.Mode.SRC_ATOP);
        userInputMobileBalance = (EditText) view.findViewById(R.id.userInputMobileBalance);
        userInputRechargeAmount = (EditText) view.findViewById(R.id.userInputRechargeAmount);
        btn_recharge = (AppCompatImageView) view.findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        history_of_pay = (Button) view.findViewById(R.id.history_of_pay);
        history_of_pay.setOnClickListener(this);
        btn_code_upload = (Button) view.findViewById(R.id.btn_code_upload);
        btn_code_upload.setOnClickListener(this);
        getRechargePage();
    }

    /**
     * init runs inside the response callback, so productListModel stays null until the reply is
     * parsed; exceptions while building the request are swallowed.
     */
    private void getRechargePage() {
        try {
            APIcallUtill.getInstance(getContext(), new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    productListModel = new Gson().fromJson(response, new TypeToken<ProductListModel>() {
                    }.getType());
                    init();
                }
            }).execute(Params.getInstances(getContext()).getProductPageReport(2).toString());

        } catch (Exception e) {

        }
    }

    private void init() {

        currentAmmount = productListModel.data.ca / 100.0F;
        txt_bal_amt.setText("\u20B9 " + currentAmmount);
        spinner_carrers.setAdapter(new SpinnerRechargeAdapter(getActivity(), R.layout.item_spinner_row, productListModel.data.products));
        // The first product's image shows before any selection, so products must hold at least one
        // entry or get(0) throws.
        Picasso.with(btn_recharge.getContext()).load(Uri.parse(productListModel.data.products.get(0).img))
                .fit()
                .into(btn_recharge);
        spinner_carrers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner position i indexes the same products list given to the adapter.
                Picasso.with(view.getContext()).load(Uri.parse(productListModel.data.products.get(i).img))
                        .fit()
                        .into(btn_recharge);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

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

    /**
     * Buttons are told apart by reference against the fields set in onViewCreated.
     */
    @Override
    public void onClick(View view) {
        if (view == btn_recharge) {

            // Before the product page has loaded, a recharge tap does nothing.
            if (productListModel != null) {
                // The mobile number must not be blank and must have at least 10 characters. The
                // length is counted on the trimmed text.
                if (!userInputMobileBalance.getText().toString().trim().isEmpty() && (userInputMobileBalance.getText().toString().trim().length() >= 10)) {


                    // The checks run in order: empty amount, range, balance, then QR upload. With
                    // mra 500, the range is 10 to 500 inclusive; an amount that is not a whole
                    // number of at most nine digits fails it too. An amount of 150 against a
                    // balance of 120.5 still fails the balance check.
                    if (userInputRechargeAmount.getText().toString().trim().isEmpty()) {
                        userInputRechargeAmount.setError("Enter Recharge Amount");

                    } else if (!userInputRechargeAmount.getText().toString().trim().matches("\\d{1,9}") || Integer.parseInt(userInputRechargeAmount.getText().toString().trim()) < 10 || Integer.parseInt(userInputRechargeAmount.getText().toString().trim()) > productListModel.data.mra){
                        userInputRechargeAmount.setError("Enter Recharge Amount Between 10 to " + productListModel.data.mra);

                    } else if (Integer.parseInt(userInputRechargeAmount.getText().toString().trim()) > currentAmmount) {
                        userInputRechargeAmount.setError("You have not enough balance");

                    }else if(imgFromServer==null&&TextUtils.isEmpty(imgFromServer)){
                        Toast.makeText(getContext(),"First Add Qr code",Toast.LENGTH_LONG).show();


                    }
                    else {

                        // The spinner's selected position indexes products in the order the
                        // adapter shows them.
                        ProductListModel.Product product = productListModel.data.products.get(spinner_carrers.getSelectedItemPosition());
                        // The amount goes out as the parsed whole number and the mobile number
                        // trimmed, with imgFromServer attached as the QR image.
                        sendRechargeRequest(product.psts,product.id,Integer.parseInt(userInputRechargeAmount.getText().toString().trim()),userInputMobileBalance.getText().toString().trim());
                    }


                } else {

                    userInputMobileBalance.setError("Enter Valid Mobile Number");
                }
            }


        } else if (view == btn_cancel) {


        }  else if (view == history_of_pay) {

            // productsts 2 matches the product type requested when the page loads.
            Intent intent = new Intent(getContext(), RechargeHistoryActivity.class);

            intent.putExtra("productsts", 2);
            startActivity(intent);

        } else if (view == btn_code_upload) {

            onGallery();

        }
    }

    /**
     * The picker opens only if the permission check passes. When the gallery read permission is
     * granted later, onRequestPermissionsResult calls this again.
     */
    private void onGallery() {

        if(PermissionCheckClass.isReadPermission(getActivity(),false)){

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            try {
                // Started from the fragment so the result returns to this fragment's
                // onActivityResult; if no app can handle the pick, the exception is swallowed and
                // nothing opens.
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            } catch (Exception e) {

            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or another request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {

                // The picked content Uri is turned into a file path and uploaded; the callback
                // receives the server's path for it.
                new UploadFiles(getContext(), new UploadFiles.CallBack() {
                    @Override
                    public void callBack(String imgPath) {
                        // Double quotes in the reply are removed, so a quoted qr.png becomes
                        // qr.png; the button then shows this path.
                        imgFromServer = imgPath.replace("\"", "");
                        btn_code_upload.setText(imgFromServer);

                    }
                }).execute(getRealPathFromURI(data.getData(),getContext()));


            }
        }


    }




    /**
     * On reply, UI updates are posted to the main thread: the server message appears in a
     * RechargeDialog, both inputs are cleared and the balance drops by amt, e.g. 120.5 - 100 =
     * 20.5, without reloading it from the server. Exceptions while building the request are
     * swallowed.
     */
    private void sendRechargeRequest(int psts,int pid,int amt,String mo) {
        try {
            APIcallUtill.getInstance(getContext(), new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    UserPurchaseModel userRechargeModel = new Gson().fromJson(response, new TypeToken<UserPurchaseModel>() {
                    }.getType());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new RechargeDialog(getContext(), userRechargeModel.data.msg) {
                            }.show();
                            userInputRechargeAmount.setText("");
                            userInputMobileBalance.setText("");
                            currentAmmount = currentAmmount - amt;
                            txt_bal_amt.setText("\u20B9 " + currentAmmount);
                        }
                    });

                }
            }).execute(Params.getInstances(getContext()).getBuyProductList(psts,
                    pid,amt,mo,"",imgFromServer,"").toString());

        } catch (Exception e) {

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (requestCode == PermissionCheckClass.PERMISSION_READ_REQUEST_CODE_GALLERY) {
            // Only the first grant result is checked; on grant the picker is opened again through
            // onGallery.
            if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
                onGallery();
            }else {
                Toast.makeText(getContext(),"No Permission For Read",Toast.LENGTH_SHORT).show();

            }

        }


    }

    /**
     * Reads the DATA column of the first row as the file path. If the query returns null, no row
     * or no DATA column, it falls back to the Uri's own path.
     */
    public String getRealPathFromURI(Uri contentURI, Context c) {
        // Queries all columns of the content Uri with no selection or sort order.
        Cursor cursor = c.getContentResolver().query(contentURI, null, null, null, null);
        String result;
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            boolean hasRow = cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = hasRow && idx >= 0 ? cursor.getString(idx) : contentURI.getPath();
            // The cursor is closed after the value is read, on both the found and fallback paths.
            cursor.close();
        }
        return result;
    }


}
