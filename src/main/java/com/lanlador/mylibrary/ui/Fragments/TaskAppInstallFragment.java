/*
 * Runs one app-install task from a parcelled Data: it shows the ad image, title, text and reward,
 * then waits for the user to tap the install row. The tap reports the click, saves the ucid, swaps
 * the idle before-click timer for an afterclicktime deadline, opens the store page for data.url
 * and registers the fragment with the application for install events. An install callback in
 * onAppIntalled or the deadline in onFinish reports the result through adUserClick, and the
 * volatile flags isAdInstalled and iscountFinished decide which later events may still report. The
 * server's reply leads to onResult, which shows success or rejection and starts the coin
 * animation.
 */
package com.lanlador.mylibrary.ui.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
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
import com.squareup.picasso.Picasso;

/**
 * Implements InstalledReciver.AppInstalled so the application can pass install events to it once
 * the tap has registered it.
 */
public class TaskAppInstallFragment extends Fragment implements InstalledReciver.AppInstalled {


    /**
     * Read from the arguments in onCreate; onViewCreated and every later step dereference it, so
     * the fragment must be built through newInstance with a non-null Data.
     */
    private Data data;
    private AppCompatButton adTaskButton;
    private TextView appinstall_title;
    private ImageView appinstall_img;
    private LinearLayout app_install;
    private AppCompatTextView ad_msg;
    private AppCompatTextView ad_time;
    private ProgressBar adCountDownBar;
    private LinearLayout ad_parent;
    private AutoResizeTextView ad_cc;
    private FrameLayout ad_counter;
    private ImageView preventTouch;
    private ImageView ic_coins;
    /**
     * Holds whichever timer is current: first the idle one from adLoaded, then the deadline that
     * adAfterClick puts in its place, so each cancel targets the live one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Volatile because install callbacks and timer callbacks read and set these; a mismatched
     * package also sets isAdInstalled, so after it the deadline no longer reports.
     */
    private volatile boolean isAdInstalled = false;
    private volatile boolean iscountFinished = false;
    private FrameLayout frame_wallet;


    public TaskAppInstallFragment() {
    }

