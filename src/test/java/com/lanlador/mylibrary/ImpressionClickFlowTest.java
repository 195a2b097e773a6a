/*
 * Walks each ad network's task screen from the chooser's task to the status the server stores for
 * it, moving time on with pass. Each test takes a task with earn, opens the screen it names and
 * plays one user path: watch an impression's countdown, leave mid-countdown, click and stay away,
 * come back early, or close the ad. Status 0 means not yet reported, 1 credited and 2 rejected, as
 * the asserts show. Reports are counted by their progress dialogs, so before + 1 proves a path
 * reported only once.
 */
package com.lanlador.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlador.mylibrary.activity.EarnActivityChartBoost;
import com.lanlador.mylibrary.activity.EarnActivityFB_CLCK;
import com.lanlador.mylibrary.activity.EarnActivityFB_IM;
import com.lanlador.mylibrary.activity.EarnActivityFF_CLICK;
import com.lanlador.mylibrary.activity.EarnActivityGB_CLCK;
import com.lanlador.mylibrary.activity.EarnActivityGB_IM;
import com.lanlador.mylibrary.activity.EarnActivityGF;
import com.lanlador.mylibrary.activity.EarnActivityGF_CLICK;
import com.lanlador.mylibrary.activity.EarnActivitySAF;
import com.lanlador.mylibrary.activity.EarnActivitySA_CLCK;
import com.lanlador.mylibrary.activity.EarnActivitySA_IM;
import com.lanlador.mylibrary.activity.EarnActivitySA_IN;
import com.lanlador.mylibrary.activity.EarnActivityUNity_;
import com.lanlador.mylibrary.activity.FactoryActivity;
import com.lanlador.mylibrary.model.adreqmodel.Data;
import com.waynell.library.DropAnimationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Impression and click tasks of each ad network: from the chooser's task to the status the server records. */
public class ImpressionClickFlowTest extends ServerTestBase {
    /**
     * Texts shown in ad_msg: rejection, credit for a banner click, and pending for a fullscreen
     * click.
     */
    private static final String REJECTED = "You make seem wrong. \n this ad is reject. \n work again.";
    private static final String ADDED = "Good Work,30 coins added in your maker";
    private static final String PENDING = "Good Work,30 coins pending in your maker \nThis Installation Task show in Current Pending List";

    /**
     * Controller and ucid of the task the current test runs, set by open or inside the loops.
     */
    private ActivityController<? extends Activity> screen;
    private int ucid;

    /** Takes the chooser's task with that title and opens its screen until its ads have loaded. */
    private void open(Class<? extends Activity> type, int tasktype, String title) {
        Intent intent = earn(tasktype, title);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The ucid ties the screen's task to the status the server keeps for it.
        ucid = ((Data) intent.getParcelableExtra(FactoryActivity.ADRS)).ucid;
        screen = Robolectric.buildActivity(type, intent).setup();
        pass(3);
    }

    private View view(int id) {
        return screen.get().findViewById(id);
    }

    private String msg() {
        return ((TextView) view(R.id.ad_msg)).getText().toString();
    }

    private Integer status() {
        return server.clickStatus(ucid);
    }

    /** Reports sent: each userclick request shows its progress dialog when it starts. */
    private static long reports() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    private void impression(Class<? extends Activity> type, String title) {
        // User 1's balance beforehand, to check the 20-coin credit.
        int balance = server.balance(1);
        open(type, 1, title);
        for (int id : new int[]{R.id.ad_parent, R.id.adview1, R.id.adview2}) {
            // Each of the three ad containers holds one ad view.
            assertEquals(1, ((ViewGroup) view(id)).getChildCount());
        }
        // After 4 more the countdown is showing and nothing has been reported; 2 more end it with
        // the credit.
        pass(4);
        assertEquals(View.VISIBLE, view(R.id.ad_counter).getVisibility());
        assertEquals(Integer.valueOf(0), status());
        pass(2);
        await(() -> msg().equals("Good Work,20 coins added in your maker"));
        assertEquals(Integer.valueOf(1), status());
        assertEquals(balance + 20, server.balance(1));
        // The reward animation runs and the task button appears for going back.
        assertTrue(((DropAnimationView) view(R.id.drop_animation_view)).isAnimating());
        assertEquals(View.VISIBLE, view(R.id.adTaskButton).getVisibility());
        view(R.id.adTaskButton).performClick();
        Intent back = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(FactoryActivity.class.getName(), back.getComponent().getClassName());
        // Back to the chooser with the same task type, 1.
        assertEquals(1, back.getIntExtra(FactoryActivity.TASKTYPE, 0));
    }

