/*
 * Runs one POST to the event API off the main thread. The payload is optionally AES-encrypted with
 * the signing-certificate hash, wrapped as {"data": ...}, sent, and the raw reply is kept in
 * response. Back on the UI thread, the reply's data field is URL-decoded and decrypted, and the
 * caller's APIResponse receives the plaintext only when its sts flag is true. The constructor
 * chosen decides whether encryption and a callback apply. Being an AsyncTask, each instance can
 * execute once.
 */
package com.lanlador.mylibrary.Utill;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.lanlador.mylibrary.CommonStatic;
import com.lanlador.mylibrary.Constants.APIURI;
import com.scottyab.aescrypt.AESCrypt;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;

import org.json.JSONObject;

public class APIcallUtill extends AsyncTask<String, Void, Boolean> {
    private Context context;
    /**
     * Static and overwritten by every constructor, so all instances share the latest hash, and
     * onPostExecute decrypts with whatever value it holds at that moment.
     */
    static String PASSKEY = "";
    private APIResponse apiResponse;
    private ProgressDialog PD;
    private boolean wanteancrypt = true;
    private boolean isProgress = true;

    /**
     * Filled by validate on the worker thread and read in onPostExecute; AsyncTask orders these
     * two steps so the value is visible.
     */
    private String response;

    /**
     * Plain mode: data goes out unencrypted and no callback is set, although onPostExecute still
     * decrypts the reply.
     */
    public APIcallUtill(Context context) {
        this.context = context;
        wanteancrypt = false;
        apiResponse = null;
        isProgress = true;
        PASSKEY = CommonStatic.keyHashGenerater(this.context);
    }

    /**
     * isProgress keeps its field default of true, so this form always shows the dialog.
     */
    public APIcallUtill(Context context, APIResponse response) {
        this.context = context;
        this.apiResponse = response;
        wanteancrypt = true;
        PASSKEY = CommonStatic.keyHashGenerater(this.context);
    }

    public APIcallUtill(Context context, APIResponse response, boolean isProgress) {
        this.context = context;
        this.apiResponse = response;
        this.isProgress = isProgress;
        wanteancrypt = true;
        PASSKEY = CommonStatic.keyHashGenerater(this.context);
    }

    @Keep
    public static APIcallUtill getInstance(Context context) {
        return new APIcallUtill(context);
    }

    @Keep
    public interface APIResponse {
        void getResponse(String res);
    }

    @Keep
    public static APIcallUtill getInstance(Context context, APIResponse response, boolean isProgress) {
        return new APIcallUtill(context, response, isProgress);
    }

    @Keep
    public static APIcallUtill getInstance(Context context, APIResponse response) {
        return new APIcallUtill(context, response);
    }

    /**
     * Returns true once the whole body is read, with each line given a trailing newline. Any
     * exception is logged and yields false, including an error status, which HttpURLConnection
     * reports from getInputStream as an IOException. The request body must be written before
     * getInputStream is called.
     */
    private boolean validate(String sentdata) {
        try {
            URL url = new URL(APIURI.HOST_PATH);
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Authorization", "123");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.connect();
            OutputStream write = conn.getOutputStream();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            write.write(sentdata.getBytes());
            write.flush();
            write.close();
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            response = "";
            String line = null;
            while ((line = reader.readLine()) != null) {
                response += line + "\n";
            }
            reader.close();
            return true;
        } catch (Exception e) {
            Log.e("excep at api", e + " & " + sentdata);
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PD = new ProgressDialog(context);
        PD.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PD.setCancelable(false);
        PD.setIndeterminate(true);
        PD.setMessage("Loading...");
        if (isProgress) {
            PD.show();
        }
    }

    @Override
    protected Boolean doInBackground(String... data) {
        Boolean temp;
        try {
            JSONObject obj = new JSONObject();
            String data_ = data[0];
            // Example: with encryption on, "abc" is replaced by its AESCrypt ciphertext, and the
            // body sent is {"data":"<ciphertext>"}.
            if (wanteancrypt) {
                data_ = AESCrypt.encrypt(PASSKEY, data[0]);
            }
            obj.put("data", data_);
            final String postData = obj.toString();
            // Exceptions from encryption or JSON building also yield false, which onPostExecute
            // turns into a toast.
            temp = validate(postData);
        } catch (Exception E) {
            Log.println(Log.ASSERT, "AES E", E + "");
            temp = false;
        }
        return temp;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        try {
            if (isProgress) {
                PD.dismiss();
            }
            if (aBoolean) {
                try {
                    JSONObject object = new JSONObject(response);
                    String resp = "";
                    try {
                        // The server's data field is URL-decoded before it is decrypted.
                        resp = AESCrypt.decrypt(PASSKEY, Uri.decode(object.getString("data")));
                    } catch (GeneralSecurityException E) {
                        // When a decrypt failure's message contains that code, the current PASSKEY
                        // is posted in plain mode. resp stays "", so the JSON parse below throws,
                        // the error is logged, and no callback runs.
                        if (E.getLocalizedMessage().contains("error:1e000065")) {
                            sendEncryptCode();
                        }
                    }
                    JSONObject object1 = new JSONObject(resp);
                    boolean sts = object1.getBoolean("sts");
                    // A false sts, or a missing callback, drops the reply without notice.
                    if (sts && apiResponse != null) {
                        apiResponse.getResponse(resp);
                    }
                } catch (Exception e) {
                    Log.println(Log.ASSERT, "`Error_cryupt", e + "");
                }
            } else {
                Toast.makeText(context, "OOps,Something Wrong Please, try agine", Toast.LENGTH_LONG).show();
            }
        } catch (Exception E) {
            Log.println(Log.ASSERT, "`Error", E + "");
        }
    }

    /**
     * Uses the plain single-argument constructor, so PASSKEY is posted as unencrypted data and no
     * callback receives the reply.
     */
    private void sendEncryptCode() {
        try {
            APIcallUtill.getInstance(context).execute(PASSKEY);
        } catch (Exception e) {
        }
    }
}
