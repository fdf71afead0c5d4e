/*
 * Watches the XMPP connection and, when it closes with an error other than a stream conflict,
 * disconnects it and retries connect and login on a Timer every 2000 ms until a login succeeds.
 * Credentials are read from the application's login config on each attempt. The Timer field is
 * shared by the listener and its task: an attempt either cancels it after logging in and sending
 * available presence, or schedules the next attempt on it. The other listener callbacks do
 * nothing.
 */
package com.norsaza.luckmom.pregnant.service;

import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class TaxiConnectionListener implements ConnectionListener {
	private int mIntReconnectInterval = 2000;
	private String mStrUserName;
	private String mStrPassword;
	private Timer mReconnectTimer;

	private final static String TAG = "TaxiConnectionListener";

	@Override
	public void connectionClosed() {
		LYLog.i(TAG,"连接关闭");
	}

	@Override
	public void connectionClosedOnError(Exception e) {

		LYLog.i(TAG,"连接关闭异常");

		// if异常退出的话我们可以考虑重启连接
		boolean boolreValue = "stream:error (conflict)".equals(e.getMessage());

		// 判断是不是因为用户再次登录而引起的退出，如果是的话就不再重新连接了
		if (!boolreValue) {
			XMPPConnection connection = XmppConnectionManager.getInstance()
					.getConnection();
			connection.disconnect();
			// Cancelling the earlier timer first keeps a single retry chain alive when errors
			// arrive one after another.
			if (mReconnectTimer != null) {
				mReconnectTimer.cancel();
			}
			mReconnectTimer = new Timer();
			mReconnectTimer.schedule(new timetask(), mIntReconnectInterval);
		}
	}

	@Override
	public void reconnectingIn(int arg0) {
	}

	@Override
	public void reconnectionFailed(Exception arg0) {
	}

	@Override
	public void reconnectionSuccessful() {

	}

	class timetask extends TimerTask {
		public void run() {

			// 重连时从登录配置中读取用户名和密码
			mStrUserName = LMApplication.getInstance().getLoginConfig().getUsername();
			mStrPassword = LMApplication.getInstance().getLoginConfig().getPassword();

			// With no stored username or password the task ends without rescheduling, so retries
			// stop until the next error.
			if (mStrUserName != null && mStrPassword != null) {
				XMPPConnection connection = XmppConnectionManager.getInstance()
						.getConnection();
				try {
					connection.connect();
					if (connection.isConnected()) {
						Presence presence = new Presence(Presence.Type.available);
						// Login comes before the available presence is sent, because presence is
						// sent over the authenticated session.
						connection.login(mStrUserName, mStrPassword);
						connection.sendPacket(presence);
						LYLog.i(TAG,"登录成功");
						mReconnectTimer.cancel();
					} else {
						LYLog.i(TAG,"重新登录");
						mReconnectTimer.schedule(new timetask(),
								mIntReconnectInterval);
					}
				} catch (XMPPException e) {
					e.printStackTrace();
					LYLog.i(TAG, "重新登录");
					mReconnectTimer
							.schedule(new timetask(), mIntReconnectInterval);
				}
				catch (IllegalStateException ee){
					ee.printStackTrace();
					LYLog.i(TAG, "重新登录==IllegalStateException");
					mReconnectTimer
							.schedule(new timetask(), mIntReconnectInterval);
				}
			}
		}
	}

}
