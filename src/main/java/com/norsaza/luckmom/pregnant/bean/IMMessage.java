/*
 * Mutable chat message that can move between components as a Parcelable and sorts by its time
 * text. writeToParcel and CREATOR must keep the same field order, and compareTo depends on the
 * fixed, zero-padded time format.
 */
package com.norsaza.luckmom.pregnant.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天消息（im_msg_his），可放入广播Intent，按时间排序
 */
public class IMMessage implements Parcelable, Comparable<IMMessage> {
	private int _id;
	private String content;
	private String fromSubJid;// 对方JID
	private int msgType;// 0 收到，1 发出
	private String time;// yyyy-MM-dd HH:mm:ss
	private int thread_id;// 咨询单号
	private int isSendFailed;
	private int isSystem;
	private int isUnreadAudio;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromSubJid() {
		return fromSubJid;
	}

	public void setFromSubJid(String fromSubJid) {
		this.fromSubJid = fromSubJid;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getThread_id() {
		return thread_id;
	}

	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}

	public int getIsSendFailed() {
		return isSendFailed;
	}

	public void setIsSendFailed(int isSendFailed) {
		this.isSendFailed = isSendFailed;
	}

	public int getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(int isSystem) {
		this.isSystem = isSystem;
	}

	public int getIsUnreadAudio() {
		return isUnreadAudio;
	}

	public void setIsUnreadAudio(int isUnreadAudio) {
		this.isUnreadAudio = isUnreadAudio;
	}

	// 时间字符串格式固定，按字符串比较即按时间先后
	@Override
	public int compareTo(IMMessage other) {
		// Characters are compared left to right, so "01:02:03" sorts before "10:00:00" because '0'
		// < '1'. String.valueOf turns a null time into "null" instead of throwing; since 'n' ranks
		// above every digit, a message without a time sorts after all dated ones.
		return String.valueOf(time).compareTo(String.valueOf(other.time));
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the flag is 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in createFromParcel exactly. A new field must be
		// added at the same position in both places.
		dest.writeInt(_id);
		dest.writeString(content);
		dest.writeString(fromSubJid);
		dest.writeInt(msgType);
		dest.writeString(time);
		dest.writeInt(thread_id);
		dest.writeInt(isSendFailed);
		dest.writeInt(isSystem);
		dest.writeInt(isUnreadAudio);
	}

	public static final Parcelable.Creator<IMMessage> CREATOR = new Parcelable.Creator<IMMessage>() {
		@Override
		public IMMessage createFromParcel(Parcel in) {
			// The implicit no-argument constructor gives an empty message that the reads below
			// fill in write order.
			IMMessage msg = new IMMessage();
			msg._id = in.readInt();
			msg.content = in.readString();
			msg.fromSubJid = in.readString();
			msg.msgType = in.readInt();
			msg.time = in.readString();
			msg.thread_id = in.readInt();
			msg.isSendFailed = in.readInt();
			msg.isSystem = in.readInt();
			msg.isUnreadAudio = in.readInt();
			return msg;
		}

		@Override
		public IMMessage[] newArray(int size) {
			// Needed by Parcelable to rebuild arrays of messages.
			return new IMMessage[size];
		}
	};
}
