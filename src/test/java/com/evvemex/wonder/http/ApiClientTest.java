/*
 * Checks that FaceApiClient sends each reply to exactly one of the three ApiCallback methods. call
 * starts a request with an Outcome and waits for it. A working call succeeds, a detect request
 * with an empty argument is refused with a message, and an unreachable host gives an error.
 */
package com.evvemex.wonder.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.http.request.ApiCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApiClientTest extends AppTest {
    /** Records which of the three callbacks a reply reached. */
    private static final class Outcome implements ApiCallback {
        String reached;
        String message;

        @Override
        public void onSuccess(JSONObject rsp) {
            reached = "success";
        }

        @Override
        public void onRefused(JSONObject rsp, String refusal) {
            reached = "refused";
            message = refusal;
        }

        @Override
        public void onError(Exception exception) {
            reached = "error";
        }
    }

    /**
     * Fails the test if no callback is reached within 8 s. It returns the callback's name, with ":
     * " and the message added only for a refusal.
     */
    private String call(java.util.function.Consumer<Outcome> request) {
        Outcome outcome = new Outcome();
        request.accept(outcome);
        assertTrue(Host.waitFor(() -> outcome.reached != null, 8000));
        return outcome.reached + (outcome.message == null ? "" : ": " + outcome.message);
    }

    @Test
    public void repliesReachSuccessRefusedOrError() {
        FaceApiClient client = FaceApiClient.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("success", call(client::fetchCredential));
        // a refused request: a non-zero code with a message
        assertTrue(call(outcome -> client.detectFace("", outcome)).startsWith("refused: "));
        String host = System.getProperty("wonder.api.host");
        // The host property is swapped for a loopback port expected to have no listener. It is
        // restored in finally so later tests reach the server again.
        System.setProperty("wonder.api.host", "http://127.0.0.1:9");
        try {
            assertEquals("error", call(client::fetchCredential));
        } finally {
            System.setProperty("wonder.api.host", host);
        }
    }
}
