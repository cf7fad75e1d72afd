// Stand-in for the Facebook SDK (sign-in and ad services are not rebuilt here).
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * A no-op here, while the Facebook SDK initializes itself.
     */
    public static void sdkInitialize(Context context) {
    }
}
