/*
 * Stores login details and an ad-click throttle in one private SharedPreferences file, with one
 * key per value and a commit on every write, and getInstances hands out a single shared instance.
 * The throttle works in steps: saveAdClick records up to two click times and sets a block flag
 * with an expiry when the second click falls within a day of the first. countUpdateonAd clears the
 * flag and the count once a day has passed since the stored block time. getBooleanForAd tells
 * callers whether clicks are blocked right now.
 */
package com.lanlador.mylibrary.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;

import com.lanlador.mylibrary.MyApp;

public class LoginPreference {
    /**
     * Every value lives under these keys, so renaming a key leaves values already stored under the
     * old name unread.
     */
    private final static String PREF_KEY = "login";
    private final static String PREF_SID = "sid";
    private final static String PREF_MO = "mo";
    private final static String PREF_UN = "un";
    private final static String PREF_CODE = "code";
    private final static String PREF_IMEI = "imei1";
    private final static String PREF_IMEI2 = "imei2";
    private final static String PREF_STS = "sts";
    private final static String PREF_UID = "uid";
    private final static String PREF_NAD = "nad";
    private final static String PREF_FBAD = "fbad";

    private final static String PREF_ADCLICKBLOCK = "adc";
    private final static String PREF_ADCLICKBLOCK_TIME_1 = "adtime1";
    private final static String PREF_ADCLICKBLOCK_TIME_2 = "adtime2";
    private final static String PREF_ADCLICKBLOCK_BOOLEAN = "adboolean";
    private final static String PREF_ADCLICKBLOCK_TIME = "adtime";

    /**
     * Equals 86,400,000 ms; the product fits in an int and is widened to long where it meets the
     * long times.
     */
    final long ONE_DAY = 1000 * 60 * 60 * 24;

    public static LoginPreference loginPreference = null;

    /**
     * The first call builds the instance with the context it is given; later calls return that
     * same instance and ignore their context argument.
     */
    @Keep
    public static LoginPreference getInstances(Context context) {
        if (loginPreference == null) {
            loginPreference = new LoginPreference(context);
            return loginPreference;
        } else {
            return loginPreference;
        }
    }

    private Context context;
    private SharedPreferences sharedPreferences;

    public LoginPreference(Context cont) {
        this.context = cont;
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    }

    public void saveSID(String SID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_SID, SID);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public String getSID() {
        // Falls back to the four-letter string "null", not a null reference, as getMO does, while
        // the other string getters fall back to an empty string.
        return sharedPreferences.getString(PREF_SID, "null");
    }

