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

import com.lanlador.mylibrary.MyApp;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.Utill.FallingUtill;
import com.lanlador.mylibrary.Utill.SAppAdManager;
import com.lanlador.mylibrary.database.ADSQLHelper;
import com.lanlador.mylibrary.model.adreqmodel.Data;
import com.lanlador.mylibrary.preference.AdSaved;
import com.lanlador.mylibrary.receivers.InstalledReciver;
import com.lanlador.mylibrary.ui.Views.AutoResizeTextView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Install task screen: shows a StartApp interstitial, and once it is clicked waits up to
 * afterclicktime seconds for an install reported through onAppIntalled, then reports the outcome
 * to the server.
 */
public class EarnActivitySAF extends AppCompatActivity implements View.OnClickListener, InstalledReciver.AppInstalled{
    private LinearLayout ad_parent;
    private StartAppAd adView;
    private ProgressBar adCountDownBar;
    private AppCompatButton adTaskButton;
    private ImageView preventTouch,ic_coins;
    private AppCompatTextView ad_msg,ad_time;
    private AutoResizeTextView ad_cc;
    private CountDownTimer countDownTimer;
    private FrameLayout ad_counter,frame_wallet;
    private Data data;
    private SAppAdManager.InterstitialAD interstitialAD;
    /**
     * Guards adLoaded so repeated onReceiveAd calls start the before-click timer only once.
     */
    private boolean onetime=true;
    /**
     * Written by the install callback and by the countdown; volatile so each side sees the other's
     * flag and the later side skips its own report.
     */
    private volatile boolean isAdInstalled=false;
    private volatile boolean iscountFinished=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data=bundle.getParcelable("adrequeststring");
        }
        else{
            finish();
            return;
        }

        ad_parent= (LinearLayout) findViewById(R.id.ad_parent);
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

        // Only on first creation: a recreated screen does not reload the ad, and
        // onSaveInstanceState keeps nothing but ucid.
        if (savedInstanceState==null){
            ad_msg.setText(""+data.beforeadmsg);
            // beforeadmsg stays on screen for 3 s (3000 ms) before the ad is requested.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adInit();
                }
            },3000);
        }
    }

    private void adInit(){
        interstitialAD = SAppAdManager.InterstitialAD.getInstances(this,data.url);
        adView = interstitialAD.getInterstialAd();
        adView.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                if (onetime) {
                    adLoaded();
                    onetime = false;
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Toast.makeText(EarnActivitySAF.this, "Please, try againe ad failed", Toast.LENGTH_SHORT).show();
            }
        });
        adView.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {

            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adNotDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {
                // The click is reported at once with flag false, which this method maps to 3,
                // before any install outcome is known.
                adUserClickPending(data.ucid,false,"","");
                AdSaved.getInstances(getApplicationContext()).saveUCID(data.ucid);
                // Starts the after-click countdown; the receiver registered next delivers
                // onAppIntalled to this screen.
                adAfterClick();
                ((MyApp)getApplication()).regisiterReceiver(EarnActivitySAF.this);
            }
        });


    }

    private void adLoaded(){
        ad_cc.setText(""+data.amt);
        ad_counter.setVisibility(View.GONE);
        preventTouch.setVisibility(View.GONE);
        adTaskButton.setVisibility(View.VISIBLE);
        adTaskButton.setText("Click On Button");
        adCountDownBar.setMax(data.beforeclicktime);

        // Its callbacks are empty; it only runs until adAfterClick cancels it, e.g.
        // beforeclicktime 10 gives 10000 ms.
        countDownTimer=new CountDownTimer(data.beforeclicktime * 1000, 1000) {

            public void onTick(long millis) {

            }

            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    private void adAfterClick(){
        ad_cc.setText(""+data.amt);
        ad_counter.setVisibility(View.VISIBLE);
        preventTouch.setVisibility(View.GONE);
        adTaskButton.setVisibility(View.GONE);
        ad_msg.setText("Application must be installed before this time finished \nif application under installing you have to waite on this screen \nunless you will lost this maker");
        // countDownTimer is still null if the click came before onReceiveAd; the empty catch
        // absorbs that.
        try {
            countDownTimer.cancel();
        }
        catch (Exception e){}
        adCountDownBar.setMax(data.afterclicktime);

        // e.g. afterclicktime 120 gives 120000 ms with one tick per second.
        countDownTimer=new CountDownTimer(data.afterclicktime * 1000, 1000) {

            public void onTick(long millis) {
                // Counts down in whole seconds; 59400 ms truncates to 59.
                adCountDownBar.setProgress((int) (millis/1000));
                // Minutes and remaining seconds, e.g. 125000 ms shows "02:05".
                ad_time.setText(String.format("%02d:%02d", millis/60000, (millis%60000)/1000));
            }

            public void onFinish() {
                // Time ran out before the install was reported: the task fails
                if (!isAdInstalled)
                {
                    iscountFinished=true;
                    adUserClick(data.ucid,false,"","");
                }

            }
        };
        countDownTimer.start();
    }

    private void adUserClick(int ucId,final boolean adcsts,final String pg ,String hms){
        try {
            APIcallUtill.APIResponse resp=new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    onResult(adcsts,pg);
                }
            };

            // True sends 3, false sends 2. onResult runs with the local flag whatever the response
            // body holds.
            APIcallUtill.getInstance(this,resp).execute(Params.getInstances(this).getUserClick(ucId, adcsts?3:2, pg, hms).toString());

        } catch (Exception e) {

        }
    }

    private void adUserClickPending(int ucId,final boolean adcsts,final String pg ,String hms){
        try {
            APIcallUtill.APIResponse resp=new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {


                }
            };

            // Same request as adUserClick but with the flag mapped the other way, so false sends
            // 3. The response is ignored.
            APIcallUtill.getInstance(this,resp).execute(Params.getInstances(this).getUserClick(ucId, adcsts?2:3, pg, hms).toString());

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // interstitialAD is set only once adInit has run, 3 s after first creation.
        interstitialAD.adShow();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the saved view state, so a recreated screen keeps only ucid.
        outState.clear();
        outState.putInt("ucid",data.ucid);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onAppIntalled(String pg, boolean sts,String hms) {
        // Set before cancelling, so a countdown finishing meanwhile sees the install and skips its
        // failure report.
        isAdInstalled=true;
        try {
            countDownTimer.cancel();
        }catch (Exception e){

        }
        // If the countdown already reported failure, a late install is not reported again.
        if (!iscountFinished)
            adUserClick(data.ucid,sts,pg,hms);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onResult(boolean response,String pg){
        if (response) {
            frame_wallet.setBackgroundColor(Color.parseColor("#FFE6C302"));
            ad_msg.setText("Good Work,"+data.amt+ " coins pending in your maker \n" +
                    "This Installation Task show in Current Pending List");

            // Only a successful install is stored locally, with the pg from the install callback.
            ADSQLHelper.with(this).InsertUCID(data.ucid,"",pg,data.amt,data.taketime,data.expiretime);
        } else {
            // Re-adding makes ic_coins the last child, which a FrameLayout draws on top.
            frame_wallet.removeView(ic_coins);
            frame_wallet.addView(ic_coins);
            frame_wallet.setBackgroundColor(Color.parseColor("#F44336"));
            ad_msg.setText("You make seem wrong. \n this ad is reject. \n work again.");
        }
        // From here the task button leaves for FactoryActivity with the same tasktype instead of
        // showing the ad.
        adTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(EarnActivitySAF.this, FactoryActivity.class);
                newIntent.putExtra("tasktype",getIntent().getExtras().getInt("tasktype"));
                startActivity(newIntent);
                finish();
            }
        });
        ad_counter.setVisibility(View.GONE);
        FallingUtill.with(this).fallFromPending(ic_coins, response);
        adTaskButton.setVisibility(View.VISIBLE);
    }
}
