/*
 * Runs a consultation chat screen: it reads a thread id, a status and a ChatItemBean from the
 * launching Intent, shows a header with the price, question text and attached images, and lets the
 * user send text, pictures and hold-to-talk voice clips. Holding the speak button records an AMR
 * file and polls its loudness every 300 ms to swap level icons; releasing it checks the duration,
 * uploads the file and sends a voice-tagged message carrying the returned file id and the seconds.
 * After each sent message, if friendOnLine() is false, a notice request is posted with the apply
 * id. Status 4 enables the input bar and an end button, whose confirmation posts a finish request,
 * stores a local system message and opens the evaluation screen.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.MessageListAdapter;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ChatItemBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.IMMessage;
import com.norsaza.luckmom.pregnant.db.MessageManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;
import com.norsaza.luckmom.pregnant.widget.EmoticonsEditText;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 会诊聊天界面
 */
public class RequestChatActivity extends AChatActivity implements OnClickListener, ChatManagerListener, PacketListener {

    private TextView mTxtChatTitle;// 标题
    private ListView mListView;
    private Handler mHandler = new Handler();
    private MessageListAdapter mListAdapter = null;
    private EmoticonsEditText mMessageInput = null; // 消息输入框
    private Button mBtnChatVoice; // 录音图标
    private Button mBtnChatKeyboard; // 键盘图标
    private Button mBtnChatAdd; // 加号
    private Button mBtnChatSend; // 发送
    private LinearLayout mLayMore; // 更多布局
    private LinearLayout mLayAdd; // 图片布局
    private View mLayChatInput; // 底部布局输入
    private TextView mTxtPicture; // 图片
    private TextView mTxtCamera; // 拍照
    private TextView mTxtThanks; // 感谢
    private RelativeLayout mLayRecord;// 录音布局
    private Button mBtnSpeak;// 录音开始键
    private ImageView mImgViewRecord;// 录音图片标识
    private ChatItemBean mChatItemBean; // 实体类

    /**
     * Status from the Intent extra "status" (default 5); only the value 4 shows the input bar and
     * the end-consult title text.
     */
    private int mIntStatus; // 当前界面状态
    /**
     * Milliseconds between amplitude reads; mPollTask re-posts itself with this delay.
     */
    private static final int POLL_INTERVAL = 300;// 录音读取声波频率
    /**
     * Created eagerly; stopVoice and onDestroy release it and set it to null, and startVoice makes
     * a new one when it finds null.
     */
    private MediaRecorder mRecorder = new MediaRecorder();
    /**
     * Built once when the class loads; every clip goes into this folder, named by the current
     * millisecond time plus ".amr".
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/MyVoiceForder/Record/";// 录音时路径
    /**
     * Path of the latest clip, set by startVoice and read when the speak button is released to
     * upload or delete the file.
     */
    private String mFileName = null;// 录音文件名

    private static final String TAG = "RequestChatActivity";

    /**
     * 更新消息列表
     */
    private Handler mHandler1 = new Handler() {
        public void handleMessage(Message msg) {
            // 刷新消息列表界面
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init needs mTxtChatTitle from createTitle and mChatItemBean from
        // initView, and initView must read the status before initBottomView uses it.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat);
        createTitle();
        initView();
        init();
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.about_mom);
        // The right title text is set only when status is 4; otherwise it is null, and the click
        // listener is attached only if the base class created mVTitleRight.
        mStrTitleRight = getIntent().getIntExtra("status", 5) == 4 ? getString(R.string.ly_end_consult) : null;
        initTitleView();
        if (mVTitleRight != null) mVTitleRight.setOnClickListener(this);

        mTxtChatTitle = (TextView) findViewById(R.id.title_middle_text);
        // Left blank here; init later fills it with the doctor's name or the masked phone number.
        mTxtChatTitle.setText("");
    }

