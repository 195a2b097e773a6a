/*
 * Runs a timed banner-ad viewing task. After a 3-second delay it loads banners, and once the first
 * ad arrives it shows the reward amount and counts down beforeclicktime seconds while the
 * preventTouch view is visible. When the countdown ends, or onStop cuts it short, it reports the
 * outcome to the server through APIcallUtill. It then shows a success or rejection screen whose
 * button opens FactoryActivity. The volatile flags are shared between the timer callbacks and
 * onStop to decide whether a stopped screen counts as a failed view.
 */
package com.lanlador.mylibrary.activity;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.Utill.FallingUtill;
import com.lanlador.mylibrary.Utill.SAppAdManager;
import com.lanlador.mylibrary.model.UserClickModel;
import com.lanlador.mylibrary.model.adreqmodel.Data;
import com.lanlador.mylibrary.ui.Views.AutoResizeTextView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

public class EarnActivitySA_IM extends AppCompatActivity implements View.OnClickListener{
    private Banner adView,adView1,adView2;
    private LinearLayout ad_parent,adViewParent1,adViewParent2;
    private ProgressBar adCountDownBar;
    private AppCompatTextView ad_msg,ad_time;
    private AutoResizeTextView ad_cc;
    private FrameLayout frame_wallet;
    private AppCompatButton adTaskButton;
    private FrameLayout ad_counter;
    private ImageView preventTouch,ic_coins;
    /**
     * Set by onTick and cleared by onFinish; onStop forces a failed report only while this is
     * true, so a countdown that already finished is not reported again.
     */
    private volatile boolean isCounterRunning=false;
    private  Data data;
    /**
     * Stays true unless the activity is stopped mid-countdown; onFinish reads it to choose status
     * 1 (true) or 2 (false) for the report.
     */
    private volatile boolean isAdServeSuccessfully=true;
    private CountDownTimer countDownTimer;
    private Handler handler=new Handler();
    /**
     * Guards onReceiveAd so the countdown and showBanner run only for the first received ad, even
     * if the banner delivers more.
     */
    private boolean onetime =true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Without extras there is no Data to drive the task, so the activity closes before any
        // view lookup.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null) data=bundle.getParcelable("adrequeststring");
        else {
            finish();
            return;
        }
        ad_parent= (LinearLayout) findViewById(R.id.ad_parent);
        adViewParent1= (LinearLayout) findViewById(R.id.adview1);
        adViewParent2= (LinearLayout) findViewById(R.id.adview2);
        ad_msg= (AppCompatTextView) findViewById(R.id.ad_msg);
        ad_time= (AppCompatTextView) findViewById(R.id.ad_time);
        ad_cc= (AutoResizeTextView) findViewById(R.id.ad_cc);
        ad_cc.setSingleLine();
        adCountDownBar= (ProgressBar) findViewById(R.id.adCountDownBar);
        adTaskButton= (AppCompatButton) findViewById(R.id.adTaskButton);
        adTaskButton.setOnClickListener(this);
        ad_counter= (FrameLayout) findViewById(R.id.ad_counter);
        preventTouch= (ImageView) findViewById(R.id.preventTouch);
        ic_coins= (ImageView) findViewById(R.id.ic_coins);
        frame_wallet= (FrameLayout) findViewById(R.id.frame_wallet);

        // On recreation from saved state the delayed load is not posted again, so no new banners
        // or countdown start.
        if (savedInstanceState ==null) {
            ad_msg.setText("" + data.beforeadmsg);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adInit();
                }
            },3000);
        }
    }

    private void adInit(){
        // All three banners come from one SAppAdManager instance for data.url, but only adView
        // gets a listener, so it alone starts the countdown.
        SAppAdManager.BannerAD bannerAD= SAppAdManager.BannerAD.getInstances(this,data.url);
        adView=bannerAD.getBannerAd();
        adView1=bannerAD.getBannerAd();
        adView2=bannerAD.getBannerAd();
        adView.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                if (onetime) {
                    adLoaded();
                    onetime = false;
                    adView.showBanner();
                }
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                Toast.makeText(EarnActivitySA_IM.this,"Please, try againe ad failed",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClick(View view) {

            }
        });

        // Index 0 places each banner before any existing children of its container.
        ad_parent.addView(adView,0);
        adViewParent1.addView(adView1,0);
        adViewParent2.addView(adView2,0);
    }


    private void adLoaded(){
        ad_cc.setText(""+data.amt);
        // The max is in seconds, matching onTick's progress of remaining seconds, so the bar
        // empties as time runs out.
        adCountDownBar.setMax(data.beforeclicktime);
        ad_counter.setVisibility(View.VISIBLE);
        preventTouch.setVisibility(View.VISIBLE);
        // ad counter start
        countDownTimer=new CountDownTimer(data.beforeclicktime*1000,1000) {
            @Override
            public void onTick(long l) {
                isCounterRunning=true;
                adCountDownBar.setProgress((int) (l/1000));
                // Remaining milliseconds are shown as mm:ss, e.g. l = 75000 gives 75000 / 60000 =
                // 1 and 15000 / 1000 = 15, so 01:15.
                ad_time.setText(String.format("%02d:%02d", l/60000,
                        l % 60000/ 1000));
            }
            @Override
            public void onFinish() {
                isCounterRunning=false;
                preventTouch.setVisibility(View.GONE);
                ad_counter.setVisibility(View.GONE);
                if (isAdServeSuccessfully)adUserClick(data.ucid,true);
                else adUserClick(data.ucid,false);
            }
        }.start();
    }
    /**
     * Sends the click report with status 1 when adcsts is true and 2 otherwise, plus two empty
     * strings, and calls onResult only once the server response arrives. An exception thrown while
     * building or starting the call is caught, and then no result screen is shown.
     */
    private void adUserClick(int ucId, final boolean adcsts){
        try {
            APIcallUtill.getInstance(this, new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    UserClickModel userClickModel = new Gson().fromJson(response, new TypeToken<UserClickModel>() {
                    }.getType());
                    onResult(adcsts);
                }
            }).execute(Params.getInstances(this).getUserClick(ucId,adcsts?1:2,"","").toString());
        }catch (Exception e){}
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isCounterRunning){
            if (countDownTimer!=null){
                // Marking the serve as failed before the manual onFinish call makes the report go
                // out with status 2; cancelling first stops the timer from delivering its own
                // onFinish later.
                isAdServeSuccessfully=false;
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed before the delayed start must not load banners and report later.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // onResult makes this button visible; it returns to FactoryActivity with the same tasktype
        // extra and closes this screen.
        Intent li=new Intent(this,FactoryActivity.class);
        li.putExtra("tasktype",getIntent().getExtras().getInt("tasktype"));
        startActivity(li);
        finish();
    }

    private void onResult(boolean response){
        if (response) {
            frame_wallet.setBackgroundColor(Color.parseColor("#15b76c"));
            ad_msg.setText("Good Work," + data.amt + " coins added in your maker");
        } else {
            // Removing and re-adding ic_coins makes it the last child of frame_wallet, so it is
            // drawn above the other children before the falling animation.
            frame_wallet.removeView(ic_coins);
            frame_wallet.addView(ic_coins);
            frame_wallet.setBackgroundColor(Color.parseColor("#F44336"));
            ad_msg.setText("You make seem wrong. \n this ad is reject. \n work again.");
        }
        ad_counter.setVisibility(View.GONE);
        FallingUtill.with(this).fall(ic_coins, response);
        adTaskButton.setVisibility(View.VISIBLE);
    }
}
