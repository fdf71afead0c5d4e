/*
 * Shows one exam record as a grid of uploaded pictures plus a list of check items with their
 * values, and lets the user add, re-date, re-describe or delete pictures and edit item values.
 * requestGetExamDetailNoDialog fills the picture list and item values from the server, then
 * rebuilds the item rows from local definitions, overlaying the server values by position. Picker
 * dialogs from DialogHelper call back into refresh with a flag string; refresh updates state and
 * starts LoadingActivity with a Task whose request code routes the reply to onActivityResult.
 * currentPosition, set by a long press, ties the picture popup, the modify and delete requests,
 * and their result handling together.
 */
package com.quavibex.luckymom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.ChanJianAddAdapter;
import com.quavibex.luckymom.adapter.ChanJianZhiBiaoAdapter;
import com.quavibex.luckymom.adapter.ChanJianZhiBiaoItemAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.db.CheckItemBean;
import com.quavibex.luckymom.db.GenericDAO;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.BitmapManager;
import com.quavibex.luckymom.model.ChanJianDetailBean;
import com.quavibex.luckymom.model.ChanJianZhiBiaoBean;
import com.quavibex.luckymom.model.ChanjianBean;
import com.quavibex.luckymom.model.TbUser;
import com.quavibex.luckymom.model.URLs;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.DialogHelper;
import com.quavibex.luckymom.utils.StringUtils;
import com.quavibex.luckymom.widget.MyMesureGridView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ChanJianAddDetailActivity extends BaseActivity {

	/**
	 * Held so the popups can inflate their layouts against this activity.
	 */
	private Context context = ChanJianAddDetailActivity.this;
	private GenericDAO genericDAO;
	/**
	 * Pictures of the exam in grid order; the adapter holds this same list object, so it is only
	 * ever changed in place. The grid shows one extra trailing cell at index list.size() for
	 * adding a picture.
	 */
	private List<ChanJianDetailBean> list;
	private List<CheckItemBean> mList;
	/**
	 * dialog first shows the enlarged picture, but the item click listener replaces it with
	 * whichever picker it opens; dialogCur holds the date or remarks picker that result 72
	 * dismisses.
	 */
	private Dialog dialog,dialogCur;
	private MyMesureGridView adddetail_pic_gridview;
	private ChanJianAddAdapter adapter;
	private TextView adddetail_title_tv;
	private ImageView dialogImageView;
	private TextView remarks_content;
	/**
	 * Index into list of the picture last long-pressed; read by the modify and delete requests,
	 * the remarks picker and the 72/73 result cases.
	 */
	private int currentPosition;
	private List<String>itemNameList;
	/**
	 * Item values in the same order as zhibiao_list_first; it stays empty until the server returns
	 * values or refresh seeds it on the first edit.
	 */
	private List<String>itemValList;
	private List<String>itemUnitList;
	private ChanJianZhiBiaoItemAdapter jianZhiBiaoItemAdapter;
	private BitmapManager bitmapManager;
	
	private DisplayImageOptions options;
	private PopupWindow mPopupWindow2;
	
	private int exam_id;
	private int user_exam_id;
	
	private int screenWidth;
	private DialogHelper dialogHelper;
	/**
	 * img_file_desc and exam_date are kept mutually exclusive by refresh, so result 72 can tell
	 * which picture field changed.
	 */
	private String img_file_desc;
	private String exam_date;
	private TextView today_tv;
	
	private ListView zhibiao_list;
	private ListView chanjian_zhibiao_listview;
	/**
	 * Item definitions from the local DAO carrying the current values; this list is what
	 * requestModifyExamItems sends and what the item rows display.
	 */
	private List<ChanJianZhiBiaoBean> zhibiao_list_first;
	private List<ChanJianZhiBiaoBean> zhibiao_list_bean;
	private ChanJianZhiBiaoAdapter zhibiao_adapter;
	private TextView zhibiao;
	/**
	 * Option label to number for choice items, filled when such an item is tapped and read by
	 * refresh for the "Selector" flag.
	 */
	private Map<String, Integer> map = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chanjian_adddetail);
		
	
		// Failed or empty image URIs show the default bitmap; RGB_565 uses two bytes per pixel
		// instead of four, and images fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.defaultbitmap)
		.showImageOnFail(R.drawable.defaultbitmap).resetViewBeforeLoading(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();

		initview();
	}

	private void initview() {
		dialog = new Dialog(this, R.style.my_dialog);
		today_tv = (TextView) findViewById(R.id.today_tv);
		today_tv.setText(StringUtils.getDate());
		// Both ids default to 0 when absent; a user_exam_id of 0 means no record exists yet, so
		// the initial load below is skipped.
		user_exam_id = getIntent().getIntExtra("user_exam_id", 0);
		exam_id = getIntent().getIntExtra("exam_id",0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		dialogHelper = new DialogHelper(ChanJianAddDetailActivity.this,appContext, screenWidth);
		adddetail_title_tv = (TextView) findViewById(R.id.adddetail_title_tv);
		adddetail_pic_gridview = (MyMesureGridView) findViewById(R.id.adddetail_pic_gridview);
		// A transparent selector removes the pressed highlight from grid cells.
		adddetail_pic_gridview.setSelector(new ColorDrawable(0));
		adddetail_title_tv.setText(getIntent().getStringExtra("name"));
		zhibiao_list = (ListView) findViewById(R.id.zhibiao_list);
		zhibiao = (TextView) findViewById(R.id.zhibiao);
		// For this one exam name the item list and its header are hidden, leaving only the
		// pictures.
		if(getIntent().getStringExtra("name").equals("超声检查")){
			zhibiao_list.setVisibility(View.GONE);
			zhibiao.setVisibility(View.GONE);
		}
		list = new ArrayList<ChanJianDetailBean>();
		adapter = new ChanJianAddAdapter(list, appContext, this, screenWidth);
		adddetail_pic_gridview.setAdapter(adapter);
		
		adddetail_pic_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The trailing add cell opens the camera/gallery sheet; any other cell opens the
				// enlarged picture, loaded from the file id appended to URLs.SJTDFILE_NEW, with
				// its description below.
				if (position == list.size()) {
				showPopupWindow(view);
				} else {
					dialog.setContentView(R.layout.big_photo);
					dialogImageView = (ImageView) dialog.findViewById(R.id.large_image);
					remarks_content = (TextView) dialog.findViewById(R.id.remarks_content);
					ImageLoader.getInstance().displayImage(URLs.SJTDFILE_NEW + list.get(position).getIma_file_id(),dialogImageView,options,new SimpleImageLoadingListener(){ 
						
					});
					remarks_content.setText(list.get(position).getDesc()+"");
					dialog.show();
					
					// Tapping the enlarged image closes the dialog.
					dialogImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}

			}
		});
		
		adddetail_pic_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the last cell is the "add picture" item
				if (position != list.size()) {
					currentPosition = position;
					showPopupwindow(view);
				}
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
		
		if(user_exam_id!=0){
			requestGetExamDetailNoDialog(user_exam_id);
		}
		
	}
	
	@Override
	public void init() {

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on return from the camera, gallery, description or loading screens, so the grid
		// and item values match the server.
		requestGetExamDetailNoDialog(user_exam_id);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Callback from DialogHelper pickers: param[0] is the flag given when the picker was opened,
	 * param[1] the chosen value, and for "Edit" and "Selector" param[2] is the item position.
	 */
	@Override
	public void refresh(Object... param) {
		String flag = (String) param[0];
		if ("img_file_desc".equals(flag)) {
			img_file_desc = (String) param[1];
			requestModifaExamFile(flag,img_file_desc);  
			// Clearing the other field lets case 72 decide whether the date or the description was
			// changed.
			exam_date = "";
		} 
		if ("exam_date".equals(flag)){
			exam_date = (String) param[1];
			requestModifaExamFile(flag,exam_date); 
			img_file_desc = "";
		}
		if ("Edit".equals(flag)) {
			int position = (int) param[2];
			String detail = (String) param[1];
			ChanJianZhiBiaoBean bean = zhibiao_list_first.get(position);
			bean.setDetail(detail);
			
			// With no server values yet, itemValList is first filled with the current detail of
			// every item so that the index exists; e.g. with 5 items it gets 5 entries, and entry
			// 2 is then replaced by the new value.
			if(itemValList.size()==0){
				for(int i=0;i<zhibiao_list_first.size();i++){
					itemValList.add(zhibiao_list_first.get(i).getDetail());
				}
				itemValList.set(position,detail);
			}else{
				itemValList.set(position,detail);
			}
			
			zhibiao_list_first.set(position, bean);
			requestModifyExamItems();
			dialog.dismiss();
		}
		
		if("Selector".equals(flag)){
			int position = (int) param[2];
			String detail = (String) param[1];
			ChanJianZhiBiaoBean bean = zhibiao_list_first.get(position);
			bean.setDetail(detail);
			// The picker returns the label; the matching number from map is stored alongside it as
			// shuzhi.
			bean.setShuzhi(map.get(detail));
			
			if(itemValList.size()==0){
				for(int i=0;i<zhibiao_list_first.size();i++){
					itemValList.add(zhibiao_list_first.get(i).getDetail());
				}
				itemValList.set(position,detail);
			}else{
				itemValList.set(position,detail);
			}
			
			zhibiao_list_first.set(position, bean);
			requestModifyExamItems();
			dialog.dismiss();
		}
	}
	
	
	/**
	 * Sends every item, not just the edited one, keyed by its sort value. Choice items
	 * (inputtype_id 9 or more) send the same detail under the key and KEY_VAL; others also add the
	 * unit, e.g. sort "A1", detail "120", unit "g/L" gives A1=120, A1_VAL=120(g/L), A1_UNIT=g/L.
	 * The reply arrives in onActivityResult under request code 74.
	 */
	private void requestModifyExamItems() {
		Intent intent = new Intent(ChanJianAddDetailActivity.this, LoadingActivity.class);
		Bundle mBundle = new Bundle();   

		HashMap<String, Object> params = ApiClient.getShareParams(application);
		params.put("user_id", appContext.getLoginUid());
		params.put("user_exam_id", user_exam_id);
		for(int i=0;i<zhibiao_list_first.size();i++){
			ChanJianZhiBiaoBean bean = zhibiao_list_first.get(i);
			if(bean.getInputtype_id()>=9){
				params.put(bean.getSort(), bean.getDetail());
				params.put(bean.getSort()+"_VAL", bean.getDetail());
			}else{
				params.put(bean.getSort(), bean.getDetail());
				params.put(bean.getSort()+"_VAL", bean.getDetail()+"("+bean.getUnit()+")");
				params.put(bean.getSort()+"_UNIT", bean.getUnit());
			}
		}
		
		Task task = new Task(74, params, 2,"UserExam/modifyExamItems", TbUser.class, "parseForgetPass");
		mBundle.putSerializable("task", task);   
		intent.putExtras(mBundle);
		startActivityForResult(intent, 74);  
	}

	public void getShuJu() {
		Intent intent = new Intent(ChanJianAddDetailActivity.this, ChanJianAddDetailActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = ApiClient.getShareParams(application);
		Task task = new Task(74, params, 2,"UserExam/modifyExamItems", TbUser.class, "parseForgetPass");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 74);
	}
	

	/**
	 * Request codes: 10 camera, 11 gallery, 22 description screen, 72 picture edit, 73 picture
	 * delete, 74 item values. Replies through LoadingActivity use result 1 for success and -1 with
	 * an AppException in the "error" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			if (resultCode == RESULT_OK) {
				// The camera wrote to a fixed file, so no path is passed; choose_camer=1 marks
				// this case, unlike the gallery case, which sends cursor_path.
				Intent in = new Intent(ChanJianAddDetailActivity.this,ChanJianPicDescActivity.class);
				in.putExtra("user_exam_id", user_exam_id);
				in.putExtra("exam_id", exam_id);
				in.putExtra("choose_camer", 1);
				startActivityForResult(in, 22);
			}
			break;
		case 11:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				// Resolves the picked content URI to a file path through the DATA column; URIs
				// without an authority are ignored, and the cursor is closed in finally even if
				// reading fails.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null != cursor) {
						String pathImage;
						try {
							cursor.moveToFirst();
							pathImage = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
						} finally {
							cursor.close();
						}
						Intent in = new Intent(ChanJianAddDetailActivity.this,ChanJianPicDescActivity.class);
						in.putExtra("user_exam_id", user_exam_id);
						in.putExtra("exam_id", exam_id);
						in.putExtra("cursor_path",pathImage);
						startActivityForResult(in, 22);
					}
				}
			}
			break;
		case 22:
			if (resultCode == 1) {
				ChanJianDetailBean bean = (ChanJianDetailBean) data.getSerializableExtra("result");
				// The returned bean's user_exam_id replaces the current one, so later requests use
				// it even if this screen started with 0. The reload shows the new picture once
				// (onRestart has already reloaded a known exam, picture included).
				user_exam_id = bean.getUser_exam_id();
				requestGetExamDetailNoDialog(user_exam_id);
			}
			break;
		case 72:
			if (resultCode == 1) {
				Toast.makeText(appContext, "修改成功", 0).show();
				// The grid is refreshed only for a date change; the description is shown only in
				// the enlarged dialog, which reads list each time it opens.
				ChanJianDetailBean bean = list.get(currentPosition); 
				if(!exam_date.equals("") && exam_date!=null){
					bean.setExam_date(exam_date);
					list.set(currentPosition, bean);
					adapter.notifyDataSetChanged();
				}else{
					bean.setDesc(img_file_desc);
					list.set(currentPosition, bean);
				}
				// Closes both the picker and the long-press popup that led to it.
				dialogCur.dismiss();
				mPopupWindow2.dismiss();
			} else if(resultCode ==-1){
					((AppException) data.getSerializableExtra("error")).makeToast(appContext);
			}
			break;
		case 73:
			if (resultCode == 1) {
				// Removal waits for server success, so the grid only loses a picture the server
				// has deleted.
				list.remove(currentPosition);
				adapter.notifyDataSetChanged();
				Toast.makeText(appContext, "修改成功", 0).show();
				mPopupWindow2.dismiss();
			} else if(resultCode == -1){
					((AppException) data.getSerializableExtra("error")).makeToast(appContext);
			}
			break;
			
		case 74:
			if (resultCode == 1) {
				Toast.makeText(appContext, "提交成功", 0).show();
				Intent intent = new Intent();
				intent.putStringArrayListExtra("itemValList", (ArrayList<String>) itemValList);
				// A new adapter over zhibiao_list_first, already updated in refresh, makes the
				// rows show the submitted values.
				zhibiao_adapter = new ChanJianZhiBiaoAdapter(appContext,zhibiao_list_first);
				zhibiao_list.setAdapter(zhibiao_adapter);
			} else if (resultCode == -1) {
				((AppException) data.getSerializableExtra("error"))
						.makeToast(appContext);
			}
			break;
		}	
	}
	
	/**
	 * 保存图片
	 * 
	 * @param zoomedBitmap
	 */
	private String SavePicInLocal(Bitmap zoomedBitmap) {
		// Compresses the bitmap to PNG (quality is ignored, PNG being lossless) and writes it to a
		// folder on external storage, named by the current time in milliseconds. Errors are only
		// printed: the result is null if failure comes before the name is chosen, otherwise the
		// path is returned whatever the write did.
		ByteArrayOutputStream baos = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		String picdir = null;

		byte[] jo = null;

		try {
			try {
				baos = new ByteArrayOutputStream();
				zoomedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

				jo = baos.toByteArray();

				String saveDir = Environment.getExternalStorageDirectory()
						+ "/幸运妈咪";
				File picdirfolder = new File(saveDir);

				if (!picdirfolder.exists()) {
					// mkdir creates only the last folder level, which suffices because the
					// external storage root already exists.
					picdirfolder.mkdir();
				}
				picdir = saveDir + "/" + System.currentTimeMillis() + ".PNG";
				File path = new File(picdir);
				if (!path.exists()) {
					path.createNewFile();
					Log.e("PicDir", path.getPath());
				}

				fos = new FileOutputStream(path);
				bos = new BufferedOutputStream(fos);
				bos.write(jo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (null != baos) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// bos is closed before fos so its buffered bytes are flushed into the file stream
			// first.
			if (null != bos) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (null != fos) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return picdir;
	}

/**
 * 从服务器上请求详情数据
 * @param user_exam_id
 */
	private void requestGetExamDetailNoDialog(int user_exam_id) {
		// ApiClient.requestBeanData returns the parsed bean directly, so the views are updated on
		// return; list is cleared and refilled rather than replaced because the grid adapter holds
		// this same object.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("user_exam_id", user_exam_id);
		
		try {
			ChanjianBean bean=  (ChanjianBean) ApiClient.requestBeanData(appContext, params, "UserExam/getExamDetail", ChanJianDetailBean.class, "parseDetail");
			list.clear();
			list.addAll(bean.getList());
			
			itemNameList = new ArrayList<String>();
			itemValList = new ArrayList<String>();
			itemNameList.addAll(bean.getItemNameList());
			itemValList.addAll(bean.getItemValList());
			itemUnitList = new ArrayList<String>();
			itemUnitList.addAll(bean.getItemUnitList());
			jianZhiBiaoItemAdapter = new ChanJianZhiBiaoItemAdapter(appContext, itemNameList, itemValList, itemUnitList);
			zhibiao_list.setAdapter(jianZhiBiaoItemAdapter);
			adapter.notifyDataSetChanged();

		} catch (AppException e) {
			e.printStackTrace();
			// A new exam (user_exam_id 0) has no record yet, so the reload from onRestart fails
			// without a notice.
			if (user_exam_id != 0) {
				e.makeToast(appContext);
			}
		}
		
		// Runs whether or not the server load succeeded: item definitions always come from the
		// local DAO for exam_id, and server values, when present, are copied onto them by index,
		// the i-th value to the i-th item.
		chanjian_zhibiao_listview = (ListView)findViewById(R.id.chanjian_zhibiao_listview);
		genericDAO = GenericDAO.getInstance(appContext);
		zhibiao_list_bean = genericDAO.getItemCheckDetail(exam_id);
		zhibiao_list_first = genericDAO.getItemCheckDetail(exam_id);
		
		// itemValList is still null when the very first load failed; an empty list lets refresh
		// seed it later.
		if(itemValList==null){
			itemValList = new ArrayList<String>();
		}else{
			if(itemValList.size()!=0){
				for(int i=0;i<zhibiao_list_first.size();i++){
					zhibiao_list_first.get(i).setDetail(itemValList.get(i));
				}
			}else{
				itemValList = new ArrayList<String>();
	        }
		}	
		// This adapter replaces the item adapter set inside the try block on the same list view.
		zhibiao_adapter = new ChanJianZhiBiaoAdapter(appContext, zhibiao_list_first);
		zhibiao_list.setAdapter(zhibiao_adapter);
		
		zhibiao_list.setOnItemClickListener(new OnItemClickListenerImpl());
	}

	
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Choice items (inputtype_id 9 or more) open a radio picker whose options are the map
			// keys in map iteration order; other items open a text editor. Each picker gets a flag
			// and the position, which come back to refresh, and the returned dialog replaces the
			// field dialog.
			ChanJianZhiBiaoBean bean = zhibiao_list_first.get(position);
			if(bean.getInputtype_id()>=9){
				try {
					// If the lookup throws, map keeps whatever it held before.
					map = genericDAO.getItemetail(bean.getInputtype_id());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Iterator iter = map.entrySet().iterator();
				String [] strKey = new String[map.size()];
				int i = 0;
				while(iter.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry entry = (Map.Entry) iter.next(); 
					String key = (String) entry.getKey();
					strKey[i] = key; 
					i+=1;
				}

				dialog = dialogHelper.showRadioButtonPicker(strKey, bean.getName(), "Selector", "ChanJianAddDetailActivity",position,"0");
			}else{
				dialog = dialogHelper.showEditPicker(bean.getName(), "Edit","ChanJianAddDetailActivity","请输入",position);
			}
		}
	}
	
	
	/**
	 * Changes one field of the long-pressed picture: the key is the flag from refresh
	 * ("img_file_desc" or "exam_date") and the value the picked text; the reply comes back as
	 * request 72.
	 */
	private void requestModifaExamFile(String keyflag,String keyStr) {
		Intent intent = new Intent(ChanJianAddDetailActivity.this, LoadingActivity.class);
		Bundle mBundle = new Bundle();  
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("id", list.get(currentPosition).getId());
		params.put(keyflag,keyStr);
		Task task = new Task(72, params, 3,"UserExam/modifyExamFile", TbUser.class, "parseForgetPass");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 72);
	}

	/**
	 * Deletes the long-pressed picture by its id; the reply comes back as request 73.
	 */
	private void requsetDeleteExamFile() {
		Intent intent = new Intent(ChanJianAddDetailActivity.this, LoadingActivity.class);
		Bundle mBundle = new Bundle();  
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("id", list.get(currentPosition).getId());
		Task task = new Task(73, params, 3,"UserExam/deleteExamFile", TbUser.class, "parseForgetPass");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent,73);
	}

	private void showPopupWindow(View view) {
		View bottomView = LayoutInflater.from(context).inflate(R.layout.new_bottom, null);
		// Focusable sheet at the bottom of the screen; setting a background lets outside touches
		// and the back key close it.
		final PopupWindow mPopupWindow = new PopupWindow(bottomView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.whi));
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		RelativeLayout choose_camera = (RelativeLayout) bottomView.findViewById(R.id.choose);
		RelativeLayout choose_gallery = (RelativeLayout) bottomView.findViewById(R.id.choose2);
		RelativeLayout cancel = (RelativeLayout) bottomView.findViewById(R.id.cancel);
		
		choose_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Any earlier image.jpg is deleted so the camera result is a fresh file;
				// EXTRA_OUTPUT makes the camera write the full image there, and case 10 then hands
				// over to the description screen.
				File imageFile = new File(
						Environment.getExternalStorageDirectory() + "/image.jpg");
				if (imageFile.exists()) {
					imageFile.delete();
				}
				Uri imageUri = Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), "image.jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 10); 
				mPopupWindow.dismiss();
			}
			

		});
		
		choose_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks from external images; case 11 resolves the returned URI to a path.
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 11);
				mPopupWindow.dismiss();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
	
    private void showPopupwindow(View view) {
		
		View bottomView2  = LayoutInflater.from(context).inflate(R.layout.new_bottom2, null);
		// Kept in a field so the 72 and 73 result cases can dismiss it after the server replies.
		mPopupWindow2 = new PopupWindow(bottomView2,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		mPopupWindow2.setBackgroundDrawable(getResources().getDrawable(R.color.whi));
		mPopupWindow2.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		
		TextView delete_text = (TextView) bottomView2.findViewById(R.id.delete_text);
		TextView rename_time_text = (TextView) bottomView2.findViewById(R.id.rename_time_text);
		TextView rename_remarks_text = (TextView) bottomView2.findViewById(R.id.rename_remarks_text);
		TextView cancel2_text = (TextView) bottomView2.findViewById(R.id.cancel2_text);
		
		delete_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				requsetDeleteExamFile();
			}
			
		});
		
		rename_time_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialogHelper==null){
					dialogHelper = new DialogHelper(ChanJianAddDetailActivity.this,appContext, screenWidth);
				}
				// The "exam_date" flag routes the chosen date back through refresh to
				// requestModifaExamFile.
				dialogCur = dialogHelper.showDateTimePicker("修改日期","exam_date","ChanJianAddDetailActivity",0); 
			}
		});
		
		rename_remarks_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialogHelper==null){
					dialogHelper = new DialogHelper(ChanJianAddDetailActivity.this,appContext, screenWidth);
				}
				// The editor is prefilled with the picture's current description and returns under
				// the "img_file_desc" flag.
				dialogCur = dialogHelper.showEditPicker("修改备注","img_file_desc","ChanJianAddDetailActivity",list.get(currentPosition).getDesc(),0);
			}
		});
		
		cancel2_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow2.dismiss();
			}
		});
}
    
}
