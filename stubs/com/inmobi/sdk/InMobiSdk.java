// Stand-in for the InMobi ads SDK: init does nothing, there is no ad service.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {

    /**
     * Ignores both arguments; InMobi's init sets the SDK up for the account.
     */
    public static void init(Context context, String accountId) {
    }
}
