/*
 * Hosts EarningFragment for one task type, asks the server for an ad when the fragment reports
 * interaction, and starts the earning activity that handles it. The task type comes from the
 * TASKTYPE extra, defaults to 1, and goes to the fragment, the ad request and the launched
 * activity. The reply is parsed with Gson into AdRequestModel, whose data.title selects an entry
 * of classes. The screen finishes after launching, so leaving the earning activity does not return
 * here.
 */
package com.lanlador.mylibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlador.mylibrary.Interfaces.OnAdFragmentInteractionListener;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.model.adreqmodel.AdRequestModel;
import com.lanlador.mylibrary.preference.AdSaved;
import com.lanlador.mylibrary.ui.Fragments.EarningFragment;

public class FactoryActivity extends AppCompatActivity implements OnAdFragmentInteractionListener {
    public static final String TASKTYPE = "tasktype";
    public static final String ADRS = "adrequeststring";

    private int task = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_factory);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        task = getIntent().getIntExtra(TASKTYPE, 1);

        // Runs on every creation; replace keeps a single fragment in the container.
        Fragment earFragment = EarningFragment.newInstance(task);
        switchFragment(earFragment);
    }

    private void switchFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.replace_fragment, fragment).commit();
    }

    @Override
    public void onAdFragmentInteraction(boolean istaskSelected) {
        try {
            APIcallUtill caller = APIcallUtill.getInstance(this, new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String output) {
                    // Kept in a field because adShow reads the Data parcel from it rather than
                    // from its arguments.
                    adRequestModel = new Gson().fromJson(output, new TypeToken<AdRequestModel>() {
                    }.getType());
                    // Gson gives null for empty output, in which case nothing is launched.
                    if (adRequestModel != null) {
                        adShow(adRequestModel.data.title, adRequestModel.data.text);
                    }
                }
            });
            caller.execute(Params.getInstances(this).getAdRequest(task).toString());
        } catch (Exception e) {

        }


    }

    private AdRequestModel adRequestModel;

    // The title holds the index of the activity in classes that shows this ad.
    private void adShow(String title, String text) {
        // Saved ad state is cleared before a new ad starts.
        AdSaved.getInstances(this).clear();
        // title must parse to 0..15, e.g. "13" opens EarnActivityUNity_; anything else throws
        // inside the response callback.
        Intent i = new Intent(this, classes[Integer.parseInt(title)]);
        // Earning activities read this parcel under the same ADRS key.
        i.putExtra(ADRS, adRequestModel.data);
        i.putExtra(TASKTYPE, task);
        startActivity(i);
        finish();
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

    @Override
    public void onBackPressed() {
        finish();
    }

    private static final String FB_FS = "FACEBOOK_FULLSCREEN";
    private static final String FB_BM = "FACEBOOK_BANNER";
    private static final String GL_FS = "GOOGLE_FULLSCREEN";
    private static final String GL_BM = "GOOGLE_BANNER";
    private static final String SA_FS = "STARTAPP_FULLSCREEN";
    private static final String SA_BM = "STARTAPP_BANNER";
    private static final String CB_FS = "CHARTBOOST_FULLSCREEN";
    private static final String UN_FS = "UNITY_FULLSCREEN";

    private static final String DOWNLOAD = "DOWNLOAD";
    private static final String CLICK = "CLICK";
    private static final String IMPRESSION = "IMPRESSION";

    /**
     * Order is the contract with the server's title index: 0 is EarnActivityGB_IM, 13 is
     * EarnActivityUNity_, and 15 is EarnActivityFF_CLICK.
     */
    private  Class[] classes = new Class[]{
            EarnActivityGB_IM.class,
            EarnActivityGB_CLCK.class,
            EarnActivityGB_IN.class,
            EarnActivityGF.class,
            EarnActivityFB_IM.class,
            EarnActivityFB_CLCK.class,
            EarnActivityFB_IN.class,
            EarnActivityFF.class,
            EarnActivitySA_IM.class,
            EarnActivitySA_CLCK.class,
            EarnActivitySA_IN.class,
            EarnActivitySAF.class,
            EarnActivityChartBoost.class,
            EarnActivityUNity_.class,
            EarnActivityGF_CLICK.class,
            EarnActivityFF_CLICK.class
    };
}
