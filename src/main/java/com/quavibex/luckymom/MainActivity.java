/*
 * Runs the app's home screen: a left slide-out menu, a pregnancy-stage label, a week dial with a
 * rotating needle, and a popup for choosing the stage. When the user is logged in, the stage is
 * loaded through LoadingActivity under request code 22. The result is read from the static
 * MyMealList.list and shown as a label, a week count and a dial angle. A stage picked in the popup
 * is sent back under code 23. Date choices from DialogHelper pickers come back through refresh(),
 * tagged by a string. Counts, sizes and the current week are shared with other screens through
 * static TaskType fields.
 */
package com.quavibex.luckymom;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.login.TaskType;
import com.quavibex.luckymom.model.MyMealList;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.ui.ChanJianActivity;
import com.quavibex.luckymom.ui.DoctorGuidanceNewActivity;
import com.quavibex.luckymom.ui.Knowledge_BaseActivity;
import com.quavibex.luckymom.ui.LoadingActivity;
import com.quavibex.luckymom.ui.LoginActivity;
import com.quavibex.luckymom.ui.MoreActivity;
import com.quavibex.luckymom.ui.MyCollectionActivity;
import com.quavibex.luckymom.ui.PersonSettingActivity;
import com.quavibex.luckymom.ui.TodayReadActivity;
import com.quavibex.luckymom.ui.TodayRecorddActivity;
import com.quavibex.luckymom.utils.DialogHelper;
import com.quavibex.luckymom.utils.StringUtils;
import com.quavibex.luckymom.utils.UIHelper;

