/*
 * Three seconds after first creation it builds a banner through AdManager for the ad unit in
 * data.url and inserts it at the top of ad_parent. The first load starts the before-click timer.
 * When a click takes the user out of the app, onAdLeftApplication starts the after-click
 * countdown. Coming back while that countdown runs makes onRestart fail the task and finish the
 * countdown at once; waiting it out makes onFinish report success. onResult shows the result and
 * points the button back to FactoryActivity, and onDestroy cancels the pending post, the timer and
 * the banner.
 */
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
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AdManager;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.Utill.FallingUtill;
import com.lanlador.mylibrary.model.adreqmodel.Data;
import com.lanlador.mylibrary.ui.Views.AutoResizeTextView;

import java.util.concurrent.TimeUnit;

// Click task screen for a Google banner: click the ad and stay away afterclicktime seconds for status 1.
public class EarnActivityGB_CLCK extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ad_parent;
    private ImageView preventTouch;
    private AppCompatTextView ad_msg;
    private AppCompatTextView ad_time;
    private AutoResizeTextView ad_cc;
    private ProgressBar adCountDownBar;
    private AppCompatButton adTaskButton;
    private FrameLayout ad_counter;
    /**
     * Lets only the first onAdLoaded start the before-click timer; onRestart also reads it to know
     * a banner has loaded.
     */
    private boolean onetime = true;
    /**
     * True from the first tick of the after-click countdown until its finish; onRestart uses it to
     * detect a return during the wait.
     */
    private volatile boolean isCounterRunnung = false;
    /**
     * Starts true and is cleared only in onRestart; onFinish maps it to status 1 or 2.
     */
    private volatile boolean isAdInstalled = true;
    private Data data;
    private FrameLayout frame_wallet;
    private ImageView ic_coins;
    private AdView adView;

    private CountDownTimer countDownTimer;
    /**
     * Kept as a field so onDestroy can remove the delayed adInit post.
     */
    private Handler handler = new Handler();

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
        if (savedInstanceState == null) {
            ad_msg.setText("" + data.beforeadmsg);
            //Initialize Google Ad

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adInit();
                }
            }, 3000);
        }
    }

    private void adInit() {
        AdManager.BannerAD bannerAD = AdManager.BannerAD.getInstances(EarnActivityGB_CLCK.this);
        adView = bannerAD.getBannerAd(data.url);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Toast.makeText(EarnActivityGB_CLCK.this, "Please, try againe ad failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (onetime) {
                    adLoaded();
                    onetime = false;
                }
            }

            @Override
            public void onAdLeftApplication() {
                adAfterClick();
                super.onAdLeftApplication();
            }
        });
        // Index 0 places the banner above everything else in ad_parent.
        ad_parent.addView(adView, 0);
        // The load request goes out after the listener is in place, so its first onAdLoaded is
        // caught.
        bannerAD.getAdRequest(adView);


    }


    /**
     * preventTouch shows for beforeclicktime seconds and hides when the timer finishes; this
     * screen never shows the task button before a result.
     */
    private void adLoaded() {
        ad_cc.setText(data.amt + "");
        ad_counter.setVisibility(View.GONE);
        adCountDownBar.setMax(data.beforeclicktime);
        preventTouch.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(data.beforeclicktime * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                preventTouch.setVisibility(View.GONE);
            }
        }.start();

    }

    /**
     * Precondition: adLoaded has run, because countDownTimer is cancelled here without a null
     * check.
     */
    private void adAfterClick() {
        ad_cc.setText(data.amt + "");
        ad_counter.setVisibility(View.VISIBLE);
        preventTouch.setVisibility(View.VISIBLE);
        adTaskButton.setVisibility(View.GONE);
        ad_msg.setText("You Have to waite on AD before this time finished. \n you can come back when this time finished");
        countDownTimer.cancel();
        adCountDownBar.setMax(data.afterclicktime);
        countDownTimer = new CountDownTimer(data.afterclicktime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isCounterRunnung = true;
                adCountDownBar.setProgress((int) (millisUntilFinished / 1000));

                // Whole minutes, then the seconds left over; 125000 ms left gives 2 minutes and
                // 125 − 120 = 5 seconds, shown as "02:05".
                @SuppressLint("DefaultLocale") String hms = String.format("%02d:%02d"

                        , TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        , TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -

                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                ad_time.setText(hms);
            }

            // Status 1 when the user stayed away the whole time, 2 after onRestart has cleared
            // isAdInstalled.
            @Override
            public void onFinish() {
                isCounterRunnung = false;
                if (isAdInstalled) {
                    adUserClick(data.ucid, true, "");
                } else {
                    adUserClick(data.ucid, false, "");
                }
            }
        }.start();
    }

    /**
     * A return while the countdown ticks counts as leaving early: the timer is cancelled and
     * onFinish is called by hand, which clears isCounterRunnung and reports status 2.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!onetime && isCounterRunnung) {
            isAdInstalled = false;
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    /**
     * Removes the pending 3 s adInit post, cancels whichever timer is set and destroys the banner,
     * so none of them runs after the activity has finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    //Call Api on UserClick on Ad
    private void adUserClick(int ucId, final boolean adcsts, final String hms) {

        // Sends status 1 on success and 2 otherwise, with an empty package name; onResult runs
        // only from the response callback, and any exception is swallowed.
        try {
            APIcallUtill.getInstance(EarnActivityGB_CLCK.this, new APIcallUtill.APIResponse() {

                @Override
                public void getResponse(String response) {
                    onResult(adcsts);
                }

            }).execute(Params.getInstances(EarnActivityGB_CLCK.this).getUserClick(ucId, adcsts ? 1 : 2, "", hms).toString());

        } catch (Exception e) {

        }

    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Only the ucid is kept; onCreate reads the task from the intent again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
        outState.putInt("ucid", data.ucid);


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();
        if (menuItem == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Green wallet and an added-coins message on success, red wallet and a reject message on
     * failure; ic_coins is re-added as the last child so it draws above the rest of frame_wallet.
     */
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
        adTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EarnActivityGB_CLCK.this, FactoryActivity.class);
                intent.putExtra("tasktype", getIntent().getExtras().getInt("tasktype"));
                startActivity(intent);
                finish();
            }
        });

        ad_counter.setVisibility(View.GONE);
        FallingUtill.with(EarnActivityGB_CLCK.this).

                fall(ic_coins, response);


        adTaskButton.setVisibility(View.VISIBLE);

    }
}
