/*
 * Background service that runs queued Task requests one at a time on a worker thread and returns
 * each result to the activity registered as LoadingActivity. newTask appends to a shared static
 * queue, and the first onStart starts the worker, which polls every two seconds and passes the
 * head task to doTask. doTask calls the ApiClient method matching the task's return type, removes
 * the task, and posts a Message to hand, which calls refresh with what, obj and arg1 on the thread
 * that built the service. Activity registration is forwarded to AppManager.
 */
package com.quavibex.luckymom.login;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.app.AppManager;
import com.quavibex.luckymom.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

//后台服务，按顺序处理任务队列中的请求
public class MainService extends Service implements Runnable {

	/**
	 * Static, so it outlives any one service instance; onStart uses it to start a single worker
	 * and onDestroy clears it so the loop ends.
	 */
	public static boolean isrun = false;
	/**
	 * The worker takes a task only while this is false; doTask sets it to true.
	 */
	public static boolean doTaskFlag = false;
	/**
	 * Queue in arrival order; every access locks on the list itself.
	 */
	private static ArrayList<Task> allTask = new ArrayList<Task>();
	AppContext application;

	// 此hand为任务队列处理，在线程处理完任务后，通过此Hand将结果发给请求进行中的相关业务处理
	private final Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any exception from finding LoadingActivity or from its refresh is printed, and the
			// result is dropped.
			Log.d("MainService",
					"hand receive an messege ..and msg.what="
							+ msg.what);
			try
			{
			/**
			 * arg1表示的是此处的返回数据的类型，一共主要有三种类型：字符串，bean,列表，出错时为-1
			 * obj中的数据是返回的具体数据，用做相应Activity回调
			 */
				AppManager.getAppManager()
				.getActivityByName("LoadingActivity")
				.refresh(msg.what, msg.obj, msg.arg1);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 初始化所有的activity
	 * 
	 * @param ia
	 */
	public static void addActivity(BaseActivity ia) {
		AppManager.getAppManager().addActivity(ia);
	}

	public static void removeActivity(BaseActivity ia) {
		// Called from BaseActivity.onDestroy; AppManager.finishActivity does the removal.
		AppManager.getAppManager().finishActivity(ia);
	}

	/**
	 * 装入Bean处理队列
	 * 
	 * @param ts
	 */
	public static void newTask(Task ts) {
		synchronized (allTask) {
			allTask.add(ts);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = AppContext.getInstance(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isrun = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// One worker takes the tasks in order; a later start finds it running.
		if (!isrun) {
			isrun = true;
			Thread t = new Thread(this);
			t.start();
		}
	}

	public void run() {
		// 主线程，用来对队列中的任务进行相应的处理
		while (isrun) {
			// The head is only read under the lock; it is removed after doTask finishes, so it
			// stays first while running and newTask can still append meanwhile.
			Task head = null;
			synchronized (allTask) {
				if (allTask.size() > 0 && doTaskFlag == false) {
					Log.i("MainService1", allTask.size() + "......"
							+ allTask.get(0).toString());
					head = allTask.get(0);
				}
			}
			if (head != null) {
				doTask(head);
			} else {
				try {
					// When idle the worker sleeps 2 seconds, so a new task can wait up to that
					// long; an interrupt is ignored.
					Thread.sleep(2000);
				} catch (Exception e) {
				}
			}
		}
	}

	private void doTask(Task ts) {
		System.err.println("这个dotaskflag+" + doTaskFlag);
		doTaskFlag = true;
		// On success arg1 becomes the return type and obj the result; on failure arg1 is -1 and
		// obj the exception.
		Message message = hand.obtainMessage();

		AppContext ac = application;
		switch (ts.getReturnType()) {
		case Task.RETURN_TYPE_STRING:
			try {
				String check_code = ApiClient.requestStringData(ac,
						ts.getTaskParam(), ts.getBizName(), ts.getBeanCls(),
						ts.getMethodName());
				message.arg1 = Task.RETURN_TYPE_STRING;
				message.obj = check_code;
			} catch (Exception e) {
				e.printStackTrace();
				message.arg1 = -1;
				message.obj = e;
			}
			break;
		case Task.RETURN_TYPE_BEAN:
			try {
				Object obj = ApiClient.requestBeanData(ac,
						ts.getTaskParam(), ts.getBizName(), ts.getBeanCls(),
						ts.getMethodName());
				message.arg1 = Task.RETURN_TYPE_BEAN;
				message.obj = obj;
			} catch (Exception e) {
				e.printStackTrace();
				message.arg1 = -1;
				message.obj = e;
				Log.v("e", e.toString());
			}
			break;
		case Task.RETURN_TYPE_LIST:
			try {
				List list = ApiClient.getDataList(ac,
						ts.getTaskParam(), ts.getBizName(), ts.getBeanCls(),
						ts.getMethodName());
				message.arg1 = Task.RETURN_TYPE_LIST;
				message.obj = list;
			} catch (Exception e) {
				e.printStackTrace();
				message.arg1 = -1;
				message.obj = e;
				Log.v("e", e.toString());
			}
			break;
		// An unknown return type still removes the task and sends a message with arg1 0 and obj
		// null.
		default:
			break;
		}
		Log.d("MainService", "currrent msg is" + message);
		// Task does not override equals, so remove matches this exact object.
		synchronized (allTask) {
			allTask.remove(ts);
		}
		hand.sendMessage(message);
	}
}
