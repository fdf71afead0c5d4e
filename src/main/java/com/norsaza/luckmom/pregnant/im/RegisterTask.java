package com.norsaza.luckmom.pregnant.im;

import android.os.AsyncTask;

import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.LoginConfig;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * Creates the chat account of a newly registered user (account "p" + phone) in band, then logs it
 * in. An account that already exists is simply logged in.
 */
public class RegisterTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "RegisterTask";
	private LoginConfig mLoginConfig;

	public RegisterTask(LoginConfig loginConfig) {
		mLoginConfig = loginConfig;
	}

	@Override
	protected Void doInBackground(Void... params) {
		XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
		try {
			if (!connection.isConnected()) {
				connection.connect();
			}
			connection.getAccountManager().createAccount(mLoginConfig.getUsername(), mLoginConfig.getPassword());
		} catch (XMPPException e) {
			LYLog.e(TAG, "XMPP注册失败：" + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		new LoginTask(LMApplication.getInstance(), mLoginConfig).execute();
	}
}
