/*
 * Runs one Unity video ad as an earning task and reports the outcome to a server. onCreate reads
 * the ad Data parcel, starts or re-targets Unity, and after three seconds begins polling until the
 * placement is ready, when the task button appears. Tapping it shows the ad; Unity's click
 * callback reports a pending status, saves the ucid, registers for install broadcasts and starts a
 * countdown. Whichever comes first, the install callback or the countdown's end, sends the final
 * report, and the two volatile flags stop the other from sending a second one. onResult then
 * colours the wallet and rewires the button to go back to FactoryActivity.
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
import com.lanlador.mylibrary.database.ADSQLHelper;
import com.lanlador.mylibrary.model.adreqmodel.Data;
import com.lanlador.mylibrary.preference.AdSaved;
import com.lanlador.mylibrary.receivers.InstalledReciver;
import com.lanlador.mylibrary.ui.Views.AutoResizeTextView;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class EarnActivityUNity_ extends AppCompatActivity implements View.OnClickListener, InstalledReciver.AppInstalled, IUnityAdsListener, IUnityAdsExtendedListener {

    /**
     * Created in adLoaded and replaced in adAfterClick, which cancels it first, so adLoaded must
     * have run before a Unity click arrives.
     */
    private CountDownTimer countDownTimer;

    /**
     * Keeps adLoaded to a single run even if a later poll also finds the placement ready.
     */
    private boolean onetime = true;
    /**
     * Set by onAppIntalled; a countdown that ends afterwards skips its failure report.
     */
    private volatile boolean isAdInstalled = false;
    /**
     * Set when the countdown ends unreported; a later install callback then sends nothing.
     */
    private volatile boolean iscountFinished = false;

    @Override
    public void onUnityAdsReady(String s) {
    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        Toast.makeText(this, "Please, try againe ad failed", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onUnityAdsClick(String s) {
        // With adcsts false, adUserClickPending sends status 3, the opposite of adUserClick, where
        // false maps to 2.
        adUserClickPending(data.ucid,false,"","");
        AdSaved.getInstances(getApplicationContext()).saveUCID(data.ucid);
        adAfterClick();
        ((MyApp) getApplication()).regisiterReceiver(this);

    }

    @Override
    public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

    }

    private LinearLayout ad_parent;
    private AppCompatTextView ad_msg;
    private AppCompatTextView ad_time;
    private AutoResizeTextView ad_cc;
    private FrameLayout ad_counter;
    private FrameLayout frame_wallet;
    private ImageView ic_coins;
    private ImageView preventTouch;
    private ProgressBar adCountDownBar;
    private AppCompatButton adTaskButton;


    /**
     * Request sent by FactoryActivity under ADRS: text is the Unity game id, url the placement id,
     * and ucid, amt and the two times drive reporting and countdowns.
     */
    private Data data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no Data, so the screen closes before any view or Unity setup.
        if (bundle != null) {
            data = bundle.getParcelable(ADRS);
        } else {
            finish();
            return;
        }
        try {
            // Unity is initialised once per process, with data.text as the game id. Later
            // activities only point the listener at themselves.
            if (!UnityAds.isInitialized()) {
                UnityAds.initialize(this, data.text, this);
            } else {
                UnityAds.setListener(this);
            }

        } catch (Exception e) {

        }
        setContentView(R.layout.activity_earn);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ad_parent = findViewById(R.id.ad_parent);
        ad_msg = findViewById(R.id.ad_msg);
        ad_time = findViewById(R.id.ad_time);
        ad_cc = findViewById(R.id.ad_cc);
        ad_cc.setSingleLine();
        adCountDownBar = findViewById(R.id.adCountDownBar);
        adTaskButton = findViewById(R.id.adTaskButton);
        adTaskButton.setOnClickListener(this);
        ad_counter = findViewById(R.id.ad_counter);
        preventTouch = findViewById(R.id.preventTouch);
        ic_coins = findViewById(R.id.ic_coins);
        frame_wallet = findViewById(R.id.frame_wallet);
        // Only a fresh start shows the message and schedules polling; a recreated screen starts no
        // polling.
        if (savedInstanceState == null) {
            ad_msg.setText("" + data.beforeadmsg);
            // This 3 s delay plus the first 3 s poll delay means the button appears no sooner than
            // about 6 s after creation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adInit();
                }
            }, 3000);
        }

    }

    // Polls every 3 seconds until the Unity placement is ready, then shows the task button once.
    // Polling stops when the screen is closed.
    private void CheckingTimer() {
        try {
            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // data.url is used as the Unity placement id here and in onClick.
                    if (UnityAds.isReady(data.url)) {
                        if (onetime) {
                            adLoaded();
                            onetime = false;
                        }
                    } else if (!isFinishing()) {
                        // Re-posts the same runnable, so polling repeats every 3 s until the
                        // placement is ready.
                        h.postDelayed(this, 3000);
                    }
                }
            }, 3000);
        } catch (Exception e) {

        }
    }

    private void adInit() {

        CheckingTimer();

    }

    private void adLoaded() {
        ad_cc.setText("" + data.amt);
        ad_counter.setVisibility(View.GONE);
        preventTouch.setVisibility(View.GONE);
        adTaskButton.setVisibility(View.VISIBLE);
        adTaskButton.setText("Click On Button");
        // The bar counts seconds while the timer counts milliseconds: beforeclicktime 30 gives max
        // 30 and a 30000 ms timer whose callbacks do nothing.
        adCountDownBar.setMax(data.beforeclicktime);
        countDownTimer = new CountDownTimer(data.beforeclicktime * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    private void adAfterClick() {
        ad_cc.setText("" + data.amt);
        ad_counter.setVisibility(View.VISIBLE);
        preventTouch.setVisibility(View.GONE);
        adTaskButton.setVisibility(View.GONE);
        ad_msg.setText("Application must be installed before this time finished \n" +
                "if application under installing you have to waite on this screen \n" +
                "unless you will lost this maker");
        // The old timer is stopped so that only the after-click countdown can fire.
        countDownTimer.cancel();
        adCountDownBar.setMax(data.afterclicktime);
        countDownTimer = new CountDownTimer(data.afterclicktime * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Progress is the remaining whole seconds: with l = 75500 the bar shows 75 and the
                // label "01:15" (75500/60000 = 1 minute, 15500/1000 = 15 seconds).
                adCountDownBar.setProgress((int) (l / 1000));
                ad_time.setText("" + String.format("%02d:%02d", l / 60000, l % 60000 / 1000));
            }

            @Override
            public void onFinish() {
                // No install arrived in time, so a status of 2 is sent and onResult shows the
                // rejection.
                if (!isAdInstalled) {
                    iscountFinished = true;
                    adUserClick(data.ucid, false, "", "");
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Sends status 3 when adcsts is true, otherwise 2; the reply text is ignored and onResult is
     * driven by the local adcsts flag.
     */
    private void adUserClick(final int ucId, final boolean adcsts, String pg, String hms) {

        try {
            APIcallUtill caller = APIcallUtill.getInstance(this, new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String output) {
                    onResult(adcsts, pg);
                }
            }, false);
            caller.execute(Params.getInstances(this).getUserClick(ucId, adcsts ? 3 : 2, pg, hms).toString());
        } catch (Exception e) {
        }
    }
    /**
     * Fire-and-forget report sent when the ad is clicked; nothing is done with the reply.
     */
    private void adUserClickPending(final int ucId, final boolean adcsts, String pg, String hms) {

        try {
            APIcallUtill caller = APIcallUtill.getInstance(this, new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String output) {

                }
            }, false);
            caller.execute(Params.getInstances(this).getUserClick(ucId, adcsts ? 2 : 3, pg, hms).toString());
        } catch (Exception e) {
        }
    }
    @Override
    public void onBackPressed() {
        // Leaves without sending any report for an ad still counting down.
        finish();
    }

    @Override
    public void onClick(View view) {

        // A tap while the placement is not ready does nothing.
        if (UnityAds.isReady(data.url)) {
            UnityAds.show(this, data.url);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing drops everything the superclass saved, so only ucid stays in the bundle.
        outState.clear();
        outState.putInt("ucid", data.ucid);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onAppIntalled(String pg, boolean sts, String hms) {
        // Set before cancelling so a countdown end that runs afterwards skips its report.
        isAdInstalled = true;
        try {
            // Guarded because an install may arrive before adLoaded has created the timer.
            countDownTimer.cancel();
        } catch (Exception e) {

        }
        if (!iscountFinished) {
            // sts becomes adcsts: true sends status 3 and shows the success screen.
            adUserClick(data.ucid, sts, pg, hms);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onResult(boolean response, String pg) {
        if (response) {
            frame_wallet.setBackgroundColor(Color.parseColor("#FFE6C302"));
            ad_msg.setText("Good Work," + data.amt + " coins pending in your maker \nThis Installation Task show in Current Pending List");
            // The task is stored locally as pending only on success, with package, amount and
            // timing.
            ADSQLHelper.with(this).InsertUCID(data.ucid, "", pg, data.amt, data.taketime, data.expiretime);
        } else {
            // Removing and re-adding the icon puts it last in the frame's child order, so it draws
            // on top for the falling animation.
            frame_wallet.removeView(ic_coins);
            frame_wallet.addView(ic_coins);
            frame_wallet.setBackgroundColor(Color.parseColor("#F44336"));
            ad_msg.setText("You make seem wrong. \n this ad is reject. \n work again.");
        }
        // Replaces the ad-showing listener: the next tap opens FactoryActivity with task type 4
        // and closes this screen.
        adTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EarnActivityUNity_.this, FactoryActivity.class);
                intent.putExtra(FactoryActivity.TASKTYPE, 4);
                startActivity(intent);
                finish();
            }
        });
        ad_counter.setVisibility(View.GONE);
        FallingUtill.with(this).fallFromPending(ic_coins, response);
        adTaskButton.setVisibility(View.VISIBLE);
    }


    /**
     * Same key string as FactoryActivity.ADRS, under which the Data parcel is put.
     */
    public static final String ADRS = "adrequeststring";
}
