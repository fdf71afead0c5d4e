/*
 * Streams a video from the videoUrl intent extra onto a SurfaceView, with a seek bar, elapsed and
 * total time labels and a play/pause button. The surface callbacks control the MediaPlayer's
 * lifetime: surfaceCreated builds one through videoPlay, and surfaceDestroyed saves the position
 * and releases it, so returning to the screen resumes where playback stopped. Once the player is
 * prepared, a background thread polls its position every 500 ms, sets the seek bar and posts
 * message 10 to myHandler to update the elapsed label. Clearing isPlaying stops that thread.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

public class VideoActivity extends BaseActivity {

    private final String TAG = VideoActivity.class.getSimpleName();
    private MediaPlayer mMediaPlayer;
    private SurfaceView mViewVideo;
    private ProgressBar mPcbLoading;
    /**
     * True only after videoPause has paused the player; it lets videoPause resume playback and
     * lets surfaceDestroyed save a paused position.
     */
    private boolean mVideoPause;
    private SeekBar mSeekBar;
    private ImageView mImgViewBack;
    private ImageView mImgViewPause;
    /**
     * Playback position in milliseconds, saved when the surface is destroyed and used to resume
     * when it is recreated.
     */
    private int mIntCurrentPosition = 0;
    private TextView mTxtCurretTime;
    private TextView mTxtTotalTime;
    /**
     * Stays null when the intent's videoUrl extra is absent or empty.
     */
    private String mStrPath;
	/**
	 * Loop condition of the polling thread started in onPrepared; clearing it ends the loop at its
	 * next check, after the current 500 ms sleep.
	 */
	private boolean isPlaying;
	 
	 
    /**
     * Created during activity construction on the main thread, so its messages run where the
     * TextViews may be changed. Message 10 carries the polled position in milliseconds in arg1;
     * with no player or a zero duration, both labels reset to 00:00.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                if (null != mMediaPlayer && 0 != mMediaPlayer.getDuration()) {
                    mTxtCurretTime.setText(StringUtils.convertTimeMmSs(msg.arg1));
                } else {
                    mTxtCurretTime.setText("00:00");
                    mTxtTotalTime.setText("00:00");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);
        initView();
    }

    private void initView() {
        mSeekBar = (SeekBar) findViewById(R.id.video_seekBar);
        mViewVideo = (SurfaceView) findViewById(R.id.sv);
        mPcbLoading = (ProgressBar) findViewById(R.id.loading_middle);
        mImgViewBack = (ImageView) findViewById(R.id.video_back);
        mImgViewPause = (ImageView) findViewById(R.id.video_pause);
        mTxtCurretTime = (TextView) findViewById(R.id.video_current_time);
        mTxtTotalTime = (TextView) findViewById(R.id.video_total_time);
        mImgViewPause.setOnClickListener(mClick);
        mImgViewBack.setOnClickListener(mClick);
        if (!StringUtils.isEmpty(getIntent().getStringExtra("videoUrl"))) {
            mStrPath = getIntent().getStringExtra("videoUrl");
        }
        // Playback starts only from the surface callback, because setDisplay in videoPlay needs
        // this holder's surface.
        mViewVideo.getHolder().addCallback(mCallback);
        mViewVideo.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSeekBar.setOnSeekBarChangeListener(change);
    }

    //surface callback
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        //SurfaceHolder被销毁
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "SurfaceHolder 被销毁");
            // surfaceDestroyed的时候同时对象设置为null
            if (null != mMediaPlayer && (mMediaPlayer.isPlaying() || mVideoPause)) {
                // A playing or paused player is saved and released here; its position is stored so
                // surfaceCreated can resume from it.
                mIntCurrentPosition = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                isPlaying = false;
                mVideoPause = false;
                mImgViewPause.setBackgroundResource(R.drawable.video_stop);
            }
        }

        //SurfaceHolder被创建
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "SurfaceHolder 被创建");
            // Example: if the surface was destroyed at 42000 ms, this calls videoPlay(42000).
            // Resetting to 0 afterwards makes a later new surface start from the beginning unless
            // another save happens.
            if (mIntCurrentPosition > 0) {
                //创建SurfaceHolder的时候，如果存在上次播放的位置，则按照上次播放位置进行播放
                videoPlay(mIntCurrentPosition);
                mIntCurrentPosition = 0;
            } else {
                videoPlay(0);
            }
        }

        //SurfaceHolder 大小被改变
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(TAG, "SurfaceHolder 大小被改变");
        }
    };

    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.video_back:
                    finish();
                    break;
                case R.id.video_pause:
                    videoPause();
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek bar's max is the duration in ms (set in onPrepared), so progress is a
            // position in ms. If the player exists but is not playing, videoPause runs first,
            // which resumes playback only when the pause button had paused it, and then the seek
            // is applied.
            int progress = seekBar.getProgress();
            if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(progress);
            } else if (null != mMediaPlayer) {
                videoPause();
                mMediaPlayer.seekTo(progress);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    protected void stop() {
        // Stops only a playing player; it neither releases it nor clears isPlaying.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    protected void videoPlay(final int msec) {
        try {
        	 // Each call creates a new MediaPlayer and overwrites the field; a failure anywhere in
        	 // setup is caught and printed below.
        	 mMediaPlayer = new MediaPlayer();
             mMediaPlayer.setDataSource(mStrPath);
             mMediaPlayer.setDisplay(mViewVideo.getHolder());
             // prepareAsync returns at once; playback begins in the OnPreparedListener below when
             // the stream is ready.
             mMediaPlayer.prepareAsync();
             
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					 mPcbLoading.setVisibility(View.GONE);
	                    int mTime = mMediaPlayer.getDuration();
	                    if (0 != mTime) {
	                        int pos = mIntCurrentPosition / mTime;
	                        mTxtCurretTime.setText(StringUtils.convertTimeMmSs(pos));
	                        mTxtTotalTime.setText(StringUtils.convertTimeMmSs(mTime));
	                        // Starting and then seeking to msec resumes a saved position, while
	                        // msec 0 plays from the start; the seek bar max is then set in the
	                        // same milliseconds the polling thread reads.
	                        mMediaPlayer.start();
	                        mMediaPlayer.seekTo(msec);
	                        mSeekBar.setMax(mMediaPlayer.getDuration());
	                        // The thread reads the player every 500 ms, sets the seek bar progress
	                        // directly and hands the same position to myHandler as arg1 of message
	                        // 10. Any exception ends the thread after its stack trace is printed.
	                        new Thread() {
	                            public void run() {
	                                try {
	                                	isPlaying = true;
	                                    while (isPlaying) {
	                                        // 将SeekBar位置设置到当前播放位置
	                                        int current = mMediaPlayer.getCurrentPosition();
	                                        mSeekBar.setProgress(current);
	                                        sleep(500);
	                                        Message msg = Message.obtain();
	                                        msg.what = 10;
	                                        msg.arg1 = current;
	                                        myHandler.sendMessage(msg);
	                                    }
	                                } catch (Exception e) {
	                                    e.printStackTrace();
	                                }
	                            }
	                        }.start();
	                    } else {
	                        // A zero duration skips starting playback and the polling thread and
	                        // just shows zero times.
	                        mTxtCurretTime.setText("00:00");
	                        mTxtTotalTime.setText("00:00");
	                    }
					
				}
			});
			
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					 
				}
			});
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// An error releases the failed player. Returning false lets
					// MediaPlayer also call the completion listener, which does nothing.
					isPlaying = false;
					mVideoPause = false;
					mp.release();
					mMediaPlayer = null;
					return false;
				}
			});
			
           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void replay() {
        // When playing, this restarts by seeking the same player to 0. Otherwise it clears
        // isPlaying so any old polling loop exits, and builds a new player from position 0.
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.seekTo(0);
            Toast.makeText(this, "重新播放", Toast.LENGTH_SHORT).show();
            mImgViewPause.setBackgroundResource(R.drawable.video_stop);
            return;
        }else {
        	isPlaying = false;
        	videoPlay(0);
        }
    }

    //暂停或者播放
    private void videoPause() {
        // Toggles playback: pause when playing, and resume only when this method did the pausing,
        // since mVideoPause is set true nowhere else.
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mImgViewPause.setBackgroundResource(R.drawable.video_play);
            mVideoPause = true;
        } else if (mVideoPause) {
            mMediaPlayer.start();
            mImgViewPause.setBackgroundResource(R.drawable.video_stop);
            mVideoPause = false;
        }
    }

}
