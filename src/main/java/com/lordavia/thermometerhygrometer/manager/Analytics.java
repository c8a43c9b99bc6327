/*
 * A singleton whose logEvent prefixes each event name with "event: " and writes it through Logger.
 */
package com.lordavia.thermometerhygrometer.manager;

import com.lordavia.common.base.Logger;

/**
 * Hands the app's analytics events to the log; no analytics service is rebuilt.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        Logger.log("event: " + event);
    }
}
