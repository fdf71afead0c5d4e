package com.norsaza.luckmom.pregnant.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.norsaza.luckmom.pregnant.bean.Constant;
import com.norsaza.luckmom.pregnant.bean.IMMessage;
import com.norsaza.luckmom.pregnant.bean.UserSQL;
import com.norsaza.luckmom.pregnant.db.ChatItemManager;
import com.norsaza.luckmom.pregnant.db.MessageManager;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.utils.DateUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Receives the doctors' chat messages while the user is logged in to the chat server. Each one is
 * stored in its consult's thread (the "thread_id" property holds the apply id, "immessage.time" the
 * time sent), marked unread for the consult list, and announced to the open chat screen with the
 * local broadcast "roster.newmessage" (extra "immessage.key").
 */
public class IMChatService extends Service {

	// the stores open and close one shared database per call, so messages are stored on the main thread, where the screens use it
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private PacketListener mListener = new PacketListener() {
		@Override
		public void processPacket(final Packet packet) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					receive((Message) packet);
				}
			});
		}
	};

	private void receive(Message message) {
		if (message.getBody() == null || message.getProperty("thread_id") == null) {
			return;
		}
		IMMessage msg = new IMMessage();
		msg.setMsgType(0);
		msg.setFromSubJid(org.jivesoftware.smack.util.StringUtils.parseBareAddress(message.getFrom()));
		msg.setContent(message.getBody());
		String time = (String) message.getProperty("immessage.time");
		msg.setTime(time == null ? DateUtils.getNowTime() : time);
		msg.setThread_id((Integer) message.getProperty("thread_id"));
		msg.setIsUnreadAudio(msg.getContent().contains("<voice_YY>") ? 1 : 0);
		MessageManager.getInstance(IMChatService.this).saveIMMessage(msg);
		ChatItemManager.getInstance(IMChatService.this).execSql(
				"update talking_list set message_add_time=?,last_message=? where apply_id=?",
				new Object[] { DateUtils.dateToUnixTimestamp() / 1000, msg.getContent(), msg.getThread_id() });
		UserSqlManager.getInstance().add(
				new UserSQL(Constant.NOTICE_TYPE_CHAT_REPLY, msg.getContent(), msg.getThread_id()));

		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(IMChatService.this);
		Intent intent = new Intent(Constant.NEW_MESSAGE_ACTION);
		intent.putExtra("immessage.key", msg);
		lbm.sendBroadcast(intent);
		lbm.sendBroadcast(new Intent(Constant.REFRESH_POINT));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// started by LoginTask after each login, so it listens on the current connection
		XmppConnectionManager.getInstance().getConnection()
				.addPacketListener(mListener, new MessageTypeFilter(Message.Type.chat));
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		XmppConnectionManager.getInstance().getConnection().removePacketListener(mListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