    public void saveMO(String Mobile) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_MO, Mobile);
        editor.commit();
    }

    public String getMO() {
        return sharedPreferences.getString(PREF_MO, "null");
    }

    public void saveUN(String un) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_UN, un);
        editor.commit();
    }

    public String getUN() {
        return sharedPreferences.getString(PREF_UN, "");
    }

    @Keep
    public void saveIMEI(String IMEI) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_IMEI, IMEI);
        editor.commit();
    }

    public String getIMEI() {
        return sharedPreferences.getString(PREF_IMEI, "");
    }

    @Keep
    public void saveIMEI2(String IMEI2) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_IMEI2, IMEI2);
        editor.commit();
    }

    public String getIMEI2() {
        return sharedPreferences.getString(PREF_IMEI2, "");
    }


    public void saveCODE(String CODE) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_CODE, CODE);
        editor.commit();
    }

    public String getCODE() {
        return sharedPreferences.getString(PREF_CODE, "");
    }


    public void saveSTS(boolean sts) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_STS, sts);
        editor.commit();
    }

    @Keep
    public boolean getSTS() {
        return sharedPreferences.getBoolean(PREF_STS, false);
    }

    public void saveUID(int uid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_UID, uid);
        editor.commit();
    }

    public int getUID() {
        // -1 marks that no user id has been saved.
        return sharedPreferences.getInt(PREF_UID, -1);
    }

    public void saveNAD(int nad) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_NAD, nad);
        editor.commit();
    }

    public int getNAD() {
        return sharedPreferences.getInt(PREF_NAD, 0);
    }


    /**
     * Only ever stores true; no method here clears this flag.
     */
    public void saveFBAD() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_FBAD, true);
        editor.commit();
    }

    public boolean getFBAD() {
        return sharedPreferences.getBoolean(PREF_FBAD, false);
    }


    /**
     * Clears the block flag once at least one day has passed since the stored block time.
     * With a block time of t2 + ONE_DAY, that means time >= t2 + 2 * ONE_DAY. Lifting a block also
     * resets the click count, so the next click starts a new pair.
     */
    public void countUpdateonAd(final long time) {
        // Example: t2 = 3,600,000 gives a block time of 90,000,000; a call with time 176,400,000
        // sees a gap of 86,400,000, which meets ONE_DAY, so the block is lifted.
        if (time - getBlockTimeForAd() >= ONE_DAY) {
            if (getBooleanForAd()) {
                // The count resets only when a block was in force, so a pending first click keeps
                // its count.
                sharedPreferences.edit().putInt(PREF_ADCLICKBLOCK, 0).commit();
            }
            // Clearing also restamps the block time with the current time, so the next clear again
            // needs a full day from now.
            saveBooleanForAd(false, time);
        }
    }

    /**
     * Two-click window. The first click stores time1. The second stores time2 and blocks when the
     * two clicks are at most one day apart. While a block holds, the count stays at 2 and
     * later clicks compute 3 or more and change nothing.
     */
    public void saveAdClick(long time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int adcount = getAdClickBlock() + 1;
        if (adcount == 1) {
            editor.putInt(PREF_ADCLICKBLOCK, adcount);
            // The first click's time starts the window the second click is measured against.
            editor.putLong(PREF_ADCLICKBLOCK_TIME_1, time);
            editor.commit();

        } else if (adcount == 2) {
            editor.putInt(PREF_ADCLICKBLOCK, adcount);
            editor.putLong(PREF_ADCLICKBLOCK_TIME_2, time);
            // persist the second click time so it can be read back below
            editor.commit();
            // Example: time1 = 0 and time2 = 3,600,000 (one hour). The gap of 3,600,000 is within
            // 86,400,000, so the flag is set with block time time2 + ONE_DAY.
            if (getAdTimeBlock2() - getAdTimeBlock1() <= ONE_DAY) {
                saveBooleanForAd(true, time + ONE_DAY);
            } else {
                // Example: time1 = 0 and time2 = 90,000,000 exceed the one-day gap, so the block
                // stays off and the second click becomes the first of a new pair, with count 1 and
                // time1 = 90,000,000.
                saveBooleanForAd(false, time);
                editor.putInt(PREF_ADCLICKBLOCK, 1);
                editor.putLong(PREF_ADCLICKBLOCK_TIME_1, time);
            }
            // Only the else branch adds changes after the earlier commit; in the blocking branch
            // this commit has nothing new to write.
            editor.commit();

        }
    }

    private int getAdClickBlock() {
        return sharedPreferences.getInt(PREF_ADCLICKBLOCK, 0);
    }

    private long getAdTimeBlock1() {
        // Falls back to MyApp.initTime when no click time has been stored, as the second getter
        // does too.
        return sharedPreferences.getLong(PREF_ADCLICKBLOCK_TIME_1, MyApp.initTime);
    }

    private long getAdTimeBlock2() {
        return sharedPreferences.getLong(PREF_ADCLICKBLOCK_TIME_2, MyApp.initTime);
    }

    private void saveBooleanForAd(boolean status, long time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_ADCLICKBLOCK_BOOLEAN, status);
        // The flag and its time go into one edit and one commit.
        editor.putLong(PREF_ADCLICKBLOCK_TIME, time);
        editor.commit();
    }

    /**
     * True from a close second click until countUpdateonAd lifts the block.
     */
    public boolean getBooleanForAd() {
        return sharedPreferences.getBoolean(PREF_ADCLICKBLOCK_BOOLEAN, false);
    }

    private long getBlockTimeForAd() {
        return sharedPreferences.getLong(PREF_ADCLICKBLOCK_TIME, MyApp.getRunningTime());
    }


}