    public static TaskAppInstallFragment newInstance(Data data) {
        TaskAppInstallFragment fragment = new TaskAppInstallFragment();
        Bundle args = new Bundle();
        args.putParcelable("adrequeststring", data);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            data = getArguments().getParcelable("adrequeststring");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_appinstall, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        appinstall_img = (ImageView) view.findViewById(R.id.appinstall_img);
        appinstall_title = (TextView) view.findViewById(R.id.appinstall_title);
        app_install = (LinearLayout) view.findViewById(R.id.app_install);
        ad_msg = (AppCompatTextView) view.findViewById(R.id.ad_msg);

        ad_parent = (LinearLayout) view.findViewById(R.id.ad_parent);
        ad_msg = (AppCompatTextView) view.findViewById(R.id.ad_msg);
        ad_time = (AppCompatTextView) view.findViewById(R.id.ad_time);
        ad_cc = (AutoResizeTextView) view.findViewById(R.id.ad_cc);
        ad_cc.setSingleLine();
        adCountDownBar = (ProgressBar) view.findViewById(R.id.adCountDownBar);
        adTaskButton = (AppCompatButton) view.findViewById(R.id.adTaskButton);
        ad_counter = (FrameLayout) view.findViewById(R.id.ad_counter);
        preventTouch = (ImageView) view.findViewById(R.id.preventTouch);
        ic_coins = (ImageView) view.findViewById(R.id.ic_coins);
        frame_wallet = (FrameLayout) view.findViewById(R.id.frame_wallet);


        Picasso.with(appinstall_img.getContext()).load(!TextUtils.isEmpty(data.img) ? data.img : "htpp://fshfjhj").fit().centerCrop().into(appinstall_img);
        if (!TextUtils.isEmpty(data.title)) {
            appinstall_title.setText("" + data.title);
        }

        if (!TextUtils.isEmpty(data.text)) {
            ad_msg.setText("" + data.text);

        }


        // The click is reported and the ucid saved before the deadline timer and store redirect
        // start, and the fragment registers for install events last.
        app_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adUserClickPending(view, data.ucid, false, "", "");
                AdSaved.getInstances(FacebookSdk.getApplicationContext()).saveUCID(data.ucid);
                adAfterClick();

                ((MyApp) getActivity().getApplication()).regisiterReceiver(TaskAppInstallFragment.this);
            }
        });

        adLoaded();
    }

    /**
     * Shows the reward, hides the counter overlay and starts a timer with empty callbacks, e.g.
     * beforeclicktime 30 gives 30000 ms ticking every 1000 ms; its only role is to be cancelled by
     * adAfterClick.
     */
    private void adLoaded() {

        ad_cc.setText("" + data.amt);
        ad_counter.setVisibility(View.GONE);
        preventTouch.setVisibility(View.GONE);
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

    @Override
    public void onAppIntalled(String pg, boolean sts, String hms) {
        // The package name is compared case-insensitively with data.url, the same id used to open
        // the store page, so only that app completes the task.
        if (pg.equalsIgnoreCase(data.url)) {
            isAdInstalled = true;
            try {
                countDownTimer.cancel();
            } catch (Exception e) {


            }


            // If the deadline already ran out and reported failure, a late install of the right
            // app is not reported again.
            if (!iscountFinished) {
                adUserClick(data.ucid, sts, pg, hms);
            }
        } else if (!isAdInstalled && !iscountFinished) {
            Toast.makeText(app_install.getContext(), "You did not have install " + data.title, Toast.LENGTH_LONG).show();

            isAdInstalled = true;
            try {
                countDownTimer.cancel();
            } catch (Exception e) {


            }
                // While the task waits, a different package counts as a failed task and is reported
                // as false. Once the task has a result, other installs change nothing.
                adUserClick(data.ucid, false, pg, hms);


        }
    }


    /**
     * Cancels the idle timer and starts the install deadline before opening the store, so time
     * spent in the store counts against afterclicktime.
     */
    private void adAfterClick() {
        ad_cc.setText("" + data.amt);
        ad_counter.setVisibility(View.VISIBLE);
        preventTouch.setVisibility(View.GONE);
        adTaskButton.setVisibility(View.GONE);

        ad_msg.setText(
                "Application must be installed before this time finished "

                        + "\n"
                        + "if application under installing you have to waite on this screen "

                        + "\n"
                        + "unless you will lost this maker"
        );
        countDownTimer.cancel();

        // The bar's maximum is in seconds, matching the l / 1000 progress set in onTick.
        adCountDownBar.setMax(data.afterclicktime);
        countDownTimer = new CountDownTimer(data.afterclicktime * 1000, 1000) {
            @Override
            public void onTick(long l) {
                adCountDownBar.setProgress((int) (l / 1000));
                // Example: l = 95000 gives 95000 / 60000 = 1 minute and 95000 % 60000 / 1000 = 35
                // seconds, shown as 01:35.
                ad_time.setText(String.format("%02d:%02d",
                        l / 60000L,
                        l % 60000L / 1000L));
            }

            @Override
            public void onFinish() {

                // Reports failure only if no install callback arrived first; setting
                // iscountFinished then stops later install callbacks from reporting.
                if (!isAdInstalled) {
                    iscountFinished = true;
                    adUserClick(data.ucid, false, "", "");

                }

            }
        };
        countDownTimer.start();
        // data.url serves as the package id on the store details page.
        onRedirect("market://details?id=" + data.url);
    }

    public void onRedirect(String redirect) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect));
        getContext().startActivity(browserIntent);
    }

    /**
     * Sends the task result with status 3 for success or 2 for failure; when the request returns,
     * onResult receives the local adcsts flag, not anything read from the reply. An exception
     * while building the request is swallowed, so no result is shown.
     */
    private void adUserClick(int ucId, boolean adcsts, String pg, String hms) {
        try {

            APIcallUtill.getInstance(app_install.getContext(), new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    onResult(adcsts, pg);
                }
            }).execute(Params.getInstances(app_install.getContext()).getUserClick(ucId, adcsts ? 3 : 2, pg, hms).toString());

        } catch (Exception e) {

        }
    }

    /**
     * Success paints the wallet amber and stores a pending record with amount, take time and
     * expire time in the local database; failure paints it red. Both then hide the counter, play
     * the coin fall and show the task button again.
     */
    private void onResult(boolean response, String pg) {
        if (response) {

            frame_wallet.setBackgroundColor(Color.parseColor("#FFE6C302"));
            ad_msg.setText(
                    "Good Work,"
                            + data.amt
                            + " coins pending in your maker "

                            + "\n"
                            + "This Installation Task show in Current Pending List"

            );
            ADSQLHelper.with(FacebookSdk.getApplicationContext()).InsertUCID(data.ucid, "", pg, data.amt, data.taketime, data.expiretime);


        } else {
            // Removing and re-adding ic_coins makes it the last child of frame_wallet, so it is
            // drawn above the others while it falls.
            frame_wallet.removeView(ic_coins);
            frame_wallet.addView(ic_coins);

            frame_wallet.setBackgroundColor(Color.parseColor("#F44336"));
            ad_msg.setText(
                    "You make seem wrong. "
                            + "\n"
                            + " this ad is reject. "

                            + "\n"
                            + " work again."

            );

        }

        ad_counter.setVisibility(View.GONE);

        FallingUtill.with(getActivity()).fallFromPending(ic_coins, response);

        adTaskButton.setVisibility(View.VISIBLE);


    }

    /**
     * Reports the tap itself and ignores the reply; the status is adcsts ? 2 : 3, so the click
     * listener's false sends 3.
     */
    private void adUserClickPending(View view, int ucId, boolean adcsts, String pg, String hms) {
        try {

            APIcallUtill.getInstance(view.getContext(), new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                }
            }).execute(Params.getInstances(view.getContext()).getUserClick(ucId, adcsts ? 2 : 3, pg, hms).toString());

        } catch (Exception e) {

        }
    }


}
