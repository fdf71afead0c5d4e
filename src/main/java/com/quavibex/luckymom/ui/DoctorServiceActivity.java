/*
 * Runs a chat screen with one team, in one of two modes chosen by the "isCs" intent extra. In
 * customer-service mode the user first picks one of three categories (cs_type 1, 2 or 3) and then
 * chats. In plain chat mode the history loads at once. Each send and each load goes through
 * ApiClient.requestStringData, and adaptStringResult then routes the reply by request code: 82 and
 * 85 are paged history that is put at the top, and 84, 86 and 87 are arrays that are added at the
 * bottom. A Timer polls for newer messages through the handler. Photos are shrunk, saved to
 * image.jpg, uploaded on a worker thread, and then sent as a message.
 */
package com.quavibex.luckymom.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.DoctorChatListAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.DoctorServiceChatBean;
import com.quavibex.luckymom.model.MFile;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.ChatPullListView;
import com.quavibex.luckymom.utils.ImageUtils;
import com.quavibex.luckymom.utils.MyChatListener;
import com.quavibex.luckymom.utils.PullToRefreshLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorServiceActivity extends BaseActivity implements OnClickListener{
	private TextView tv_title;
	private ChatPullListView list_chat;
	private PullToRefreshLayout ptrl;	
	private EditText et_input;
	private ImageView iv_photo;
	private LinearLayout ll_bottom;
	private LinearLayout ll_bottom_chat;
	private TextView tv_send;
	private TextView tv_consultation;
	private TextView tv_complaint;
	private TextView tv_opinion;
	private LinearLayout ll_back;
	private TextView tv_cs_welcome;
	
	private MFile mFile;
	private String team_name;
	private int team_id;
	private int cs_type;
	private int guide_type;
	private String content;
	private long user_id;
	/**
	 * The last page number the server reported. 0 means nothing is loaded yet, and requests always
	 * ask for page_no+1. It is reset to 0 when a category chat is opened or closed.
	 */
	private int page_no=0;
	/**
	 * Taken from the server's pageinfo. Pull-down stops asking for older pages once page_no equals
	 * this value.
	 */
	private int page_total;
	/**
	 * "0" means no image is pending. Any other value is an uploaded file id that the next
	 * addCs/addChat sends, and when it is set those methods blank the text content.
	 */
	private String img_file_id="0";
	/**
	 * Backs the adapter with the oldest message first. Older pages are inserted at index 0 and new
	 * messages are appended, so the last element is the newest one that getFreshCsList polls from.
	 */
	private List<DoctorServiceChatBean> list=new ArrayList<DoctorServiceChatBean>();
	private DoctorChatListAdapter adapter;
	private InputMethodManager imm;
	
	private Boolean isCs=false;	
	/**
	 * True only while a customer-service category chat is open. The back key uses it to decide
	 * between going back to the category panel and finishing.
	 */
	private Boolean isChat=false;
	/**
	 * Guards every timer.cancel(), because in customer-service mode no Timer exists until a
	 * category is chosen.
	 */
	private Boolean isTimerRun=false;
	private MyTimerTask myTimerTask;
	private Timer timer;
	private String path;
	/**
	 * Main-thread handler that receives work from other threads. what 1 comes from MyTimerTask and
	 * polls for fresh messages. what 2 comes from the upload thread and sends the uploaded image,
	 * so the list and views are only touched here.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getFreshCsList();
			}
			if(msg.what==2){
				DoctorServiceChatBean bean=new DoctorServiceChatBean();				
				if(img_file_id.length()==1&&img_file_id.charAt(0)==0){
		    	}
		    	else{
				bean.setImg_file_id(img_file_id);
		    	bean.setAdmin_id(0);
		    	// The text box is cleared before sending. For an image, addCs/addChat blank
		    	// content themselves because img_file_id is no longer "0".
		    	et_input.setText("");
		    	if (isCs) {
		    		addCs();
		    	}
		    	else {
		    		addChat();
		    	}
		    	// The request above has already returned, so clearing the id here makes sure the
		    	// next text message carries no image.
		    	img_file_id="0";
		    	}				
			}
			super.handleMessage(msg);
		}
	};	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_service);
		initData();
	}
	
	@Override
	protected void onDestroy() {
		if(isTimerRun){
			timer.cancel();
			isTimerRun=false;
		}
		super.onDestroy();
	}
	
	/**
	 * Finds the views and reads the extras: team_id defaults to 0, guide_type defaults to 1, and
	 * isCs defaults to false. It then wires up the adapter and pull listener and sets up the
	 * screen for its mode.
	 */
	public void initData(){
		user_id=appContext.getLoginUid();
		tv_title=(TextView)findViewById(R.id.doctor_service_title);
		list_chat=(ChatPullListView)findViewById(R.id.doctor_service_list);
		ptrl=(PullToRefreshLayout)findViewById(R.id.chat_refresh_view);
		et_input=(EditText)findViewById(R.id.doctor_service_input);
		iv_photo=(ImageView)findViewById(R.id.doctor_service_send_photo);
		ll_bottom=(LinearLayout)findViewById(R.id.doctor_service_bottom);
		ll_bottom_chat=(LinearLayout)findViewById(R.id.doctor_service_bottom_chat);
		tv_send=(TextView)findViewById(R.id.doctor_service_send);
		tv_consultation=(TextView)findViewById(R.id.doctor_service_consultation);
		tv_complaint=(TextView)findViewById(R.id.doctor_service_complaint);
		tv_opinion=(TextView)findViewById(R.id.doctor_service_opinion);
		ll_back=(LinearLayout)findViewById(R.id.doctor_service_back);
		tv_cs_welcome=(TextView)findViewById(R.id.cs_welcome);
		
		tv_send.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		tv_consultation.setOnClickListener(this);
		tv_complaint.setOnClickListener(this);
		tv_opinion.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		
		team_id=getIntent().getIntExtra("team_id", 0);
		team_name=getIntent().getStringExtra("team_name");
		guide_type=getIntent().getIntExtra("guide_type",1);
		isCs=getIntent().getBooleanExtra("isCs", false);
		
		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// A transparent cache hint and selector stop rows from showing a colored highlight when
		// tapped or scrolled.
		list_chat.setCacheColorHint(0);
		list_chat.setSelector(new ColorDrawable(0));
		adapter=new DoctorChatListAdapter(this, appContext, list);
		list_chat.setAdapter(adapter);
		list_chat.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row whose img_file_id is not "0" is an image message. Tapping it opens the
				// large-image screen and passes the whole bean as a serializable extra.
				if (!list.get(position).getImg_file_id().equals("0")) {
					Intent intent=new Intent(DoctorServiceActivity.this,DoctorBigImageActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("bean", list.get(position));
					intent.putExtras(mBundle);
					startActivity(intent);
					hideKeyboard();
				}
			}
		});
		
		
		// Customer-service mode shows the welcome text and the category bar and keeps the list
		// hidden until a category is picked.
		if (isCs) {
			tv_title.setText("客服");
			ll_bottom_chat.setVisibility(View.GONE);
			tv_cs_welcome.setVisibility(View.VISIBLE);
			ptrl.setVisibility(View.GONE);
		}
		else {
			// guide_type 2 gets a fixed title instead of the team name.
			if(guide_type==2){
				tv_title.setText("心情小屋");
			}else{
			tv_title.setText(team_name);
			}
			ll_bottom.setVisibility(View.GONE);
			getChatList();
			myTimerTask = new MyTimerTask();
	    	timer   =   new   Timer();   
	    	// The first poll runs after 10 s and then every 60 s. The task itself only posts a
	    	// message to the handler.
	    	timer.schedule(myTimerTask, 10000, 60000);  
	    	isTimerRun=true;			
		}
		
		ptrl.setOnRefreshListener(new MyChatListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				if (ll_bottom.getVisibility()==View.GONE) {
					if (page_no!=page_total) {
				    	if(isCs){
				    		getCsList();
				    		list_chat.setSelection(0);
				        }
				    	else {
				    		getChatList();
				    		// The fetch above has already inserted older rows at the top. NORMAL
				    		// mode plus setSelection(0) keeps the view at those rows instead of
				    		// jumping to the bottom.
				    		list_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				    		list_chat.setSelection(0);
				    	}
					}	
					// The pull widget must be told the refresh is over. This is posted after 100
					// ms and runs even when no page was requested.
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// 千万别忘了告诉控件刷新完毕了哦！
							ptrl.refreshFinish(0);
						}
					}.sendEmptyMessageDelayed(0, 100);
				}
				else {
					// With the category panel showing there is no list to refresh, so the gesture
					// is only released.
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// 千万别忘了告诉控件刷新完毕了哦！
							ptrl.loadmoreFinish(0);
						}
					}.sendEmptyMessageDelayed(0, 1);
				}			
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 上拉加载操作
				if(ll_bottom.getVisibility()==View.GONE){
					getFreshCsList();
			    } 
				else{
			    new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件加载完毕了哦！
						ptrl.loadmoreFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1);
				}
			}
		});
		// Scrolls to the newest row at the bottom.
		list_chat.setSelection(list_chat.getCount()-1);
	}
	
	@Override
	public void init() {
		user_id=appContext.getLoginUid();
		if(ll_bottom.getVisibility()==View.GONE){
			ll_bottom_chat.setVisibility(View.VISIBLE);
		}
		else{
			list.clear();
		}		
	}

	@Override
	public void refresh(Object... param) {
		
	}
	/**客服问答*/
	public void addCs(){
		if (!img_file_id.equals("0")) {
			content="";
		}
		HashMap<String , Object> params = new HashMap<String , Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("team_id", team_id);
		params.put("content", content);
		params.put("cs_type", cs_type);
		params.put("guide_type", guide_type);
		params.put("img_file_id", img_file_id);
		try {
			String json=ApiClient.requestStringData(appContext,params, "Guid/addCs", DoctorServiceChatBean.class,
					"getChatBack");
			adaptStringResult(84, json);
		} catch (AppException e) {
			e.printStackTrace();
			et_input.setText(content);
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**聊天*/
	public void addChat(){
		// Same as addCs but without cs_type. The reply is parsed under code 82's sibling 87 and
		// appended.
		if (!img_file_id.equals("0")) {
			content="";
		}
		HashMap<String , Object> params = new HashMap<String , Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("team_id", team_id);
		params.put("content", content);
		params.put("guide_type", guide_type);
		params.put("img_file_id", img_file_id);
		try {
			String json=ApiClient.requestStringData(appContext,params, "Guid/addChat", DoctorServiceChatBean.class,
					"getChatBack");
			adaptStringResult(87, json);
		} catch (AppException e) {
			e.printStackTrace();
			et_input.setText(content);
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
		}
	}		
	
	/** 获取聊天*/
	public void getChatList(){
		// Loads five messages per page, asking for page page_no+1. For example, page_no 0 requests
		// page 1. Code 82 then updates paging and puts the rows at the top.
		HashMap<String , Object> params = new HashMap<String , Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("team_id", team_id);
		params.put("page_size", 5);
		params.put("page_no", page_no+1);
		params.put("guide_type", guide_type);
		new Task(82, params, 1, "Guid/getChatList", DoctorServiceChatBean.class,"getChat");
		try {
			String json=ApiClient.requestStringData(appContext,params, "Guid/getChatList", DoctorServiceChatBean.class,
					"getChat");
			adaptStringResult(82, json);
		} catch (AppException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same paging as getChatList but filtered by the chosen cs_type. The reply is handled under
	 * code 85.
	 */
	public void getCsList(){
		HashMap<String , Object> params = new HashMap<String , Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("team_id", team_id);
		params.put("page_size", 5);
		params.put("page_no", page_no+1);
		params.put("cs_type", cs_type);
		params.put("guide_type", guide_type);
		try {
			String json=ApiClient.requestStringData(appContext,params, "Guid/getCsList", DoctorServiceChatBean.class,
					"getChat");
			adaptStringResult(85, json);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks only for messages after the newest id held in list. When the list is empty it sends
	 * last_id 1. The reply (code 86) is appended, and both the timer and pull-up use this call in
	 * either mode.
	 */
	public void getFreshCsList(){
		int last_id;
		if (list.size()==0) {
			last_id=1;
		}	
		else {
			last_id=list.get(list.size()-1).getId();
		}		
		HashMap<String , Object> params = new HashMap<String , Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("team_id", team_id);		
		params.put("last_id", last_id);
		try {
			String json=ApiClient.requestStringData(appContext,params, "Guid/getFreshCsList", DoctorServiceChatBean.class,
					"getFreshChat");
			adaptStringResult(86, json);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The timer is always stopped first. In a customer-service chat the screen goes back to
		// the category panel, and paging is cleared so the next category starts from page 1;
		// otherwise the activity finishes.
		case R.id.doctor_service_back:
			if(isTimerRun){
				timer.cancel();
				isTimerRun=false;
			}
			if (isCs&&ll_bottom_chat.getVisibility()==View.VISIBLE) {
				ll_bottom.setVisibility(View.VISIBLE);
    			ll_bottom_chat.setVisibility(View.GONE);
    			tv_cs_welcome.setVisibility(View.VISIBLE);
    			ptrl.setVisibility(View.GONE);
    			page_no=0;
    			list.clear();
    			isChat=false;
			}
			else {
				finish();
			}			
			break;
		case R.id.doctor_service_send_photo:
			hideKeyboard();
			showPopupWindow(iv_photo);
			break;
		case R.id.doctor_service_send:
			// Input that is empty after trimming is ignored, so blank messages are never sent.
			content=et_input.getText().toString().trim();
			if(content.length()!=0){
			DoctorServiceChatBean bean=new DoctorServiceChatBean();
			bean.setContent(content);
			bean.setAdmin_id(0);
			et_input.setText("");
			if (isCs) {
				addCs();
			}
			else {
				addChat();
			}
			img_file_id="0";
			}
			
			break;
		// Each category button sets cs_type (1, 2 or 3) and then opens that category's chat
		// through popInputMethod.
		case R.id.doctor_service_consultation:
			tv_cs_welcome.setVisibility(View.GONE);
			ptrl.setVisibility(View.VISIBLE);
			cs_type=1;
			popInputMethod();
			break;
		case R.id.doctor_service_complaint:
			tv_cs_welcome.setVisibility(View.GONE);
			ptrl.setVisibility(View.VISIBLE);
			cs_type=2;
			popInputMethod();
			break;
		case R.id.doctor_service_opinion:
			tv_cs_welcome.setVisibility(View.GONE);
			ptrl.setVisibility(View.VISIBLE);
			cs_type=3;
			popInputMethod();
			break;
		default:
			break;
		}
	}
	/**
	 * 解析返回的的结果
	 */
	protected void adaptStringResult(int requestCode, String json) {
		JSONArray array;
		JSONObject object;
		try {
			if (requestCode==82) {
				object=new JSONObject(json);
				List<DoctorServiceChatBean> data=dataAnalysis(object);
				addOldChatList(data);
			}
			if (requestCode==85) {
				object=new JSONObject(json);
				List<DoctorServiceChatBean> data=dataAnalysis(object);
				addOldChatList(data);
			}
			
			
			if (requestCode==87) {
				array=new JSONArray(json);
				List<DoctorServiceChatBean> bean=beanAnalysis(array);
				addNewChatList(bean);
			}
			if (requestCode==84) {
				array=new JSONArray(json);
				List<DoctorServiceChatBean> bean=beanAnalysis(array);
				addNewChatList(bean);
			}
			if(requestCode==86){
				array=new JSONArray(json);
				List<DoctorServiceChatBean> bean=beanAnalysis(array);
				addNewChatList(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	 /**
	  * 解析以pageinfo和list为标示的字符串
	  */
	 public List<DoctorServiceChatBean>dataAnalysis(JSONObject obj){
		 List<DoctorServiceChatBean> list=new ArrayList<DoctorServiceChatBean>();
		 JSONObject object=obj;
		try {
			if(!object.isNull("pageinfo")){
				JSONObject pageinfo=object.getJSONObject("pageinfo");								
				if(!pageinfo.isNull("page_total")){
					page_total=pageinfo.getInt("page_total");
				}
				if(!pageinfo.isNull("page_no")){
					page_no=pageinfo.getInt("page_no");
				}
			}
			if(!object.isNull("list")){				
				JSONArray array=object.getJSONArray("list");				
				for (int i = 0; i < array.length(); i++) {
					JSONObject object2=array.getJSONObject(i);
					DoctorServiceChatBean bean=new DoctorServiceChatBean();
					if(!object2.isNull("id")){
						bean.setId(object2.getInt("id"));
					}
					if(!object2.isNull("user_id")){
						bean.setUser_id(object2.getInt("user_id"));
					}
					if(!object2.isNull("team_id")){
						bean.setTeam_id(object2.getInt("team_id"));
					}
					if(!object2.isNull("cs_type")){
						bean.setCs_type(object2.getInt("cs_type"));
					}
					if(!object2.isNull("thread_id")){
						bean.setThread_id(object2.getInt("thread_id"));
					}
					if(!object2.isNull("repy_id")){
						bean.setRepy_id(object2.getInt("repy_id"));
					}
					if(!object2.isNull("content")){
						bean.setContent(object2.getString("content"));
					}
					if(!object2.isNull("img_file_id")){
						bean.setImg_file_id(object2.getString("img_file_id"));
					}
					if(!object2.isNull("admin_id")){
						bean.setAdmin_id(object2.getInt("admin_id"));
					}
					if(!object2.isNull("status")){
						bean.setStatus(object2.getInt("status"));
					}
					if(!object2.isNull("add_time")){
						bean.setAdd_time(object2.getLong("add_time"));
					}
					list.add(bean);
				}

			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	 }
	 
	 /**
	  * 解析以管理员回复内容为标示的字符串
	  */
	 public List<DoctorServiceChatBean> beanAnalysis(JSONArray arr){
		 List<DoctorServiceChatBean> list=new ArrayList<DoctorServiceChatBean>();
		 JSONArray array=arr;
		 JSONObject object2;
		 try {
			for (int i = 0; i < array.length(); i++) {
				object2=array.getJSONObject(i);
				DoctorServiceChatBean bean=new DoctorServiceChatBean();
				if(!object2.isNull("id")){
					bean.setId(object2.getInt("id"));
				}
				if(!object2.isNull("user_id")){
					bean.setUser_id(object2.getInt("user_id"));
				}
				if(!object2.isNull("team_id")){
					bean.setTeam_id(object2.getInt("team_id"));
				}
				if(!object2.isNull("cs_type")){
					bean.setCs_type(object2.getInt("cs_type"));
				}
				if(!object2.isNull("thread_id")){
					bean.setThread_id(object2.getInt("thread_id"));
				}
				if(!object2.isNull("repy_id")){
					bean.setRepy_id(object2.getInt("repy_id"));
				}
				if(!object2.isNull("content")){
					bean.setContent(object2.getString("content"));
				}
				if(!object2.isNull("img_file_id")){
					bean.setImg_file_id(object2.getString("img_file_id"));
				}
				if(!object2.isNull("admin_id")){
					bean.setAdmin_id(object2.getInt("admin_id"));
				}
				if(!object2.isNull("status")){
					bean.setStatus(object2.getInt("status"));
				}
				if(!object2.isNull("add_time")){
					bean.setAdd_time(object2.getLong("add_time"));
				}
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 return list;
	 }
	/**
	 * 往list中添加更新列表的内容
	 */
	public void addNewChatList(List<DoctorServiceChatBean> data){
		List<DoctorServiceChatBean> new_list=data;
		if (new_list.size()>0) {
			for (int i = new_list.size()-1; i >=0; i--) {
				list.add(new_list.get(i));
			}
			list_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			adapter.notifyDataSetChanged();
			list_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}
		
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				ptrl.loadmoreFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1);
	}
	/**
	 * Appends and scrolls in the same way as addNewChatList but leaves the pull widget's state
	 * alone.
	 */
	public void addFreshChatList(List<DoctorServiceChatBean> data){
		List<DoctorServiceChatBean> new_list=data;
		if (new_list.size()>0) {
			for (int i = new_list.size()-1; i >=0; i--) {
				list.add(new_list.get(i));
			}
			list_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			adapter.notifyDataSetChanged();
			list_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}			
	}
	/**
	 * 往list中添加刷新列表的内容
	 */
	public void addOldChatList(List<DoctorServiceChatBean> data){
		List<DoctorServiceChatBean> new_list=data;
		if (new_list.size()!=0) {
			list.addAll(0, new_list);
			if (page_no==1) {
				list_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			}
			else {
				list_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			}
			adapter.notifyDataSetChanged();
		}
		

	}
	/**
	 * 点击咨询、反馈、建议后弹出软键盘
	 */
	public void popInputMethod(){
		// Resetting to 0 makes getCsList below fetch page 1 of the chosen category.
		page_no=0;
		ll_bottom.setVisibility(View.GONE);
		if (ll_bottom.getVisibility()==View.GONE) {
			ll_bottom_chat.setVisibility(View.VISIBLE);
			isChat=true;
			et_input.setFocusable(true);
			et_input.setFocusableInTouchMode(true);
			et_input.requestFocus();
			imm.showSoftInput(et_input, 2);
			// Loads the category's first page and then starts a fresh poll timer. The back
			// handlers cancel the previous one, so only one runs at a time along this path.
			getCsList();
			myTimerTask = new MyTimerTask();
			timer   =   new   Timer();   
	        timer.schedule(myTimerTask, 10000, 60000);
	        isTimerRun=true;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if(isTimerRun){
				timer.cancel();
				isTimerRun=false;
			}
			if (isCs&&isChat) {
				ll_bottom.setVisibility(View.VISIBLE);
    			ll_bottom_chat.setVisibility(View.GONE);
    			tv_cs_welcome.setVisibility(View.VISIBLE);
    			ptrl.setVisibility(View.GONE);
    			isChat=false;
    			list.clear();
    			page_no=0;
			}
			else {
				finish();
			}
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
	private void hideKeyboard() {
		     // Any view's window token works here. ll_back is only used because it is always
		     // attached.
		     imm.hideSoftInputFromWindow(ll_back.getWindowToken(), 0);
	}
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	private void showPopupWindow(View view) {
		//加载选择照片输入框
        View contentView  = LayoutInflater.from(this).inflate(R.layout.new_bottom, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView, 
              LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.whi));
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //选择照相
        RelativeLayout choose_camera=(RelativeLayout)contentView.findViewById(R.id.choose);
        //选择相册
        RelativeLayout choose_gallery=(RelativeLayout)contentView.findViewById(R.id.choose2);
        //取消
        RelativeLayout cancel=(RelativeLayout)contentView.findViewById(R.id.cancel);
        // The camera writes its full-size photo to image.jpg in external storage. The old file is
        // deleted first so the file afterwards holds only the new capture, and the result arrives
        // under request code 88.
        choose_camera.setOnClickListener(new OnClickListener() {
			@SuppressLint({ "InlinedApi", "InflateParams" })
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File isExists=new File(Environment.getExternalStorageDirectory()+"/image.jpg");
		    	if (isExists.exists()) {
		    		isExists.delete();
		    	}
		    	Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"image.jpg"));
		    	//指定照片保存路径（SD卡），image.jpg为一个临时文件，每次拍照后这个图像文件都会被替换
		    	intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		        startActivityForResult(intent, 88);
		        mPopupWindow.dismiss();
			}
		});
        choose_gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery result arrives under request code 89 as a content URI.
				Intent intent2 = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent2, 89); 
				mPopupWindow.dismiss();
			}
		});
        cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
        
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 88:
			if(resultCode==RESULT_OK){
				path=Environment.getExternalStorageDirectory()+"/image.jpg";
				//上传
				imgUpLoad(path);			
			}
			break;
        case 89:
            if (resultCode == RESULT_OK) {
            	 String path = null;
                 Uri uri = data.getData();
                 if (!TextUtils.isEmpty(uri.getAuthority())) {
                     Cursor cursor = getContentResolver().query(uri,
                                     new String[] { MediaStore.Images.Media.DATA },
                                     null, null, null);
                     if (null == cursor) {
                             return;
                     }
                     cursor.moveToFirst();
                     path = cursor.getString(cursor
                                     .getColumnIndex(MediaStore.Images.Media.DATA));
                     cursor.close();
                    imgUpLoad(path);
                 }                 
             }
        	break;
		}			
	}
	/**上传图片*/
	private void imgUpLoad(String cursor_path) {
		// The source is decoded and compressed before image.jpg is deleted. This order is needed
		// because for camera photos the source is that same file.
		Bitmap bitmap2=getimage(cursor_path);
	    File sd_exits=new File(Environment.getExternalStorageDirectory()+"/image.jpg");
	    if (sd_exits.exists()) {
	      sd_exits.delete();
	      System.out.println("删除成功");
	    }
	    else {
		  System.out.println("删除失败");
	    }
	    try {
		   // Overwrites image.jpg with the compressed bitmap. If this fails the method returns and
		   // nothing is uploaded.
		   ImageUtils.saveImageToSD(Environment.getExternalStorageDirectory()+"/image.jpg", bitmap2, 5);
	    } catch (IOException e) {
		   e.printStackTrace();
		   return;
	    }


		// The upload runs on its own thread. On success it stores the file id and posts what 2, so
		// the message is sent from the main thread. On failure nothing is sent.
		new Thread(new Runnable(){
			public void run() {
				try {
					mFile=ApiClient.uploadFile(appContext, new File(Environment.getExternalStorageDirectory()+"/image.jpg"), 1);
					img_file_id=mFile.getFile_id();
					handler.sendEmptyMessage(2);
				} catch (AppException e) {

					e.printStackTrace();
				}
			}
		}).start();			
	}
	
	// 图片裁剪（宽和高 必须大于0）
    @SuppressWarnings("unused")
	@SuppressLint({ "OldApi", "NewApi" })
	private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first decode only fills outWidth/outHeight so the sample factor can be chosen
        // without loading the pixels.
        newOpts.inJustDecodeBounds = true;// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // The target box is 400 wide by 600 high. The factor is a whole-number division, so the
        // result is at most about that size, not exactly that size.
        float hh =600f;// 这里设置高度为600f
        float ww =400f;// 这里设置宽度为400f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Scales by the longer side. For example, 1600x1200 gives 1600/400 = 4, and 1200x1800
        // gives 1800/600 = 3. Square images are scaled by width.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 新的压缩方法
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }
 // 质量压缩
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private Bitmap compressImage(Bitmap image) {
        // Starts at JPEG quality 50 and lowers it by 10 while the output is over 1000 KB by
        // integer division, which is at least 1,025,024 bytes. For example, 1.3 MB at 50 and 0.9
        // MB at 40 stops at 40. The bytes are decoded again so the returned bitmap carries the
        // compressed result.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 质量压缩方法，把压缩后的数据存放到baos中
        int options = 50;
        while (baos.toByteArray().length / 1024 > 1000) { // 循环判断如果压缩后图片是否大于1000kb,大于继续压缩
        	baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
        	options -=  10;// 图片质量每次减少10
        	image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 将压缩后的图片保存到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null,null);// 把压缩后的数据baos存放到ByteArrayInputStream中       
        return bitmap;
    }
    /**
     * Runs on the Timer's own thread. Each run posts a new what-1 message so the poll itself
     * happens on the handler's thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    
	}

}
