/*
 * Analytics events with fixed category and action pairs. Each one is sent as a hit map through the
 * given tracker and carries the label passed at construction.
 */
package com.syranix.quotes.shared.model.analytics;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics event of the app, sent through its tracker with the app's label.
 */
public class Event {

    private final Tracker mTracker;
    private final String mLabel;

    public Event(Tracker tracker, String label) {
        mTracker = tracker;
        mLabel = label;
    }

    public void sendUpdateBBDD() {
        send("Update", "UpdateBBDD");
    }

    public void sendLocalNotifEvent() {
        send("Notification", "OpenLocalNotification");
    }

    public void sendDefaultEvent() {
        send("App", "CameFromBackground");
    }

    /**
     * The map has exactly three keys, category, action and label; the label is the same for every
     * event of one Event object.
     */
    private void send(String category, String action) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("category", category);
        params.put("action", action);
        params.put("label", mLabel);
        mTracker.send(params);
    }
}
