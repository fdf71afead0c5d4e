/*
 * Lets the user record a pregnancy check for a date, or edit an earlier one, as a text description
 * plus a grid of picture ids that is submitted to an add or a modify endpoint. The
 * fromCheckHistory extra picks the mode. In edit mode, init fills the text and picture ids from
 * the passed RecordExamHistoryBean and hides the history list. Otherwise onResume reloads that
 * day's existing records into the history list each time the screen resumes. The inherited
 * mListPictureId is handed to ImageAdapter and is also what the submit joins into img_file_ids.
 * Both handlers are created on the main thread: one starts image picking when the adapter signals,
 * and the other redraws the grid or the history list.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.ImageAdapter;
import com.norsaza.luckmom.pregnant.adapter.RecordExamHistoryAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.RecordExamHistoryBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.tools.LYUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.MyMesureGridView;
import com.norsaza.luckmom.pregnant.widget.MyMesureListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 记录孕检
 *
 *
 */
public class RecordExam extends BaseActivity
{
    /**
     * Holds the day's history list. It is visible only when the day has records, is always hidden
     * in edit mode, and is also passed to each RecordExamHistoryAdapter.
     */
    @ViewInject(R.id.pregcheck_linear_check_history)
    private LinearLayout historyLinear;

    ImageAdapter imgAdapter;
    private RecordExamHistoryAdapter historyAdapter;
    /**
     * Backing list for the history adapter. Each read refills it in place with clear and then
     * addAll, rather than replacing the object.
     */
    private List<RecordExamHistoryBean> mHistoryList;
    /**
     * Empty-state view, shown instead of historyLinear when the day's list comes back empty.
     */
    View view_null;
    
    @ViewInject(R.id.lv_pregcheck_history)
    private MyMesureListView lv_pregcheck;
    /**
     * True in edit mode. It is read once in init and then decides the title, whether onResume
     * loads the day list, which endpoint the submit uses and what happens after success.
     */
    private boolean fromCheckHistory = false;
    
    /**
     * Date extra from the intent, sent as exam_date by both requests. A null or empty value is
     * replaced with an empty string.
     */
    private String examDate;
    /**
     * Message codes for mHandler: 1 redraws the picture grid and 2 redraws the history list.
     */
    private final int IMG_VALUE = 1;
    private final int HISTORY_VALUE = 2;
    
    private MyMesureGridView gv;

    EditText et;

    /**
     * Record being edited, taken from the checkHistoryBean extra. It is null outside edit mode,
     * and on modify its id is sent as user_exam_id.
     */
    private RecordExamHistoryBean examBean;

