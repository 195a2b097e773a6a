/*
 * Runs one ad-click task around a Facebook banner. The task's Data arrives as a parcelable extra,
 * and the banner is requested three seconds after a fresh start. After the first load, an overlay
 * blocks touches for data.beforeclicktime seconds. A click on the banner saves the ucid, registers
 * this activity for install callbacks through MyApp and starts a data.afterclicktime countdown.
 * Either an install callback or the end of that countdown, whichever comes first, reports through
 * adUserClick. onResult then paints the wallet and turns the button into a way back to
 * FactoryActivity.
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
import com.facebook.ads.AdView;
import com.lanlador.mylibrary.MyApp;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.Utill.FacebookAdManager;
import com.lanlador.mylibrary.Utill.FallingUtill;
import com.lanlador.mylibrary.database.ADSQLHelper;
import com.lanlador.mylibrary.model.adreqmodel.Data;
import com.lanlador.mylibrary.preference.AdSaved;
import com.lanlador.mylibrary.receivers.InstalledReciver;
import com.lanlador.mylibrary.ui.Views.AutoResizeTextView;

public class EarnActivityFB_IN extends AppCompatActivity implements View.OnClickListener, InstalledReciver.AppInstalled {
    /**
     * Task description from the launching intent; every later step reads its ucid, amount and
     * timings from it, so onCreate finishes the activity when no extras exist.
     */
    private Data data;
    private AdView adView;
    private LinearLayout ad_parent;
    private AppCompatTextView ad_msg, ad_time;
    private AutoResizeTextView ad_cc;
    private ProgressBar adCountDownBar;
    private AppCompatButton adTaskButton;
    private FrameLayout ad_counter;
    private ImageView preventTouch, ic_coins;
    private FrameLayout frame_wallet;
    private CountDownTimer countDownTimer;
    /**
     * Lets only the first onAdLoaded callback start the pre-click timer; any later load callback
     * is ignored.
     */
    private boolean onetime = true;
    /**
     * Set by onAppIntalled; once true, the after-click countdown skips its failure report.
     */
    private volatile boolean isAdInstalled = false;
    /**
     * Set when the after-click countdown reports failure; an install that arrives afterwards then
     * sends nothing.
     */
    private volatile boolean iscountFinished = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            data = bundle.getParcelable("adrequeststring");
        else {
            finish();
            return;
        }

        ad_parent = (LinearLayout) findViewById(R.id.ad_parent);
        ad_msg = (AppCompatTextView) findViewById(R.id.ad_msg);
        ad_time = (AppCompatTextView) findViewById(R.id.ad_time);
        ad_cc = (AutoResizeTextView) findViewById(R.id.ad_cc);
        ad_cc.setSingleLine();
        adCountDownBar = (ProgressBar) findViewById(R.id.adCountDownBar);
        adTaskButton = (AppCompatButton) findViewById(R.id.adTaskButton);

        ad_counter = (FrameLayout) findViewById(R.id.ad_counter);
        preventTouch = (ImageView) findViewById(R.id.preventTouch);
        ic_coins = (ImageView) findViewById(R.id.ic_coins);
        frame_wallet = (FrameLayout) findViewById(R.id.frame_wallet);
        // After a recreation the saved state is non-null, so neither the message nor a new ad
        // request is set up again.
        if (savedInstanceState == null) {
            ad_msg.setText(data.beforeadmsg + "");
            // The Handler is created on the main thread, so adInit runs there three seconds later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adInit();
                }
            }, 3000L);
        }

    }


    private void adInit() {
        // The listener is attached before the banner is added to ad_parent at index 0 and before
        // the request goes out, so no callback is missed.
        FacebookAdManager.BannerAD bannerAD = FacebookAdManager.BannerAD.getInstances(this);
        adView = bannerAD.getBannerAd(data.url);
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
                // Storing the ucid and registering with MyApp lets an install broadcast reach
                // onAppIntalled while the countdown runs.
                AdSaved.getInstances(getApplicationContext()).saveUCID(data.ucid);
                adAfterClick();
                ((MyApp) getApplication()).regisiterReceiver(EarnActivityFB_IN.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(EarnActivityFB_IN.this, "Please, try againe ad failed", Toast.LENGTH_SHORT).show();
            }
        });
        ad_parent.addView(adView, 0);
        bannerAD.getAdRequest(adView);
    }

    /**
     * Shows the reward amount, hides the countdown frame and covers the ad with preventTouch.
     * Example: beforeclicktime 10 gives a 10000 ms timer whose onFinish removes the overlay;
     * onTick does nothing.
     */
    private void adLoaded() {

        ad_cc.setText("" + data.amt);
        ad_counter.setVisibility(View.GONE);

        adCountDownBar.setMax(data.beforeclicktime);
        preventTouch.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(data.beforeclicktime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                preventTouch.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();

    }

    /**
     * Cancels the pre-click timer and replaces it with one lasting afterclicktime seconds.
     * Example: afterclicktime 90 sets the bar maximum to 90. A tick with 75000 ms left sets
     * progress 75 and shows "01:15": 75000 / 60000 = 1 minute, and 75000 % 60000 / 1000 = 15
     * seconds.
     */
    private void adAfterClick() {
        ad_cc.setText("" + data.amt);
        ad_counter.setVisibility(View.VISIBLE);
        preventTouch.setVisibility(View.VISIBLE);
        adTaskButton.setVisibility(View.GONE);
        ad_msg.setText("Application must be installed before this time finished \n" +
                "if application under installing you have to waite on this screen \n" +
                "unless you will lost this maker");
        countDownTimer.cancel();
        adCountDownBar.setMax(data.afterclicktime);
        countDownTimer = new CountDownTimer(data.afterclicktime * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                adCountDownBar.setProgress((int) (millisUntilFinished / 1000));
                ad_time.setText(String.format("%02d:%02d",
                        millisUntilFinished / 60000,
                        millisUntilFinished % 60000 / 1000));
            }

            public void onFinish() {
                // Reports failure, with an empty package and extra string, only if no install was
                // seen first.
                if (!isAdInstalled) {
                    iscountFinished = true;
                    adUserClick(data.ucid, false, "", "");
                }
            }

        };
        countDownTimer.start();

    }

    /**
     * Sends status 3 when adcsts is true and 2 otherwise. When any response arrives, onResult
     * shows the outcome for adcsts without reading the body. Exceptions while building or sending
     * the request are swallowed, and then no result is shown.
     */
    private void adUserClick(final int ucId, final boolean adcsts, final String pg, final String hms) {
        try {
            APIcallUtill
                    .getInstance(this, new APIcallUtill.APIResponse() {
                        @Override
                        public void getResponse(String response) {
                            onResult(adcsts, pg);
                        }
                    })
                    .execute(
                            Params.getInstances(EarnActivityFB_IN.this).getUserClick(ucId, adcsts ? 3 : 2, pg,hms).toString()
                    );
        } catch (Exception exp) {
        }
    }

    /**
     * Sends the same request as adUserClick with the status codes swapped (true gives 2, false
     * gives 3) and ignores the response.
     */
    private void adUserClickPending(final int ucId, final boolean adcsts, final String pg, final String hms) {
        try {
            APIcallUtill
                    .getInstance(this, new APIcallUtill.APIResponse() {
                        @Override
                        public void getResponse(String response) {
                        }
                    })
                    .execute(
                            Params.getInstances(EarnActivityFB_IN.this).getUserClick(ucId, adcsts ? 2 : 3, pg,hms).toString()
                    );
        } catch (Exception exp) {
        }
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    public void onClick(View v) {
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView stays null when the delayed adInit never ran, for example after a recreation or
        // an early finish.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the saved view-hierarchy state, so the bundle keeps only the
        // ucid.
        outState.clear();
        outState.putInt("ucid", data.ucid);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Reached through the receiver registered on ad click. It stops the countdown so onFinish
     * cannot report failure, then reports sts unless the countdown already did. The try covers a
     * countDownTimer that is still null.
     */
    @Override
    public void onAppIntalled(String pg, boolean sts, String hms) {

        isAdInstalled = true;
        try {
            countDownTimer.cancel();
        } catch (Exception exp) {
        }
        if (!iscountFinished) {
            adUserClick(data.ucid, sts, pg, hms);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * With true, the task is shown as pending and stored locally with its amount and times. With
     * false, a rejection message is shown on a different background.
     */
    private void onResult(boolean response, String pg) {

        if (response) {

            frame_wallet.setBackgroundColor(Color.parseColor("#FFE6C302"));

            ad_msg.setText("Good Work," + data.amt
                    + " coins pending in your maker \n" +
                    "This Installation Task show in Current Pending List");
            ADSQLHelper.with(EarnActivityFB_IN.this).InsertUCID(
                    data.ucid,
                    "",
                    pg,
                    data.amt,
                    data.taketime,
                    data.expiretime);

        } else {
            // Removing and re-adding ic_coins makes it the last child of frame_wallet, so it is
            // drawn above its siblings.
            frame_wallet.removeView(ic_coins);
            frame_wallet.addView(ic_coins);
            frame_wallet.setBackgroundColor(Color.parseColor("#F44336"));
            ad_msg.setText("You make seem wrong. \n" +
                    " this ad is reject. \n " +
                    "work again.");

        }

        // Opens FactoryActivity with the same tasktype extra this activity received, then finishes
        // this one.
        adTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                Intent in = new Intent(EarnActivityFB_IN.this, FactoryActivity.class);
                in.putExtra("tasktype", getIntent().getExtras().getInt("tasktype"));
                startActivity(in);
                finish();
            }
        });

        ad_counter.setVisibility(View.GONE);

        FallingUtill
                .with(this)
                .fallFromPending(ic_coins, response);

        adTaskButton.setVisibility(View.VISIBLE);
    }
}
