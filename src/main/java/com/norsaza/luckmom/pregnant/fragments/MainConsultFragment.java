/*
 * Shows the user's ongoing consultations with doctors as a pull-to-refresh list under a header
 * with a banner, a pending-payment dot and three entry buttons. Each resume or pull starts a
 * cached request; the cache callback reconciles local notice records and the talking_list table
 * with the returned consultations, then reloads the list from that table, newest first. Every
 * change to the shared list ends with a message to mHandler, which makes the adapter redraw.
 * Tapping a row clears that consultation's notices and opens its chat.
 */
package com.norsaza.luckmom.pregnant.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.ConsultHistoryActivity;
import com.norsaza.luckmom.pregnant.activity.ConsultLookDoctorActivity;
import com.norsaza.luckmom.pregnant.activity.ConsultQuickQuestionActivity;
import com.norsaza.luckmom.pregnant.activity.LoginActivity;
import com.norsaza.luckmom.pregnant.activity.RegisterActivity;
import com.norsaza.luckmom.pregnant.activity.RequestChatActivity;
import com.norsaza.luckmom.pregnant.adapter.ConsultMainAdapter;
import com.norsaza.luckmom.pregnant.application.BaseFrameActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ChatItemBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.bean.UserSQL;
import com.norsaza.luckmom.pregnant.db.ChatItemManager;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.widget.PullToRefreshListView;
import com.norsaza.luckmom.pregnant.widget.SlideShowView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

public class MainConsultFragment extends Fragment implements View.OnClickListener {
	/** 加载视图 */
	private View mVRoot;
	private View mVTop;
	private PullToRefreshListView mLvPull;// 刷新体
	private ProgressBar mNewsFootProgress;// 新闻加载项
	private ConsultMainAdapter mAdapter;
	/**
	 * The adapter holds this same list instance, so the code clears and refills it in place rather
	 * than replacing it, and then notifies the adapter.
	 */
	private List<ChatItemBean> mListChatItem;// 展示内容集
	private ImageView mImgViewCircle;
	private View mVCicleFooter;