    /** Leaving mid-countdown reports 2 at once, and the countdown's own end reports nothing more. */
    private void leave(Class<? extends Activity> type, String title) {
        open(type, 1, title);
        pass(2);
        // Report count before leaving, so that only reports from here on are counted.
        long before = reports();
        // Stopping mid-countdown reports the rejection at once.
        screen.pause().stop();
        await(() -> msg().equals(REJECTED));
        assertEquals(Integer.valueOf(2), status());
        pass(5);
        assertEquals(before + 1, reports());
    }

    /** Clicks the loaded ad (banner, or the button's interstitial) after the before-click time. */
    private void click(Class<? extends Activity> type, String title, boolean fullscreen) {
        click(type, title, fullscreen, false);
    }

    /** leaveFirst: the user leaves and comes back once after the ad loaded, before the click. */
    private void click(Class<? extends Activity> type, String title, boolean fullscreen, boolean leaveFirst) {
        // Click tasks use task type 2.
        open(type, 2, title);
        if (leaveFirst) {
            // Leaving and coming back once before the click must not count against it.
            screen.pause().stop();
            pass(1);
            screen.restart().resume();
        }
        // Waits out the time before a click is accepted.
        pass(5);
        if (fullscreen) {
            view(R.id.adTaskButton).performClick();
            // android.R.id.button1 is the dialog's positive button, which confirms opening the
            // fullscreen ad.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        } else {
            ((ViewGroup) view(R.id.ad_parent)).getChildAt(0).performClick();
        }
        pass(1);
        // The counter shows after the click; stopping the screen then stands for the user leaving
        // for the ad.
        assertEquals(View.VISIBLE, view(R.id.ad_counter).getVisibility());
        screen.pause().stop();
    }

    private void clickAndStayAway(Class<? extends Activity> type, String title, boolean fullscreen) {
        clickAndStayAway(type, title, fullscreen, false);
    }

    private void clickAndStayAway(Class<? extends Activity> type, String title, boolean fullscreen, boolean leaveFirst) {
        click(type, title, fullscreen, leaveFirst);
        // Staying away 10 lets the away time finish, after which the server stores status 1.
        pass(10);
        await(() -> Integer.valueOf(1).equals(status()));
        screen.restart().resume();
        // A fullscreen click ends as pending and a banner click as added.
        await(() -> msg().equals(fullscreen ? PENDING : ADDED));
        assertEquals(View.VISIBLE, view(R.id.adTaskButton).getVisibility());
    }

    /** Coming back early reports 2 at once, and the countdown's own end reports nothing more. */
    private void clickAndComeBackEarly(Class<? extends Activity> type, String title, boolean fullscreen) {
        click(type, title, fullscreen);
        // Only 4 away, short of the required time, so coming back rejects.
        pass(4);
        long before = reports();
        screen.restart().resume();
        await(() -> msg().equals(REJECTED));
        assertEquals(Integer.valueOf(2), status());
        // 10 more lets the countdown end without a second report.
        pass(10);
        assertEquals(before + 1, reports());
    }

    @Test
    public void googleImpressionCreditsAfterTheCountdown() {
        impression(EarnActivityGB_IM.class, "0");
    }

    @Test
    public void facebookImpressionCreditsAfterTheCountdown() {
        impression(EarnActivityFB_IM.class, "4");
    }

