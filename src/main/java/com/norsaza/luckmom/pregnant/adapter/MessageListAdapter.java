/*
 * Feeds a chat ListView with IMMessage rows, picking one of four row layouts by sender and by
 * whether the content holds the "<picture_YY>" marker. A msgType of 0 is the other party and any
 * other value is the local user. getView parses each message's content into one of three kinds: a
 * picture that opens ImageShowerActivity when tapped, a voice bubble that plays a cached file or
 * the remote URL, or text passed through FaceTextUtils. requestDownVoiceFile caches voice clips in
 * a local directory, and the shared set mDownloadingVoices lets playback skip a file that is still
 * being written. Long-pressing a text bubble stores its text in mStrMsg and opens a copy dialog,
 * and a failed outgoing message is resent through the owning AChatActivity.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.AChatActivity;
import com.norsaza.luckmom.pregnant.activity.ImageShowerActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ChatItemBean;
import com.norsaza.luckmom.pregnant.bean.IMMessage;
import com.norsaza.luckmom.pregnant.db.MessageManager;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.utils.FaceTextUtils;
import com.norsaza.luckmom.pregnant.utils.LYConstant;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息列表的适配器
 */

public class MessageListAdapter extends BaseAdapter {
    private final static String TAG = "MessageListAdapter";
    private List<IMMessage> mListItems; // ListView所展示的数据列表
    private LayoutInflater mInflater; // 布局加载器
    private Context mContext; // 上下文
    /**
     * The list this adapter feeds; refreshList uses it to scroll to the newest row.
     */
    private ListView mLvAdapter;
    /**
     * Remote URL of the clip most recently started from an unplayed state; a click on a clip whose
     * URL already matches just replays it, skipping the read-state update and the hint hiding.
     */
    private String mStrCurrentPath; // 当前正在播放的录音地址
    /**
     * Set by the long-press listener and read later by the dialog callback in showPopupWindow, so
     * it always holds the text of the most recently long-pressed bubble.
     */
    private String mStrMsg; // TextView所展示的消息内容
    /**
     * Field name passed to MessageManager.updateIsUnreadAudio when a voice message is marked as
     * heard.
     */
    private static final String ISUNREADAUDIO = "isUnreadAudio";
    /**
     * Local cache directory for downloaded voice clips; getView checks for files here before
     * downloading, and playback prefers them over the URL.
     */
    private final String voicePath = LYConstant.DEFAULT_SD_PATH + "voice/";
    /**
     * Must match the position of the copy entry in the R.array.ly_chat_menu list shown by
     * showPopupWindow.
     */
    private final int INDEX_COPY = 0; // 复制下标
    /**
     * Holds a file name from the moment a download is queued until its success or failure
     * callback, so the same clip is not requested twice and is not played while partly written.
     */
    private final Set<String> mDownloadingVoices = new HashSet<String>(); // 正在下载的语音文件名

    private ChatItemBean mChatItemBean; // 用戶信息
    private AChatActivity mActivity; // 聊天页面

    /**
     * The ListView, the chat bean and the activity are all kept for later: the bean supplies the
     * doctor id for the incoming avatar URL, and the activity hosts dialogs, starts the image
     * viewer and resends messages.
     */
    public MessageListAdapter(Context context, List<IMMessage> items, ListView adapterList, ChatItemBean mBean, AChatActivity aChatActivity) {
        mContext = context;
        mListItems = items;
        mLvAdapter = adapterList;
        mChatItemBean = mBean;
        mActivity = aChatActivity;

    }

