package com.norsaza.luckmom.pregnant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.norsaza.luckmom.pregnant.bean.Constant;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Watches the chat connection for a login of the same account elsewhere, which closes it with a
 * stream conflict, and tells the open screens ("again_login"); they offer to log out.
 */
public class IMSystemMsgService extends Service implements ConnectionListener {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// started by LoginTask once the connection is up
		XmppConnectionManager.getInstance().getConnection().addConnectionListener(this);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		XmppConnectionManager.getInstance().getConnection().removeConnectionListener(this);
		super.onDestroy();
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		if ("stream:error (conflict)".equals(e.getMessage())) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constant.AGAIN_LOGIN));
		}
	}

	@Override
	public void connectionClosed() {
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}

	@Override
	public void reconnectionSuccessful() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