    @Test
    public void startAppImpressionCreditsAfterTheCountdown() {
        impression(EarnActivitySA_IM.class, "8");
    }

    @Test
    public void leavingGoogleImpressionReportsRejectionOnce() {
        leave(EarnActivityGB_IM.class, "0");
    }

    @Test
    public void leavingFacebookImpressionReportsRejectionOnce() {
        leave(EarnActivityFB_IM.class, "4");
    }

    @Test
    public void googleBannerClickCreditsAfterStayingAway() {
        clickAndStayAway(EarnActivityGB_CLCK.class, "1", false);
    }

    @Test
    public void facebookBannerClickCreditsAfterStayingAway() {
        clickAndStayAway(EarnActivityFB_CLCK.class, "5", false);
    }

    @Test
    public void startAppBannerClickCreditsAfterStayingAway() {
        clickAndStayAway(EarnActivitySA_CLCK.class, "9", false);
    }

    @Test
    public void googleFullscreenClickCreditsAfterStayingAway() {
        clickAndStayAway(EarnActivityGF_CLICK.class, "14", true);
    }

    @Test
    public void facebookFullscreenClickCreditsAfterStayingAway() {
        clickAndStayAway(EarnActivityFF_CLICK.class, "15", true);
    }

    @Test
    public void comingBackEarlyFromGoogleBannerClickReportsRejection() {
        clickAndComeBackEarly(EarnActivityGB_CLCK.class, "1", false);
    }

    @Test
    public void comingBackEarlyFromFacebookFullscreenClickReportsRejection() {
        clickAndComeBackEarly(EarnActivityFF_CLICK.class, "15", true);
    }

    @Test
    public void comingBackEarlyFromFacebookBannerClickReportsRejectionOnce() {
        clickAndComeBackEarly(EarnActivityFB_CLCK.class, "5", false);
    }

    @Test
    public void comingBackEarlyFromStartAppBannerClickReportsRejectionOnce() {
        clickAndComeBackEarly(EarnActivitySA_CLCK.class, "9", false);
    }

    @Test
    public void comingBackEarlyFromGoogleFullscreenClickReportsRejectionOnce() {
        clickAndComeBackEarly(EarnActivityGF_CLICK.class, "14", true);
    }

    @Test
    public void closingTheGoogleFullscreenAdDuringTheWaitReportsRejectionOnce() {
        open(EarnActivityGF_CLICK.class, 2, "14");
        pass(5);
        // The ad is confirmed and then closed 4 into the wait, which counts as coming back early.
        view(R.id.adTaskButton).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(android.R.id.button1).performClick();
        pass(4);
        long before = reports();
        ad.dismiss();
        await(() -> msg().equals(REJECTED));
        pass(10);
        assertEquals(before + 1, reports());
        assertEquals(Integer.valueOf(2), status());
    }

    @Test
    public void leavingBeforeTheClickDoesNotFailALaterClick() {
        // Leaves once before the click, for one banner task and one fullscreen task.
        clickAndStayAway(EarnActivityFB_CLCK.class, "5", false, true);
        clickAndStayAway(EarnActivityGF_CLICK.class, "14", true, true);
    }

    @Test
    public void taskScreensStartedWithoutATaskClose() {
        for (Class<? extends Activity> type : Arrays.asList(EarnActivityFB_CLCK.class, EarnActivitySA_CLCK.class,
                EarnActivityGB_CLCK.class, EarnActivityGF_CLICK.class, EarnActivityFF_CLICK.class, EarnActivityFB_IM.class,
                EarnActivitySA_IM.class, EarnActivitySA_IN.class, EarnActivityGF.class, EarnActivitySAF.class,
                EarnActivityChartBoost.class, EarnActivityUNity_.class)) {
            // With no task extra each screen finishes during setup, and it is destroyed before the
            // next one is built.
            ActivityController<? extends Activity> closed = Robolectric.buildActivity(type).setup();
            assertTrue(type.getSimpleName(), closed.get().isFinishing());
            closed.pause().stop().destroy();
        }
    }

