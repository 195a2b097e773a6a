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

import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.Utill.FallingUtill;
import com.lanlador.mylibrary.Utill.SAppAdManager;
import com.lanlador.mylibrary.model.adreqmodel.Data;
import com.lanlador.mylibrary.ui.Views.AutoResizeTextView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

/**
 * Click task screen: shows a StartApp banner; after a click the user must stay on the ad for
 * afterclicktime seconds, and coming back to this screen early fails the task.
 */
public class EarnActivitySA_CLCK extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ad_parent;
    private boolean onetime=true;
    private Banner adView;
    private ProgressBar adCountDownBar;
    private AppCompatButton adTaskButton;
    private ImageView preventTouch,ic_coins;
    private AppCompatTextView ad_msg,ad_time;
    private AutoResizeTextView ad_cc;
    private CountDownTimer countDownTimer;
    private FrameLayout ad_counter,frame_wallet;
    private Data data;
    /**
     * isAdInstalled starts true and is cleared only in onRestart, so a countdown that ends
     * normally reports success. isCounterRunnung is true only while the after-click countdown runs.
     */
    private volatile boolean isCounterRunnung=false,isAdInstalled=true;
    private Handler handler=new Handler();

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
        ad_counter= (FrameLayout) findViewById(R.id.ad_counter);
        preventTouch= (ImageView) findViewById(R.id.preventTouch);
        ic_coins= (ImageView) findViewById(R.id.ic_coins);
        frame_wallet= (FrameLayout) findViewById(R.id.frame_wallet);

        // Only on first creation: a recreated screen does not reload the banner, and
        // onSaveInstanceState keeps nothing but ucid.
        if (savedInstanceState==null){
            ad_msg.setText(""+data.beforeadmsg);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adInit();
                }
            },3000);
        }
    }

    private void adInit(){
        final SAppAdManager.BannerAD banner = SAppAdManager.BannerAD.getInstances(this,data.url);
        adView=banner.getBannerAd();
        adView.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                // Guards adLoaded so repeated onReceiveAd calls start the before-click timer only
                // once.
                if (onetime){
                    adLoaded();
                    onetime=false;
                }

            }

            @Override
            public void onFailedToReceiveAd(View view) {
                Toast.makeText(EarnActivitySA_CLCK.this, "Please, try againe ad failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClick(View view) {
                adAfterClick();
            }
        });
        // Index 0 makes the banner the first child of ad_parent.
        ad_parent.addView(adView, 0);

    }

    private void adLoaded(){
        ad_cc.setText(""+data.amt);
        ad_counter.setVisibility(View.GONE);
        adCountDownBar.setMax(data.beforeclicktime);
        preventTouch.setVisibility(View.VISIBLE);
        countDownTimer=new CountDownTimer(data.beforeclicktime * 1000, 1000) {

            public void onTick(long millis) {

            }

            public void onFinish() {
                // preventTouch is hidden only when the before-click countdown ends, e.g.
                // beforeclicktime 5 means after 5000 ms.
                preventTouch.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    private void adAfterClick(){
        ad_cc.setText(""+data.amt);
        ad_counter.setVisibility(View.VISIBLE);
        preventTouch.setVisibility(View.VISIBLE);
        adTaskButton.setVisibility(View.GONE);
        ad_msg.setText("You Have to waite on AD before this time finished. \n you can come back when this time finished");
        // Stops the before-click timer so its onFinish cannot hide preventTouch during the
        // after-click wait.
        countDownTimer.cancel();
        adCountDownBar.setMax(data.afterclicktime);


        // e.g. afterclicktime 60 gives 60000 ms; 59400 ms left shows progress 59 and "00:59".
        countDownTimer=new CountDownTimer(data.afterclicktime * 1000, 1000) {

            public void onTick(long millis) {
                isCounterRunnung=true;
                adCountDownBar.setProgress((int) (millis/1000));
                ad_time.setText(String.format("%02d:%02d", millis/60000, (millis%60000)/1000));
            }

            public void onFinish() {
                isCounterRunnung=false;
                // The outcome depends only on whether onRestart cleared the flag before the
                // countdown ended.
                if (isAdInstalled)
                    adUserClick(data.ucid,true,"");
                else
                    adUserClick(data.ucid,false,"");
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back while the timer still runs counts as a failed view
        if (!onetime && isCounterRunnung) {
            // Cancelled first, so the timer cannot report a second time when it ends.
            isAdInstalled=false;
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer!=null) countDownTimer.cancel();
    }

    private void adUserClick(int ucId, final boolean adcsts,String hms){
        try {
            APIcallUtill.APIResponse resp=new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    onResult(adcsts);
                }
            };

            // pg is always empty for click tasks; true sends 1, false sends 2. onResult runs with
            // the local flag whatever the response holds.
            APIcallUtill.getInstance(this,resp).execute(Params.getInstances(this).getUserClick(ucId, adcsts?1:2, "", hms).toString());

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * No listener is attached to the task button here; it gets one only in onResult.
     */
    @Override
    public void onClick(View v) {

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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onResult(boolean response){
        if (response) {
            frame_wallet.setBackgroundColor(Color.parseColor("#15b76c"));
            ad_msg.setText("Good Work,"+data.amt+ " coins added in your maker");
        } else {
            // Re-adding makes ic_coins the last child, which a FrameLayout draws on top.
            frame_wallet.removeView(ic_coins);
            frame_wallet.addView(ic_coins);
            frame_wallet.setBackgroundColor(Color.parseColor("#F44336"));
            ad_msg.setText("You make seem wrong. \n this ad is reject. \n work again.");
        }
        // From here the task button leaves for FactoryActivity with the same tasktype.
        adTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(EarnActivitySA_CLCK.this, FactoryActivity.class);
                newIntent.putExtra("tasktype",getIntent().getExtras().getInt("tasktype"));
                startActivity(newIntent);
                finish();
            }
        });
        ad_counter.setVisibility(View.GONE);
        // fall rather than fallFromPending: the message above reports the coins as added, not
        // pending.
        FallingUtill.with(this).fall(ic_coins, response);
        adTaskButton.setVisibility(View.VISIBLE);
    }
}
