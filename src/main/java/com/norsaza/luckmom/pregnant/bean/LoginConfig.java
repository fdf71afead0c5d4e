/*
 * Host, port and service name are fixed by the constructor. Username and password are set
 * afterwards and stay null until then; LMApplication sets them only when a user is cached and
 * clears them on logout.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * XMPP登录配置：服务器地址、端口、服务名、用户名和密码
 */
public class LoginConfig extends BaseBean {
	private String xmppHost;
	private int xmppPort;
	private String xmppServiceName;
	private String username;
	private String password;

	/**
	 * Credentials stay null here until the setters run.
	 */
	public LoginConfig(String xmppHost, int xmppPort, String xmppServiceName) {
		this.xmppHost = xmppHost;
		this.xmppPort = xmppPort;
		this.xmppServiceName = xmppServiceName;
	}

	public String getXmppHost() {
		return xmppHost;
	}

	public int getXmppPort() {
		return xmppPort;
	}

	public String getXmppServiceName() {
		return xmppServiceName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
