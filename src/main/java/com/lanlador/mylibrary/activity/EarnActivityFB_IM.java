package com.lanlador.mylibrary.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.Utill.FacebookAdManager;
import com.lanlador.mylibrary.Utill.FallingUtill;
import com.lanlador.mylibrary.model.UserClickModel;
import com.lanlador.mylibrary.model.adreqmodel.Data;
import com.lanlador.mylibrary.ui.Views.AutoResizeTextView;

import java.util.concurrent.TimeUnit;

public class EarnActivityFB_IM extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ad_parent,adViewParent1,adViewParent2;
    private ImageView preventTouch, ic_coins;

    private AppCompatTextView ad_msg;
    private AppCompatTextView ad_time;
    private AutoResizeTextView ad_cc;
    private ProgressBar adCountDownBar;
    private AppCompatButton adTaskButton;
    private FrameLayout ad_counter,frame_wallet;
    private CountDownTimer countDownTimer;
    private Handler handler = new Handler();
    private volatile boolean isCounterRunning = false;
    private volatile boolean isAdServeSuccessfully = true;
    private boolean onetime = true;
    private AdView adView,adView1,adView2;
    private Data data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            data = bundle.getParcelable("adrequeststring");
        else {
            finish();
            return;
        }

        ad_parent = (LinearLayout) findViewById(R.id.ad_parent);
        adViewParent1 = (LinearLayout) findViewById(R.id.adview1);
        adViewParent2 = (LinearLayout) findViewById(R.id.adview2);
        ad_msg = (AppCompatTextView) findViewById(R.id.ad_msg);
        ad_time = (AppCompatTextView) findViewById(R.id.ad_time);
        ad_cc = (AutoResizeTextView) findViewById(R.id.ad_cc);
        ad_cc.setSingleLine();
        adCountDownBar = (ProgressBar) findViewById(R.id.adCountDownBar);
        adTaskButton = (AppCompatButton) findViewById(R.id.adTaskButton);
        adTaskButton.setOnClickListener(EarnActivityFB_IM.this);
        ad_counter = (FrameLayout) findViewById(R.id.ad_counter);
        preventTouch = (ImageView) findViewById(R.id.preventTouch);
        ic_coins = (ImageView) findViewById(R.id.ic_coins);
        frame_wallet = (FrameLayout) findViewById(R.id.frame_wallet);

        if (savedInstanceState == null) {
            ad_msg.setText("" + data.beforeadmsg);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Initialize Facebook Ad
                    adInit();
                }
            }, 3000);
        }
    }

    private void adInit() {
        FacebookAdManager.BannerAD bannerAD = FacebookAdManager.BannerAD.getInstances(EarnActivityFB_IM.this);
        String placeId[] =new String[]{"test","test","test"};
        if(data.url.contains(","))
        {

            placeId=data.url.split(",");
        }
        else
        {
            placeId=new String[]{data.url,data.url,data.url};
        }
        try {
            adView = bannerAD.getBannerAd(placeId[0]);
        }catch (Exception e){

        }
        try {
            adView1 = bannerAD.getBannerAd(placeId[1]);
        }catch (Exception e){
            // Fewer than three ids: the slot shows the first one, as a single id does.
            adView1 = bannerAD.getBannerAd(placeId[0]);
        }
        try {
            adView2 = bannerAD.getBannerAd(placeId[2]);

        }catch (Exception e){
            adView2 = bannerAD.getBannerAd(placeId[0]);
        }


        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (onetime) {
                    adLoaded();
                    onetime = false;
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(EarnActivityFB_IM.this, "Please, try againe ad failed", Toast.LENGTH_SHORT).show();
            }
        });
        ad_parent.addView(adView, 0);
        adViewParent1.addView(adView1,0);
        adViewParent2.addView(adView2,0);
        bannerAD.getAdRequest(adView);
        bannerAD.getAdRequest(adView1);
        bannerAD.getAdRequest(adView2);


    }


    private void adLoaded() {
        ad_cc.setText(data.amt + "");
        adCountDownBar.setMax(data.beforeclicktime);
        ad_counter.setVisibility(View.VISIBLE);
        preventTouch.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(data.beforeclicktime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isCounterRunning = true;
                adCountDownBar.setProgress((int) (millisUntilFinished / 1000));
                @SuppressLint("DefaultLocale") String hms = String.format("%02d:%02d"

                        , TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        , TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                );
                ad_time.setText(hms);
            }

            @Override
            public void onFinish() {
                isCounterRunning = false;
                preventTouch.setVisibility(View.GONE);
                ad_counter.setVisibility(View.GONE);
                if (isAdServeSuccessfully) {
                    adUserClick(data.ucid, true);
                } else {
                    adUserClick(data.ucid, false);
                }

            }
        }.start();
    }

    //Call Api on UserClick on Ad
    private void adUserClick(int ucId, final boolean adcsts) {
        try {
            APIcallUtill.getInstance(EarnActivityFB_IM.this, new APIcallUtill.APIResponse() {

                @Override
                public void getResponse(String response) {
                    UserClickModel userClickModel = new Gson().
                            fromJson(response, new TypeToken<UserClickModel>() {
                            }.getType());
                    onResult(adcsts);
                }

            }).execute(Params.getInstances(EarnActivityFB_IM.this).getUserClick(ucId, adcsts ? 1 : 2, "", "").toString());
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }
        if (adView1 != null) {
            adView1.destroy();
        }
        if (adView2 != null) {
            adView2.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isCounterRunning && countDownTimer != null) {
            isAdServeSuccessfully = false;
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(EarnActivityFB_IM.this, FactoryActivity.class);
        intent.putExtra("tasktype", getIntent().getExtras().getInt("tasktype"));
        startActivity(intent);
        finish();
    }

    private void onResult(boolean response) {

        if (response) {
            frame_wallet.setBackgroundColor(Color.parseColor("#15b76c"));
            ad_msg.setText("Good Work," + data.amt + " coins added in your maker");

        } else {
            frame_wallet.removeView(ic_coins);
            frame_wallet.addView(ic_coins);
            frame_wallet.setBackgroundColor(Color.parseColor("#F44336"));
            ad_msg.setText("You make seem wrong. \n this ad is reject. \n work again.");

        }
        ad_counter.setVisibility(View.GONE);
        FallingUtill.with(EarnActivityFB_IM.this).fall(ic_coins, response);
        adTaskButton.setVisibility(View.VISIBLE);

    }
}