    /**
     * Given to ImageAdapter. Every message delivered here, whatever its what value, starts image
     * choosing through the inherited imageChooseItemd.
     */
    Handler handler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		imageChooseItemd();
    	}
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_meal);
		// ViewUtils.inject must run after setContentView and before init, because init uses the
		// injected fields historyLinear and lv_pregcheck.
		ViewUtils.inject(this);
		createTitle();
		init();
	}
	
	@Override
	public void createTitle() 
	{
        mBlnTitleGoBack = true;//可退回的

		mStrTitle = getString(R.string.ly_diet);
		mStrTitleRight = getString(R.string.sure);
		initTitleView();
		// The title's right-hand button is the submit action for both add and edit.
		mVTitleRight.setOnClickListener(new SureRequest());
	}

	private void init()
	{
        examDate=getIntent().getStringExtra("date");

		view_null=findViewById(R.id.pregcheck_null);

	    et = (EditText) findViewById(R.id.record_et);

		gv = (MyMesureGridView) findViewById(R.id.record_meal_gridv);
		
		mHistoryList = new ArrayList<RecordExamHistoryBean>();
		
	      // The picture list must exist before ImageAdapter is built with it and before
	      // ShowHistoryPicture appends stored ids to it.
	      mListPictureId = new ArrayList<Integer>();
	      
	      imgAdapter = new ImageAdapter(this, mListPictureId, handler);
	      gv.setAdapter(imgAdapter);
	      
	      historyAdapter = new RecordExamHistoryAdapter(this, mHistoryList, 1, historyLinear);
	      lv_pregcheck.setAdapter(historyAdapter);
	        
	      hideSoftInputView();//隐藏输入框

	      fromCheckHistory = getIntent().getBooleanExtra("fromCheckHistory", false); 
	       if(fromCheckHistory)//自查历史   修改 
	       {
	    	   ((TextView)findViewById(R.id.title_middle_text)).setText(R.string.ly_title_modify);

	    		EditText et = (EditText) findViewById(R.id.record_et);
	    		et.setHint(R.string.ly_check_report);

              historyLinear.setVisibility(View.GONE);

               // In edit mode the record arrives as a Serializable extra. When it is absent, the
               // form starts empty and no user_exam_id is added on submit.
               examBean = (RecordExamHistoryBean) getIntent().getSerializableExtra("checkHistoryBean");
               if(examBean != null)
               {
                   String s = examBean.getDescription();
                   // A null or empty stored description is shown as an empty field.
                   if(StringUtils.isEmpty(s))
                   {
                       s = "";
                   }
                   et.setText(s);
                   String mStr=examBean.getImg_files();
                   // Stored picture ids go into mListPictureId before any submit, so an edit that adds
                   // no pictures sends them back unchanged.
                   ShowHistoryPicture(mStr);
               }
           }
		       else
		       {
			    ((TextView)findViewById(R.id.title_middle_text)).setText(R.string.ly_pregnant_check);

				EditText et = (EditText) findViewById(R.id.record_et);
				et.setHint(R.string.ly_check_report);
		       }
	}

    /**
     * 根据自查历史 解析展示图片
     */
    private void ShowHistoryPicture(String mStr)
    {
            // Stored ids form a comma-separated string, so "12,7" appends 12 and then 7. A null or
            // empty string adds nothing, and each piece must parse as an int or Integer.valueOf
            // throws NumberFormatException.
            if(!StringUtils.isEmpty(mStr))
            {
                String[] ss=mStr.split(",");
                for (int i=0;i<ss.length;i++)
                {
                    mListPictureId.add(Integer.valueOf(ss[i]));
                }
            }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so coming back to this screen re-fetches the day's records. Edit
        // mode skips the fetch because its history list is hidden.
        if(!fromCheckHistory)//从日记进入
        requestGetListByDay();
    }

	private class SureRequest implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			RequestAddOrModifyEexam();
		}
	}

	/**
	 * 刷新图片列表
	 */
	@Override
	public void refreshImageViews(File mLess)
	{ 
		// The passed file is not used. The grid is redrawn by posting IMG_VALUE to mHandler, whose
		// handleMessage runs on the main thread.
		mHandler.sendEmptyMessage(IMG_VALUE);
	}
    
	private Handler mHandler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
			case IMG_VALUE:
				imgAdapter.notifyDataSetChanged();
				break;
			case HISTORY_VALUE:
				historyAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**强制隐藏软键盘*/
	public void hideSoftInputView() 
	{
		InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		// Hides the keyboard only when the window's soft input mode is not already STATE_HIDDEN
		// and some view holds focus; otherwise it does nothing.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) 
		{
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 添加or修改自查记录
	 */
	private void RequestAddOrModifyEexam() 
	{
		// A submit needs text or at least one picture. With neither, only a toast is shown and no
		// request is made.
		if(StringUtils.isEmpty(et.getText().toString())&&mListPictureId.size()==0)
		{
            LYUtils.toastMsg(this,getString(R.string.ly_record_empty));
		}
		else {
            List<NameValuePair> list=new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
            list.add(new BasicNameValuePair("exam_desc", et.getText().toString()));
            // Joins the ids and trims the trailing comma, so [12, 7] becomes "12,7," and then
            // "12,7". An empty list stays "".
            String str="";
            for (int s : mListPictureId) {
                str+=s+",";
            }
            if(str.endsWith(","))
            {
                str=str.substring(0, str.length() - 1);
            }
            list.add(new BasicNameValuePair("img_file_ids",str));
            Time time = new Time();
            time.setToNow();// 取得系统时间。
            list.add(new BasicNameValuePair("exam_date",StringUtils.isEmpty(examDate)?"":examDate));
            String url = "https://api.diary-service.example/userExam/addExam";
            // Edit mode switches to the modify endpoint and, when examBean is present, adds its id
            // as user_exam_id.
            if(fromCheckHistory)//修改
            {
                if(examBean != null)
                {
                    list.add(new BasicNameValuePair("user_exam_id",examBean.getId()+""));
                 }
                url = "https://api.diary-service.example/UserExam/modifyExam";
            }
            ApiClient.postNormal(RecordExam.this,url,list,new NetWorkLisner(){
                @Override
                public void onResultSuccess(JsonElement bizdata)
                {
                    // After an add, this screen closes and the diary screen opens with
                    // currentLogType 7. After an edit it only closes.
                    if(!fromCheckHistory){//添加
                        finish();
                        Intent r_intent=new Intent(RecordExam.this,PregnantDiaryActivity.class);
                        r_intent.putExtra("currentLogType",7);
                        startActivity(r_intent);
                    }
                    else {
                        finish();
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onFail() {

                }
            });
        }
    }
	
	/**
	 * 获取自查记录列表
	 */
	private void requestGetListByDay() 
	{
        List<NameValuePair> list=new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
        list.add(new BasicNameValuePair("exam_date",StringUtils.isEmpty(examDate)?"":examDate));
        // The day list is handled in onReadCache, not in onResultSuccess, and only when
        // isCacheOfNetwork is true.
        ApiClient.postHaveCache(true,this,"https://api.diary-service.example/UserExam/getExamListByDay", list, new NetWorkLisner()
		{
            @Override
            public void onReadCache(String mStr, boolean isCacheOfNetwork) {
                if(isCacheOfNetwork) {
                    Gson mGson = new Gson();
                    // The body must parse to a JSON array; getAsJsonArray throws
                    // IllegalStateException for a non-null element of any other kind.
                    JsonElement js = mGson.fromJson(mStr, JsonElement.class);
                    if (!js.isJsonNull()) {
                        JsonArray resultList=js.getAsJsonArray();
                        if(!resultList.isJsonNull())
                        {
                                List<RecordExamHistoryBean> mList = mGson.fromJson(resultList, new TypeToken<List<RecordExamHistoryBean>>() {
                                }.getType());
                                // Clearing and then refilling keeps mHistoryList the same object
                                // that was handed to the adapters.
                                mHistoryList.clear();
                                mHistoryList.addAll(mList);
                                // With records, a new adapter is set and the list replaces the
                                // empty view. With none, the empty view replaces the list.
                                if(mHistoryList.size()>0)
                                {
                                    lv_pregcheck.setFocusableInTouchMode(false);
                                    historyAdapter=new RecordExamHistoryAdapter(RecordExam.this,mHistoryList, 1, historyLinear);
                                    lv_pregcheck.setAdapter(historyAdapter);
                                    view_null.setVisibility(View.GONE);
                                    historyLinear.setVisibility(View.VISIBLE);
                                }
                                else {
                                    historyLinear.setVisibility(View.GONE);
                                    view_null.setVisibility(View.VISIBLE);
                                }
                        }
                        // Sent after every non-null body, so historyAdapter is notified on the
                        // main thread after each parse.
                        mHandler.sendEmptyMessage(HISTORY_VALUE);
                    }
                }
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onFail() {
            }
        });
	}
}
