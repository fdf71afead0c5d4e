package com.norsaza.luckmom.pregnant.im;

import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.LoginConfig;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * The app's one connection to the chat (XMPP) server. init builds it from the login config (host,
 * port and service name); LoginTask and RegisterTask connect it.
 */
public class XmppConnectionManager {
	private static XmppConnectionManager xmppConnectionManager = new XmppConnectionManager();
	private XMPPConnection connection;

	public static XmppConnectionManager getInstance() {
		return xmppConnectionManager;
	}

	/**
	 * Replaces the connection (a connected old one is closed first). TLS is used whenever the server
	 * offers it. TaxiConnectionListener does the reconnecting, so Smack's own is off.
	 */
	public void init(LoginConfig loginConfig) {
		disconnect();
		ConnectionConfiguration config = new ConnectionConfiguration(loginConfig.getXmppHost(),
				loginConfig.getXmppPort(), loginConfig.getXmppServiceName());
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		config.setReconnectionAllowed(false);
		connection = new XMPPConnection(config);
	}

	public XMPPConnection getConnection() {
		if (connection == null) {
			init(LMApplication.getInstance().getLoginConfig());
		}
		return connection;
	}

	public void disconnect() {
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
	}
}
