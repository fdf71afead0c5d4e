/*
 * Checks the update service for a newer app version and, when one exists, leads the user through a
 * notice dialog, a download with a progress bar, and the system installer. The update listener
 * only posts to mHandler, and the handler's messages drive each step on its thread:
 * HAS_NEW_VERSION opens the notice, DOWNLOADING moves the bar and DOWNLOAD_FINISH installs. The
 * download thread and the cancel button share mBlnCancel, mUpdateInfo and mApkFile.
 */
package com.norsaza.luckmom.pregnant.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.norsaza.luckmom.pregnant.bean.Constant;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查软件更新：向友盟更新服务查询，有新版本时提示，确认后下载并安装
 */
public class UpdateManager {
	private static final int DOWNLOADING = 3;
	private static final int DOWNLOAD_FINISH = 4;

	private Context mContext;
	private UpdateResponse mUpdateInfo;
	private Dialog mDownloadDialog;
	private ProgressBar mPbDownload;
	private File mApkFile;
	private boolean mBlnCancel;

	/**
	 * Bound to the looper of the thread that constructs the manager, so construct it on the main
	 * thread; the dialogs and progress bar are touched only from here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.HAS_NEW_VERSION:
				showNoticeDialog();
				break;
			case DOWNLOADING:
				mPbDownload.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdate() {
		// With auto popup off the agent shows no dialog of its own; only an update status of Yes
		// stores the response and posts the notice.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				if (updateStatus == UpdateStatus.Yes) {
					mUpdateInfo = updateInfo;
					mHandler.sendEmptyMessage(Constant.HAS_NEW_VERSION);
				}
			}
		});
		UmengUpdateAgent.update(mContext);
	}

	/**
	 * 有新版本的提示框
	 */
	private void showNoticeDialog() {
		final Dialog lDialog = new Dialog(mContext, R.style.Dialog);
		View lView = LayoutInflater.from(mContext).inflate(R.layout.ly_update_dialog, null);
		((TextView) lView.findViewById(R.id.ly_update_content)).setText(mContext.getString(R.string.ly_new_version)
				+ mUpdateInfo.version + "\n" + mContext.getString(R.string.ly_update_size) + mUpdateInfo.target_size
				+ "\n" + mContext.getString(R.string.ly_update_content) + "\n" + mUpdateInfo.updateLog);
		lView.findViewById(R.id.ly_update_id_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				showDownloadDialog();
			}
		});
		lView.findViewById(R.id.ly_update_id_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		lDialog.setContentView(lView);
		lDialog.show();
	}

	/**
	 * 下载进度框，边下载边显示进度
	 */
	private void showDownloadDialog() {
		mDownloadDialog = new Dialog(mContext, R.style.Dialog);
		View lView = LayoutInflater.from(mContext).inflate(R.layout.ly_update_progress, null);
		mPbDownload = (ProgressBar) lView.findViewById(R.id.update_progress);
		lView.findViewById(R.id.ly_update_progress_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBlnCancel = true;
				mDownloadDialog.dismiss();
			}
		});
		mDownloadDialog.setContentView(lView);
		// Back cannot close this dialog; only the cancel button can, and it sets the flag first so
		// the download thread stops.
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		mBlnCancel = false;
		// The file name carries the new version, so each version downloads to its own file in the
		// external cache directory.
		mApkFile = new File(mContext.getExternalCacheDir(), "luckmom_" + mUpdateInfo.version + ".apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection lConn = null;
				InputStream lIn = null;
				FileOutputStream lOut = null;
				try {
					lConn = (HttpURLConnection) new URL(mUpdateInfo.path).openConnection();
					int lIntLength = lConn.getContentLength();
					lIn = lConn.getInputStream();
					lOut = new FileOutputStream(mApkFile);
					byte[] lBuf = new byte[4096];
					int lIntCount = 0;
					int lIntRead;
					// The cancel flag is checked before every read, so the cancel button stops the
					// copy within one 4096-byte buffer.
					while (!mBlnCancel && (lIntRead = lIn.read(lBuf)) > 0) {
						lOut.write(lBuf, 0, lIntRead);
						lIntCount += lIntRead;
						// The multiply is done in long because 30,000,000 bytes times 100
						// overflows an int. With 2,048 of 8,192 bytes read the bar shows 25; an
						// unknown length of -1 keeps it at 0.
						mHandler.obtainMessage(DOWNLOADING, lIntLength > 0 ? (int) (lIntCount * 100L / lIntLength) : 0, 0).sendToTarget();
					}
					lOut.close();
					lIn.close();
					// A cancelled download neither installs nor reports a failure, since the
					// cancel button has already closed the dialog.
					if (!mBlnCancel) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!mBlnCancel) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mDownloadDialog.dismiss();
								Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} finally {
					closeQuietly(lOut);
					closeQuietly(lIn);
					if (lConn != null) {
						lConn.disconnect();
					}
				}
			}
		}).start();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 安装下载的APK
	 */
	private void installApk() {
		Intent lIntent = new Intent(Intent.ACTION_VIEW);
		lIntent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		// NEW_TASK is needed because mContext need not be an Activity.
		lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(lIntent);
	}
}
