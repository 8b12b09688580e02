package com.minenia.hollywood;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Calls the registerReceiver overload that takes a flags argument, from a helper class.
 */
public final /* synthetic */ class HWLockWrapper$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ Intent m(HollywoodActivity hollywoodActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return hollywoodActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }
}
