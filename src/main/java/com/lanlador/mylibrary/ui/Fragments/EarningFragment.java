/*
 * Shows a banner ad, a click report fetched from the server, and an earning button that plays an
 * interstitial ad. Once the view is built, init asks APIcallUtill for the report for the request
 * type given to newInstance. ClickReportAnalyse then fills the counters, stores data.pc through
 * LoginPreference, builds the interstitial from data.fsid, and shows the button only when data.rc
 * is positive. Pressing the button shows a loaded interstitial or reports false to the host at
 * once, and closing the ad reports false too. The host activity must implement
 * OnAdFragmentInteractionListener, or onAttach throws.
 */
package com.lanlador.mylibrary.ui.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlador.mylibrary.Interfaces.OnAdFragmentInteractionListener;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AdManager;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.model.UserClickReportModel;
import com.lanlador.mylibrary.preference.LoginPreference;

public class EarningFragment extends Fragment implements View.OnClickListener {

    private static final String REQTP = "reqtp";

    /**
     * Request type sent with getUserClickReport. It is 1 when arguments exist but lack the key,
     * and stays 0 when the fragment has no arguments at all.
     */
    private int mReqTp;

    private OnAdFragmentInteractionListener mListener;

    /**
     * A new ad replaces this each time a report arrives. While it is null or still loading,
     * onClick falls back to telling the host false.
     */
    private InterstitialAd interstitialAd;

    // report section
    private TextView txv_total_click,txv_pending_click,txv_sucess_click,txv_reject_click,txv_remain_click;
    // report end

    // Interstitial ad Section

    private Button btn_earning;

    // Interstitial ad Section end


    private UserClickReportModel userClickReportModel;


    public EarningFragment() {
        // Required empty public constructor
    }


    /**
     * The framework keeps the arguments Bundle when it re-creates the fragment, so onCreate can
     * read reqtp back from it.
     */
    public static EarningFragment newInstance(int reqtp) {
        EarningFragment fragment = new EarningFragment();
        Bundle args = new Bundle();
        args.putInt(REQTP, reqtp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mReqTp = getArguments().getInt(REQTP,1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_earning, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdManager.BannerAD bannerAD = AdManager.BannerAD.getInstances(getActivity());

        // The root view is cast to ViewGroup, so fragment_earning must have a ViewGroup as its
        // root. The banner is appended as that root's last child.
        AdView ad = bannerAD.getBannerAd(R.string.banner_ad_unit_id);
        ((ViewGroup)view).addView(ad);
        bannerAD.getAdRequest(ad);
        view.invalidate();

        btn_earning = (Button)view.findViewById(R.id.btn_earning);
        btn_earning.setOnClickListener(this);

        // report section
        txv_total_click = (TextView) view.findViewById(R.id.txv_total_click);
        txv_pending_click = (TextView) view.findViewById(R.id.txv_pending_click);
        txv_sucess_click  = (TextView) view.findViewById(R.id.txv_sucess_click) ;
        txv_reject_click  = (TextView) view.findViewById(R.id.txv_reject_click);
        txv_remain_click  = (TextView) view.findViewById(R.id.txv_remain_click);
        // report section end
        init();
    }


    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnAdFragmentInteractionListener) {
            mListener = (OnAdFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Runs only after every view is bound, because the report reply writes to the text views and
     * the button.
     */
    private void init(){
        getClickReport();
    }


    /**
     * Any exception while building or starting the request is caught and dropped, so the counters
     * keep their layout text and no retry follows.
     */
    private void getClickReport(){
        try {
            APIcallUtill.getInstance(getContext(), new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    ClickReportAnalyse(response);
                }
            }).execute(Params.getInstances(getContext()).getUserClickReport(mReqTp).toString());
        }catch (Exception e){}
    }
    private void adUserClick(String ucId,boolean adcsts){
    }

    private void ClickReportAnalyse(String response){
        userClickReportModel = new Gson().fromJson(response, new TypeToken<UserClickReportModel>(){}.getType());

        int totalClick = userClickReportModel.data.tc;

        LoginPreference.getInstances(getContext()).saveNAD(userClickReportModel.data.pc);

        // Each count is joined to an empty string so setText receives its decimal text; passing
        // the int directly would be taken as a string resource id.
        txv_total_click.setText(""+totalClick);
        txv_remain_click.setText(""+userClickReportModel.data.rc);
        txv_pending_click.setText(""+ userClickReportModel.data.pc);
        txv_sucess_click.setText("" +userClickReportModel.data.sc);
        txv_reject_click.setText(""+  userClickReportModel.data.rjc);

        // The interstitial starts loading as soon as a report arrives, using the ad unit id the
        // server sent in data.fsid.
        makeGoogleInterstitial();

        // A positive data.rc shows and enables the button, while 0 or less hides it with GONE so
        // it takes no space; for example, rc 3 shows it and rc 0 hides it.
        if(userClickReportModel.data.rc > 0){
            btn_earning.setEnabled(true);
            btn_earning.setVisibility(View.VISIBLE);
        }
        else{
            btn_earning.setEnabled(false);
            btn_earning.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {

        // Only the earning button is handled, and nothing happens while no host is attached.
        if(view == btn_earning){
            if(mListener!=null){
                if(interstitialAd!=null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                else{
                    mListener.onAdFragmentInteraction(false);
                }
            }
        }
    }

    private void makeGoogleInterstitial(){
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(userClickReportModel.data.fsid);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reports the same false value as the unloaded path, so the host sees one outcome
                // either way. A fragment detached while the ad showed has no host to tell.
                if (mListener != null) {
                    mListener.onAdFragmentInteraction(false);
                }

            }
        });
        // Loading runs in the background, so isLoaded stays false until it finishes and early
        // presses take the false path in onClick.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

}
