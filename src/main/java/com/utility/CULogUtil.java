/*
 * Writes the ad library's events to Android's log under one tag. d sends a raw message at debug
 * level. Each Log… method passes a fixed event name and its arguments to log, which joins them
 * with single spaces into one info-level line, such as "InterAdImpressions inter 1 level_end". No
 * state is kept, so the calls can come in any order and from any caller.
 */
package com.utility;

import android.util.Log;

// The ad library's log: one line for each ad event, with its values.
public class CULogUtil {

    /**
     * Tests find these lines by this tag, so changing it breaks those lookups.
     */
    private static final String TAG = "CULogUtil";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    /**
     * Each value goes through StringBuilder.append(Object). A null becomes "null", and a call with
     * no values logs only the event name.
     */
    private static void log(String event, Object... values) {
        StringBuilder builder = new StringBuilder(event);
        for (Object value : values) {
            // A space is put before each value rather than after it, so the line has no trailing
            // space.
            builder.append(' ').append(value);
        }
        Log.i(TAG, builder.toString());
    }

    public static void LogBannerAdRequest(String id, int level) {
        log("BannerAdRequest", id, level);
    }

    public static void LogInterAdRequest(String id, int level) {
        log("InterAdRequest", id, level);
    }

    public static void LogInterAdSuccess(String id, int level) {
        log("InterAdSuccess", id, level);
    }

    public static void LogInterAdFailed(String id, int level) {
        log("InterAdFailed", id, level);
    }

    public static void LogInterAdImpressions(String id, int level, String place) {
        log("InterAdImpressions", id, level, place);
    }

    public static void LogInterAdImpFailed(String id, int level, String place) {
        log("InterAdImpFailed", id, level, place);
    }

    public static void LogInterAdClick(String id, int level, String place) {
        log("InterAdClick", id, level, place);
    }

    public static void LogRewardAdRequest(String id, int level) {
        log("RewardAdRequest", id, level);
    }

    public static void LogRewardAdSuccess(String id, int level) {
        log("RewardAdSuccess", id, level);
    }

    /**
     * The failure code and message follow the id and level, so six words appear when the message
     * is a single word.
     */
    public static void LogRewardAdFailed(String id, int level, int code, String message) {
        log("RewardAdFailed", id, level, code, message);
    }

    public static void LogRewardAdImpressions(String id, int level, String place) {
        log("RewardAdImpressions", id, level, place);
    }

    public static void LogRewardAdImpFailed(String id, int level, String place) {
        log("RewardAdImpFailed", id, level, place);
    }

    public static void LogRewardAdClick(String id, int level, String place) {
        log("RewardAdClick", id, level, place);
    }

    /**
     * The duration is printed as a bare long, with no unit added.
     */
    public static void LogFullScreenAdShowTimeElapse(String id, int level, String place, long duration) {
        log("FullScreenAdShowTimeElapse", id, level, place, duration);
    }

    public static void LogFullScreenAdLastTryTime(String id, int level, String from, long afterLast) {
        log("FullScreenAdLastTryTime", id, level, from, afterLast);
    }

    public static void LogManuallyRetry(String id, int level, String reason) {
        log("ManuallyRetry", id, level, reason);
    }

    /**
     * A double prints through Double.toString, so 0.001 gives "0.001" but 0.0001 gives "1.0E-4".
     */
    public static void LogMaxRevenue(String network, String placement, double revenue) {
        log("MaxRevenue", network, placement, revenue);
    }

    public static void LogMaxRevenuePaid(String network, String unitId, double revenue) {
        log("MaxRevenuePaid", network, unitId, revenue);
    }
}
