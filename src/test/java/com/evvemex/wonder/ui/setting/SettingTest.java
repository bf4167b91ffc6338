package com.evvemex.wonder.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvemex.wonder.R;
import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.manager.DeviceIds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent tap(Activity settings, int row) {
        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        Host.click(rows.getChildAt(row));
        return shadowOf(app).getNextStartedActivity();
    }

    private static String title(Activity browser) {
        return ((TextView) browser.findViewById(R.id.navigation_title)).getText().toString();
    }

    @Test
    public void rowsOpenThePaywallAndThePagesInTheBrowser() {
        Activity settings = Host.start(new Intent(app, SettingActivity.class));
        assertEquals(4, ((RecyclerView) settings.findViewById(R.id.recycler_view)).getChildCount());

        Intent premium = tap(settings, 0);
        assertTrue(premium.getComponent().getClassName().startsWith("com.evvemex.wonder.ui.vip.Vip"));
        assertEquals(5, premium.getIntExtra("source", 0));

        String[][] pages = {{"Terms of Use", "https://app.example/terms-of-use"},
                {"Privacy Policy", "https://app.example/privacy-policy"}};
        for (int row = 1; row <= 2; row++) {
            Host.start(tap(settings, row));
            Activity browser = Host.top();
            assertTrue(String.valueOf(browser), browser instanceof BrowserActivity);
            assertEquals(pages[row - 1][0], title(browser));
            WebView page = browser.findViewById(R.id.web_view);
            assertEquals(pages[row - 1][1], shadowOf(page).getLastLoadedUrl());
            Host.click(browser.findViewById(R.id.navigation_back));
            assertTrue(browser.isFinishing());
        }
    }

    @Test
    public void feedbackSendsAMailWithTheAppAndDeviceOrAToastWithoutAMailApp() {
        Activity settings = Host.start(new Intent(app, SettingActivity.class));
        Intent mail = tap(settings, 3);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
        assertEquals("[Face Wonder]Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        for (String line : new String[]{"package:com.evvemex.wonder", "version:1.0",
                "uid:" + DeviceIds.getDeviceId(app), "model:" + Build.MODEL, "sdk:" + Build.VERSION.RELEASE}) {
            assertTrue(body, body.contains(line + "\n"));
        }
        assertTrue(DeviceIds.getDeviceId(app).length() > 0);

        shadowOf(app).checkActivities(true);
        assertNull(tap(settings, 3));
        assertEquals("No mail client found, please contact us at feedback@app.example",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserTakesThePageTitleWhenNoneIsGivenAndClosesWithoutAUrl() {
        Intent intent = new Intent(app, BrowserActivity.class).putExtra("url", "https://app.example/help");
        Activity browser = Host.start(intent);
        WebView page = browser.findViewById(R.id.web_view);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Help Center");
        assertEquals("Help Center", title(browser));

        Activity empty = Host.start(new Intent(app, BrowserActivity.class).putExtra("title", "Nothing"));
        assertTrue(empty.isFinishing());
    }
}
