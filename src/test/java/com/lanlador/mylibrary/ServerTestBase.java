/*
 * Base for these Robolectric tests. Before each test it clears static singletons, gives the
 * package a known signature, and starts AppServer on a free port with a key derived from that
 * signature. It also points the app's API paths at that server and logs in user 1. await() polls
 * while idling the main looper, earn() retries the chooser until the wanted task comes out, and
 * pass() advances the looper clock. The server is stopped after each test.
 */
package com.lanlador.mylibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.lanlador.mylibrary.Constants.APIURI;
import com.lanlador.mylibrary.Utill.SAppAdManager;
import com.lanlador.mylibrary.activity.FactoryActivity;
import com.lanlador.mylibrary.model.adreqmodel.Data;
import com.lanlador.mylibrary.preference.LoginPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/** Plays the caller app's part: signs the package, starts the server stand-in, logs user 1 in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /**
     * The same bytes sign the package and, through keyOf, key the server, so the two always agree.
     */
    protected static final byte[] SIGNATURE = "earn-app-test-signature".getBytes(StandardCharsets.UTF_8);
    protected AppServer server;
    protected MyApp app;

    @Before
    public void startHost() throws Exception {
        // Static instances would outlive a test, so they are cleared before the next getInstances
        // or ad call.
        LoginPreference.loginPreference = null;
        SAppAdManager.BannerAD.sAppAdManagerBannerAD = null;
        SAppAdManager.InterstitialAD.sAppAdManagerInterstitialAD = null;
        app = (MyApp) RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(SIGNATURE)};
        // Port 0 lets the system pick a free port, read back with port().
        server = AppServer.start(0, AppServer.keyOf(SIGNATURE), new File("stubs/server-data.json"));
        String base = "http://127.0.0.1:" + server.port() + "/realmoney/";
        // The static API paths are rewritten so every request goes to the local server.
        APIURI.HOST_PATH = base + "api/user/Events";
        APIURI.UPLOAD = base + "api/user/Uploadimage";
        LoginPreference login = LoginPreference.getInstances(app);
        // User id 1 is what server.balance(1) and the "qr_1_" upload names refer to.
        login.saveUID(1);
        login.saveSID("100000000000001");
        login.saveCODE("ASHA01");
        login.saveUN("Asha Rao");
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (server calls finish on real threads). */
    protected static void await(BooleanSupplier condition) {
        // Ten seconds of wall-clock time; each round idles the main looper and sleeps 10 ms so
        // background threads can post results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs anything posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Earns on the chooser until the server hands out the task whose activity index is title. */
    protected Intent earn(int tasktype, String title) {
        // Up to eight tries, each with a new chooser for the task type; a try whose task has
        // another title is dropped.
        for (int i = 0; i < 8; i++) {
            FactoryActivity chooser = Robolectric.buildActivity(FactoryActivity.class,
                    new Intent(app, FactoryActivity.class).putExtra(FactoryActivity.TASKTYPE, tasktype)).setup().get();
            chooser.onAdFragmentInteraction(false);
            await(chooser::isFinishing);
            Intent started = shadowOf(chooser).getNextStartedActivity();
            if (title.equals(((Data) started.getParcelableExtra(FactoryActivity.ADRS)).title)) {
                return started;
            }
        }
        throw new AssertionError("no task " + title);
    }

    protected static void pass(long seconds) {
        // idleFor moves the looper clock ahead, running delayed messages due in that span without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }
}
