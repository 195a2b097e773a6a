/*
 * Drives the entry points the caller app uses directly against the test server and Robolectric
 * shadows. Requests go through APIcallUtill, with answers collected by callbacks and awaited.
 * Broadcasts are delivered by idling the main looper. Installed packages, sensors and permissions
 * are set through shadows before the code under test reads them. Tests that need preference
 * defaults clear the file first.
 */
package com.lanlador.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.CommonUtill;
import com.lanlador.mylibrary.Utill.SAppAdManager;
import com.lanlador.mylibrary.Utill.SafeFromProguard;
import com.lanlador.mylibrary.extras.PermissionCheckClass;
import com.lanlador.mylibrary.preference.AdSaved;
import com.lanlador.mylibrary.preference.LoginPreference;
import com.lanlador.mylibrary.ui.Adapters.BankAdapter;
import com.lanlador.mylibrary.ui.Fragments.SubBankHistoryFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

/** The public parts the caller app calls directly (app start, the key hash, preferences, device and permission checks, the facade, the bank pages). */
public class CallerApiTest extends ServerTestBase {
    /**
     * One day in milliseconds, 86,400,000: the window the ad-click tests measure click pairs
     * against.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String SAMPLE = "com.example.sampleapp";

    /**
     * Registers a bare PackageInfo with the shadow package manager, so lookups and package
     * listings see the package.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Sends one request, waits until the callback has collected an answer and parses the first
     * one.
     */
    private JSONObject ask(JSONObject request) throws Exception {
        List<String> answers = new ArrayList<>();
        APIcallUtill.getInstance(app, answers::add, false).execute(request.toString());
        await(() -> !answers.isEmpty());
        return new JSONObject(answers.get(0));
    }

