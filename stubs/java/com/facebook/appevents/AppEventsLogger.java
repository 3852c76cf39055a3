// Stand-in for the Facebook SDK's AppEventsLogger: the served SDK initialises from its manifest ContentProvider,
// which the Robolectric host never starts before Application.onCreate, so activateApp would throw. Only the
// members this app calls: the logged events are kept, nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** Every event logged since the start, in order. */
    public static final List<String> events = new ArrayList<>();
    private static boolean activated;

    public static void activateApp(Application application) {
        activated = true;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        if (activated) {
            events.add(eventName);
        }
    }
}
