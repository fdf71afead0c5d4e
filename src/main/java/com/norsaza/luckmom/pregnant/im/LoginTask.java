package com.norsaza.luckmom.pregnant.im;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.norsaza.luckmom.pregnant.bean.LoginConfig;
import com.norsaza.luckmom.pregnant.service.IMChatService;
import com.norsaza.luckmom.pregnant.service.IMSystemMsgService;
import com.norsaza.luckmom.pregnant.service.ReConnectService;
import com.norsaza.luckmom.pregnant.service.TaxiConnectionListener;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * Logs the user in to the chat server (account "p" + phone) after the app's own login, then starts
 * the IM services that listen on the connection.
 */
public class LoginTask extends AsyncTask<Void, Void, Boolean> {
	private static final String TAG = "LoginTask";
	// one listener for every connection, so a second login adds no second reconnect timer
	private static final TaxiConnectionListener CONNECTION_LISTENER = new TaxiConnectionListener();
	private Context mContext;
	private LoginConfig mLoginConfig;

	public LoginTask(Context context, LoginConfig loginConfig) {
		mContext = context.getApplicationContext();
		mLoginConfig = loginConfig;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
		try {
			if (!connection.isConnected()) {
				connection.connect();
			}
			connection.addConnectionListener(CONNECTION_LISTENER);
			if (!connection.isAuthenticated()) {
				connection.login(mLoginConfig.getUsername(), mLoginConfig.getPassword());
			}
			return true;
		} catch (XMPPException e) {
			LYLog.e(TAG, "XMPP登录失败：" + e.getMessage());
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			mContext.startService(new Intent(mContext, IMChatService.class));
			mContext.startService(new Intent(mContext, IMSystemMsgService.class));
			mContext.startService(new Intent(mContext, ReConnectService.class));
		}
	}
}