    private void initView() {
        // The inherited mIntApplyId takes the thread id (200 if the extra is missing); it is later
        // sent as apply_id in chat notices and stored on saved messages.
        mIntApplyId = getIntent().getIntExtra("thread_id", 200);
        mIntStatus = getIntent().getIntExtra("status", 5);
        // The "bean" extra is required, because init, onClick and requestFinish all read from
        // mChatItemBean.
        mChatItemBean = (ChatItemBean) getIntent().getExtras().getSerializable("bean");

        initBottomView();
        initVoiceView();
    }

    private void initVoiceView() {
        this.mLayRecord = (RelativeLayout) findViewById(R.id.layout_record);
        this.mImgViewRecord = (ImageView) findViewById(R.id.iv_record);
        mBtnSpeak = (Button) findViewById(R.id.btn_speak);
        // beforeTime and afterTime live in this listener instance, so the time stored on the down
        // event is still there when the up or cancel event arrives.
        mBtnSpeak.setOnTouchListener(new OnTouchListener() {
            long beforeTime;
            long afterTime;
            int timeDistance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    beforeTime = System.currentTimeMillis();
                    try {
                        v.setPressed(true);
                        mBtnSpeak.setText(R.string.ly_release_end);
                        mLayRecord.setVisibility(View.VISIBLE);
                        // Recording starts before the first poll is scheduled, because mPollTask
                        // reads the recorder's amplitude; any exception from starting is
                        // swallowed, so the recording layout stays visible either way.
                        startVoice();
                        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
                    } catch (Exception e) {
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    afterTime = System.currentTimeMillis();
                    v.setPressed(false);
                    mBtnSpeak.setText(R.string.ly_press_speak);
                    mLayRecord.setVisibility(View.GONE);
                    // Callbacks are removed before stopVoice sets mRecorder to null, so no pending
                    // poll runs against the released recorder.
                    mHandler.removeCallbacks(mSleepTask);
                    mHandler.removeCallbacks(mPollTask);
                    stopVoice();
                    if ("".equals(mFileName)) {
                        Toast.makeText(RequestChatActivity.this, RequestChatActivity.this.getString(R.string.ly_not_empty), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    try {
                        // Duration rules: under 500 ms or over 60000 ms the file is deleted and
                        // nothing is sent; otherwise it is uploaded as type "2" with whole seconds
                        // by integer division, e.g. 2750 ms sends "2".
                        if (afterTime - beforeTime < 500) {
                            Toast.makeText(getApplicationContext(),
                                    RequestChatActivity.this.getString(R.string.ly_recording_time_short), Toast.LENGTH_SHORT).show();
                            File file = new File(mFileName);
                            file.delete();
                        } else if ((afterTime - beforeTime) > 60000) {
                            Toast.makeText(getApplicationContext(),
                                    RequestChatActivity.this.getString(R.string.ly_recording_time_short), Toast.LENGTH_SHORT).show();
                            File file = new File(mFileName);
                            file.delete();
                        } else {
                            File lFile = new File(mFileName);
                            requestVoiceFile(lFile, "2", String.valueOf((afterTime - beforeTime) / 1000));
                        }
                    } catch (Exception e) {
                        CommonUtils.toastMsg(mApplication, RequestChatActivity.this.getString(R.string.ly_info_send_failed));
                    }
                    // The keyboard is hidden after every release, whether the clip was sent or
                    // dropped.
                    CommonUtils.hideSoftInputView(RequestChatActivity.this);
                    break;

                default:
                    break;
                }
                // Returning false leaves the event to the button's own handling; a clickable
                // button keeps receiving the gesture, so the up event still reaches this listener.
                return false;
            }
        });
    }

    /**
     * Returns the millisecond stamp that is also used as the file's base name.
     */
    private String startVoice() {
        String dir = String.valueOf(System.currentTimeMillis());
        mFileName = PATH + dir + ".amr";

        String state = Environment.getExternalStorageState();
        // An unmounted card is only logged; recording is still attempted.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            LYLog.i(TAG, "SD Card is not mounted," + "It is  " + state + ".");
        }

        // 得到文件的目录
        File directory = new File(mFileName).getParentFile();
        // mkdirs creates every missing parent folder; a failure is only logged.
        if (!directory.exists() && !directory.mkdirs()) {
            LYLog.i(TAG, "Path to file could not be created");
        }

        // 初始化录音
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        } else {
            mRecorder.reset();
        }

