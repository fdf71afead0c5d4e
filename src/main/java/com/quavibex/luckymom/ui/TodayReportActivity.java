/*
 * Shows a server-built report for one day in a WebView, under a one-week date strip held in a
 * ViewFlipper. onCreate builds the first week grid, and initView loads today's report. The left
 * and right arrows step a shared Calendar by one day, taps on the strip pick a day through
 * clickShow, and horizontal flings swap in a new grid for the next or previous week. Arrow steps,
 * strip taps and the first load all end in getReport, which copies the saved login cookie into the
 * WebView cookie store and loads the returned HTML.
 */
package com.quavibex.luckymom.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.DateAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.model.DoctorBackString;
import com.quavibex.luckymom.model.URLs;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 今日报告
 * 
 */
public class TodayReportActivity extends BaseActivity implements OnClickListener
,OnGestureListener{
	private CheckBox rili_record_iv;//头部日历view
	private TextView my_text;
	private LinearLayout choose_lin;
	
	private ViewFlipper flipper1=null;
	/**
	 * Anchor date used to build the week strip; onFling moves it only in whole weeks.
	 */
	private Date currentDate=new Date();//获取当前时间
	/**
	 * Column 0–6 of the chosen day in the current week grid; it is kept across week swipes, so the
	 * new week highlights the same weekday column.
	 */
	private int selectPostion=0;//暂时已选中的位置
	/**
	 * Mirrors the adapter's dates, one per column, and is reread whenever the adapter is replaced;
	 * the future-date checks index it with selectPostion.
	 */
	private Date[] dateList=new Date[7];
	private DateAdapter dateAdapter;
	
	private GridView gridView=null;
	private GestureDetector gestureDetector=null;
	
	private TextView tv_date;//日期
	private ImageView iv_date_left;
	private ImageView iv_date_right;
	private WebView web_report;//当前日期data报告显示view
	private TextView tv_date_detail;//日期/周几
	
	private String url;// 请求的URL
	private long user_id;

	/**
	 * Day cursor for the arrow buttons, separate from currentDate, so stepping days does not move
	 * the week strip.
	 */
	private  Calendar calendar;
	/**
	 * Static, so all instances share it and the static synCookies can read it; initView sets it
	 * before the first getReport.
	 */
	private  static  String cookic;//登录保存的cookie
	
	/**判断时间*/
	private String report_date;
	/**动画*/
	private Animation anim;
	private Animation anim2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_report);
		// This activity is the listener, so flings forwarded from the grid's touch listener reach
		// onFling.
		gestureDetector=new GestureDetector(this);
		
		flipper1=(ViewFlipper)this.findViewById(R.id.flipper1);
		// Must be bound before initView, which writes the month label into it.
		my_text=(TextView)findViewById(R.id.tv_date);
		// Built with position 0; the real column for today is read back from the adapter once it
		// exists.
		dateAdapter=new DateAdapter(this, getResources(), currentDate, selectPostion,false);
		/** 初始化控件*/
		initView();
		// Creates gridView, so it must run before setAdapter below.
		addGridView();
		dateList=dateAdapter.getDateList();
		gridView.setAdapter(dateAdapter);
		selectPostion=dateAdapter.getTodayPosition();
		gridView.setSelection(selectPostion);
		// The first grid becomes the flipper's only child at index 0.
		flipper1.addView(gridView, 0);
		
		/**点击日历*/
		choose_lin=(LinearLayout)findViewById(R.id.choose_lin);
		rili_record_iv=(CheckBox)findViewById(R.id.rili_record_iv);
		// Checking shows choose_lin and plays tran3; unchecking plays tran2 on it.
		rili_record_iv.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					choose_lin.setVisibility(View.VISIBLE);
					anim=AnimationUtils.loadAnimation(TodayReportActivity.this,R.anim.tran3);
					choose_lin.startAnimation(anim);
					anim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
				} else {
					anim2=AnimationUtils.loadAnimation(TodayReportActivity.this,R.anim.tran2);
					choose_lin.startAnimation(anim2);
					anim2.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// The panel is hidden as soon as the closing animation starts, not
							// when it ends.
							choose_lin.setVisibility(View.GONE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							
						}
					});
				}
			}
		});
	}
	/*** 初始化日期控件 */
	public void initView(){
		tv_date=(TextView) findViewById(R.id.today_report_date);
		iv_date_left=(ImageView) findViewById(R.id.today_report_date_left);
		iv_date_right=(ImageView) findViewById(R.id.today_report_date_right);
		web_report=(WebView) findViewById(R.id.today_report_web);
		tv_date_detail=(TextView) findViewById(R.id.tv_date_detail);
		iv_date_left.setOnClickListener(this);
		iv_date_right.setOnClickListener(this);
		tv_date_detail.setText(StringUtils.getDate());
		
		user_id=appContext.getLoginUid();
		
		calendar=Calendar.getInstance();
		// Produces "yyyy-MM-dd", which getReport sends as report_date and which is split on dashes
		// just below.
		String date=getStringDate(calendar.getTime());
		tv_date.setText(date);
		
		/**判断时间*/
		report_date=tv_date.getText().toString();
		// Splitting "yyyy-MM-dd" on dashes gives year, month and day, so the label shows
		// "yyyy-MM".
		String[] new_str=report_date.split("-");
		my_text.setText(new_str[0]+"-"+new_str[1]);
		// Read before getReport, because synCookies copies this value into the WebView cookie
		// store.
		cookic=appContext.getProperty("cookie");
		getReport(date);
		
		if(web_report!=null){
			web_report.requestFocus();//意味着WebView为焦点
			WebSettings webSettings = web_report.getSettings();
			if(webSettings != null){
				// 设置WebView属性，运行执行JS脚本
				webSettings.setJavaScriptEnabled(true);
				//设置缩放
				webSettings.setBuiltInZoomControls(true);
				//设置显示缓存
				webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
				//Set the default text encoding name to use when decoding html pages.
				webSettings.setDefaultTextEncodingName("utf-8");
				// The last setCacheMode call is the one in effect, so pages are loaded without the
				// cache.
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			}
		}
	}
	
	/**从服务端获取日粗数据*/
	public void getReport(String report_date){
		user_id=appContext.getLoginUid();
		// The full URL is used only as the cookie scope and as the WebView base URL; the request
		// itself passes the relative path to ApiClient.
		url=URLs.URL_HOST_BIZ+"Users/dayReport?user_id="+Long.toString(user_id)+"&report_date="+report_date;
		//同步cookic
		synCookies(appContext, url);
		
		String json=null;
		HashMap<String, Object> params=new HashMap<String, Object>();
		try {
			// An empty parameter map is passed because user_id and report_date are already in the
			// query string.
			json=ApiClient.requestStringData(appContext, params,
					"Users/dayReport?user_id="+Long.toString(user_id)+"&report_date="+report_date,
					DoctorBackString.class, "getString");
			// The base URL lets relative links in the returned HTML resolve against the server.
			web_report.loadDataWithBaseURL(url, json, "text/html", "utf-8", "");
			
		} catch (AppException e) {
			// On failure the trace is printed and the WebView keeps the page it had.
			e.printStackTrace();
		}
	}
	
	public static void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session cookies are dropped first, then the saved cookie string is set for this URL and
		// synced.
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, cookic);
		CookieSyncManager.getInstance().sync();
	}
	
	private void nextDay(){
		//下一天
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		tv_date.setText(getStringDate(calendar.getTime()));
		getReport(tv_date.getText().toString());
	}
	
	private void previousDay(){
		//上一天
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		tv_date.setText(getStringDate(calendar.getTime()));
		getReport(tv_date.getText().toString());
	}
	
	public String getStringDate(Date currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	/**
	 *  点击事件监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.today_report_date_left:
			previousDay();
			break;
		case R.id.today_report_date_right:
			nextDay();
			break;

		default:
			break;
		}
	}
	private void addGridView() {
		// Each call makes a new GridView; the old one stays in the flipper until onFling removes
		// it.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView=new GridView(this);
		// Seven columns hold one week per row.
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		// Touches are passed to the gesture detector so that horizontal swipes on the strip
		// trigger onFling.
		gridView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectPostion=position;
				// Any column whose date is later than the current moment in milliseconds is
				// refused with a toast.
				if(dateList[selectPostion].getTime()<=new Date().getTime()){
					clickShow(selectPostion);
				}else{
					Toast.makeText(appContext, "不可以选择今后的日期", Toast.LENGTH_SHORT).show();
				}
			}
		});
		gridView.setLayoutParams(params);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean  flag=false;
		int gvFlag=0;
		// A finger moving left by more than 130 px means next week; a move of 130 px or less in
		// either direction does nothing.
		if(e1.getX()-e2.getX()>130){
			// Moving forward is blocked while the selected column's date is later than now.
			if(dateList[selectPostion].getTime()<=new Date().getTime()){
				/**flag为了模仿动画执行效果需要的步骤*/
				addGridView();
				// 7*24*60*60*1000 = 604,800,000 ms, computed in int arithmetic and still below
				// Integer.MAX_VALUE (2,147,483,647).
				currentDate=new Date(currentDate.getTime()+7*24*60*60*1000);
				// The new adapter reuses selectPostion, so the same weekday stays highlighted in
				// the new week.
				dateAdapter=new DateAdapter(this, getResources(), currentDate, selectPostion,false);
				dateList=dateAdapter.getDateList();
				gridView.setAdapter(dateAdapter);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				String current_date = sdf.format(dateAdapter.getCurrentDate(selectPostion));
				my_text.setText(current_date);
				// gvFlag starts at 0 on each call, so the new grid is always added at index 1.
				gvFlag++;
				flipper1.addView(gridView,gvFlag);
				dateAdapter.setSeclection(selectPostion);
				flipper1.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				flipper1.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				flipper1.showNext();
				// After showNext moves to index 1, removing index 0 drops the old grid and leaves
				// one child.
				flipper1.removeViewAt(0);
			}else{
				Toast.makeText(appContext, "不可以选择今后的日期", Toast.LENGTH_SHORT).show();
			}
			// The swipe counts as consumed even when the toast blocked it.
			flag =true;
		}else if(e1.getX()-e2.getX()<-130){
			addGridView();
			currentDate=new Date(currentDate.getTime()-7*24*60*60*1000);//上一个星期
			dateAdapter=new DateAdapter(this, getResources(), currentDate, selectPostion,false);
			dateList=dateAdapter.getDateList();
			gridView.setAdapter(dateAdapter);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			String current_date = sdf.format(dateAdapter.getCurrentDate(selectPostion));
			my_text.setText(current_date);
			gvFlag++;
			flipper1.addView(gridView,gvFlag);
			
			dateAdapter.setSeclection(selectPostion);
			flipper1.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			flipper1.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			// With two children, showPrevious from index 0 wraps to index 1, which is the new
			// grid.
			flipper1.showPrevious();
			flipper1.removeViewAt(0);
			flag=true;
		}
		return flag;
	}
	
	/**点击日历请求的报告日期*/
	@SuppressLint("SimpleDateFormat")
	private void clickShow(int position) {
		// Highlights the tapped column and redraws the strip.
		dateAdapter.setSeclection(position);
		dateAdapter.notifyDataSetChanged();
		
		// onItemClick sets selectPostion to position before calling here, so both name the same
		// column.
		Date date = dateAdapter.getCurrentDate(selectPostion);

		String ddd=StringUtils.toGetDay(date);
		my_text.setText(""+ddd);
		
		// ddd must contain a dash with a numeric second part; otherwise the array index or
		// parseInt throws.
		String[] new_str=ddd.split("-");
		String new_month;//判断月份显示 7月要显示为07
		int new_month2=Integer.parseInt(new_str[1]);
		if(new_month2<10){
			new_month="0"+new_month2;
		}else{
			new_month=new_str[1];
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM");
		String current_date = sdf.format(dateAdapter.getCurrentDate(selectPostion));
		//取时间
		current_date = new SimpleDateFormat("yyyy-MM-dd").format(dateAdapter.getCurrentDate(selectPostion));
		System.out.println("------------这个时间是------->>>>"+current_date);
		
		tv_date_detail.setText(current_date);
		getReport(current_date);
	}
	/**
	 * Required by BaseActivity; left empty here.
	 */
	@Override
	public void refresh(Object... param) {
	}
	@Override
	public void init() {
	}
}
