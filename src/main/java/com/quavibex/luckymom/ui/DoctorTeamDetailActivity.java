/*
 * Shows a doctor team's details (header, members, priced services) and lets the user open its
 * service chat or start a purchase. onCreate builds the BitmapManager, reads the intent and views
 * in initView, and then calls getTeamDetail. That method starts LoadingActivity under request code
 * 81. onActivityResult parses the returned JSON string into the header texts, the member ListView
 * and list_price. The buy button turns list_price into picker labels for DialogHelper. refresh
 * takes a chosen si_id and hands off to DoctorServiceBuyActivity, closing this screen.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.DoctorMemberAdapter;
import com.quavibex.luckymom.adapter.DoctorPriceAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.BitmapManager;
import com.quavibex.luckymom.model.DoctorTeamDetailBean;
import com.quavibex.luckymom.model.DoctorTeamMemberBean;
import com.quavibex.luckymom.model.DoctorTeamPriceBean;
import com.quavibex.luckymom.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标题：私伙团详细信息描述界面
 */
public class DoctorTeamDetailActivity extends BaseActivity implements View.OnClickListener
{
	private ListView lv_member;
	private ListView lv_price;
	private int id;
	private int service;
	private TextView tv_leader_name;
	private TextView tv_desc;
	private TextView tv_title;
	private TextView tv_name;
	private TextView tv_leader_title;
	private DoctorMemberAdapter memberAdapter;
	private DoctorPriceAdapter priceAdapter;
	/**
	 * Replaced as a whole by the parsed member_list; only used to feed memberAdapter.
	 */
	private List<DoctorTeamMemberBean> list_member = new ArrayList<DoctorTeamMemberBean>();
	/**
	 * Filled from service_list and read by the buy button, so the picker labels and the price rows
	 * come from the same entries in the same order.
	 */
	private List<DoctorTeamPriceBean> list_price = new ArrayList<DoctorTeamPriceBean>();
	private BitmapManager bitmapManager;
	private ImageView image_logo;
	private TextView tv_service;
	private TextView tv_buy;
	private ScrollView scrollView;
	private DialogHelper dialogHelper;
	private int screenWidth;
	private int si_id;
	private long user_id;
	private GridView gv_member;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_team_detail);
		bitmapManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.chat_head_in));
		initView();
		getTeamDetail();
	}
	public void initView()
	{
		// Without a team_id extra the detail of team 1 is requested.
		id = getIntent().getIntExtra("team_id", 1);
		service = getIntent().getIntExtra("team_service", 0);
		user_id = appContext.getLoginUid();
		Log.v("+++user_id", Long.toString(user_id));
		tv_title = (TextView)findViewById(R.id.doctor_team_detail_id);
		tv_service = (TextView)findViewById(R.id.doctor_detail_service);
		tv_name = (TextView)findViewById(R.id.doctor_detail_name);
		tv_leader_name = (TextView)findViewById(R.id.doctor_detail_leader_name);
		tv_leader_title = (TextView)findViewById(R.id.doctor_detail_leader_title);
		tv_desc = (TextView)findViewById(R.id.doctor_detail_desc);
		tv_buy = (TextView)findViewById(R.id.doctor_detail_buy);
		image_logo = (ImageView)findViewById(R.id.doctor_detail_logo);
		lv_member = (ListView)findViewById(R.id.doctor_detail_member);
		lv_price = (ListView)findViewById(R.id.doctor_detail_price);
		scrollView = (ScrollView)findViewById(R.id.team_scroll);
		tv_service.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
		lv_member.setSelector(new ColorDrawable(0));
		lv_price.setCacheColorHint(0);
		lv_price.setSelector(new ColorDrawable(0));
		WindowManager wm = this.getWindowManager();
		screenWidth=wm.getDefaultDisplay().getWidth();
		// A positive team_service marks the service as already bought. setClickable(false) comes
		// after setOnClickListener above because setting a listener makes the view clickable
		// again, which would undo this.
		if(service > 0){
			tv_buy.setText("已购买");
			tv_buy.setBackgroundResource(R.drawable.doctor_detail_buy_background_2);
			tv_buy.setClickable(false);
		}
		
	}
	@Override
	public void init() 
	{
		
	}
	@Override
	public void refresh(Object... param) 
	{
		// Needs at least one argument, and the first must be an Integer holding the chosen si_id;
		// anything else throws here before buyService runs.
		si_id = (Integer)param[0];
		buyService();
	}
	/**
	 *  获取私伙团详细信息
	 */
	public void getTeamDetail()
	{  
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("team_id", id);
		Task task = new Task(81, params, 1,"Guid/getTeamDetail", DoctorTeamDetailBean.class,"getDetail");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		this.startActivityForResult(intent,81);	
	}
	/**
	 * 购买服务
	 */
	public void buyService(){
		Intent intent = new Intent(this,DoctorServiceBuyActivity.class);
		// These extra names match what DoctorServiceBuyActivity reads; user_id is the login id
		// taken in initView.
		intent.putExtra("user_id", user_id);
		intent.putExtra("si_id", si_id);
		startActivity(intent);
		// Closing here removes this screen from the back stack, so backing out of the purchase
		// does not return to it.
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is checked before the request code, so the error toast below is shown
		// for any failed request, not only code 81.
		if(resultCode == 1){
			if(requestCode != 81)
				return;
			try 
			{
				// Here the result is a raw JSON string that is parsed by hand below, not a list of
				// beans.
				String json  = (String) data.getSerializableExtra("result");
				JSONObject jsonO = new JSONObject(json);
				// Each key is guarded with isNull, so a missing or null field leaves that view's
				// current text or image unchanged instead of throwing.
				if(!jsonO.isNull("team_info"))
				{
					JSONObject object = jsonO.getJSONObject("team_info");
					if(!object.isNull("team_name"))
					{
						// For a team_name of "A", the title becomes "A介绍" and the name line
						// becomes "(A)".
						tv_title.setText(object.getString("team_name")+"介绍");
						tv_name.setText("("+object.getString("team_name")+")");
					}
					if(!object.isNull("team_leader_name"))
						tv_leader_name.setText(object.getString("team_leader_name"));
					if(!object.isNull("team_leader_desc"))
						tv_desc.setText(object.getString("team_leader_desc"));
					if(!object.isNull("team_leader_title"))
						tv_leader_title.setText(object.getString("team_leader_title"));
					if(!object.isNull("team_leader_logo_thumb"))
					{
						String url = object.getString("team_leader_logo_thumb");
						bitmapManager.loadBitmap(this, url, image_logo);
					}
				}
				if(!jsonO.isNull("member_list"))
				{
					JSONArray array = jsonO.getJSONArray("member_list");
					list_member = DoctorTeamMemberBean.parseMember(array);
                    memberAdapter = new DoctorMemberAdapter(getApplicationContext(), list_member, this);
                    lv_member.setAdapter(memberAdapter);
                    // Posting defers the scroll until after the new rows have been laid out, then
                    // returns the page to its top.
                    lv_member.post(new Runnable()
                    {
                         @Override
                         public void run() 
                         {
                        	 // findViewById checks the view's own id first, so sc is scrollView
                        	 // itself.
                        	 ScrollView sc = ((ScrollView) scrollView.findViewById(R.id.team_scroll));
                    	     sc.scrollTo(0, 0);
                         }
                     });
				}
				if(!jsonO.isNull("service_list"))
				{
					JSONArray array = jsonO.getJSONArray("service_list");
					for(int i = 0;i<array.length();i++)
					{
						// Each service entry becomes one DoctorTeamPriceBean; keys that are absent
						// keep the bean's default values.
						JSONObject object = array.getJSONObject(i);
						DoctorTeamPriceBean price = new DoctorTeamPriceBean();
						if(!object.isNull("team_id"))
							price.setTeam_id(object.getInt("team_id"));
						if(!object.isNull("si_id"))
							price.setSi_id(object.getInt("si_id"));
						if(!object.isNull("si_name"))
							price.setSi_name(object.getString("si_name"));
						if(!object.isNull("si_price"))
							price.setSi_price(object.getString("si_price"));
						if(!object.isNull("si_desc"))
							price.setSi_desc(object.getString("si_desc"));
						if(!object.isNull("si_stage"))
							price.setSi_stage(object.getString("si_stage"));
						if(!object.isNull("si_unit"))
							price.setSi_unit(object.getString("si_unit"));
						list_price.add(price);
					}
					 priceAdapter = new DoctorPriceAdapter(getApplicationContext(), list_price);
	                 lv_price.setAdapter(priceAdapter);
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			} 
			catch (AppException e) {
				
				e.printStackTrace();
			}
		}else if(resultCode == -1){
			AppException e = (AppException) data.getSerializableExtra("error");
            e.makeToast(this);
			
		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.doctor_detail_service:
			Intent intent = new Intent(DoctorTeamDetailActivity.this, DoctorServiceActivity.class);
			intent.putExtra("team_id", id);
			intent.putExtra("isCs", true);
			startActivity(intent);
			break;
		case R.id.doctor_detail_buy:
			// A service named "Basic" priced "99" becomes the label "Basic:99"; with no services
			// the array is empty.
			String[] prices = new String[list_price.size()];
			for(int i=0;i<list_price.size();i++){
				prices[i] = list_price.get(i).getSi_name()+":"+list_price.get(i).getSi_price();
			}
			Log.v("--prices--", prices.toString());
			// Created once and then reused for later taps on the buy button.
			if(dialogHelper == null){
				dialogHelper = new DialogHelper(this, appContext,screenWidth);
			}
			// The labels and list_price share the same index order, so a picked label can be
			// mapped back to its bean.
			dialogHelper.showDoctorServicePicker(prices,list_price,"DoctorTeamDetailActivity");
			break;
		}
		
	}
}
