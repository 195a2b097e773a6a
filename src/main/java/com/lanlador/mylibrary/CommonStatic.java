/*
 * Computes a Base64 digest of the app's own signing certificate, which APIcallUtill uses as its
 * AES passphrase, and holds a shared date pattern; the digest algorithm name comes from
 * MyApp.ALGO.
 */
package com.lanlador.mylibrary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.annotation.Keep;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class CommonStatic {
    @Keep
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Hashes each signature the package manager reports with a fresh MessageDigest, then returns
     * only the first hash, trimmed of the newline that Base64.DEFAULT appends. If the lookup or
     * the algorithm fails, the list stays empty and get(0) throws IndexOutOfBoundsException.
     */
    public static String keyHashGenerater(Context context) {
        ArrayList<String> hashList = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance(MyApp.ALGO);
                md.update(signature.toByteArray());
                hashList.add(Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
        return hashList.get(0).trim();
    }
}
