/*
 * Calls Context.registerReceiver with an explicit flags value; HollywoodActivity uses it on API 26
 * and up to register its USB receiver as not exported.
 */
package com.minenia.hollywood;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

//!
//! Registers broadcast receivers with explicit registration flags.
//!

final class ReceiverCompat {
	//! Constructor

	private ReceiverCompat() {
	}

	//! Methods

	static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
		return context.registerReceiver(receiver, filter, flags);
	}
}
