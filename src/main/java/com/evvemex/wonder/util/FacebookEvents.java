/*
 * Logs purchase-funnel and progress events to Facebook app events, with every amount in USD. The
 * purchase, trial, wishlist and checkout events get their price from priceOf, and the purchase and
 * checkout events also get their period from periodOf. Both match the product id against the
 * weekly, monthly and yearly ids held by AppConfig. A new logger is made for each event.
 */
package com.evvemex.wonder.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvemex.wonder.manager.AppConfig;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookEvents {
  public static void trackTutorialComplete(Context context) {
    Bundle params = new Bundle();
    params.putString("fb_content", "complete_tutorial");
    params.putInt("fb_success", 1);
    AppEventsLogger eventsLogger = AppEventsLogger.newLogger(context);
    eventsLogger.logEvent("fb_mobile_tutorial_completion", params);
  }

  /**
   * new BigDecimal(price) carries the exact binary value of the float, so 4.99f becomes a decimal
   * slightly below 4.99.
   */
  public static void trackPurchase(Context context, String productId) {
    float price = priceOf(context, productId);
    Bundle params = new Bundle();
    params.putString("fb_content_id", productId);
    params.putInt("fb_num_items", 1);
    params.putString("fb_content_type", periodOf(context, productId));
    AppEventsLogger eventsLogger = AppEventsLogger.newLogger(context);
    eventsLogger.logPurchase(new BigDecimal(price), Currency.getInstance("USD"), params);
  }

  public static void trackTrialStart(Context context, String transactionId, String productId) {
    float price = priceOf(context, productId);
    Bundle params = new Bundle();
    // The order id is added only for a non-empty transaction id; the trial amount and currency are
    // always sent.
    if (!TextUtils.isEmpty(transactionId)) {
      params.putString("fb_order_id", transactionId);
    }
    params.putString("fb_currency", "USD");
    AppEventsLogger eventsLogger = AppEventsLogger.newLogger(context);
    eventsLogger.logEvent("StartTrial", price, params);
  }

  public static void trackLevel(Context context, String userType) {
    Bundle level = new Bundle();
    level.putString("fb_level", userType);
    AppEventsLogger eventsLogger = AppEventsLogger.newLogger(context);
    eventsLogger.logEvent("fb_mobile_level_achieved", level);
  }

  public static void trackAddToWishlist(Context context, String productId) {
    float price = priceOf(context, productId);
    Bundle params = new Bundle();
    // This event carries a fixed "try_cancel" content value and no product id, only the price
    // looked up from productId.
    params.putString("fb_content", "try_cancel");
    params.putString("fb_currency", "USD");
    AppEventsLogger eventsLogger = AppEventsLogger.newLogger(context);
    eventsLogger.logEvent("fb_mobile_add_to_wishlist", price, params);
  }

  public static void trackCheckout(Context context, String productId) {
    float price = priceOf(context, productId);
    String period = periodOf(context, productId);
    Bundle params = new Bundle();
    params.putString("fb_content_id", productId);
    params.putString("fb_content_type", period);
    params.putInt("fb_num_items", 1);
    params.putInt("fb_payment_info_available", 1);
    params.putString("fb_currency", "USD");
    AppEventsLogger logger = AppEventsLogger.newLogger(context);
    logger.logEvent("fb_mobile_initiated_checkout", price, params);
  }

  public static String periodOf(Context context, String productId) {
    // Falls back to the four-letter string "null", so the content type put in the Bundle is never
    // a Java null.
    String period = "null";
    // equals is called on the configured ids, so a null productId just fails to match. The ids in
    // AppConfig must be non-null, though.
    if (AppConfig.getInstance(context).vipProductId.equals(productId)) {
      period = "week";
    } else if (AppConfig.getInstance(context).vipMonthProductId.equals(productId)) {
      period = "month";
    } else if (AppConfig.getInstance(context).vipYearProductId.equals(productId)) {
      period = "year";
    }
    return period;
  }

  public static float priceOf(Context context, String productId) {
    String priceStr;
    if (AppConfig.getInstance(context).vipProductId.equals(productId)) {
      priceStr = AppConfig.getInstance(context).vipPrice;
    } else if (AppConfig.getInstance(context).vipMonthProductId.equals(productId)) {
      priceStr = AppConfig.getInstance(context).vipMonthPrice;
    } else if (AppConfig.getInstance(context).vipYearProductId.equals(productId)) {
      priceStr = AppConfig.getInstance(context).vipYearPrice;
    } else {
      // Any other product, null included, is priced from aqPrice.
      priceStr = AppConfig.getInstance(context).aqPrice;
    }

    float price = 0.0f;

    if (!TextUtils.isEmpty(priceStr)) {
      // Skip the leading currency symbol.
      String amountStr = priceStr.substring(1);
      // With "$4.99" the amount is "4.99" and the price is 4.99f. A lone "$" leaves an empty
      // amount, so the price stays 0.
      if (!TextUtils.isEmpty(amountStr)) {
        try {
          price = Float.parseFloat(amountStr);
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    }

    return price;
  }
}