	/**
	 * Inflates the layout once and returns the cached root on later calls. A view can only have
	 * one parent, so the cached root is first detached from its old container; adding it again
	 * while still attached would throw.
	 */
	@SuppressLint("ValidFragment")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mVRoot != null) {
			ViewGroup parent = (ViewGroup) mVRoot.getParent();
			if (parent != null) {
				parent.removeView(mVRoot);
			}
		} else {
			mVRoot = inflater.inflate(R.layout.fragment_main_consult, null);
			initListView();
		}
		return mVRoot;
	}
	/**
	 * Takes the support library's saved fragment state out of the bundle, so it is not in the
	 * bundle when the activity is recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
          super.onSaveInstanceState(outState);
          if (outState != null) {  
              String FRAGMENTS_TAG = "android:support:fragments";  
              outState.remove(FRAGMENTS_TAG);  
          }  
	}
	/**
	 * Each return to the screen updates the payment dot and reloads the list from the server.
	 */
	@Override
    public void onResume() {
		super.onResume();
		initRedPoint();
		initFrameListViewData();
	}
	 /**
	  * Redraws with the data already held and makes no new request, unlike onResume.
	  */
	 public void reFresh(){
		 initRedPoint();
		 mHandler.sendEmptyMessage(0);
	  }
	 /**
	  * The dot shows only when the payment count is above zero and the user is logged in. It does
	  * nothing until initTopView has set mImgViewCircle.
	  */
	 private void initRedPoint(){
		 if(mImgViewCircle!=null){
			 if(LMApplication.getInstance().mIntHaveToPay>0&&LMApplication.getInstance().isLogin()){
				 mImgViewCircle.setVisibility(View.VISIBLE);
			 }else{
				 mImgViewCircle.setVisibility(View.GONE);
			 }
		 }
	 }
	/**
	 * Builds the list, its header and its listeners; the adapter and the list share mListChatItem.
	 * mNewsFootProgress is taken from the inflated footer so updateDataBase can hide it.
	 */
	private void initListView() {
		mLvPull = (PullToRefreshListView) mVRoot
				.findViewById(R.id.pull_listview);
		mListChatItem = new ArrayList<ChatItemBean>();
		mAdapter = new ConsultMainAdapter(getActivity(), mListChatItem);
		mVCicleFooter = getActivity().getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		mNewsFootProgress = (ProgressBar) mVCicleFooter
				.findViewById(R.id.listview_foot_progress);
		mLvPull = (PullToRefreshListView) mVRoot.findViewById(R.id.pull_listview);
		mVTop = initTopView();
		// The header is added before setAdapter, since older ListView versions reject header views
		// added after an adapter is set.
		mLvPull.addHeaderView(mVTop);
		mLvPull.setAdapter(mAdapter);
		mLvPull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			 // Chat rows start at list position 2, so position 2 maps to entry 0; positions below 2
			 // and size + 2 are ignored.
			 if (position < 2 || position == mListChatItem.size() + 2)
			 return;
		     Intent lIntent = new Intent(getActivity(), RequestChatActivity.class);
		     ChatItemBean lBean = mListChatItem.get(position - 2);
		     Bundle bundle = new Bundle();
		     bundle.putSerializable("bean", lBean);
		     // Removes this consultation's local records of types 10, 1 and 12, then broadcasts
		     // "refresh" so local receivers can update their counts.
		     UserSqlManager.getInstance().deleteType(10,lBean.getApply_id()); 
		     UserSqlManager.getInstance().deleteType(1,lBean.getApply_id());
		     UserSqlManager.getInstance().deleteType(12,lBean.getApply_id());
		     Intent intent = new Intent("refresh"); 
		     LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);  
		     // The chat address is "d" plus the doctor's phone, "@", and the XMPP service name:
		     // phone 123 on service host gives "d123@host".
		     lIntent.putExtra("to", "d" + lBean.getDoctor_phone() + "@" + XmppConnectionManager.getInstance().getConnection().getServiceName());
		     lIntent.putExtra("thread_id", lBean.getApply_id());
		     lIntent.putExtra("status", lBean.getStatus());
		     lIntent.putExtra("price", lBean.getPrice());
		     lIntent.putExtra("content", lBean.getContent());
		     lIntent.putExtra("img_file_ids", lBean.getImg_file_ids());
		     lIntent.putExtras(bundle);
		     startActivity(lIntent);
		  }
		});
	mLvPull.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			// 刷新事件
			@Override
			public void onRefresh() {
				initFrameListViewData();
			}
	   });
	}
	/**
	 * Builds the header. The banner is scaled to the screen width at a 3.2:1 ratio: a
	 * 1080-pixel-wide screen gives a 337-pixel height, since the cast drops the .5.
	 */
	private View initTopView() {

		View topView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_main_consult_top, null);
		topView.findViewById(R.id.banner_bottom_empty).setVisibility(View.GONE);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 宽度（PX）

		int heightPixels = metric.heightPixels; // 高度（PX）
		SlideShowView slideShowView = (SlideShowView) topView
				.findViewById(R.id.slideshowView);
		slideShowView.setDefaultFirstBackground(R.drawable.banner_consult);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				(int) (width / 3.2));
		slideShowView.setLayoutParams(params);

		TextView txt_history = (TextView) topView
				.findViewById(R.id.txt_history);
		TextView txt_lookdoc = (TextView) topView
				.findViewById(R.id.txt_lookdoc);
		TextView txt_wendoc = (TextView) topView.findViewById(R.id.txt_wendoc);
		// Kept in a field so initRedPoint can show or hide the dot later.
		mImgViewCircle = (ImageView) topView.findViewById(R.id.iv_circle);
       	
		txt_history.setOnClickListener(this);
		txt_lookdoc.setOnClickListener(this);
		txt_wendoc.setOnClickListener(this);

		return topView;

	}
	/**
	 * Comma-separated record type codes passed to findWithBean and deleteByTypes when stale
	 * records are pruned.
	 */
	private String strType="13,12,14,17";
	// 加载数据
	private void initFrameListViewData() {
		// Clearing first empties the shown list, so the emptiness check below passes and a request
		// is made on each call.
		mListChatItem.clear();
		mHandler.sendEmptyMessage(0);
		if (mListChatItem.isEmpty()) {
				requestGetMyClient();
		}
	}

	/**
	 * Runs on the main thread's looper, so each redraw posted from the refresh paths happens after
	 * the current work finishes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	public void onClick(View v) {
		// Asking a doctor and viewing history need a login; looking for a doctor does not.
		switch (v.getId()) {
		case R.id.txt_wendoc:
		if(LMApplication.getInstance().isLogin()){
			Intent lIntent = new Intent(getActivity(),ConsultQuickQuestionActivity.class);
			lIntent.putExtra("isConHistory", false);
			lIntent.putExtra("Content", "");
			startActivity(lIntent);
		}else{
			// Users with saved login info go to the login screen; users without it go to
			// registration.
			UserInfoBean muser=LMApplication.getInstance().getLoginInfo();
			if (muser != null) {
		    	Intent loginIntent = new Intent(getActivity(), LoginActivity.class);   
		    	startActivity(loginIntent);
		    }else {
		    	Intent intent = new Intent(getActivity(), RegisterActivity.class);
				intent.putExtra("isRegister", true);
				startActivity(intent);
		    }
		}
			break;
		case R.id.txt_lookdoc:
			// lIntent, declared in this case, stays in scope for the later history case, which
			// assigns it before use.
			Intent lIntent = new Intent(getActivity(),ConsultLookDoctorActivity.class);
			startActivity(lIntent);
			break;
		case R.id.txt_history:
			if(LMApplication.getInstance().isLogin()){
				lIntent = new Intent(getActivity(),ConsultHistoryActivity.class);
				startActivity(lIntent);
			}else{
				((BaseFrameActivity) getActivity()).isLogined(getActivity());
			}
			break;
		}
	}
	private void requestGetMyClient() {

		List<NameValuePair> list = new ArrayList<NameValuePair>();

		// The list is only filled from the cached response in onReadCache; a failure only ends
		// the refresh.
		ApiClient.postHaveCache(true, getActivity(),
				"http://app.example/ask/getMyServicingDoctor", list,
				new NetWorkLisner() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFail() {
						// An answer that comes after the screen has gone has nothing to show.
						if (!isAdded()) return;
						mLvPull.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					}

					@Override
					public void onResultSuccess(JsonElement bizdata) {
					}

					@Override
					public void onError(ErrorBean errorBean) {
						if (!isAdded()) return;
						mLvPull.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					}

					@Override
					public void onReadCache(String cacheStr, boolean gotCache) {
						// Does nothing when there is no cache or the fragment is no longer
						// attached, since getActivity and getString need an attached fragment.
						if (gotCache && isAdded()) {
							Gson gson = new Gson();
							JsonElement js = gson.fromJson(cacheStr,JsonElement.class);
							if (!js.isJsonNull()) {
								JsonElement l_eleList = js.getAsJsonObject().getAsJsonArray("list");
								List<ChatItemBean> l_recordList = gson.fromJson(l_eleList,new TypeToken<List<ChatItemBean>>() {}.getType());
								// Joins the apply ids with commas, with no comma after the last:
								// ids 5 and 9 give "5,9".
								String user_id_list = "";
								for(int i=0;i<l_recordList.size();i++){
									ChatItemBean bean = l_recordList.get(i);
								      if(i == l_recordList.size() - 1){
								    	  user_id_list += bean.getApply_id() + "";
								      }else{
								    	  user_id_list += bean.getApply_id() + ",";
							          }
								}
								UserSqlManager.getInstance().deleteType(10,user_id_list);
								Intent intent = new Intent("refresh");
								LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
								List<UserSQL> list = UserSqlManager.getInstance().findWithBean(strType);
								if(list.size()>0){
							    // A local record whose other_id matches no returned apply id
							    // belongs to a consultation that is no longer ongoing, so its
							    // records of the strType types are deleted and listeners are told
							    // to refresh.
							    for (UserSQL USQL : list) {
							    	boolean getOne = false;
							    	for(int i=0;i<l_recordList.size();i++){
									ChatItemBean bean = l_recordList.get(i);
								    if(bean.getApply_id() == USQL.getOther_id()){
								    	getOne = true;
								    	break;
								    }
							    	}
							    	if(!getOne){
							    		UserSqlManager.getInstance().deleteByTypes(USQL.getOther_id(),strType);
										LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
								    }
							    }
								}
								updateDataBase(l_recordList);
							}
						}
					}

					@Override
					public void onStop() {

					}
				});
	}

	/** 更新和显示数据集 */
	private void updateDataBase(List<ChatItemBean> list) {
		String applyIdStr="";
		for(int i=0;i<list.size();i++){
			ChatItemBean bean = list.get(i);
			String selecstr = "select * from talking_list where apply_id="+bean.getApply_id();
			List<ChatItemBean> BeanList = ChatItemManager.getInstance(getActivity()).selectChatItem(selecstr);
			if(BeanList.size()<=0){
				// Text columns are quoted and escaped; ids, time and status go in unquoted as
				// numbers.
				String str = "(" + bean.getApply_id() + "," +bean.getAdd_time() + "," +bean.getDoctor_id() + ",'" +escapeSql(bean.getDoctor_phone()) + "','" +escapeSql(bean.getDoctor_name()) + "'," +bean.getStatus() + ",'" +escapeSql(bean.getDoc_rank_name()) + "','" +escapeSql(bean.getDepart())  + "','" +escapeSql(bean.getHospital()) + "','" +escapeSql(bean.getImg_file_ids()) + "','" +escapeSql(bean.getContent())+"','"+escapeSql(bean.getPrice())+"'" + ")";
				String sql = " replace into  talking_list (apply_id,message_add_time,doctor_id,doctor_phone,doctor_name,"
						+ "status,doc_rank_name,depart,hospital,img_file_ids,content,price) values "+str+";";
				ChatItemManager.getInstance(getActivity()).execSql(sql);
			}
			if(i == list.size() - 1){
				applyIdStr += bean.getApply_id() + "";
			}else{
				applyIdStr += bean.getApply_id() + ",";
			}
		}
		// With an empty list this becomes NOT IN (), which SQLite accepts and which matches every
		// row, so the table is emptied.
		String delSql = "DELETE FROM talking_list WHERE apply_id NOT IN ("+applyIdStr+")";
		ChatItemManager.getInstance(getActivity()).execSql(delSql);
		String selectSap = "SELECT * FROM talking_list ORDER BY message_add_time DESC";
		List<ChatItemBean> lList = ChatItemManager.getInstance(getActivity()).selectChatItem(selectSap);
		mListChatItem.clear();
		mListChatItem.addAll(lList);
		mNewsFootProgress.setVisibility(View.GONE);
		mLvPull.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
		mLvPull.setSelection(0);
		mHandler.sendEmptyMessage(0);
	}

	/** 转义 SQL 字符串字面量中的单引号 */
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
}
