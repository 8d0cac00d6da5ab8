/*
 * Shows the app notification whenever the daily alarm scheduled by MainActivity broadcasts to this
 * receiver.
 */
package com.zenromex.newspaper.launcher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenromex.newspaper.AppUtils;

public class Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtils.showNotification(context);
	}
}
