/*
 * Drives each ad screen, and the app-install fragment, through an install task against the local
 * server. earn() picks the task, clickAd starts its screen, runs the ad's timers and clicks the
 * banner or the fullscreen dialog, then checks that the click was saved and a package-added
 * receiver registered. install() adds the package and broadcasts ACTION_PACKAGE_ADDED; the result
 * is checked on the server, in the screen's message, in the local pending table and in the
 * animation. The field data is set by clickAd or tapAppInstall and read by every later check, so
 * one of them must run first.
 */
package com.lanlador.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlador.mylibrary.activity.EarnActivityChartBoost;
import com.lanlador.mylibrary.activity.EarnActivityFB_IN;
import com.lanlador.mylibrary.activity.EarnActivityFF;
import com.lanlador.mylibrary.activity.EarnActivityGB_IN;
import com.lanlador.mylibrary.activity.EarnActivityGF;
import com.lanlador.mylibrary.activity.EarnActivitySAF;
import com.lanlador.mylibrary.activity.EarnActivitySA_IN;
import com.lanlador.mylibrary.activity.EarnActivityUNity_;
import com.lanlador.mylibrary.activity.FactoryActivity;
import com.lanlador.mylibrary.database.ADSQLHelper;
import com.lanlador.mylibrary.model.adreqmodel.Data;
import com.lanlador.mylibrary.receivers.InstalledReciver;
import com.lanlador.mylibrary.ui.Fragments.TaskAppInstallFragment;
import com.waynell.library.DropAnimationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** Install tasks and the app-install fragment: click the ad, install or time out, report, result. */
public class InstallFlowTest extends ServerTestBase {
    /**
     * GOOD is not the whole message: the expected text is "Good Work," then data.amt then GOOD,
     * while BAD must match the rejection message exactly.
     */
    private static final String GOOD = " coins pending in your maker \nThis Installation Task show in Current Pending List";
    private static final String BAD = "You make seem wrong. \n this ad is reject. \n work again.";

    /**
     * The task from the started intent's "adrequeststring" extra; its ucid, url, amt, title and
     * afterclicktime drive every assertion below.
     */
    private Data data;

    /** Starts the screen for the task title, loads its ad and clicks it the screen's way. */
    private Activity clickAd(Class<? extends Activity> screen, int tasktype, String title, boolean fullscreen) {
        Intent intent = earn(tasktype, title);
        // earn() must have routed this title to exactly this screen class; a different mapping
        // fails here before any ad is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        data = intent.getParcelableExtra("adrequeststring");
        // setup() runs create, start and resume, so the views and the ad init exist before the
        // looper is advanced.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        pass(3); // adInit
        pass(3); // load (Unity polls every 3 s)
        // Fullscreen ads need the task button and then the dialog's positive button (button1);
        // banners are clicked as the first child of ad_parent.
        if (fullscreen) {
            activity.findViewById(R.id.adTaskButton).performClick();
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        } else {
            ((ViewGroup) activity.findViewById(R.id.ad_parent)).getChildAt(0).performClick();
        }
        assertClicked();
        // One second of looper time after the click must bring the counter to 00:09 and make it
        // visible.
        pass(1);
        assertEquals("00:09", text(activity, R.id.ad_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_counter).getVisibility());
        return activity;
    }

