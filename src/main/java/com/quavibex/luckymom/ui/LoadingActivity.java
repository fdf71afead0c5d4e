package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.MainService;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.TbUser;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 加载界面：intent携带一个TbUser或者携带一个Task
 */
public class LoadingActivity extends BaseActivity {
	private TbUser tbUser = null;
	private Task task =null;
	private HashMap params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		// Either extra may be missing. Only the task is acted on here, in init.
		if(getIntent().getSerializableExtra("tbuser")!=null){
			tbUser = (TbUser) getIntent().getSerializableExtra("tbuser");
		}
		if(getIntent().getSerializableExtra("task")!=null){
			task=(Task) getIntent().getSerializableExtra("task");
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallowing back keeps the load from being abandoned, so the caller always gets a result
		// through refresh.
		boolean flag = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// 加载中屏蔽返回键
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void init() {
		if(task!=null){
			MainService.newTask(task);
		}
	}

	@Override
	public void refresh(Object... param) {
		// Every task id falls into default. param[1] is the payload and param[2] the return code:
		// the task's return type (1 to 3) on success, -1 on failure. Success becomes code 1 and
		// puts the payload under "result", any other code under "error". The code becomes the
		// activity result, which callers test against 1.
		switch((Integer)param[0]){

		default:
			Log.d("LoadingActivity", "refresh..."+param[0]+",,,,,"+param[1]+",,"+param[2]);
			Intent it = new Intent();
			int retCode = (Integer)param[2] > 0 ? 1 : (Integer)param[2];
			if(retCode==1){
				it.putExtra("result", (Serializable) param[1]);
			}else{
				it.putExtra("error", (Serializable) param[1]);
			}
			
			setResult(retCode, it);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the service flag on every destroy, whether or not the task finished.
		MainService.doTaskFlag=false;
		Log.i("loading", "loading activity on destory 了");
	}
}
