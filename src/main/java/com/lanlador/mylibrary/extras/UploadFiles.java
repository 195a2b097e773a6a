/*
 * Each execute handles one file. doInBackground sends the file at paths[0] as the raw POST body to
 * APIURI.UPLOAD, with the user id and the URL-encoded file name in the query, and reads the reply
 * as text. Any failure, a status other than 200 included, gives null, which onPostExecute turns
 * into a toast; otherwise the trimmed reply goes to the callback on the main thread.
 */
package com.lanlador.mylibrary.extras;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lanlador.mylibrary.Constants.APIURI;
import com.lanlador.mylibrary.preference.LoginPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the file at the given path to the upload address and hands the server's answer back.
 */
public class UploadFiles extends AsyncTask<String, Void, String> {
    private Context context;
    private CallBack callBack;

    public UploadFiles(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public interface CallBack {
        void callBack(String response);
    }

    @Override
    protected String doInBackground(String... paths) {
        HttpURLConnection conn = null;
        try {
            File file = new File(paths[0]);
            URL url = new URL(APIURI.UPLOAD + "?uid=" + LoginPreference.getInstances(context).getUID()
                    + "&name=" + URLEncoder.encode(file.getName(), "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            // Copies in 8 KB chunks and writes only the bytes read each time, so the last partial
            // chunk is not padded.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            // Only HTTP 200 counts as success; any other code returns null before the body is
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine drops line breaks, so a reply spread over several lines arrives joined into
            // one line.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            return response.toString().trim();
        } catch (Exception e) {
            Log.e("excep at upload", e + "");
            return null;
        } finally {
            // finally disconnects on every path, the early returns and the exception path
            // included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (response == null) {
            Toast.makeText(context, "OOps,Something Wrong Please, try agine", Toast.LENGTH_LONG).show();
        } else if (callBack != null) {
            callBack.callBack(response);
        }
    }
}
