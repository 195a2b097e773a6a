/*
 * Runs the API client against the stub server in two failing setups. In one, the server starts
 * with the key of another signature, and the client brings it over to the app's own key before
 * later requests are answered. In the other, the server is stopped, which shows a toast and hands
 * no answer to the callback.
 */
package com.lanlador.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlador.mylibrary.Constants.APIURI;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

/** The client's key recovery and its toast when the server cannot be reached. */
public class ClientTest extends ServerTestBase {

    /**
     * Sends without waiting and returns the list the callback fills, so each test chooses what to
     * await.
     */
    private List<String> send(JSONObject request) {
        List<String> answers = new ArrayList<>();
        APIcallUtill.getInstance(app, answers::add, false).execute(request.toString());
        return answers;
    }

    @Test
    public void aServerWithAnotherKeyGetsTheAppsKeyAndThenAnswers() throws Exception {
        server.stop();
        String other = AppServer.keyOf("another signature".getBytes(StandardCharsets.UTF_8));
        // A fresh server on a free port (0) holding a key derived from other bytes; HOST_PATH is
        // pointed at its port so the client talks to it.
        server = AppServer.start(0, other, new File("stubs/server-data.json"));
        APIURI.HOST_PATH = "http://127.0.0.1:" + server.port() + "/realmoney/api/user/Events";

        List<String> first = send(Params.getInstances(app).getCheck());
        await(() -> !server.key().equals(other));
        assertEquals(CommonStatic.keyHashGenerater(app), server.key());
        // The request that set off the key exchange is not answered to its callback.
        assertTrue(first.isEmpty());

        // A request sent after the exchange gets a normal check answer.
        List<String> second = send(Params.getInstances(app).getCheck());
        await(() -> !second.isEmpty());
        assertEquals("Asha Rao", new JSONObject(second.get(0)).getJSONObject("data").getString("un"));
    }

    @Test
    public void anUnreachableServerGivesTheToast() throws Exception {
        server.stop();
        List<String> answers = send(Params.getInstances(app).getCheck());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("OOps,Something Wrong Please, try agine", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());
    }
}
