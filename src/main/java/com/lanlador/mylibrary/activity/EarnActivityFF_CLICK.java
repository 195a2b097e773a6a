/*
 * Runs a click task with a Facebook interstitial. The server's beforeadmsg stays up for 3 s, then
 * the ad whose placement id is data.url is loaded and the button shows it. A click on the ad
 * starts an afterclicktime countdown. If the countdown ends normally, success is reported through
 * getUserClick. Dismissing the ad or coming back to this screen during the countdown forces an
 * early finish that reports failure. The server answer then runs onResult, which shows the outcome
 * and turns the button into a way back to FactoryActivity.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.Utill.FacebookAdManager;
import com.lanlador.mylibrary.Utill.FallingUtill;
import com.lanlador.mylibrary.database.ADSQLHelper;
import com.lanlador.mylibrary.model.adreqmodel.Data;
import com.lanlador.mylibrary.preference.AdSaved;
import com.lanlador.mylibrary.ui.Views.AutoResizeTextView;

import java.util.concurrent.TimeUnit;

// Click task screen for a Facebook interstitial: click the ad and stay away afterclicktime seconds for status 1.
public class EarnActivityFF_CLICK extends AppCompatActivity implements View.OnClickListener {
    /**
     * Task parameters from the "adrequeststring" extra. The screen finishes at once when the
     * intent carries no extras.
     */
    private Data data;
    private InterstitialAd adView;
    /**
     * Stays true until the first onAdLoaded, so repeated load callbacks build the screen only
     * once. Once it is false, the dismiss and restart handlers become active.
     */
    private boolean onetime=true;
    private AppCompatTextView ad_msg;
    private AppCompatTextView ad_time;
    private AutoResizeTextView ad_cc;
    private LinearLayout ad_parent;
    private AppCompatButton adTaskButton;
    private FrameLayout ad_counter;
    private ProgressBar adCountDownBar;
    private CountDownTimer countDownTimer;
    private ImageView ic_coins,preventTouch;
    private FacebookAdManager.InterstitialAD interstitialAD;
    private FrameLayout frame_wallet;
    /**
     * Starts true and is set again on each after-click tick. The after-click onFinish sets it
     * false, so once the outcome is reported, a later dismiss or restart does nothing.
     */
    private volatile boolean isCounterRunnung=true;
    /**
     * Decides the outcome at onFinish: true reports success, false reports failure.
     */
    private volatile boolean isAdInstalled=true;
    private volatile boolean iscountFinished=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle =getIntent().getExtras();
        if(bundle!=null) data=bundle.getParcelable("adrequeststring");
        else {
            finish();
            return;
        }

        ad_parent = (LinearLayout) findViewById(R.id.ad_parent);
        ad_msg  = (AppCompatTextView) findViewById(R.id.ad_msg);
        ad_time = (AppCompatTextView)findViewById(R.id.ad_time);
        ad_cc =  (AutoResizeTextView)findViewById(R.id.ad_cc);
        ad_cc.setSingleLine();
        adCountDownBar = (ProgressBar)findViewById(R.id.adCountDownBar);
        adTaskButton = (AppCompatButton)findViewById(R.id.adTaskButton);
        adTaskButton.setOnClickListener(this);

        ad_counter= (FrameLayout)findViewById(R.id.ad_counter);
        preventTouch = (ImageView)findViewById(R.id.preventTouch);

        ic_coins = (ImageView)findViewById(R.id.ic_coins);
        frame_wallet=(FrameLayout)findViewById(R.id.frame_wallet);

        // Only on first creation, so a recreated screen loads no ad. The 3000 ms delay keeps
        // beforeadmsg on screen before loading starts.
        if(savedInstanceState==null){
            ad_msg.setText(""+data.beforeadmsg);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adInit();

                }
            },3000);

        }

    }



    private void adInit(){
        interstitialAD=FacebookAdManager.InterstitialAD.getInstances(this);
        adView = interstitialAD.getInterstialAd(data.url);
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

                if(onetime){
                    adLoaded();
                    onetime=false;
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Saves the task's ucid, then swaps the before-click timer for the after-click
                // countdown.
                AdSaved.getInstances(getApplicationContext()).saveUCID(data.ucid);
                adAfterClick();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(EarnActivityFF_CLICK.this, "Please, try againe ad failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Acts only after an ad has loaded and while the countdown has not finished. After
                // a click, it cancels the timer and calls onFinish itself with isAdInstalled
                // false, so failure is reported at once. Before a click, the running timer is the
                // before-click one, whose onFinish is empty. In that case no report is sent, but
                // the button already leads back to FactoryActivity.
                if(!onetime&&isCounterRunnung) {
                    clickChange();
                    isAdInstalled=false;
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
            }
        });
        adView.loadAd();
    }
    private void adLoaded(){
        ad_cc.setText(""+ data.amt);
        ad_counter.setVisibility(View.GONE);
        preventTouch.setVisibility(View.GONE);
        adTaskButton.setVisibility(View.VISIBLE);
        adTaskButton.setText("Click On Button");

        adCountDownBar.setMax(data.beforeclicktime);
        // Has empty callbacks and is kept only so adAfterClick has a timer to cancel; for example,
        // beforeclicktime 15 gives 15000 ms.
        countDownTimer=new CountDownTimer(data.beforeclicktime*1000, 1000) {

            public void onTick(long millisUntilFinished) {
            }


            public void onFinish() {

            }
        };
        countDownTimer.start();

    }
    private void adAfterClick(){
        // A return before this click does not fail the wait that starts here.
        isAdInstalled=true;
        ad_cc.setText(""+ data.amt);
        ad_counter.setVisibility(View.VISIBLE);
        preventTouch.setVisibility(View.VISIBLE);
        adTaskButton.setVisibility(View.GONE);
        ad_msg.setText("You Have to waite on AD before this time finished. \n you can come back when this time finished");

        // Stops the before-click timer so the field can hold the after-click countdown, which
        // onRestart and the dismiss handler cancel.
        countDownTimer.cancel();
        adCountDownBar.setMax(data.afterclicktime);
        countDownTimer=new CountDownTimer(data.afterclicktime*1000, 1000) {

            public void onTick(long millisUntilFinished) {
                isCounterRunnung=true;
                // Progress counts whole seconds left against the max set above; for example, 42800
                // ms shows 42.
                adCountDownBar.setProgress((int) (millisUntilFinished / 1000));

                // Shows minutes, then the seconds left over after whole minutes: 90000 ms gives 1
                // and 90 - 60 = 30, shown as "01:30".
                ad_time.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes( millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) )));
            }

            @Override
            public void onFinish() {
                    // Set before reporting, so a dismiss or restart that arrives later does not
                    // report a second time.
                    isCounterRunnung=false;
                if(isAdInstalled){
                    adUserClick(data.ucid,true,"","");
                }else {
                    adUserClick(data.ucid,false,"","");
                }
            }
        };
        countDownTimer.start();
    }
    /**
     * Sends ucsts 1 for success and 2 for failure, then runs onResult with the local flag rather
     * than anything read from the response. An exception while building the body is swallowed, so
     * no request is sent.
     */
    private void adUserClick(int ucId,final boolean adcsts,final String pg,final String hms){
        try{
            APIcallUtill.getInstance(this, new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    onResult(adcsts,pg);
                }
            }).execute(Params.getInstances(this).getUserClick(ucId,!adcsts?2:1,pg,hms).toString());}
        catch (Exception i){}
    }

    private void adUserClickPending(int ucId,final boolean adcsts,final String pg,final String hms){
        try{
            APIcallUtill.getInstance(this, new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {

                }
            }).execute(Params.getInstances(this).getUserClick(ucId,adcsts? 2 : 3,pg,hms).toString());}
        catch (Exception i){}
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onClick(View v) {

        // Does nothing when the interstitial has not finished loading, since adShow then returns
        // false.
        interstitialAD.adShow();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the saved view hierarchy, so only ucid survives, and nothing
        // in this screen reads it back.
        outState.clear();
        outState.putInt("ucid",data.ucid);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * On success, stores the task in ADSQLHelper with its amount, taketime and expiretime for the
     * pending list. On failure, shows the rejection instead.
     */
    private void onResult(boolean response,String pg) {

        if(response){
            frame_wallet.setBackgroundColor(Color.parseColor("#FFE6C302"));
            ad_msg.setText("Good Work,"+data.amt+" coins pending in your maker \nThis Installation Task show in Current Pending List");

            ADSQLHelper.with(this).InsertUCID(data.ucid, "", pg, data.amt, data.taketime, data.expiretime);
        }else {
            // Removing and re-adding ic_coins puts it last in frame_wallet, so it is drawn above
            // the other children during the falling animation.
            frame_wallet.removeView(ic_coins);
            frame_wallet.addView(ic_coins);
            frame_wallet.setBackgroundColor(Color.parseColor("#F44336"));
            ad_msg.setText("You make seem wrong. \n this ad is reject. \n work again.");
        }
        // From now on the task button opens FactoryActivity instead of showing the ad.
        clickChange();
        ad_counter.setVisibility(View.GONE);

        FallingUtill.with(this).fallFromPending(ic_coins,response);

        adTaskButton.setVisibility(View.VISIBLE);



    }
    private void clickChange(){
        adTaskButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(EarnActivityFF_CLICK.this, FactoryActivity.class);
                        intent.putExtra("tasktype", getIntent().getExtras().getInt("tasktype"));
                        startActivity(intent);
                        finish();
                    }
                }
        );
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning before the countdown ends counts as a failed view
        if(!onetime&&isCounterRunnung){
            isAdInstalled=false;
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }
}