    /** Click, install of data.url, result; the result button goes back to the chooser of its task type. */
    private void installFlow(Class<? extends Activity> screen, int tasktype, String title, boolean fullscreen) {
        Activity activity = clickAd(screen, tasktype, title, fullscreen);
        // The task's url is used as the package name that the receiver waits for.
        install(data.url);
        assertInstallResult(activity);
        // On the result screen adTaskButton leads back: it starts FactoryActivity with the same
        // task type and finishes the screen.
        activity.findViewById(R.id.adTaskButton).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(FactoryActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(tasktype, back.getIntExtra(FactoryActivity.TASKTYPE, 0));
        assertTrue(activity.isFinishing());
    }

    private void assertClicked() {
        // The click is recorded by saving ucid in the "adsaved" preferences; the -1 default makes
        // a missing entry fail unless ucid itself is -1.
        assertEquals(data.ucid, app.getSharedPreferences("adsaved", Context.MODE_PRIVATE).getInt("ucid", -1));
        // The receiver must be registered at runtime on the application with a filter for
        // PACKAGE_ADDED and the "package" scheme, which is what install() broadcasts.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof InstalledReciver
                && w.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED) && w.intentFilter.hasDataScheme("package")));
    }

    private void assertInstallResult(Activity activity) {
        // The report goes to the server off the main thread, so the message is awaited before the
        // remaining checks read their results.
        await(() -> text(activity, R.id.ad_msg).startsWith("Good Work"));
        // In these tests the server holds status 3 for an accepted install and 2 for a rejected
        // one.
        assertEquals(Integer.valueOf(3), server.clickStatus(data.ucid));
        assertEquals("Good Work," + data.amt + GOOD, text(activity, R.id.ad_msg));
        // pendingRow gives "pg/status", so the row must hold the package url with status
        // "pending".
        assertEquals(data.url + "/pending", pendingRow());
        assertTrue(((DropAnimationView) activity.findViewById(R.id.drop_animation_view)).isAnimating());
    }

    private void install(String pkg) {
        // The package manager shadow needs a PackageInfo with applicationInfo filled for the
        // package to count as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The URI "package:<pkg>" supplies the data scheme that the receiver's filter matches.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // Idling the main looper delivers the broadcast to the registered receiver before this
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until every report already handed to AsyncTask has been answered and delivered. */
    private static void settle() throws InterruptedException {
        // SERIAL_EXECUTOR runs one task at a time in submission order, so when this latch task
        // runs every earlier serial task has ended; idling then delivers their posted results.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "pg/status" of data.ucid's row in the local pending table, or null. */
    private String pendingRow() {
        // A new helper is opened per call; the cursor closes via try-with-resources before the
        // finally closes the database.
        SQLiteDatabase db = new ADSQLHelper(app).getReadableDatabase();
        try (Cursor c = db.query(ADSQLHelper.TABLE_PENDING, new String[]{"pg", "status"}, "ucid = ?",
                new String[]{String.valueOf(data.ucid)}, null, null, null)) {
            // No matching row gives null; if several rows share the ucid, only the first is read.
            return c.moveToFirst() ? c.getString(0) + "/" + c.getString(1) : null;
        } finally {
            db.close();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void googleBannerInstall() {
        // The second argument is the task type and the title selects which task, and therefore
        // which screen, earn() waits for.
        installFlow(EarnActivityGB_IN.class, 3, "2", false);
    }

    @Test
    public void googleFullscreenInstall() {
        installFlow(EarnActivityGF.class, 3, "3", true);
    }

    @Test
    public void facebookBannerInstall() {
        installFlow(EarnActivityFB_IN.class, 3, "6", false);
    }

    @Test
    public void facebookFullscreenInstall() {
        installFlow(EarnActivityFF.class, 3, "7", true);
    }

    @Test
    public void startAppBannerInstall() {
        installFlow(EarnActivitySA_IN.class, 3, "10", false);
    }

    @Test
    public void startAppFullscreenInstall() {
        installFlow(EarnActivitySAF.class, 3, "11", true);
    }

    @Test
    public void chartboostInstall() {
        installFlow(EarnActivityChartBoost.class, 3, "12", true);
    }

    @Test
    public void unityInstallGoesBackWithTaskTypeFour() {
        // Unity tasks come with task type 4, so the back intent must carry 4, not 3.
        installFlow(EarnActivityUNity_.class, 4, "13", true);
    }

    @Test
    public void noInstallWithinAfterClickTimeRejectsAndALateInstallIsNotReported() throws Exception {
        Activity activity = clickAd(EarnActivityGB_IN.class, 3, "2", false);
        // Letting afterclicktime seconds pass with no install triggers the rejection: message BAD
        // and server status 2.
        pass(data.afterclicktime);
        await(() -> text(activity, R.id.ad_msg).equals(BAD));
        assertEquals(Integer.valueOf(2), server.clickStatus(data.ucid));
        // Toasts are cleared so the final null check sees only what the late install produced.
        ShadowToast.reset();
        install(data.url);
        // settle() makes sure any report the late install could have queued has finished before
        // status, table, message and toast are checked.
        settle();
        assertEquals(Integer.valueOf(2), server.clickStatus(data.ucid));
        assertNull(pendingRow());
        assertEquals(BAD, text(activity, R.id.ad_msg));
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Hosts TaskAppInstallFragment in a bare AppCompatActivity; the theme is set before setup()
     * because the activity inflates its views there.
     */
    private AppCompatActivity tapAppInstall() {
        data = earn(3, "2").getParcelableExtra("adrequeststring");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TaskAppInstallFragment.newInstance(data)).commitNow();
        activity.findViewById(R.id.app_install).performClick();
        // On this path the server reaches status 3 right at the click, before anything is
        // installed.
        await(() -> Integer.valueOf(3).equals(server.clickStatus(data.ucid)));
        assertClicked();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + data.url, store.getDataString());
        return activity;
    }

    @Test
    public void fragmentOpensTheStoreAndReportsTheInstall() {
        AppCompatActivity activity = tapAppInstall();
        install(data.url);
        assertInstallResult(activity);
        // After the result the fragment shows its adTaskButton.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adTaskButton).getVisibility());
    }

    @Test
    public void fragmentKeepsItsResultWhenAnotherAppIsInstalledLater() throws Exception {
        AppCompatActivity activity = tapAppInstall();
        install(data.url);
        assertInstallResult(activity);
        // An unrelated package installed after the result must leave the server status at 3.
        install("com.example.other");
        settle();
        assertEquals(Integer.valueOf(3), server.clickStatus(data.ucid));
    }

    @Test
    public void fragmentRejectsAnotherPackage() {
        AppCompatActivity activity = tapAppInstall();
        // Installing a different package than data.url rejects the task: a toast naming
        // data.title, status 2 and no pending row.
        install("com.example.other");
        await(() -> text(activity, R.id.ad_msg).startsWith("You make seem wrong"));
        assertTrue(ShadowToast.showedToast("You did not have install " + data.title));
        assertEquals(Integer.valueOf(2), server.clickStatus(data.ucid));
        assertNull(pendingRow());
    }
}
