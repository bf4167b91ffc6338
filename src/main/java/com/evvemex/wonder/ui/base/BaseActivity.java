/*
 * Common base for the app's screens. It gives each screen a logger named after its runtime class
 * and logs creation. It also reports page start and end, plus session resume and pause, to the
 * analytics agent, using the simple class name as the page name.
 */
package com.evvemex.wonder.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvemex.wonder.logging.Logger;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    protected Logger log = Logger.forClass(getClass());

    /**
     * Subclasses may return true to skip the page reports; the session calls still run.
     */
    public boolean isPageTrackingDisabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info("onCreate");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计页面
        if (!isPageTrackingDisabled()) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计页面
        if (!isPageTrackingDisabled()) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
        MobclickAgent.onResume(this);

    }
}