import java.util.HashMap;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * Handles every click itself; the switch in onClick tells the home views and the drawer menu rows
 * apart by view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private MenuDrawer mDrawer;
	private Dialog newdialog;
	private TextView sms,pregnancy_sms,pregnancying_now;
	private LinearLayout more;
	private ImageView pregnancy_end,pregnancy_back_image,prepare_pregnancy_back_image,pregnancying_back_image,pregnancy_gone_b_image;
	private MyMealList my;
	private DisplayMetrics dm;
	private RelativeLayout allViews,check_result,doctor_guide;
	private Animation anim,anim2;
	/**
	 * Popup toggle: 0 means a tap on the needle opens the popup, 1 means the next tap closes it; a
	 * touch on the page background also resets it to 0.
	 */
	private int play=0;
	/**
	 * When false, the non-pregnancy and preparing options refuse the change with a toast. It is
	 * cleared by the pregnancy option or by opening the popup while the label reads pregnancy, and
	 * set again by the postpartum option.
	 */
	private boolean isPlay=true;
	/**
	 * Goes false once a last-period date is chosen or the popup opens in the pregnancy stage;
	 * while false, the pregnancy option will not open its date picker again.
	 */
	private boolean isPregnancy=true;
	private String flag2,flag3;
	/**
	 * Set to 1 or 2 when a date picker is opened, so that a successful code-23 reply dismisses
	 * that picker dialog.
	 */
	private int isChoose=0;
	private View view;
	private RelativeLayout collection_relative;
	private TextView collection_num;
	private RelativeLayout pregnancy_pic,pop_up,no_pregnancy,prepare_pregnancy,pregnancying,pregnancy_gone;
	private RelativeLayout knowledge;//整个孕科课
	private RelativeLayout rel11,rel12,rel13,rel14;//登录，保存的资料，个人设置，更多
	private com.quavibex.luckymom.myview.MyView myView_new;
	private RelativeLayout today_record,today_read;
	/**
	 * Read from the launching intent with 10 as its default; onStart moves the value 1 on to 2.
	 */
	private int islogin;
    /**
     * Hides the stage popup when a message with arg1 0 arrives; getThread posts it so the hide
     * runs on the main thread after the closing animation.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
				if(msg.arg1==0){
					pop_up.setVisibility(View.INVISIBLE);
				}
		}
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The drawer wraps the activity, so the home layout is set through the drawer, and the
		// findViewById calls below only work after that.
		mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT);
		// Loads the saved login state before the isLogin checks further down use it.
		appContext.initLoginInfo(); 
		mDrawer.setContentView(R.layout.activity_home);
		
		pregnancy_sms=(TextView)findViewById(R.id.pregnancy_sms);
		sms=(TextView)findViewById(R.id.sms);
		pregnancy_pic=(RelativeLayout)findViewById(R.id.pregnancy_pic);
		pop_up=(RelativeLayout)findViewById(R.id.pop_up);
		no_pregnancy=(RelativeLayout)findViewById(R.id.no_pregnancy);
		prepare_pregnancy=(RelativeLayout)findViewById(R.id.prepare_pregnancy);
		pregnancying=(RelativeLayout)findViewById(R.id.pregnancying);
		pregnancy_gone=(RelativeLayout)findViewById(R.id.pregnancy_gone);
		allViews=(RelativeLayout)findViewById(R.id.allViews);
		knowledge=(RelativeLayout)findViewById(R.id.knowledge);
		myView_new=(com.quavibex.luckymom.myview.MyView)findViewById(R.id.myView_new);
		more=(LinearLayout)findViewById(R.id.more);
		pregnancy_back_image=(ImageView)findViewById(R.id.pregnancy_back_image);
		prepare_pregnancy_back_image=(ImageView)findViewById(R.id.prepare_pregnancy_back_image);
		pregnancying_back_image=(ImageView)findViewById(R.id.pregnancying_back_image);
		pregnancy_gone_b_image=(ImageView)findViewById(R.id.pregnancy_gone_b_image);
		pregnancy_end=(ImageView)findViewById(R.id.pregnancy_end);
		today_record=(RelativeLayout)findViewById(R.id.today_record);
		today_read=(RelativeLayout)findViewById(R.id.today_read);
		pregnancying_now=(TextView)findViewById(R.id.pregnancying_now);
		check_result=(RelativeLayout)findViewById(R.id.check_result);
		doctor_guide=(RelativeLayout)findViewById(R.id.doctor_guide);
		mDrawer.setSlideDrawable(R.drawable.ic_drawer);
		// The needle starts as the unrotated zhen1 image, the same bitmap that rotate() turns
		// later.
		pregnancy_end.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zhen1));
		more.setOnClickListener(this);
		today_record.setOnClickListener(this);
		doctor_guide.setOnClickListener(this);
		check_result.setOnClickListener(this);
		pregnancy_end.setOnClickListener(this);
		today_read.setOnClickListener(this);
		anim = AnimationUtils.loadAnimation(this, R.anim.animations);  
		LinearInterpolator lin=new LinearInterpolator();
		anim.setInterpolator(lin);
		anim2 = AnimationUtils.loadAnimation(this, R.anim.animations2);
		anim2.setInterpolator(lin);
		// Sets up the size listener on the picture area and reads its screen position once; the
		// width and height keep updating on every draw.
		getWidthHeight();
		dm = new DisplayMetrics();     
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Two helpers with the same width: dialog opens the date pickers, and dialogHelper opens
		// the login prompt.
		dialog = new DialogHelper(MainActivity.this, appContext,dm.widthPixels);
		knowledge.setOnClickListener(this);
		allViews.setOnTouchListener(new OnTouchListenerImpl());
		islogin = this.getIntent().getIntExtra("islogin", 10);
		// Only a logged-in user has a stage to fetch; otherwise the label keeps its layout text.
		if(appContext.isLogin()){
			getPregnant();
		}
		 WindowManager wm=getWindowManager();
		 int displayWidth=wm.getDefaultDisplay().getWidth();
		 dialogHelper=new DialogHelper(MainActivity.this, appContext,displayWidth);
	}
	private DialogHelper dialog;
	private DialogHelper dialogHelper;
	@Override
	protected void onStart() {
		// Inflates a fresh menu on every start so the collection count shows the current
		// TaskType.COUNT. onRestart runs before onStart, so a count refreshed there is already in
		// place.
		initLeft();
		if(appContext.isLogin()){
			allViews.postInvalidate();
			if(islogin == 1){
				allViews.postInvalidate();
				islogin = 2;
			}
			// collection_relative is only assigned inside initLeft, so that call must come first.
			collection_relative.setVisibility(View.VISIBLE);
		}
		else{
			collection_relative.setVisibility(View.GONE);
		}
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		if(appContext.isLogin()){
			// Refreshes the follow count on return to this screen, before onStart rebuilds the
			// menu that shows it.
			getMyFollowCount();
		}
		super.onRestart();
	}

	private void initLeft() {
		view = LayoutInflater.from(this).inflate(R.layout.left, null);
		mDrawer.setMenuView(view);
		collection_relative=(RelativeLayout)view.findViewById(R.id.collection_relative);
		collection_num=(TextView)view.findViewById(R.id.collection_num);
		collection_num.setText(TaskType.COUNT+"");
		rel11=(RelativeLayout)view.findViewById(R.id.rel11);
		rel12=(RelativeLayout)view.findViewById(R.id.rel12);
		rel13=(RelativeLayout)view.findViewById(R.id.rel13);
		rel14=(RelativeLayout)view.findViewById(R.id.rel14);
		rel11.setOnClickListener(this);
		rel12.setOnClickListener(this);
		rel13.setOnClickListener(this);
		rel14.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void getWidthHeight() {
		// The pre-draw listener is never removed, so each frame stores the picture area's measured
		// size; returning true lets the draw continue.
		ViewTreeObserver vto = pregnancy_pic.getViewTreeObserver();    
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {        
			@Override        
			public boolean onPreDraw() {
				TaskType.GET_HEIGHT=pregnancy_pic.getMeasuredHeight();
				TaskType.GET_WIDTH=pregnancy_pic.getMeasuredWidth();
				return true;            
				} 
			});
			int[] location = new int[2];  
			pregnancy_pic.getLocationOnScreen(location);  
			TaskType.GET_X_LOCATION=location[0];
			TaskType.GET_Y_LOCATION=location[1];
	}
	
	/** 
	 * 得到我的关注个数
	 */
	private void getMyFollowCount(){
		Bundle bList = new Bundle();
		HashMap<String, Object> sList = new HashMap<String,Object>();
		sList.put("user_id", appContext.getLoginUid());
		try {
			// The request returns the parsed bean directly. The count is the daily plus the major
			// follow totals; on failure the old count stays and only the stack trace is printed.
			my = (MyMealList) ApiClient.requestBeanData(appContext, sList, "Article/getMyFollowCount",
					MyMealList.class, "MyFollowCount");
			TaskType.COUNT=my.getDay_count()+my.getMajor_count();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查看孕周状态信息
	 */
	private void getPregnant(){
		// LoadingActivity carries out the serialized Task and reports back under request code 22,
		// where onActivityResult decodes the stage.
		Intent task_msg = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String,Object> params=new HashMap<String,Object>();
		Task newTask=new Task(22, params, 2, "Users/get_pregnant", MyMealList.class, "gePregnant");
		params.put("user_id", appContext.getLoginUid());
		mBundle.putSerializable("task", newTask);
		task_msg.putExtras(mBundle);
		startActivityForResult(task_msg, 22);
	}
	
	/**
	 * 修改孕周状态信息
	 */
	private void requestUsersModifyPregnant(int pregnant_stage,String last_menstruation ){
		// The stage codes 1, 2, 4 and 8 match the ones decoded for code 22. The date goes in
		// last_menstruation for codes 4 and 8 (the birth date for 8) and is empty for 1 and 2. The
		// reply arrives under request code 23.
		Intent task_msg = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String,Object> params=new HashMap<String,Object>();
		Task newTask=new Task(23, params, 2, "Users/modify_pregnant", MyMealList.class, "gePregnant_new");
		params.put("user_id", appContext.getLoginUid());
		params.put("pregnant_stage", pregnant_stage);
		params.put("last_menstruation", last_menstruation);
		mBundle.putSerializable("task", newTask);
		task_msg.putExtras(mBundle);
		startActivityForResult(task_msg, 23);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 means success. List slot 0 holds the stage code, slot 1 is not used here,
		// and slot 2 holds the date the week count starts from.
		if(requestCode==22){
			if(resultCode==1){
				if(MyMealList.list.size()!=0){
				   int stageNum=(Integer) MyMealList.list.get(0);
				   String str=(String) MyMealList.list.get(1);
				   String timeDate=(String) MyMealList.list.get(2);
				   // Stage 0 stands outside the else-if chain, so it only sets the "not set"
				   // label; codes not in the chain leave the label as it was.
				   if(stageNum==0){pregnancy_sms.setText("未设置");}
				   if(stageNum==1){
						pregnancy_sms.setText("非孕产期");
					}
					else if(stageNum==2){
						pregnancy_sms.setText("备孕期");
					}
					else if(stageNum==4){
						pregnancy_sms.setText("怀孕期");
					}
					else if(stageNum==8){
						pregnancy_sms.setText("产褥期");
					}
				   String nowTime=StringUtils.getDate();
			       // The week count rounds down, as refresh does, so 10 days since the date gives
			       // floor(10/7) = 1 week. The dial turns 9 degrees per week, so week 2 is 18 degrees and week 40
			       // is a full 360.
			       float f=StringUtils.subStringDay(timeDate, nowTime);
			       // Only a stage of 4 with a positive day span moves the dial. Otherwise the week
			       // text is cleared and the needle keeps its angle.
			       if(f>0&&stageNum==4){
			    	   double v=Math.floor(f/7);
			    	   TaskType.HOW_WEEK=(int)v;
			    	   sms.setText("怀孕"+TaskType.HOW_WEEK+"周");
			    	   myView_new.setPid(TaskType.HOW_WEEK*9);
			    	   rotate(TaskType.HOW_WEEK*9);
			    	   myView_new.postInvalidate();
			       }
			       else {
			    	 sms.setText("");
				}
			  }
			  // After a successful stage load, the follow count is fetched as well.
			  getMyFollowCount();
			}
			else{
				((AppException) (data.getSerializableExtra("error")))
				.makeToast(appContext);
			}
			
		}
		else if(requestCode==23){
			if(resultCode==1){
				// A successful change only closes the picker if one was opened; the label was
				// already updated when the user chose.
				if(isChoose==1||isChoose==2){
					newdialog.dismiss();
				}
			}
			else{
				((AppException) (data.getSerializableExtra("error")))
				.makeToast(appContext);
			}
		}
		else if(requestCode==94){
			if(resultCode==1){
				// Takes the follow-count bean from the "result" extra and stores the same daily
				// plus major sum used in getMyFollowCount.
				my = (MyMealList)data.getSerializableExtra("result");
				TaskType.COUNT=my.getDay_count()+my.getMajor_count();
			}
			else{
				((AppException) (data.getSerializableExtra("error")))
				.makeToast(appContext);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more:
			mDrawer.toggleMenu();
			break;
		case R.id.pregnancy_end:
			// The option that matches the current label gets the pregnancy_b_image highlight and
			// the other three get pregnancy_b. The pregnancy label also locks isPlay and
			// isPregnancy.
			if(pregnancy_sms.getText().toString().equals("怀孕期")){
				isPlay=false;
				isPregnancy=false;
				pregnancying_back_image.setImageResource(R.drawable.pregnancy_b_image);
				pregnancy_gone_b_image.setImageResource(R.drawable.pregnancy_b);
				prepare_pregnancy_back_image.setImageResource(R.drawable.pregnancy_b);
				pregnancy_back_image.setImageResource(R.drawable.pregnancy_b);
			}
			else if(pregnancy_sms.getText().toString().equals("产褥期")){
				pregnancy_gone_b_image.setImageResource(R.drawable.pregnancy_b_image);
				pregnancying_back_image.setImageResource(R.drawable.pregnancy_b);
				prepare_pregnancy_back_image.setImageResource(R.drawable.pregnancy_b);
				pregnancy_back_image.setImageResource(R.drawable.pregnancy_b);
			}
			else if(pregnancy_sms.getText().toString().equals("备孕期")){
				prepare_pregnancy_back_image.setImageResource(R.drawable.pregnancy_b_image);
				pregnancying_back_image.setImageResource(R.drawable.pregnancy_b);
				pregnancy_back_image.setImageResource(R.drawable.pregnancy_b);
				pregnancy_gone_b_image.setImageResource(R.drawable.pregnancy_b);
			}
			else if(pregnancy_sms.getText().toString().equals("非孕产期")){
				pregnancy_back_image.setImageResource(R.drawable.pregnancy_b_image);
				pregnancy_gone_b_image.setImageResource(R.drawable.pregnancy_b);
				prepare_pregnancy_back_image.setImageResource(R.drawable.pregnancy_b);
				pregnancying_back_image.setImageResource(R.drawable.pregnancy_b);
			}
			// Opening the popup plays anim on all four options and sets their click listeners
			// again each time it opens.
			if(play==0){
				pop_up.setVisibility(View.VISIBLE);
				no_pregnancy.startAnimation(anim);
				prepare_pregnancy.startAnimation(anim);
				pregnancying.startAnimation(anim);
				pregnancy_gone.startAnimation(anim);
				play+=1;
				no_pregnancy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isPlay){
						// Sends stage 1 and updates the label at once, before the server replies.
						requestUsersModifyPregnant(1, "");
						pop_up.setVisibility(View.INVISIBLE);
						pregnancy_sms.setText("非孕产期");
						sms.setText("");
						}
						else{
							Toast.makeText(MainActivity.this, "不能更改到非孕产期", Toast.LENGTH_SHORT).show();
							pop_up.setVisibility(View.INVISIBLE);
							play=0;
						}
					}
				});
				prepare_pregnancy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isPlay){
						requestUsersModifyPregnant(2, "");
						pop_up.setVisibility(View.INVISIBLE);
						pregnancy_sms.setText("备孕期");
						sms.setText("");
						}
						else{
							Toast.makeText(MainActivity.this, "不能更改到备孕期", Toast.LENGTH_SHORT).show();
							pop_up.setVisibility(View.INVISIBLE);
							play=0;
						}
					}
				});
				pregnancying.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isPlay is cleared even when the picker is refused, so after this tap the
						// first two options stay locked.
						isPlay=false;
						if(isPregnancy){
							isChoose=1;
							newdialog=dialog.
									showDateTimePicker("请选择末次月经时间", "time",
											"MainActivity", 0);
							pop_up.setVisibility(View.INVISIBLE);
						}
						else{
							Toast.makeText(MainActivity.this, "不能重复设置", Toast.LENGTH_SHORT).show();
						}
					
					}
				});
				pregnancy_gone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Choosing postpartum unlocks every other option again before the
						// birth-date picker opens.
						isChoose=2;
						isPlay=true;
						isPregnancy=true;
						newdialog=dialog.
								showDateTimePicker("请选择产子时间", "such_time",
										"MainActivity",0);
						pop_up.setVisibility(View.INVISIBLE);
					}
				});
			}
			else if(play==1){
				// Closing plays anim2 on the options; getThread hides the popup one second later
				// so the animation is seen.
				no_pregnancy.startAnimation(anim2);
				prepare_pregnancy.startAnimation(anim2);
				pregnancying.startAnimation(anim2);
				pregnancy_gone.startAnimation(anim2);
				getThread();
				play-=1;
			}
			break;
		case R.id.today_record:
			if(appContext.isLogin()){
				Intent intent4=new Intent(MainActivity.this, TodayRecorddActivity.class);
				startActivity(intent4);
			}
			else{
				dialogHelper.showIsLogin("MainActivity", "isLogin");
			}
			break;
		case R.id.today_read:
			if(appContext.isLogin()){
				Intent intent_read = new Intent(this, TodayReadActivity.class);
				startActivity(intent_read);
			}
			else{
				dialogHelper.showIsLogin("MainActivity", "isLogin");
			}
			break;
		case R.id.check_result:
			if(appContext.isLogin()){
				Intent intent6=new Intent(MainActivity.this, ChanJianActivity.class);
				startActivity(intent6);
			}
			else{
				dialogHelper.showIsLogin("MainActivity", "isLogin");
			}
			break;
		case R.id.doctor_guide:
			if(appContext.isLogin()){
				Intent intent5=new Intent(MainActivity.this, DoctorGuidanceNewActivity.class);
				startActivity(intent5);
			}
			else{
				dialogHelper.showIsLogin("MainActivity", "isLogin");
			}
			break;
		case R.id.knowledge:
			Intent knowledge=new Intent(MainActivity.this,Knowledge_BaseActivity.class);
			startActivity(knowledge);
			break;
		case R.id.rel11:
			Intent intent=new Intent(MainActivity.this,LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.rel12:
			if(appContext.isLogin()){
				Intent intent2 =new Intent(MainActivity.this,MyCollectionActivity.class);
				startActivity(intent2);
				mDrawer.closeMenu();
			}
			else{
				dialogHelper.showIsLogin("MainActivity", "isLogin");
			}
			break;
		case R.id.rel13:
			Intent intent3=new Intent(MainActivity.this,PersonSettingActivity.class);
			startActivity(intent3);
			mDrawer.closeMenu();
			break;
		case R.id.rel14:
			if(appContext.isLogin()){
				Intent intent7=new Intent(MainActivity.this, MoreActivity.class);
				startActivity(intent7);
			}
			else{
				dialogHelper.showIsLogin("MainActivity", "isLogin");
			}
			mDrawer.closeMenu();
			break;
		default:
			break;
		}
	}
	
    //旋转的
	private void rotate(int degree) {
		// Decodes zhen1 fresh each time, so the angles never add up. createBitmap applies the
		// rotation with filtering, and at 90 degrees a non-square image comes out with its width
		// and height swapped.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.zhen1);    
		int bmpWidth = bmp.getWidth();  
		int bmpHeight = bmp.getHeight();      
		Matrix matrix = new Matrix();   
		matrix.postRotate(degree); 
		pregnancy_end.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pregnancy_end));
		Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,matrix, true);   
		pregnancy_end.setImageBitmap(resizeBmp);
		
	}
	
	public void getThread(){
		// The background thread only waits; the actual hide is passed to mHandler because views
		// must change on the main thread.
		new Thread(){
			public void run() {
				 try {
					sleep(1000);
				}  catch (Exception e) {
					e.printStackTrace();
				}
			     Message msg = new Message(); 
			     msg.arg1 = 0; 
			     mHandler.sendMessage(msg); 
			}
		}.start();
   }

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the tag given when the dialog was opened: "time" comes from the last-period
		// picker, "such_time" from the birth picker, and "isLogin" from the login prompt. param[1]
		// holds the chosen date.
		String strDate =(String) param[0];
		if ("time".equals(strDate)) {
			isPregnancy = false;
			flag2 = (String) param[1];
			// The reply to this request arrives under code 23, where the picker is dismissed
			// because isChoose is 1.
			requestUsersModifyPregnant(4, ""+flag2);
			int NowDate=StringUtils.subStringDay(flag2, StringUtils.getDate());
			// This division rounds down, so 10 days gives 1 week here, as onActivityResult
			// shows for the same date. HOW_WEEK and the dial are set even when the label is not.
			int howweek=NowDate/7;
			if(howweek>0){
				sms.setText("怀孕"+howweek+"周");
				pregnancy_sms.setText("怀孕期");
			}
			TaskType.HOW_WEEK=howweek;
			myView_new.setPid(TaskType.HOW_WEEK*9);
		    rotate(TaskType.HOW_WEEK*9);
			myView_new.postInvalidate();
		} else if ("such_time".equals(strDate)) {
			// Choosing a birth date resets the dial and needle to 0 degrees and clears the week
			// text.
			flag3 = (String) param[1];
			requestUsersModifyPregnant(8, ""+flag3);
			pregnancy_sms.setText("产褥期");
			sms.setText("");
			myView_new.setPid(0);
		    rotate(0);
			myView_new.postInvalidate();
		} else if("isLogin".equals(strDate)){
			Intent intent=new Intent(MainActivity.this,LoginActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on ACTION_DOWN and handed to UIHelper.Exit; all other keys and
		// actions pass through to the default handling.
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				UIHelper.Exit(this);
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Any touch on the page background hides the popup without the closing animation and resets
	 * play. Returning false lets the touch still reach the views underneath.
	 */
	private class OnTouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			pop_up.setVisibility(View.INVISIBLE);
			play=0;
			return false;
		}
		
	}
	
}
