package com.norsaza.luckmom.pregnant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The chat's contact (roster) service, stopped with the other IM services. The app keeps no
 * contact list of its own: Smack accepts the doctors' presence subscriptions by default.
 */
public class IMContactService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
