/*
 * Sends one named event to three analytics libraries: AppsFlyer, Umeng's MobclickAgent and
 * Facebook app events, either bare or with string parameters.
 */
package com.evvemex.wonder.util;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventTracker {
  public static void trackEvent(Context context, String eventId) {
    // With no parameters, AppsFlyer is given null for its value map.
    AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventId, null);
    MobclickAgent.onEvent(context, eventId);
    AppEventsLogger eventLogger = AppEventsLogger.newLogger(context);
    eventLogger.logEvent(eventId);
  }

  public static void trackEventWithParams(Context context, String eventId, Map<String, String> eventParams) {
    MobclickAgent.onEvent(context, eventId, eventParams);
    Map<String, Object> af = new HashMap<>();
    Bundle fb = new Bundle();
    // Each entry is copied into a map for AppsFlyer and a Bundle for Facebook, since each SDK
    // takes its own type. eventParams must be non-null; Umeng receives the map as it is.
    Iterator<String> keys = eventParams.keySet().iterator();
    while (keys.hasNext()) {
      String key = keys.next();
      String value = eventParams.get(key);
      af.put(key, value);
      fb.putString(key, value);
    }
    AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventId, af);
    AppEventsLogger eventLogger = AppEventsLogger.newLogger(context);
    eventLogger.logEvent(eventId, fb);
  }
}
