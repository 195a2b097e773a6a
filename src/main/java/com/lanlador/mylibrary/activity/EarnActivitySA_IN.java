/*
 * Runs an app-install task around a single banner ad. After a 3-second delay it loads the banner,
 * and for beforeclicktime seconds after the first ad arrives the preventTouch view stays visible.
 * A click on the banner reports the task as pending, saves the ucid, registers this activity with
 * MyApp for install callbacks and starts an afterclicktime countdown. Either onAppIntalled or the
 * countdown's onFinish then reports the final outcome and shows the result screen. The two
 * volatile flags let whichever of these comes first suppress the other's report.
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
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

public class EarnActivitySA_IN extends AppCompatActivity implements  View.OnClickListener, InstalledReciver.AppInstalled{
    private Banner adView;
    private LinearLayout ad_parent;
    private ProgressBar adCountDownBar;
    private AppCompatTextView ad_msg,ad_time;
    private AutoResizeTextView ad_cc;
    private FrameLayout frame_wallet;
    private AppCompatButton adTaskButton;
    private FrameLayout ad_counter;
    private ImageView preventTouch,ic_coins;
    private  Data data;
    private CountDownTimer countDownTimer;
    /**
     * Ensures adLoaded runs for the first received ad only.
     */
    private boolean onetime =true;
    /**
     * Set by onAppIntalled; the install countdown's onFinish skips its failure report when this is
     * true.
     */
    private volatile boolean isAdInstalled=false;
    /**
     * Set when the install countdown expires without an install; onAppIntalled then skips its
     * report.
     */
    private volatile boolean  iscountFinished = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle=getIntent().getExtras();
        if (bundle!=null) data=bundle.getParcelable("adrequeststring");
        else {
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
        ad_counter= (FrameLayout) findViewById(R.id.ad_counter);
        preventTouch= (ImageView) findViewById(R.id.preventTouch);
        ic_coins= (ImageView) findViewById(R.id.ic_coins);
        frame_wallet= (FrameLayout) findViewById(R.id.frame_wallet);

        // On recreation the delayed banner load is not posted again; onSaveInstanceState keeps
        // only the ucid.
        if (savedInstanceState ==null) {
            ad_msg.setText("" + data.beforeadmsg);
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adInit();
                }
            },3000);
        }
    }

    private void adInit(){
        SAppAdManager.BannerAD bannerAD= SAppAdManager.BannerAD.getInstances(this,data.url);
        adView=bannerAD.getBannerAd();
        adView.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                if (onetime) {
                    adLoaded();
                    onetime = false;
                }
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                Toast.makeText(EarnActivitySA_IN.this,"Please, try againe ad failed",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClick(View view) {
                // Reports the click at once with status 3, because false maps to 3 in
                // adUserClickPending; the response is ignored.
                adUserClickPending(data.ucid,false,"","");
                AdSaved.getInstances(getApplicationContext()).saveUCID(data.ucid);
                // Swaps the pre-click wait for the install countdown; the install result then
                // arrives through onAppIntalled once MyApp registers this activity.
                adAfterClick();
                ((MyApp)getApplication()).regisiterReceiver(EarnActivitySA_IN.this);
            }
        });
        ad_parent.addView(adView,0);
    }

    private void adLoaded(){
        ad_cc.setText(""+data.amt);
        // The counter stays hidden during the pre-click wait; onTick is empty, so only onFinish
        // matters, hiding preventTouch after beforeclicktime seconds.
        ad_counter.setVisibility(View.GONE);
        adCountDownBar.setMax(data.beforeclicktime);
        preventTouch.setVisibility(View.VISIBLE);
        // ad counter start
        countDownTimer=new CountDownTimer(data.beforeclicktime*1000,1000) {
            @Override
            public void onTick(long l) {}
            @Override
            public void onFinish() {
                preventTouch.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    private void adAfterClick(){
        ad_cc.setText("" + data.amt);
        ad_counter.setVisibility(View.VISIBLE);
        preventTouch.setVisibility(View.VISIBLE);
        adTaskButton.setVisibility(View.GONE);
        ad_msg.setText("Application must be installed before this time finished \n" +
                "if application under installing you have to waite on this screen \n" +
                "unless you will lost this maker");
        // Cancelling the pre-click timer keeps its onFinish from hiding preventTouch during the
        // install countdown.
        countDownTimer.cancel();
        // ad counter start
        adCountDownBar.setMax(data.afterclicktime);
        countDownTimer = new CountDownTimer(data.afterclicktime * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Progress is elapsed seconds, so the bar fills up: with afterclicktime 60 and l =
                // 45000 it is 60 - 45 = 15.
                adCountDownBar.setProgress((int) (data.afterclicktime - l / 1000));
                ad_time.setText(String.format("%02d:%02d", l / 60000,
                        l % 60000 / 1000));
            }
            @Override
            public void onFinish() {
                // With no install reported in time, the task is sent as failed with status 2 and
                // the rejection screen follows.
                if (!isAdInstalled) {
                    iscountFinished = true;
                    adUserClick(data.ucid, false, "", "");
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Sends status 3 when adcsts is true and 2 otherwise, passing pg and hms through. onResult
     * runs only after a server response, and an exception while starting the call is caught.
     */
    private void adUserClick(int ucId, final boolean adcsts, final String pg, String hms){
        try {
            APIcallUtill.getInstance(this, new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    onResult(adcsts,pg);
                }
            }).execute(Params.getInstances(this).getUserClick(ucId, adcsts?3:2,pg,hms).toString());
        }catch (Exception e){}
    }

    /**
     * Maps adcsts the opposite way to adUserClick, 2 for true and 3 for false, and discards the
     * response.
     */
    private void adUserClickPending(int ucId, final boolean adcsts, final String pg, String hms){
        try {
            APIcallUtill.getInstance(this, new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                }
            }).execute(Params.getInstances(this).getUserClick(ucId,adcsts?2:3,pg,hms).toString());
        }catch (Exception e){}
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Left empty because onResult attaches its own listener to the task button.
     */
    @Override
    public void onClick(View view) {}

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops what the superclass stored, such as view state, so the bundle
        // carries only the ucid.
        outState.clear();
        outState.putInt("ucid",data.ucid);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onAppIntalled(String pg, boolean sts, String hms) {
        isAdInstalled = true;
        // The catch covers countDownTimer still being null when an install is reported before any
        // ad has loaded.
        try{countDownTimer.cancel();}catch (Exception e){}
        // Skipped when the install countdown already expired and reported a failure.
        if (!iscountFinished)
            adUserClick(data.ucid, sts, pg, hms);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onResult(boolean response, String pg) {
        if (response) {
            frame_wallet.setBackgroundColor(Color.parseColor("#FFE6C302"));
            ad_msg.setText("Good Work," + data.amt + " coins pending in your maker \n" +
                    "This Installation Task show in Current Pending List");
            // The success path also records the task locally with its ucid, pg, amount, taketime
            // and expiretime; the second argument is an empty string.
            ADSQLHelper.with(this).InsertUCID(data.ucid, "", pg, data.amt, data.taketime, data.expiretime);
        } else {
            // Removing and re-adding ic_coins makes it the last child of frame_wallet, so it is
            // drawn above the other children before it falls.
            frame_wallet.removeView(ic_coins);
            frame_wallet.addView(ic_coins);
            frame_wallet.setBackgroundColor(Color.parseColor("#F44336"));
            ad_msg.setText("You make seem wrong. \n this ad is reject. \n work again.");
        }
        // The task button gets its navigation listener only here, so it leads back to
        // FactoryActivity with the same tasktype only after a result is shown.
        adTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent li = new Intent(EarnActivitySA_IN.this, FactoryActivity.class);
                li.putExtra("tasktype", getIntent().getExtras().getInt("tasktype"));
                startActivity(li);
                finish();
            }
        });
        ad_counter.setVisibility(View.GONE);
        // Runs the pending-variant animation of ic_coins, passing whether the task succeeded.
        FallingUtill.with(this).fallFromPending(ic_coins, response);
        adTaskButton.setVisibility(View.VISIBLE);
    }
}
