/*
 * Shows the four meal slots of one day and lets the user open a slot. The date comes in under the
 * "data" extra, is shown in the date view, and is sent as meal_date in a Task run by
 * LoadingActivity with request code 63. Each returned entry sets the image of the slot given by
 * its meal_type: a placeholder drawable when first_img_id is 0, else an image loaded from the
 * server by id. A tap stores the slot number in shared preferences and starts BreakfastActivity
 * with the date. The list is fetched again on restart, so images follow any change made there.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.AllMealList;
import com.quavibex.luckymom.model.URLs;
import com.quavibex.luckymom.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LifeDietActivity extends BaseActivity implements View.OnClickListener{
	private TextView date;
	private DisplayMetrics dm;
	private int screenWidth;
	private int screenHeigh;
	private ImageView breakfast_plus;
	private ImageView lunch_plus;	
	private ImageView dinner_plus;
	private ImageView plus_plus;
	/**
	 * Replaced by the list from each successful fetch. Entries are read only inside
	 * onActivityResult.
	 */
	ArrayList<AllMealList> bean123=new ArrayList<AllMealList>();
	private byte[] byteArr;
	Bitmap new_bitmap;
	String url="";
	private SharedPreferences share;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_diet);
		breakfast_plus=(ImageView) findViewById(R.id.breakfast_plus);
		lunch_plus=(ImageView)findViewById(R.id.lunch_plus);
		dinner_plus=(ImageView)findViewById(R.id.dinner_plus);
		plus_plus=(ImageView)findViewById(R.id.plus_plus);
		// Preferences file "sjtd" is where onClick leaves which_dinner for the next screen.
		share=getSharedPreferences("sjtd", MODE_APPEND);
		date=(TextView) findViewById(R.id.date);
		// Sets up the image loader before any displayImage call in onActivityResult.
		ImageUtils.initImageLoader(this);
		date.setText(getIntent().getStringExtra("data"));
		breakfast_plus.setOnClickListener(this);
		lunch_plus.setOnClickListener(this);
		dinner_plus.setOnClickListener(this);
		plus_plus.setOnClickListener(this);
		
		getMealList();
	}
	//获取服务器数据
	public void getMealList() {
		Intent intent = new Intent(this,LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap params = new HashMap();
		params.put("user_id",appContext.getLoginUid());
		// The same intent extra is shown in the date view and sent as meal_date, so the screen and
		// the request always agree on the day.
		params.put("meal_date", getIntent().getStringExtra("data"));
		Task task = new Task(63,params,2,"Meal/getMealList",AllMealList.class,"getList");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 63);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetches again after returning from a meal screen, so the slot images pick up what was
		// added there.
		getMealList();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// LoadingActivity sends 1 with the list under "result" on success, and -1 with an
		// AppException under "error" on failure.
		if(resultCode==1){
			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int heightPixels = dm.heightPixels;
			int widthPixels = dm.widthPixels;
			bean123.clear();
			bean123=(ArrayList<AllMealList>) data.getSerializableExtra("result");
			Log.v("bean123",bean123.toString());
			// Entries are applied in list order, so if two share a meal_type the later one sets
			// the image. Entries whose type is not "1" to "4" are skipped. A slot with no entry
			// keeps whatever image it already had.
			for (int i = 0; i < bean123.size(); i++) {
				String t=date.getText().toString();
				String z=bean123.get(i).getMeal_date();
				if(bean123.get(i).getMeal_type().equals("1")){
				// An id of 0 means no photo, so the slot's placeholder is shown. Any other id,
				// such as 57, is appended to URLs.SJTDFILE_NEW and loaded into the slot.
				if (bean123.get(i).getFirst_img_id()==0) {
					breakfast_plus.setImageResource(R.drawable.breakfast_pic);
				}else{				
					ImageLoader.getInstance().displayImage(URLs.SJTDFILE_NEW+bean123.get(i).getFirst_img_id(), breakfast_plus);
				}
				}else if(bean123.get(i).getMeal_type().equals("2")){
					if (bean123.get(i).getFirst_img_id()==0) {
						lunch_plus.setImageResource(R.drawable.lunch_pic);
					}else{				
						ImageLoader.getInstance().displayImage(URLs.SJTDFILE_NEW+bean123.get(i).getFirst_img_id(), lunch_plus);
					}
				}else if(bean123.get(i).getMeal_type().equals("3")){
					if (bean123.get(i).getFirst_img_id()==0) {
						dinner_plus.setImageResource(R.drawable.dinner_pic);
						}else{
							ImageLoader.getInstance().displayImage(URLs.SJTDFILE_NEW+bean123.get(i).getFirst_img_id(), dinner_plus);
						}
				}else if(bean123.get(i).getMeal_type().equals("4")){
					if (bean123.get(i).getFirst_img_id()==0) {
					plus_plus.setImageResource(R.drawable.eat_plus_pic);
					}else{
						ImageLoader.getInstance().displayImage(URLs.SJTDFILE_NEW+bean123.get(i).getFirst_img_id(), plus_plus);
					}
				}
			}	
		}else if(resultCode==-1){
			((AppException) data.getSerializableExtra("error")).makeToast(this);
		}
		
	}
	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}
	@Override
	public void onClick(View v) {
		// A new editor on each click. The value put in the switch is saved by the commit at the
		// end, and a click on any other view commits nothing new.
		editor = share.edit();
		switch (v.getId()) {
		case R.id.breakfast_plus:
			Intent breakf=new Intent(this,BreakfastActivity.class);
			// The values 1 to 4 match the meal_type codes used when placing images: breakfast,
			// lunch, dinner and the extra slot.
			editor.putInt("which_dinner", 1);
			breakf.putExtra("date",""+date.getText().toString());
			startActivity(breakf);
			break;
		case R.id.lunch_plus:
			Intent breakf1=new Intent(this,BreakfastActivity.class);
			editor.putInt("which_dinner", 2);
			breakf1.putExtra("date",""+date.getText().toString());
			startActivity(breakf1);
			break;
		case R.id.dinner_plus:
			Intent breakf2=new Intent(this,BreakfastActivity.class);
			editor.putInt("which_dinner", 3);
			breakf2.putExtra("date",""+date.getText().toString());
			startActivity(breakf2);
			break;
		case R.id.plus_plus:
			Intent breakf3=new Intent(this,BreakfastActivity.class);
			editor.putInt("which_dinner", 4);
			breakf3.putExtra("date",""+date.getText().toString());
			startActivity(breakf3);
			
			break;
		default:
			break;
		}
		editor.commit();
	}
}
