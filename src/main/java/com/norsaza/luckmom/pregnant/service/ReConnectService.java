/*
 * Listens for connectivity changes while the service lives and starts a new LoginTask when a
 * network is present but the chat connection is not authenticated. The receiver is registered once
 * per service instance in onCreate and removed in onDestroy, so repeated starts add no second
 * receiver.
 */
package com.norsaza.luckmom.pregnant.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.im.LoginTask;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;

/**
 * Logs in to the chat server again when the network comes back and the connection was lost.
 */
public class ReConnectService extends Service {

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both tests must pass: a network type of 0 skips the login, and an already
			// authenticated connection needs none.
			if (LMApplication.getInstance().getNetworkType() != 0
					&& !XmppConnectionManager.getInstance().getConnection().isAuthenticated()) {
				new LoginTask(context, LMApplication.getInstance().getLoginConfig()).execute();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
