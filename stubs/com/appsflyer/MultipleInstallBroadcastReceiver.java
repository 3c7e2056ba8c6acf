/* Stand-in for AppsFlyer's install receiver (attribution SDK, not served here): it takes the referrer broadcast and does nothing with it. */
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MultipleInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