    @Test
    public void appStartKeepsVersionCodeAndRunningTime() {
        assertEquals(1, MyApp.APPVERSION);
        // The running time is a wall-clock timestamp, so it is compared with now within one
        // minute.
        assertTrue(Math.abs(MyApp.getRunningTime() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void receiverHandsAddedPackagesToTheCallbackUntilUnregistered() throws Exception {
        install(SAMPLE);
        List<Object[]> calls = new ArrayList<>();
        // Each call's three arguments are recorded as they arrive: package name, status flag and a
        // time string.
        app.regisiterReceiver((pg, sts, hms) -> calls.add(new Object[]{pg, sts, hms}));
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + SAMPLE));
        app.sendBroadcast(added);
        // Broadcasts reach receivers on the main looper, so it is idled before the calls are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        assertEquals(SAMPLE, calls.get(0)[0]);
        assertEquals(true, calls.get(0)[1]);
        // The time string is parsed with CommonStatic.DATE_FORMAT and must lie within a minute of
        // now.
        long hms = new SimpleDateFormat(CommonStatic.DATE_FORMAT).parse((String) calls.get(0)[2]).getTime();
        assertTrue(Math.abs(hms - System.currentTimeMillis()) < 60000);

        app.unregisiterReceiver();
        app.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1 after unregistering, because the second broadcast reached no callback.
        assertEquals(1, calls.size());
    }

    @Test
    public void keyHashIsTheServersKeyOfTheSignature() {
        assertEquals(AppServer.keyOf(SIGNATURE), CommonStatic.keyHashGenerater(app));
    }

    @Test
    public void loginPreferenceDefaults() {
        // Clearing the 'login' file makes every getter fall back to its default: SID and MO
        // default to the text "null", not to null, and UID defaults to -1.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().commit();
        LoginPreference login = LoginPreference.getInstances(app);
        assertEquals("null", login.getSID());
        assertEquals("null", login.getMO());
        assertEquals(-1, login.getUID());
        assertEquals("", login.getUN());
        assertEquals("", login.getCODE());
        assertEquals("", login.getIMEI());
        assertEquals("", login.getIMEI2());
        assertFalse(login.getSTS());
        assertEquals(0, login.getNAD());
        assertFalse(login.getFBAD());
        assertFalse(login.getBooleanForAd());
    }

    @Test
    public void twoClicksWithinADayBlockUntilADayPastTheBlockTime() {
        LoginPreference login = LoginPreference.getInstances(app);
        long t1 = System.currentTimeMillis();
        long t2 = t1 + DAY;
        // Example: t1 and t2 are exactly DAY apart, and that still counts as within a day, so the
        // second click blocks.
        login.saveAdClick(t1);
        assertFalse(login.getBooleanForAd());
        login.saveAdClick(t2);
        assertTrue(login.getBooleanForAd());
        // the block time is t2 + DAY; it holds for one more day past that
        login.countUpdateonAd(t2 + 2 * DAY - 1);
        assertTrue(login.getBooleanForAd());
        login.countUpdateonAd(t2 + 2 * DAY);
        assertFalse(login.getBooleanForAd());
        // lifting the block starts a new pair, which blocks again
        login.saveAdClick(t2 + 2 * DAY + 1);
        assertFalse(login.getBooleanForAd());
        login.saveAdClick(t2 + 2 * DAY + 2);
        assertTrue(login.getBooleanForAd());
    }

    @Test
    public void clicksMoreThanADayApartStartANewPair() {
        LoginPreference login = LoginPreference.getInstances(app);
        long t1 = System.currentTimeMillis();
        login.saveAdClick(t1);
        // t1 + DAY + 1 is one millisecond past the one-day window, so this click does not pair
        // with t1 and starts a pair of its own.
        login.saveAdClick(t1 + DAY + 1);
        assertFalse(login.getBooleanForAd());
        // A minute after the new first click is well within a day, so the pair completes and
        // blocks.
        login.saveAdClick(t1 + DAY + 1 + 60000);
        assertTrue(login.getBooleanForAd());
    }

    @Test
    public void adSavedClearForgetsTheUcid() {
        SharedPreferences prefs = app.getSharedPreferences("adsaved", Context.MODE_PRIVATE);
        AdSaved.getInstances(app).saveUCID(7);
        // saveUCID writes the int under 'ucid' in the 'adsaved' file, read here straight from
        // SharedPreferences.
        assertEquals(7, prefs.getInt("ucid", 0));
        AdSaved.getInstances(app).clear();
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void deviceChecks() {
        CommonUtill util = new CommonUtill(app);
        // isdevices answers false while the shadow SensorManager has no sensors, and true once an
        // accelerometer is added.
        assertFalse(util.isdevices());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertTrue(util.isdevices());

        install(SAMPLE);
        assertTrue(util.getAllPackages().stream().anyMatch(a -> SAMPLE.equals(a.packageName)));
        assertTrue(util.isPackageInstalled(SAMPLE, app.getPackageManager()));
        assertFalse(util.isPackageInstalled("com.example.absent", app.getPackageManager()));
        assertTrue(CommonUtill.isStoreVersion(app));
    }

    @Test
    public void grantedPermissionsAnswerTrueWithoutAsking() {
        // Both storage permissions are granted on the shadow application before the activity is
        // built, so neither check needs to ask.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PermissionCheckClass.isWritePermission(activity));
        assertTrue(PermissionCheckClass.isReadPermission(activity, false));
        // No request was made: checks of granted permissions return true without asking.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionsAnswerFalseAndAskWithTheirCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A missing permission returns false and leaves a request behind. The request codes tell
        // the three checks apart: 200 for write, 201 for read with false, and 202 for read with
        // true, which asks for READ_EXTERNAL_STORAGE.
        assertFalse(PermissionCheckClass.isWritePermission(activity));
        PermissionsRequest write = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, write.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, write.requestedPermissions[0]);
        assertFalse(PermissionCheckClass.isReadPermission(activity, false));
        assertEquals(201, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(PermissionCheckClass.isReadPermission(activity, true));
        PermissionsRequest camera = shadowOf(activity).getLastRequestedPermission();
        assertEquals(202, camera.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, camera.requestedPermissions[0]);
    }

    @Test
    public void facadeRequestsAreAnsweredByTheServer() throws Exception {
        SafeFromProguard facade = SafeFromProguard.with(app);
        // The server answers getTime with its clock in data.time, which must lie within a minute
        // of now.
        long time = ask(facade.getTime()).getJSONObject("data").getLong("time");
        assertTrue(Math.abs(time - System.currentTimeMillis()) < 60000);
        assertEquals("Asha Rao", ask(facade.getCheck()).getJSONObject("data").getString("un"));
        // A known referral code is answered with sts true and the referred user's name in data.un.
        JSONObject rcode = ask(facade.getRcodeValidParams("BINU02"));
        assertTrue(rcode.getBoolean("sts"));
        assertEquals("Binu Nair", rcode.getJSONObject("data").getString("un"));

        // The FbAd flag starts false here and reads true once setFbAd has run.
        assertFalse(facade.getFbAd());
        facade.setFbAd();
        assertTrue(facade.getFbAd());
    }

    @Test
    public void unknownReferralCodeIsNotHandedOn() throws Exception {
        List<String> unknown = new ArrayList<>();
        // Only the unknown code's answer could land in this list.
        APIcallUtill.getInstance(app, unknown::add, false)
                .execute(SafeFromProguard.with(app).getRcodeValidParams("NOPE99").toString());
        // AsyncTasks run one after another, so once this answer is in, the first one was handled
        ask(SafeFromProguard.with(app).getCheck());
        assertTrue(unknown.isEmpty());
    }

    @Test
    public void startAppManagersServeTheActivityThatAsks() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        // Instances for the first activity are made first, so the asserts below show that asking
        // from a second activity does not reuse them.
        SAppAdManager.InterstitialAD firstInterstitial = SAppAdManager.InterstitialAD.getInstances(first, "sa-1");
        SAppAdManager.BannerAD.getInstances(first, "sa-1");
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // The banner view is built on the second activity, not on the first one that asked
        // earlier.
        assertSame(second, SAppAdManager.BannerAD.getInstances(second, "sa-1").getBannerAd().getContext());
        assertNotSame(firstInterstitial, SAppAdManager.InterstitialAD.getInstances(second, "sa-1"));
    }

    @Test
    public void bankAdapterServesRequestAndHistoryPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BankAdapter adapter = new BankAdapter(activity.getSupportFragmentManager());
        // Two pages, titled by position, with the history page at index 1.
        assertEquals(2, adapter.getCount());
        assertEquals("Bank Request", adapter.getPageTitle(0));
        assertEquals("History", adapter.getPageTitle(1));
        assertTrue(adapter.getItem(1) instanceof SubBankHistoryFragment);
    }
}