    @Test
    public void twoBannerIdsFillAllThreeSlots() {
        for (Class<? extends Activity> type : Arrays.asList(EarnActivityGB_IM.class, EarnActivityFB_IM.class)) {
            Intent intent = earn(1, type == EarnActivityGB_IM.class ? "0" : "4");
            Data data = intent.getParcelableExtra(FactoryActivity.ADRS);
            ucid = data.ucid;
            // Two comma-separated ad unit ids, and still each of the three slots gets one view.
            data.url = "unit-a,unit-b";
            // Writing Data back puts the changed url into the intent the screen reads.
            screen = Robolectric.buildActivity(type, intent.putExtra(FactoryActivity.ADRS, data)).setup();
            pass(3);
            for (int id : new int[]{R.id.ad_parent, R.id.adview1, R.id.adview2}) {
                assertEquals(1, ((ViewGroup) view(id)).getChildCount());
            }
            pass(6);
            // Status 1 shows the impression is credited with these ids too.
            await(() -> Integer.valueOf(1).equals(status()));
        }
    }

    /** Back before the 3-second delayed start: no ad is loaded later and nothing is reported. */
    @Test
    public void closingBeforeTheDelayedStartLoadsAndReportsNothing() {
        // Type, task type and title of one impression task and one click task.
        for (Object[] task : new Object[][]{{EarnActivitySA_IM.class, 1, "8"}, {EarnActivitySA_CLCK.class, 2, "9"}}) {
            Intent intent = earn((Integer) task[1], (String) task[2]);
            ucid = ((Data) intent.getParcelableExtra(FactoryActivity.ADRS)).ucid;
            screen = Robolectric.buildActivity((Class<? extends Activity>) task[0], intent).setup();
            pass(1);
            // Back at pass(1), before the delayed start; pass(20) then gives any late start time
            // to run.
            screen.get().onBackPressed();
            screen.pause().stop().destroy();
            pass(20);
            // The destroyed activity's views can still be read: none holds an ad, and the status
            // stays 0.
            assertEquals(0, ((ViewGroup) view(R.id.ad_parent)).getChildCount());
            assertEquals(Integer.valueOf(0), status());
        }
    }

    @Test
    public void rotatingATaskScreenKeepsItsAdComing() {
        // A click task, and the type-3 task titled "3".
        for (Object[] task : new Object[][]{{EarnActivityFB_CLCK.class, 2, "5"}, {EarnActivityGF.class, 3, "3"}}) {
            Intent intent = earn((Integer) task[1], (String) task[2]);
            screen = Robolectric.buildActivity((Class<? extends Activity>) task[0], intent).setup();
            Activity shown = screen.get();
            Configuration turned = new Configuration(shown.getResources().getConfiguration());
            turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
            // Turns the screen to landscape; getting the same instance afterwards means the screen
            // handled the change itself instead of being recreated.
            screen.configurationChange(turned);
            assertSame(shown, screen.get());
            pass(3);
            // ad_cc shows the task's amt once the ad has come, so loading went on after the turn.
            assertEquals(String.valueOf(((Data) intent.getParcelableExtra(FactoryActivity.ADRS)).amt),
                    ((TextView) view(R.id.ad_cc)).getText().toString());
        }
    }

    @Test
    public void emptyAdUnitIdShowsTheAdFailedToast() {
        Intent intent = earn(1, "0");
        Data data = intent.getParcelableExtra(FactoryActivity.ADRS);
        // With no ad unit id the ad fails, giving a toast and no countdown.
        data.url = "";
        intent.putExtra(FactoryActivity.ADRS, data);
        screen = Robolectric.buildActivity(EarnActivityGB_IM.class, intent).setup();
        pass(3);
        assertEquals("Please, try againe ad failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.ad_counter).getVisibility());
    }
}
