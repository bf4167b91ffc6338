/*
 * Tests stored settings across restarts made inside a test, where Host.reset clears singletons but
 * stored preferences remain. The first test checks the defaults before the params reply, the
 * values after it, and that those values reload from storage. The second checks that DeviceIds
 * makes a new id after clearing, while the user agent keeps the old id until resetUserAgent.
 */
package com.evvemex.wonder.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvemex.wonder.application.FaceWonderApplication;
import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.model.HandAnswerInfo;
import com.evvemex.wonder.util.SharedPrefs;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppConfigTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void paramsReplySetsTheConfigAndThePalmTextsAndSurvivesARestart() throws Exception {
        // Before the params reply arrives, the built-in values hold: "$29.99", with showing
        // disabled.
        assertEquals("$29.99", AppConfig.getInstance(app).vipYearPrice);
        assertFalse(AppConfig.getInstance(app).isShowEnabled());
        assertTrue(Host.waitFor(() -> FaceWonderApplication.getInstance().getParamsLoader().isParamsLoaded(), 8000));

        assertEquals("$39.99", AppConfig.getInstance(app).vipYearPrice);
        assertTrue(AppConfig.getInstance(app).isShowEnabled());
        // The palm texts are stored as Gson JSON under "handAnswer", and at least 15 each are
        // expected for love and for life.
        HandAnswerInfo answers = new Gson().fromJson(SharedPrefs.getString(app, "handAnswer"), HandAnswerInfo.class);
        assertTrue(answers.getLove().size() >= 15 && answers.getLife().size() >= 15);

        // Clearing the singletons forces AppConfig to be built again, so these values must come
        // from storage rather than memory.
        Host.reset();
        assertEquals("$39.99", AppConfig.getInstance(app).vipYearPrice);
        assertTrue(AppConfig.getInstance(app).isShowEnabled());
    }

    @Test
    public void aClearedDeviceIdIsMadeAgainAndTheUserAgentFollowsAfterItsReset() {
        String first = DeviceIds.getDeviceId(app);
        assertEquals(first, DeviceIds.getDeviceId(app));
        assertTrue(DeviceIds.getUserAgent(app).endsWith("device_id/" + first));

        DeviceIds.clearDeviceId(app);
        String second = DeviceIds.getDeviceId(app);
        assertNotEquals(first, second);
        // The user agent is still built from the first id until resetUserAgent drops the cached
        // one.
        assertTrue(DeviceIds.getUserAgent(app).endsWith("device_id/" + first));
        DeviceIds.resetUserAgent();
        assertTrue(DeviceIds.getUserAgent(app).endsWith("device_id/" + second));
    }
}
