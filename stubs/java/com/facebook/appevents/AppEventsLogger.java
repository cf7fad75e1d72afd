// Stand-in for the Facebook SDK's event logger (ad services are not rebuilt here): logs nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    /**
     * A no-op here, while the SDK logs an activation event.
     */
    public static void activateApp(Context context) {
    }
}