    /**
     * 刷新List数据列表
     *
     * @param items
     */
    public void refreshList(List<IMMessage> items) {
        // items must not be null, because its size is read below; an empty list makes setSelection
        // receive -1.
        mListItems = items;
        notifyDataSetChanged();

        // Scrolls so the last message, the newest one, is on screen after each refresh.
        mLvAdapter.setSelection(items.size() - 1);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return mListItems == null ? 0 : mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Instance field rather than a local; getView clears it at the start of each call before
     * inflating a new row into it.
     */
    View view = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Returns null for a position past the end of the current list, which can happen if the
        // list was swapped without a data-set change notification.
        if (mListItems.size() <= position) {
            return null;
        }

        // 获取当前currentItem
        final IMMessage message = mListItems.get(position);
        if (message == null) {
            return null;
        }
        // Each call inflates a fresh row and its own ViewHolder; convertView is not read, so
        // listeners and visibility start from the layout defaults every time.
        view = null;
        final ViewHolder holder = new ViewHolder();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // msgType 0 selects the incoming layouts; any other value selects the outgoing ones.
        if (message.getMsgType() == 0) { //好友
            if (message.getContent() != null && message.getContent().contains("<picture_YY>")) {
                view = mInflater
                        .inflate(R.layout.chat_rce_picture, null);
            } else {
                view = mInflater
                        .inflate(R.layout.formclient_chat_in, null);
            }

        } else { //自己
            if (message.getContent() != null && message.getContent().contains("<picture_YY>")) {
                view = mInflater
                        .inflate(R.layout.chat_send_picture, null);
            } else {
                view = mInflater
                        .inflate(R.layout.formclient_chat_out, null);
            }
        }
        // Picture layouts have send_picture and text layouts have formclient_row_msg, so only one
        // of these two lookups returns a view, and the code null-checks mTxtMsg before using it.
        holder.mImgViewMsg = (ImageView) view.findViewById(R.id.send_picture); // 正文图片
        holder.mTxtMsg = (TextView) view.findViewById(R.id.formclient_row_msg);
        if (holder.mTxtMsg != null) {
            holder.mTxtMsg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The text is copied into the shared field because the dialog's click callback
                    // runs later and has no reference to this holder.
                    mStrMsg = holder.mTxtMsg.getText().toString();
                    if (mStrMsg.trim().length() > 0) {
                        showPopupWindow();
                    }
                    // Returning true consumes the long press, so a click listener on the
                    // same view, such as voice playback, does not fire on release.
                    return true;
                }
            });
        }
        holder.mTxtVoiceTime = (TextView) view.findViewById(R.id.voice_time); // 语音时间
        holder.mImgViewFromHead = (ImageView) view.findViewById(R.id.from_head); // 用户头像
        holder.mTxtSystemMessage = (TextView) view.findViewById(R.id.tv_system_message); //系统消息提示
        holder.mImgBtnRefresh = (ImageButton) view.findViewById(R.id.ib_refresh); // 刷新按钮

        view.setTag(holder); // 将Holder存储到view中

        // Gap example: if the previous message is 700000 later-minus-earlier units away, 700000 >
        // 600000 and the time header is shown; at 300000 it is hidden.
        long today = DateUtils.dateToUnixTimestamp(message.getTime());
        // Rows after the first show the time header only when they follow the previous message by
        // more than 10 * 60 * 1000; the first row always gets a header.
        if (position > 0) {
            IMMessage yestarday = mListItems.get(position - 1);
            long yestardayTime = DateUtils.dateToUnixTimestamp(yestarday.getTime());
            if ((today - yestardayTime) > 10 * 60 * 1000) { // 10分钟显示时间
                String strTime = DateUtils.unixTimestampToHHMM(today);
                holder.mTxtSystemMessage.setText(StringUtils.isEmpty(strTime) ? "" : strTime);
            } else {
                holder.mTxtSystemMessage.setVisibility(View.GONE);
            }
        } else if (position == 0) {
            // The first row gets a time header unconditionally, since it has no earlier message to
            // compare with.
            String strTime = DateUtils.unixTimestampToHHMM(today);
            holder.mTxtSystemMessage.setText(StringUtils.isEmpty(strTime) ? "" : strTime);
        } else {
            holder.mTxtSystemMessage.setVisibility(View.GONE);
        }

        // The same header view doubles as the system-message line, so a system message below
        // overwrites any time text set above.
        if (message.getMsgType() == 0) { // 好友
            // 系统消息
            if (message.getIsSystem() == 1) {
                // Forced visible because the time check above may have hidden it for a message
                // close in time to the previous one.
                holder.mTxtSystemMessage.setVisibility(View.VISIBLE);
                holder.mTxtSystemMessage.setText(message.getContent());
                if (holder.mTxtMsg != null) {
                    holder.mTxtMsg.setVisibility(View.GONE);
                }
                holder.mImgViewFromHead.setVisibility(View.GONE);
            } else {
                // 处理好友头像
                Bitmap bitmap = LMApplication.getInstance().mBitmapLoader.loadImage(holder.mImgViewFromHead, "http://app.example/sjtdfile/getdocheaderimg/doctor_id/" + mChatItemBean.getDoctor_id(), R.drawable.chat_default_left);
                if (null != bitmap) {
                    holder.mImgViewFromHead.setImageBitmap(bitmap);
                }

                // ======显示图片相关======
                if (message.getContent() != null && message.getContent().contains("<picture_YY>")) {
                    // Takes the text after the first marker as the image location; if nothing
                    // follows the marker, split drops the empty tail and index 1 throws
                    // ArrayIndexOutOfBoundsException.
                    final String strImagePath = message.getContent().split("<picture_YY>")[1];

                    final Bitmap bitmapP = LMApplication.getInstance().mBitmapLoader.loadImage(holder.mImgViewMsg, strImagePath, R.drawable.default_icon);
                    if (null != bitmapP) {
                        holder.mImgViewMsg.setImageBitmap(bitmapP);
                    }

                    holder.mImgViewMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The viewer receives the image location under the "dir" extra.
                            intent.putExtra("dir", strImagePath);
                            intent.setClass(mActivity, ImageShowerActivity.class);
                            mContext.startActivity(intent);

                        }
                    });
                } else if (message.getContent() != null && message.getContent().contains("<voice_YY>")) {
                    //下载音频
                    // 切割内容
                    String[] strArr = message.getContent().split("<voice_YY>")[1].split("@");
                    // Content after the voice marker is "url@seconds"; for "host/get?id=abc@7"
                    // this gives audioUrl "host/get?id=abc.amr" and, below, fileName "abc.amr"
                    // with a duration of "7".
                    final String audioUrl = strArr[0] + ".amr";
                    int indexOf = audioUrl.indexOf("id=");
                    // When "id=" is absent, indexOf is -1 and the substring starts at index 2, so
                    // the file name is the URL minus its first two characters.
                    final String fileName = audioUrl.substring(indexOf + 3);
                    File fileVoice = new File(voicePath + fileName);
                    if (!fileVoice.exists()) {
                        // Starts a background download only when no cached file exists;
                        // requestDownVoiceFile itself drops requests that are already in progress
                        // or that resolve outside the cache directory.
                        requestDownVoiceFile(audioUrl, voicePath, fileName);
                    }
                    // 获取time: audioTime
                    String audioTime;
                    // Pads the bubble text with spaces so a longer clip gives a wider bubble: "5"
                    // gives 1 + 5 = 6 spaces, and the break after i reaches 21 caps it at 23
                    // spaces for any clip of 22 seconds or more.
                    String readMsg = " ";
                    if (strArr.length > 1) {
                        audioTime = strArr[1];
                    } else {
                        audioTime = "0";
                    }
                    // Integer.valueOf throws NumberFormatException if the duration after "@" is
                    // not a whole number.
                    for (int i = 0; i < Integer.valueOf(audioTime); i++) {
                        readMsg = readMsg + " ";
                        if (i > 20) {
                            break;
                        }
                    }
                    // 显示语音时间
                    holder.mTxtVoiceTime.setVisibility(View.VISIBLE);
                    holder.mTxtVoiceTime.setText(audioTime + "\"");
                    // 设置语音图标
                    if (holder.mTxtMsg != null) {
                        holder.mTxtMsg.setText(readMsg);
                        holder.mTxtMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_chat_voice, 0, 0, 0);

                        // Captured as a final local so the click listener can update the read flag
                        // on this exact message object.
                        final IMMessage voiceMessage = mListItems.get(position);
                        // 监听播放消息
                        holder.mTxtMsg.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (audioUrl.contains(".amr")) { // 播放录音
                                    // Swaps the static icon for an animation drawable; index 0 of
                                    // the compound drawables is the left one, where the incoming
                                    // layout places its icon.
                                    holder.mTxtMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_animation_gray, 0, 0, 0);
                                    final AnimationDrawable ad = (AnimationDrawable) holder.mTxtMsg.getCompoundDrawables()[0];
                                    ad.start();
                                    File voiceFile = new File(voicePath + fileName);
                                    final String audioPath;
                                    // The local copy is used only when it exists and no download
                                    // of it is still running, because a file in progress may be
                                    // incomplete; otherwise the clip streams from the URL.
                                    if (voiceFile.exists() && !mDownloadingVoices.contains(fileName)) {
                                        audioPath = voicePath + fileName;
                                    } else {
                                        audioPath = audioUrl;
                                    }
                                    // 判断播放状态
                                    if (audioUrl.equals(mStrCurrentPath)) { // 如果正在播放
                                        CommonUtils.playMusic(audioPath, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                // Stopping the animation and restoring the static
                                                // icon in the completion callback returns the bubble
                                                // to its idle look.
                                                ad.stop();
                                                holder.mTxtMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_chat_voice, 0, 0, 0);
                                            }
                                        });
                                    } else {
                                        // 是否有未读消息
                                        if (voiceMessage.getIsUnreadAudio() == 1) {
                                            // The in-memory flag and the database row are both
                                            // cleared, so the unread hint stays hidden on later
                                            // rebuilds of this row.
                                            voiceMessage.setIsUnreadAudio(0); // 设置已读
                                            // 数据库中已读字段更新
                                            MessageManager.getInstance(mContext).updateIsUnreadAudio(String.valueOf(voiceMessage.get_id()), 0, ISUNREADAUDIO);
                                        }
                                        // 去掉对应提示
                                        holder.mImgBtnRefresh.setVisibility(View.GONE);
                                        mStrCurrentPath = audioUrl;
                                        CommonUtils.playMusic(audioPath, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                ad.stop();
                                                holder.mTxtMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_chat_voice, 0, 0, 0);
                                            }
                                        });
                                    }
                                }

                            }
                        });
                    }

                    // 未读语音显示提示
                    if (message.getIsUnreadAudio() == 1) {
                        holder.mImgBtnRefresh.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 显示文本
                    SpannableString spannableString = FaceTextUtils.toSpannableString(mContext, message.getContent());
                    if (holder.mTxtMsg != null) {
                        holder.mTxtMsg.setText(spannableString);
                    }

                }
            }
        } else { // 自己
            // 在头像上显示自己的头像
            Bitmap bitmap = LMApplication.getInstance().mBitmapLoader.loadImage(holder.mImgViewFromHead, "http://app.example/sjtdfile/getuserheaderimg/user_id/"
                    + LMApplication.getInstance().getLoginUid(), R.drawable.tiwen_head);
            if (null != bitmap) {
                holder.mImgViewFromHead.setImageBitmap(bitmap);
            }
            // 显示刷新图标
            if (message.getIsSendFailed() == 1) {
                holder.mImgBtnRefresh.setVisibility(View.VISIBLE);
            }
            // 重新发送按钮点击事件
            final IMMessage faliedMessage = mListItems.get(position);
            final int pailedPosition = position;
            // The listener is attached to every outgoing row, but the button is only visible, and
            // so tappable, when isSendFailed is 1.
            holder.mImgBtnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (faliedMessage != null) {
                            mActivity.sendMessage(faliedMessage, pailedPosition);
                        }
                    } catch (Exception e) {
                        // Any exception thrown by the resend is printed and swallowed, so a failed
                        // retry leaves the row as it was.
                        e.printStackTrace();
                    }
                }
            });

            // ======显示图片相关======
            if (message.getContent() != null && message.getContent().contains("<picture_YY>")) {
                // Same parsing as the incoming picture branch, so it has the same rule that
                // something must follow the marker.
                final String strImagePath = message.getContent().split("<picture_YY>")[1];

                final Bitmap bitmapP = LMApplication.getInstance().mBitmapLoader.loadImage(holder.mImgViewMsg, strImagePath, R.drawable.default_icon);
                if (null != bitmapP) {

                    holder.mImgViewMsg.setImageBitmap(bitmapP);
                }

                holder.mImgViewMsg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("dir", strImagePath);
                        intent.setClass(mActivity, ImageShowerActivity.class);
                        mContext.startActivity(intent);

                    }
                });
            } else if (message.getContent() != null && message.getContent().contains("<voice_YY>")) {
                // 切割内容
                String[] strArr = message.getContent().split("<voice_YY>")[1].split("@");
                final String audioUrl = strArr[0] + ".amr";
                int indexOf = audioUrl.indexOf("id=");
                final String fileName = audioUrl.substring(indexOf + 3);
                File fileVoice = new File(voicePath + fileName);
                if (!fileVoice.exists()) {
                    requestDownVoiceFile(audioUrl, voicePath, fileName);
                }
                // 获取time: audioTime
                String audioTime;
                String readMsg = " ";
                if (strArr.length > 1) {
                    audioTime = strArr[1];
                } else {
                    audioTime = "0";
                }
                for (int i = 0; i < Integer.valueOf(audioTime); i++) {
                    readMsg = readMsg + " ";
                    if (i > 20) {
                        break;
                    }
                }
                // 显示语音时间
                holder.mTxtVoiceTime.setVisibility(View.VISIBLE);
                holder.mTxtVoiceTime.setText(audioTime + "\"");
                // 设置语音图标
                if (holder.mTxtMsg != null) {
                    holder.mTxtMsg.setText(readMsg);
                    // Outgoing bubbles carry the voice icon on the right, index 2 of the compound
                    // drawables, mirroring the incoming layout.
                    holder.mTxtMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatvoice, 0);

                    // 监听播放消息
                    holder.mTxtMsg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (audioUrl.contains(".amr")) { // 播放录音
                                holder.mTxtMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_animation, 0);
                                // Reads the right-hand drawable because the animation was just set
                                // in the third position.
                                final AnimationDrawable ad = (AnimationDrawable) holder.mTxtMsg.getCompoundDrawables()[2];
                                ad.start();
                                File voiceFile = new File(voicePath + fileName);
                                final String audioPath;
                                // Prefers the cached file only when it exists and is not still
                                // downloading, as for incoming clips.
                                if (voiceFile.exists() && !mDownloadingVoices.contains(fileName)) {
                                    audioPath = voicePath + fileName;
                                } else {
                                    audioPath = audioUrl;
                                }
                                // 判断播放状态
                                if (audioUrl.equals(mStrCurrentPath)) { // 如果正在播放
                                    CommonUtils.playMusic(audioPath, new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            ad.stop();
                                            holder.mTxtMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatvoice, 0);
                                        }
                                    });
                                } else {
                                    // Outgoing clips have no unread state, so starting a new clip
                                    // only records its URL.
                                    mStrCurrentPath = audioUrl;

                                    CommonUtils.playMusic(audioPath, new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            LYLog.i(TAG,"2  end");
                                            ad.stop();
                                            holder.mTxtMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatvoice, 0);
                                        }
                                    });
                                }

                            }

                        }
                    });
                }
            } else {
                // 显示文本
                SpannableString spannableString = FaceTextUtils.toSpannableString(mContext, message.getContent());
                if (holder.mTxtMsg != null) {
                    holder.mTxtMsg.setText(spannableString);
                }

            }

        }
        return view;
    }

    /**
     * 下载语音文件
     *
     * @param url
     * @param voicePath
     * @param fileName
     */
    public void requestDownVoiceFile(String url, String voicePath, String fileName) {
        // Rejects any file name that would resolve outside the cache directory, such as one
        // containing "../".
        if (!isInsideDir(voicePath, fileName)) {
            return;
        }
        // Set.add returns false for a name already present, so a second request for a clip still
        // downloading is dropped.
        if (!mDownloadingVoices.add(fileName)) {
            return;
        }
        HttpUtils http = new HttpUtils();
        // The callbacks only track which files are still downloading, so the row is not refreshed
        // when the download ends. Playback checks again whether the file is complete and falls
        // back to the URL.
        http.download(url, voicePath + fileName, true, true, new RequestCallBack<File>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Removing the name on both success and failure lets playback use the cached file
                // and lets a later getView retry if the file is absent.
                mDownloadingVoices.remove(fileName);
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                mDownloadingVoices.remove(fileName);
            }
        });
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test; requiring the separator after the base also rejects a sibling directory that merely
     * shares the prefix, and a name resolving to the directory itself.
     */
    private static boolean isInsideDir(String dir, String fileName) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside, so no download starts.
            return false;
        }
    }

    // ListItem的View
    private static class ViewHolder {
        /**
         * Row views looked up once per getView; any of them may be null when the inflated layout
         * lacks that id.
         */
        private ImageView mImgViewFromHead;
        private ImageView mImgViewMsg;
        private TextView mTxtMsg;
        private TextView mTxtVoiceTime;
        private ImageButton mImgBtnRefresh;
        private TextView mTxtSystemMessage;
    }

    /**
     * 创建点击长按显示的弹出框目录
     *
     * @return
     */
    private ArrayList<String> getItemsName() {
        // Builds a one-entry list holding the localized copy label.
        ArrayList<String> items = new ArrayList<String>();

        items.add(mActivity.getString(R.string.ly_copy));

        return items;

    }

    // 长按弹出复制菜单
    private void showPopupWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The dialog items come from the R.array.ly_chat_menu array, and the tapped index is
        // matched against INDEX_COPY.
        builder.setItems(mActivity.getResources().getStringArray(R.array.ly_chat_menu), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case INDEX_COPY:// 复制
                        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Limits the copy to API level 11 and above, where
                        // android.content.ClipboardManager is available.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Copies the text of the last long-pressed bubble with its surrounding
                            // whitespace trimmed.
                            cmb.setText(mStrMsg.trim());
                        }
                        break;
                }
                // Dismisses the dialog for every item, including indexes with no matching case.
                dialog.dismiss();
            }
        });
        builder.show();

    }
}
