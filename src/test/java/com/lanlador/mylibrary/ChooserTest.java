/*
 * Opens FactoryActivity through Robolectric with a task type and checks what its earning page
 * shows once the server has answered. Pressing Earn shows an interstitial and then starts the task
 * screen that the server's title names. A chooser destroyed before the ad closes starts nothing,
 * and a user with no clicks left gets no Earn button.
 */
package com.lanlador.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.activity.EarnActivityGB_IM;
import com.lanlador.mylibrary.activity.FactoryActivity;
import com.lanlador.mylibrary.model.adreqmodel.Data;
import com.lanlador.mylibrary.preference.LoginPreference;
import com.lanlador.mylibrary.ui.Fragments.EarningFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ChooserTest extends ServerTestBase {

    /**
     * setup() runs create, start and resume, so the activity is resumed and its views exist when
     * this returns.
     */
    private FactoryActivity start(int tasktype) {
        Intent intent = new Intent(app, FactoryActivity.class).putExtra(FactoryActivity.TASKTYPE, tasktype);
        ActivityController<FactoryActivity> controller = Robolectric.buildActivity(FactoryActivity.class, intent).setup();
        return controller.get();
    }

    private static String text(FactoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsThroughMyAppAndShowsTheReportAndEarnButton() {
        FactoryActivity activity = start(1);
        assertTrue(activity.getApplication() instanceof MyApp);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.replace_fragment) instanceof EarningFragment);
        assertNotNull(activity.findViewById(R.id.btn_earning));
        // The counts come from a server answer, so the remaining count is awaited before the
        // others are read.
        await(() -> text(activity, R.id.txv_remain_click).equals("10"));
        assertEquals("0", text(activity, R.id.txv_total_click));
        assertEquals("0", text(activity, R.id.txv_pending_click));
        assertEquals("0", text(activity, R.id.txv_sucess_click));
        assertEquals("0", text(activity, R.id.txv_reject_click));
        assertEquals(0, LoginPreference.getInstances(app).getNAD());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_earning).getVisibility());
    }

    @Test
    public void earnOpensTheActivityThatTheServersTitleNamesWithTheTask() {
        FactoryActivity activity = start(1);
        await(() -> text(activity, R.id.txv_remain_click).equals("10"));
        activity.findViewById(R.id.btn_earning).performClick();
        // the interstitial loaded, so Earn shows it and the ad request waits for its closing
        ShadowDialog.getLatestDialog().dismiss();
        // The chooser finishes after starting the task screen, so finishing marks that the
        // server's task has arrived.
        await(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EarnActivityGB_IM.class.getName(), started.getComponent().getClassName());
        Data data = started.getParcelableExtra(FactoryActivity.ADRS);
        // Title "0" with task type 1 is what selects EarnActivityGB_IM.
        assertEquals("0", data.title);
        assertEquals(1, started.getIntExtra(FactoryActivity.TASKTYPE, 0));
        // The server holds status 0 for the new task's ucid, before any report.
        assertEquals(Integer.valueOf(0), server.clickStatus(data.ucid));
    }

    @Test
    public void closingTheInterstitialAfterTheChooserIsGoneAsksForNoTask() {
        Intent intent = new Intent(app, FactoryActivity.class).putExtra(FactoryActivity.TASKTYPE, 1);
        ActivityController<FactoryActivity> controller = Robolectric.buildActivity(FactoryActivity.class, intent).setup();
        FactoryActivity activity = controller.get();
        await(() -> text(activity, R.id.txv_remain_click).equals("10"));
        activity.findViewById(R.id.btn_earning).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        // The chooser is destroyed while the ad still shows, so closing the ad afterwards must not
        // ask for a task.
        controller.pause().stop().destroy();
        ad.dismiss();
        // Idling the main looper runs anything the dismissal posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noRemainingClicksHidesEarn() throws Exception {
        // UID 14 is saved so the ten requests below count against that user.
        LoginPreference.getInstances(app).saveUID(14);
        // A one-element array lets the lambdas count answers.
        final int[] answered = {0};
        for (int i = 0; i < 10; i++) {
            APIcallUtill.getInstance(app, response -> answered[0]++, false)
                    .execute(Params.getInstances(app).getAdRequest(1).toString());
        }
        // All ten answers are in before the chooser opens, so its counts already reflect them:
        // total 10, remaining 0.
        await(() -> answered[0] == 10);
        FactoryActivity activity = start(1);
        await(() -> text(activity, R.id.txv_total_click).equals("10"));
        assertEquals("0", text(activity, R.id.txv_remain_click));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_earning).getVisibility());
    }
}
