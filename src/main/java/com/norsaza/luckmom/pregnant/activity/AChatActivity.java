/*
 * Base class for a chat screen tied to one consultation thread, with rendering left to subclasses
 * through refreshMessage. onCreate reads the peer address ("to") and thread id ("thread_id") from
 * the launching intent, opens a Smack chat to that peer on the shared XMPP connection, loads the
 * first page of stored messages in sorted order, and registers a local broadcast receiver.
 * Incoming "roster.newmessage" broadcasts for the same thread, and every outgoing message recorded
 * by saveMessage, are appended to the shared list mListMsgPool, after which refreshMessage is
 * called. If the "to" extra is missing, onCreate returns before the chat, list and receiver are
 * set up.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.IMMessage;
import com.norsaza.luckmom.pregnant.db.ChatItemManager;
import com.norsaza.luckmom.pregnant.db.MessageManager;
import com.norsaza.luckmom.pregnant.db.NoticeManager;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

/**
 * 聊天页面抽象父类
 */
public abstract class AChatActivity extends BaseActivity {
	/**
	 * Peer address from the "to" extra. It is used to create the chat, to look up presence and to
	 * reset notice status; null means setup was skipped.
	 */
	protected String mStrTo;
	// 咨询单号
	public int mIntApplyId;
	/**
	 * Set in onCreate. Both sendMessage overloads skip the network send when it is null, but
	 * saveMessage calls getParticipant on it.
	 */
	private Chat chat = null;
	/**
	 * Live message list shared with subclasses through getMessages. Every append or replace is
	 * followed by refreshMessage so the display matches it.
	 */
	private List<IMMessage> mListMsgPool = null;
	// 消息显示每页数量
	private static int mIntPageSize = 20;
    /**
     * Column name passed to updateIsUnreadAudio when a resent message's failed flag is cleared in
     * storage.
     */
    private static final String ISSENDFAILED = "IsSendFailed";//发送失败字段名称
	private static final String TAG = "AChatActivity";
	// 接收到新消息的广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("roster.newmessage".equals(action)) {
				IMMessage nowMsg = intent.getParcelableExtra("immessage.key");
				if (null != nowMsg) {
					// Only messages whose thread id equals this screen's consultation number are
					// handled; broadcasts for other threads are ignored here.
					if (mIntApplyId == nowMsg.getThread_id()) {
						// 在当前聊天页面收到相应的消息
						/* 清空未读 */
						UserSqlManager.getInstance().deleteType(10,
								mIntApplyId);
						UserSqlManager.getInstance().deleteType(1, mIntApplyId);
						// After the unread records for this thread are deleted, a local "refresh"
						// broadcast lets any receiver registered for that action reload.
						Intent _intent = new Intent("refresh");
						LocalBroadcastManager.getInstance(AChatActivity.this)
								.sendBroadcast(_intent);
						// The new message is appended without re-sorting, so it shows after the
						// loaded page in arrival order.
						mListMsgPool.add(nowMsg);
						refreshMessage(mListMsgPool);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStrTo = getIntent().getStringExtra("to");
		mIntApplyId = getIntent().getIntExtra("thread_id", 45);

        LYLog.d(TAG,"apply_id======>"+mIntApplyId);

		// Without a peer, nothing below runs: chat and mListMsgPool stay null and the receiver is
		// not registered.
		if (null == mStrTo) {
			return;
		}

		XmppConnectionManager connectionManager = XmppConnectionManager
				.getInstance();
		XMPPConnection connection = connectionManager.getConnection();
		// The chat is created without a listener; incoming messages reach this screen only through
		// the broadcast receiver.
		this.chat = connection.getChatManager().createChat(mStrTo, null);
		// 加载消息列表
		mListMsgPool = MessageManager.getInstance(this.mApplication)
				.getMessageListByThreadId(mIntApplyId, 1, mIntPageSize);
		// 排序
		if (null != mListMsgPool && mListMsgPool.size() > 0) {
		    // Page 1 of mIntPageSize (20) messages is sorted by IMMessage's own ordering. An empty
		    // or null result is left as it is.
		    Collections.sort(mListMsgPool);
		}
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("roster.newmessage");
		// The receiver is registered last, after the chat and list have been set up.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				filter);
	}

	@Override
	protected void onDestroy() {
		// 取消广播注册
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same guard as onCreate: with no peer, the notice status is not touched.
		if (null == mStrTo) {
			return;
		}
		// 从推送通知到聊天界面把状态置为0
		NoticeManager.getInstance(this.mApplication).updateStatusByFrom(mStrTo,
				0);
	}

	/**
	 * Returns the list itself, not a copy, so subclass changes are seen by the receiver and by
	 * saveMessage.
	 */
	protected List<IMMessage> getMessages() {
		return mListMsgPool;
	}

	// 发送消息
	public void sendMessage(String content) {
		int networkType = LMApplication.getInstance().getNetworkType();
		// A send is tried only when the network type is positive and the XMPP connection reports
		// connected. Otherwise the message is stored with isSendFailed 1 and showNetwork is
		// called.
		if (networkType > 0
				&& XmppConnectionManager.getInstance().getConnection()
						.isConnected()) {
			// 填充消息内容
			String strTime = DateUtils.getNowTime();

			Message message = new Message();
			message.setProperty("immessage.time", strTime);
			message.setBody(content);
			message.setProperty("thread_id", mIntApplyId);
			try {
				// 发送消息
				if (this.chat != null) {
					this.chat.sendMessage(message);
				}
				// Recorded with isSendFailed 0 after the send; an XMPPException records it with 1
				// instead, so it can be resent later.
				saveMessage(content, 0);
			} catch (XMPPException e) {
				e.printStackTrace();
				saveMessage(content, 1);
			}
		} else {
			// 失败需要显示重新发送按钮
			saveMessage(content, 1);
			showNetwork();
		}
	}

	//重新发送消息时
	public void sendMessage(IMMessage immessage,int position) {
		int networkType = LMApplication.getInstance().getNetworkType();
		// Unlike the first overload, this checks only the network type, not whether the connection
		// is up.
		if (networkType > 0) {
			// 填充消息内容
			String strTime = DateUtils.getNowTime();
			Message message = new Message();

			message.setProperty("immessage.time", strTime);
			message.setBody(immessage.getContent());
			message.setProperty("thread_id", mIntApplyId);
			try {
				// 发送消息
				if (this.chat != null) {
					this.chat.sendMessage(message);
				}
			} catch (XMPPException e) {
				e.printStackTrace();
				// On a send error the list entry and stored row keep their failed state.
				return;
			}
			// Only an entry marked failed (1) is updated. Its flags are reset to 0, it replaces
			// the item at position (which must be a valid index into mListMsgPool), the stored row
			// is updated, and the list is redrawn.
			if(immessage.getIsSendFailed()==1){
				immessage.setIsUnreadAudio(0);
                immessage.setIsSendFailed(0);
                mListMsgPool.set(position,immessage);
				MessageManager.getInstance(this).updateIsUnreadAudio(String.valueOf(immessage.get_id()), 0,ISSENDFAILED);
				refreshMessage(mListMsgPool);
			}
		} else {
			showNetwork();
		}
	}
	/**
	 * Builds an outgoing record (msgType 1, from the chat participant, current time, this thread
	 * id), appends it, persists it, redraws, then updates the thread's talking_list row. It needs
	 * chat to have been created in onCreate.
	 */
	protected void saveMessage(String content, int isSendFailed) {
		// 填充消息内容
		String strTime = DateUtils.getNowTime();

		IMMessage message = new IMMessage();
		message.setMsgType(1);
		message.setFromSubJid(this.chat.getParticipant());
		message.setContent(content);
		message.setTime(strTime);
		message.setThread_id(mIntApplyId);
		message.setIsSendFailed(isSendFailed);
        message.setIsSystem(0);
        message.setIsUnreadAudio(0);
		mListMsgPool.add(message);
		// 保存消息
		MessageManager.getInstance(this.mApplication).saveIMMessage(message);
		refreshMessage(mListMsgPool);
		// 更新会话列表
		String sql = "update talking_list"
				+ " set message_add_time=?,last_message=? where apply_id=?";
		// The update matches on apply_id equal to the thread id. If no conversation row has that
		// id, nothing changes.
		ChatItemManager
				.getInstance(this)
				.execSql(
						sql,
						new Object[] { (DateUtils.dateToUnixTimestamp() / 1000),
								content, message.getThread_id() });
	}

	// 接收一个新的消息
	protected abstract void receiveNewMessage(IMMessage immessage);

	// 刷新消息列表
	protected abstract void refreshMessage(List<IMMessage> listMessage);

	// 检查好友是否在线
	public boolean friendOnLine() {
		int networkType = LMApplication.getInstance().getNetworkType();
		// The friend counts as online only when the network type is non-zero, a roster exists and
		// the peer's presence type is available. Any other presence type, or a null presence,
		// gives false.
		if (networkType != 0) {
			XMPPConnection connection = XmppConnectionManager.getInstance()
					.getConnection();
			Roster roster = connection.getRoster();
			if (roster != null) {
				Presence presenceState = roster.getPresence(mStrTo);
				return (presenceState != null && presenceState.getType()
						.equals(Presence.Type.available)) ? true : false;
			}
		}
		return false;
	}

}