        // MediaRecorder requires this order: source, output format, output file and encoder, then
        // prepare, then start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            // A prepare failure is only logged; the start call that follows then throws, which the
            // touch listener's catch absorbs.
            LYLog.e(TAG, "prepare() failed");
        }

        mRecorder.start();
        return dir;
    }

    /**
     * Stops and releases the recorder and sets it to null, so the next startVoice builds a fresh
     * one.
     */
    private void stopVoice() {

        if (mRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example on
                // a very short press; it is printed and release still runs.
                mRecorder.stop();
            } catch (RuntimeException stopException) {
                stopException.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    private Runnable mSleepTask = new Runnable() {
        public void run() {
        }
    };
    /**
     * Re-posts itself every POLL_INTERVAL until the release handler or onDestroy removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            // getMaxAmplitude gives the peak since the previous call (at most 32767), so dividing
            // by 2700 gives about 0 to 12; e.g. a peak of 16000 gives 5.9.
            double amp = mRecorder.getMaxAmplitude() / 2700.0;
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    /**
     * Truncates the level to an int and maps groups of three to icons: 0–2 shows voice1, 3–5
     * voice2, 9–11 voice4, 12–14 voice5, anything higher voice6; e.g. 8100/2700 = 3.0 gives
     * voice2.
     */
    private void updateDisplay(double signalEMA) {

        switch ((int) signalEMA) {
        case 0:
        case 1:
        case 2:
            mImgViewRecord.setImageResource(R.drawable.chat_icon_voice1);
            break;
        case 3:
        case 4:
        case 5:
            mImgViewRecord.setImageResource(R.drawable.chat_icon_voice2);
            break;
        case 6:
        case 7:
        case 8:
            mImgViewRecord.setImageResource(R.drawable.chat_icon_voice3);
            break;
        case 9:
        case 10:
        case 11:
            mImgViewRecord.setImageResource(R.drawable.chat_icon_voice4);
            break;
        case 12:
        case 13:
        case 14:
            mImgViewRecord.setImageResource(R.drawable.chat_icon_voice5);
            break;
        default:
            mImgViewRecord.setImageResource(R.drawable.chat_icon_voice6);
            break;
        }
    }

    /**
     * 初始化底部布局控件
     */
    private void initBottomView() {
        mLayChatInput = this.findViewById(R.id.include_input);
        // Only status 4 shows the input bar; in every other status the chat is read-only.
        if (mIntStatus == 4) {
            mLayChatInput.setVisibility(View.VISIBLE);
        } else {
            mLayChatInput.setVisibility(View.GONE);
        }
        this.mBtnChatAdd = (Button) findViewById(R.id.btn_chat_add);
        this.mBtnChatAdd.setOnClickListener(this);

        this.mBtnChatKeyboard = (Button) findViewById(R.id.btn_chat_keyboard);
        this.mBtnChatVoice = (Button) findViewById(R.id.btn_chat_voice);
        this.mBtnChatVoice.setOnClickListener(this);
        this.mBtnChatKeyboard.setOnClickListener(this);

        this.mBtnChatSend = (Button) findViewById(R.id.btn_chat_send);
        this.mBtnChatSend.setOnClickListener(this);

        this.mLayMore = (LinearLayout) findViewById(R.id.layout_more);
        this.mLayAdd = (LinearLayout) findViewById(R.id.layout_add);
        initAddView();
        this.mMessageInput = (EmoticonsEditText) findViewById(R.id.edit_user_comment);
        this.mMessageInput.setOnClickListener(this);

        // Switches the bottom buttons as text is typed or cleared, including when onClick clears
        // the box after sending.
        this.mMessageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                // With text present, only send is shown among send, keyboard and add.
                if (!TextUtils.isEmpty(s)) {
                    mBtnChatSend.setVisibility(View.VISIBLE);
                    mBtnChatKeyboard.setVisibility(View.GONE);
                    mBtnChatAdd.setVisibility(View.GONE);
                } else {
                    // With the box empty, the add button comes back and send hides; if the voice
                    // button was hidden it is shown again and the keyboard toggle hidden.
                    if (mBtnChatVoice.getVisibility() != View.VISIBLE) {
                        mBtnChatVoice.setVisibility(View.VISIBLE);
                        mBtnChatSend.setVisibility(View.GONE);
                        mBtnChatKeyboard.setVisibility(View.GONE);
                        mBtnChatAdd.setVisibility(View.VISIBLE);
                    } else {
                        mBtnChatAdd.setVisibility(View.VISIBLE);
                        mBtnChatSend.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /*
     * 初始化加号点击按钮的布局
     */
    private void initAddView() {
        mTxtPicture = (TextView) findViewById(R.id.tv_picture);
        mTxtCamera = (TextView) findViewById(R.id.tv_camera);
        mTxtThanks = (TextView) findViewById(R.id.tv_thanks);
        mTxtThanks.setOnClickListener(this);
        this.mTxtPicture.setOnClickListener(this);
        this.mTxtCamera.setOnClickListener(this);
    }

    private void init() {
        // The masked phone number is the fallback title; a non-empty doctor name replaces it.
        this.mTxtChatTitle.setText(StringUtils.toStarString(mChatItemBean.getDoctor_phone()));
        if (!StringUtils.isEmpty(mChatItemBean.getDoctor_name())) {
            this.mTxtChatTitle.setText(mChatItemBean.getDoctor_name());
        }

        mListView = (ListView) findViewById(R.id.chat_list);
        View topView = initTopView();
        if (topView != null) {
            // The header is added before setAdapter, which ListView requires on releases before
            // API 19.
            mListView.addHeaderView(topView);
        }
        // A transparent cache color hint keeps the list from drawing a solid background while it
        // scrolls.
        mListView.setCacheColorHint(0);
        // The inherited getMessages() list is passed to the adapter, and refreshList is then
        // called again with a fresh result.
        mListAdapter = new MessageListAdapter(this, getMessages(), mListView, mChatItemBean, this);
        mListView.setAdapter(mListAdapter);
        mListAdapter.refreshList(getMessages());
    }

    /*
     * 聊天列表顶部布局
     */
    private View initTopView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_chat_top_view, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        String price = getIntent().getStringExtra("price");
        String content = getIntent().getStringExtra("content");
        String img_file_ids = getIntent().getStringExtra("img_file_ids");

        ViewGroup chat_list_head = (ViewGroup) view.findViewById(R.id.chat_list_head);
        view.setVisibility(View.VISIBLE);
        // The header text is built only when content and price are both non-empty; otherwise the
        // header group is hidden and the empty view is still returned.
        if (!"".equals(content) && !"".equals(price)) {
            // Two spaces pad each side of the price; the coin ImageSpan later covers the first
            // character, e.g. price "20" gives "  20  ", and the color and size spans cover
            // indexes 0 to 6.
            String yellowString = "  " + price + "  ";
            tv_content.setText(yellowString + content);

            // 设置价格为黄色
            SpannableStringBuilder builder = new SpannableStringBuilder(tv_content.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.pear_orange));
            builder.setSpan(redSpan, 0, yellowString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置价格字体大小
            builder.setSpan(new AbsoluteSizeSpan((int) (this.getResources().getDisplayMetrics().scaledDensity * 15)), 0, yellowString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 将金币添加到文案最前面
            Drawable drawable = getResources().getDrawable(R.drawable.money_icon);
            // The coin is a 20 sp square, so at a scale of 2.0 it is 40 by 40 px.
            int size = (int) (this.getResources().getDisplayMetrics().scaledDensity * 20);
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(builder);
            LinearLayout linear_picture = (LinearLayout) view.findViewById(R.id.linear_picture);

            // img_file_ids is a comma-separated list of integer file ids; empty pieces are
            // skipped, e.g. "12,,34" gives [12, 34], and a non-numeric piece makes Integer.valueOf
            // throw NumberFormatException.
            String[] imgFileds = img_file_ids.split(",");
            List<Integer> mImgList = new ArrayList<Integer>();
            for (int i = 0; i < imgFileds.length; i++) {
                if (!StringUtils.isEmpty(imgFileds[i])) {
                    mImgList.add(Integer.valueOf(imgFileds[i]));
                }
            }
            // With no ids the picture row is hidden; refreshImageViews then only clears it.
            if (mImgList.size() <= 0) {
                linear_picture.setVisibility(View.GONE);

            }
            refreshImageViews(mImgList, linear_picture);
        } else {
            chat_list_head.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void processPacket(Packet arg0) {

    }

    @Override
    public void chatCreated(Chat arg0, boolean arg1) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_picture: // 从相册选取图标
            selectImageFromLocal();
            break;
        case R.id.tv_camera: // 从照相机取图片
            selectImageFromCamera();
            break;
        case R.id.tv_thanks: // 感谢
            Intent intent = new Intent(this, ConsultThanksActivity.class);
            intent.putExtra("doctor_id", mChatItemBean.getDoctor_id());
            startActivity(intent);
            break;
        case R.id.btn_chat_voice: // 录音
            // Voice mode hides the text box and the more panel and shows the keyboard toggle and
            // the hold-to-talk button.
            mMessageInput.setVisibility(View.GONE);
            mLayMore.setVisibility(View.GONE);
            mBtnChatVoice.setVisibility(View.GONE);
            mBtnChatKeyboard.setVisibility(View.VISIBLE);
            mBtnSpeak.setVisibility(View.VISIBLE);
            CommonUtils.hideSoftInputView(this);
            break;
        case R.id.btn_chat_keyboard: // 键盘
            showEditState(false);
            break;
        case R.id.edit_user_comment:// 编辑框
            if (mLayMore.getVisibility() == View.VISIBLE) {
                mLayAdd.setVisibility(View.GONE);
                mLayMore.setVisibility(View.GONE);
            }
            break;
        case R.id.btn_chat_send: // 发送
            String message = mMessageInput.getText().toString();
            // Text that is empty or only whitespace is refused with a toast.
            if (StringUtils.isEmpty(message) || message.trim().equals("")) {
                Toast.makeText(RequestChatActivity.this, RequestChatActivity.this.getString(R.string.ly_not_empty), Toast.LENGTH_SHORT).show();
            } else {
                sendMessage(message);
                // Clearing the box triggers the text watcher, which restores the empty-state
                // buttons; the next two lines set the add and send buttons as well.
                mMessageInput.setText("");
                mBtnChatAdd.setVisibility(View.VISIBLE);
                mBtnChatSend.setVisibility(View.GONE);
                // 如果不在线
                if (!(friendOnLine())) {
                    requestModifyCoupon(mIntApplyId);
                }
                CommonUtils.hideSoftInputView(this);
            }
            break;
        case R.id.btn_chat_add: // 添加
            // Opening the more panel always shows the add layout with it and hides the keyboard;
            // tapping again hides only the outer panel.
            if (mLayMore.getVisibility() == View.GONE) {
                mLayMore.setVisibility(View.VISIBLE);
                mLayAdd.setVisibility(View.VISIBLE);
                CommonUtils.hideSoftInputView(this);
            } else {
                mLayMore.setVisibility(View.GONE);
            }
            break;
        case R.id.title_right_text:// 右上角结束按钮
            // Only the positive button calls requestFinish; the negative listener does nothing of
            // its own.
            new AlertDialog(RequestChatActivity.this).builder().setTitle(getString(R.string.ly_end_consult))
                    .setMsg(getString(R.string.ly_confirm_consult_description))
                    .setPositiveButton(getString(R.string.ly_ok), new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            requestFinish();

                        }
                    }).setNegativeButton(getString(R.string.ly_cancel), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            break;

        default:
            break;
        }

    }

    /*
     * 把键盘和表情图标控件进行状态设置
     * 
     * @param isEmo boolean值，true：点击表情按钮显示表情图标，反之，显示键盘
     */
    private void showEditState(boolean isEmo) {
        // Both branches show the text box and voice button and hide the speak button; the only
        // call here passes false, which hides the more panel and opens the keyboard.
        mMessageInput.setVisibility(View.VISIBLE);
        mBtnChatKeyboard.setVisibility(View.GONE);
        mBtnChatVoice.setVisibility(View.VISIBLE);
        mBtnSpeak.setVisibility(View.GONE);
        mMessageInput.requestFocus();
        if (isEmo) {
            mLayMore.setVisibility(View.VISIBLE);
            mLayMore.setVisibility(View.VISIBLE);
            mLayAdd.setVisibility(View.GONE);

            CommonUtils.hideSoftInputView(this);
        } else {
            mLayMore.setVisibility(View.GONE);
            CommonUtils.showSoftInputView(this, mMessageInput);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the amplitude polling before the recorder is released, so no poll reads a released
        // recorder.
        mHandler.removeCallbacks(mPollTask);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        System.gc();
    }

    /*
     * 请求会诊结束接口
     */
    private void requestFinish() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // This request takes the apply id from mChatItemBean, not from mIntApplyId.
        list.add(new BasicNameValuePair("apply_id", String.valueOf(mChatItemBean.getApply_id())));
        ApiClient.postNormal(RequestChatActivity.this, "http://api.example/ask/finishCousult", list, new NetWorkLisner() {

            @Override
            public void onStop() {
                hideLoad();
            }

            @Override
            public void onStart() {
                showLoad();
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                // The end-of-consult message is stored before leaving; the evaluation screen gets
                // the same bean, and finish() removes this chat from the back stack.
                saveEvalueInfo();
                Intent intent = new Intent(RequestChatActivity.this, ConsultDoctorEvaluateActivity.class);
                Bundle lBundle = new Bundle();
                lBundle.putSerializable("bean", mChatItemBean);
                intent.putExtras(lBundle);
                startActivity(intent);
                finish();

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onError(ErrorBean errorBean) {

            }
        });
    }

    /**
     * 上传文件
     */
    private void requestVoiceFile(File mfile, final String file_type, final String time) {
        // Uploads the clip with its type and duration; loading is shown and hidden through onStart
        // and onStop.
        ApiClient.uploadFile(RequestChatActivity.this, "http://api.example/Sjtdfile/upload", mfile, file_type, time, new NetWorkLisner() {

            @Override
            public void onStop() {

                hideLoad();
            }

            @Override
            public void onStart() {

                showLoad();
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                // The returned file_id is stored in the inherited mIntPictureId, which the picture
                // path also reads.
                mIntPictureId = bizdata.getAsJsonObject().get("file_id").getAsInt();
                if ("2".equals(file_type)) {
                    // The voice message joins a tag, the download address with the file id, "@"
                    // and the seconds, e.g. file_id 57 and time "3" end in "file_id=57@3".
                    sendMessage("<voice_YY>http://api.example/Sjtdfile/getFileSteamById?file_id=" + mIntPictureId + "@" + time);
                    // 如果不在线
                    if (!(friendOnLine())) {
                        requestModifyCoupon(mIntApplyId);
                    }
                }
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onError(ErrorBean errorBean) {

            }
        });
    }

    /**
     * 通知医生有新的聊天消息
     */
    private void requestModifyCoupon(int apply_id) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("apply_id", String.valueOf(apply_id)));
        // Posts apply_id so the server notifies the doctor; a success is only logged, and the
        // loading indicator is not used.
        ApiClient.postNormal(RequestChatActivity.this, "http://api.example/guid/sendChatNoticeToDoc", list, new NetWorkLisner() {

            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                LYLog.d(TAG, "____________成功______________________");

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onError(ErrorBean errorBean) {

            }
        });
    }

    @Override
    protected void receiveNewMessage(IMMessage message) {

    }

    @Override
    protected void refreshMessage(List<IMMessage> ImMessage) {
        // The adapter refresh goes through mHandler1 so it runs on the main looper.
        mHandler1.sendEmptyMessage(0);
        // The header takes list position 0, so index size lands on the last message, e.g. with 3
        // messages at positions 1 to 3 it selects 3.
        mListView.setSelection(ImMessage.size());
    }

    @Override
    public void refreshImageViews(File file) {
        // After the base handling, a picture-tagged message is sent with the current
        // mIntPictureId, so that field must already hold the uploaded file's id.
        super.refreshImageViews(file);
        sendMessage("<picture_YY>http://api.example/Sjtdfile/getFileSteamById?file_id=" + mIntPictureId);
        // 如果不在线
        if (!(friendOnLine())) {
            requestModifyCoupon(mIntApplyId);
        }
    }

    /**
     * 刷新图片列表布局
     */
    protected void refreshImageViews(final List<Integer> mImgList, LinearLayout linear_picture) {
        // Rebuilds the row from scratch, so a repeated call does not duplicate thumbnails.
        linear_picture.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(RequestChatActivity.this);
        for (int i = 0; i < mImgList.size(); i++) {
            // Each loop pass captures its own final index for the click listener below.
            final int currentPositon = i;
            View lView = inflater.inflate(R.layout.layout_picture, null);
            ImageView l_iv_picture = (ImageView) lView.findViewById(R.id.iv_picture);
            Button btn_delete = (Button) lView.findViewById(R.id.btn_delete_picture);
            // The delete button is hidden because these header pictures are read-only.
            btn_delete.setVisibility(View.GONE);
            lView.setTag(i);
            l_iv_picture.setScaleType(ScaleType.CENTER_CROP);
            // The shared bitmap loader shows the default icon while loading; a non-null return is
            // set on the view at once.
            Bitmap bitmap = LMApplication.getInstance().mBitmapLoader
                    .loadImage(l_iv_picture, "http://api.example/Sjtdfile/getFileSteamById?file_id=" + String.valueOf(mImgList.get(currentPositon)),
                            R.drawable.default_icon);
            if (bitmap != null) {
                l_iv_picture.setImageBitmap(bitmap);
            }

            l_iv_picture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent lIntent = new Intent(RequestChatActivity.this, ImagePagerActivity.class);
                    Bundle lBundle = new Bundle();
                    // The cast works because the list passed from initTopView is an ArrayList,
                    // which is Serializable; the pager receives every id plus the tapped position.
                    lBundle.putSerializable("images", (Serializable) mImgList);
                    lBundle.putInt("image_position", currentPositon);
                    lIntent.putExtras(lBundle);
                    startActivity(lIntent);
                }
            });
            linear_picture.addView(lView);
        }
    }

    /**
     * Stores a local system message (isSystem 1, msgType 0) with the end-of-consult text under the
     * thread id, timestamped now, so the history records that the consultation ended.
     */
    private void saveEvalueInfo() {
        String time = DateUtils.getNowTime();
        IMMessage newMessage = new IMMessage();

        newMessage.setMsgType(0);
        newMessage.setTime(time);
        newMessage.setContent(getString(R.string.ly_consult_end));
        newMessage.setThread_id(mIntApplyId);
        newMessage.setIsSendFailed(0);
        newMessage.setIsSystem(1);
        newMessage.setIsUnreadAudio(0);
        MessageManager.getInstance(this).saveIMMessage(newMessage);
    }

}
