/*
 * Shows the pictures of one exam record in a grid whose last cell adds a picture, enlarges a
 * tapped picture with its description, and offers delete, change-date and change-description on
 * long press. Adding goes camera or gallery → ChanJianPicDescActivity (code 22) → a detail reload,
 * while modify and delete are Task objects run by LoadingActivity and answered in onActivityResult
 * under codes 72 and 73. The shared list, currentPosition and the exam_date/img_file_desc pair
 * link these steps, so a long press must set currentPosition before any modify or delete request
 * reads it. Detail loads rebuild both the picture list and the indicator lists, and isShowZhiBiao
 * then decides whether the indicator link shows.
 */
package com.quavibex.luckymom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.quavibex.luckymom.adapter.ChanJianZhiBiaoItemAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.BitmapManager;
import com.quavibex.luckymom.model.ChanJianDetailBean;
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
import java.util.List;

public class ChanJianAddDetailActivity1111 extends BaseActivity {
	private MyMesureGridView adddetail_pic_gridview;
	/**
	 * Backs the grid adapter; the click handlers treat position list.size(), one past the last
	 * entry, as the add-picture cell.
	 */
	private List<ChanJianDetailBean> list;
	private ChanJianAddAdapter adapter;
	private TextView adddetail_title_tv;
	private DisplayImageOptions options;
	private ImageView dialogImageView;
	private TextView remarks_content;
	private Context context=this;
	private BitmapManager bitmapManager;
	
	private TextView zhibiao;
	private ListView zhibiao_list;
	
	/**
	 * Zero means no record is known yet; initview then skips the detail load, and isShowZhiBiao
	 * resets it to zero when the list empties.
	 */
	private int user_exam_id;
	/**
	 * A value of -1 keeps the indicator link hidden (see isShowZhiBiao); it is also forwarded to
	 * the picture-description and indicator screens.
	 */
	private int exam_id;
	
	/**
	 * Screen width in pixels, read once in initview and handed to the grid adapter and to
	 * DialogHelper.
	 */
	private int screenWidth;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chanjian_adddetail);
		// Options for the enlarged picture: the default bitmap stands in for an empty URI or a
		// failed load, and disk caching lets a repeated view skip the download.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.defaultbitmap)
		.showImageOnFail(R.drawable.defaultbitmap)
		.resetViewBeforeLoading(
				true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		initview();
	}

	@Override
	public void init() {
		
	}

	private void initview() {
		// One dialog is created here and reused for every enlarged picture; its content view is
		// set again on each tap.
		dialog = new Dialog(this, R.style.my_dialog);
		today_tv=(TextView)findViewById(R.id.today_tv);
		today_tv.setText(StringUtils.getDate());
		// Both ids default to 0 when the starting intent lacks the extra.
		user_exam_id=getIntent().getIntExtra("user_exam_id", 0);
		exam_id=getIntent().getIntExtra("exam_id", 0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		adddetail_title_tv = (TextView) findViewById(R.id.adddetail_title_tv);
		adddetail_pic_gridview=(MyMesureGridView)findViewById(R.id.adddetail_pic_gridview);
		adddetail_title_tv.setText(getIntent().getStringExtra("name"));
		zhibiao = (TextView) findViewById(R.id.zhibiao);
		zhibiao_list = (ListView) findViewById(R.id.zhibiao_list);
		list=new ArrayList<ChanJianDetailBean>();
		adapter = new ChanJianAddAdapter(list, appContext,ChanJianAddDetailActivity1111.this, screenWidth);
		adddetail_pic_gridview.setAdapter(adapter);
		adddetail_pic_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 最后一项为添加图片
				if(position == list.size()){
					showPopupWindow(view);
				}else{
					// Setting the content view again inflates fresh views, so the image and text
					// lookups below must follow it.
					dialog.setContentView(R.layout.big_photo);
					dialogImageView = (ImageView) dialog.findViewById(R.id.large_image);
					remarks_content=(TextView) dialog.findViewById(R.id.remarks_content);
					
					// The image address is URLs.SJTDFILE_NEW with the item's file id appended.
					ImageLoader.getInstance().displayImage(
							URLs.SJTDFILE_NEW + list.get(position).getIma_file_id(),
							dialogImageView, options, new SimpleImageLoadingListener() {
							});
					// Concatenating with an empty string turns a null description into the text
					// "null".
					remarks_content.setText(list.get(position).getDesc()+"");
					
					dialog.show();
					// Tapping the enlarged image closes the dialog.
					dialogImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		adddetail_pic_gridview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				// A long press on the add cell does nothing; returning true consumes the event
				// either way, so no ordinary click follows the long press.
				if(position != list.size()){
					// Stored for the later modify or delete request and for the result handling in
					// cases 72 and 73.
					currentPosition = position;
					showPopupwindow(view);
				}
				return true;
			}
		});
		if (user_exam_id != 0) {
			requestGetExamDetailNoDialog(user_exam_id);
		}
		
		zhibiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChanJianAddDetailActivity1111.this,
						ChanJianZhiBiaoAddAcvtivity.class);
				intent.putExtra("exam_id", exam_id);
				intent.putExtra("user_exam_id", user_exam_id);
				intent.putExtra("name", adddetail_title_tv.getText()
						.toString());
				// itemValList stays null until a detail load fills it, so before that the extra is
				// null.
				intent.putStringArrayListExtra("itemValList",
						(ArrayList<String>) itemValList);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Created on first use by either edit action and then kept for the activity's lifetime.
	 */
	private DialogHelper dialogHelper;
	
	/**修改日期***/
	private String exam_date;
	/**修改图片备注**/
	private String img_file_desc;
	
	private Dialog dialog;
	private Dialog dialogCur;
	
	/**
	 * Index into list of the long-pressed picture; requestModifaExamFile, requsetDeleteExamFile
	 * and cases 72/73 all read it.
	 */
	private int currentPosition;
	
	private TextView today_tv;
	
	/**带过来的指标名称**/
	private List<String> itemNameList;
	/**指标值**/
	private List<String> itemValList;
	/**单位**/
	private List<String> itemUnitList;
	/**自定义指标adapter**/
	private ChanJianZhiBiaoItemAdapter jianZhiBiaoItemAdapter;
	
	@Override
	public void refresh(Object... param) {
		// param[0] names the edited field and param[1] carries its new value; setting the other
		// field to "" lets case 72 tell which field changed, e.g. a date edit leaves img_file_desc
		// as "" and exam_date holding the picked value.
		String flag = (String) param[0];
		if("img_file_desc".equals(flag)){
			img_file_desc = (String) param[1];
			requestModifaExamFile(flag,img_file_desc);
			exam_date = "";
		}
		if("exam_date".equals(flag)){
			exam_date = (String) param[1];
			requestModifaExamFile(flag, exam_date);
			img_file_desc = "";
		}
	}


	/**
	 * Codes 10 and 11 come from the camera and the gallery, 22 from the description screen, and
	 * 71, 72 and 73 from LoadingActivity tasks.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 10://拍照
			if(resultCode == Activity.RESULT_OK){
				Intent in = new Intent(ChanJianAddDetailActivity1111.this, ChanJianPicDescActivity.class);
				in.putExtra("user_exam_id", user_exam_id);
				in.putExtra("exam_id", exam_id);
				// Only a flag is passed here; the photo itself was written to image.jpg on
				// external storage by the capture intent set up in showPopupWindow.
				in.putExtra("choose_camer", 1);
				startActivityForResult(in,22);
			}
			break;
		case 11:
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				// A URI with an empty authority is ignored, so no description screen opens.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						return;
					}
					// 光标移动至开头 获取图片路径
					cursor.moveToFirst();
					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column of the first row.
					String pathImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					Intent in = new Intent(ChanJianAddDetailActivity1111.this, ChanJianPicDescActivity.class);
					in.putExtra("user_exam_id", user_exam_id);
					in.putExtra("exam_id", exam_id);
					in.putExtra("cursor_path", pathImage);
					startActivityForResult(in,22);
				}
			}
			break;
		case 22:
			// Codes 1 and -1 are this screen's convention with the other screens: 1 carries a
			// result under "result" and -1 an AppException under "error".
			if(resultCode == 1){
				ChanJianDetailBean bean =(ChanJianDetailBean)data.getSerializableExtra("result");
				// Adopting the returned id lets a screen opened with id 0 load the record that now
				// holds the picture.
				user_exam_id = bean.getUser_exam_id();
				// The reload shows the new picture once (onRestart has already reloaded a known exam).
				requestGetExamDetailNoDialog(user_exam_id);
			}
			break;
		case 71:
			if(resultCode == 1){
				// Same rebuild as requestGetExamDetailNoDialog, applied to a result delivered by
				// LoadingActivity.
				ChanjianBean bean = (ChanjianBean) data.getSerializableExtra("result");
				list.clear();
				list.addAll(bean.getList());
				isShowZhiBiao();
				itemNameList = new ArrayList<String>();
				itemValList = new ArrayList<String>();
				itemNameList.addAll(bean.getItemNameList());
				itemValList.addAll(bean.getItemValList());
				itemUnitList = new ArrayList<String>();
				itemUnitList.addAll(bean.getItemUnitList());
				
				jianZhiBiaoItemAdapter = new ChanJianZhiBiaoItemAdapter(appContext, itemNameList,
						itemValList, itemUnitList);
				zhibiao_list.setAdapter(jianZhiBiaoItemAdapter);
				adapter.notifyDataSetChanged();
			}else if(resultCode == -1){
				AppException obj = (AppException) data.getSerializableExtra("error");
				obj.makeToast(appContext);
			}
			break;
		case 72:
			if(resultCode == 1){
				Toast.makeText(appContext, "修改成功", Toast.LENGTH_SHORT).show();
				// refresh cleared exam_date when the description was edited, so an empty date
				// means the description branch applies.
				if(exam_date.equals("") || exam_date == null){
					ChanJianDetailBean bean = list.get(currentPosition);
					bean.setDesc(img_file_desc);
					list.set(currentPosition, bean);
				}else{
					ChanJianDetailBean bean = list.get(currentPosition);
					bean.setExam_date(exam_date);
					list.set(currentPosition, bean);
					adapter.notifyDataSetChanged();
				}
				// Closes both the date or description dialog and the long-press menu once the
				// server confirms.
				dialogCur.dismiss();
				mPopupWindow2.dismiss();
			}else if(resultCode == -1){
				AppException obj = (AppException) data.getSerializableExtra("error");
				obj.makeToast(appContext);
			}
			break;
			case 73:
				if(resultCode == 1){
					// Removing the last picture lets isShowZhiBiao reset user_exam_id to 0 for a
					// normal exam.
					list.remove(currentPosition);
					isShowZhiBiao();
					adapter.notifyDataSetChanged();
					Toast.makeText(appContext, "修改成功", Toast.LENGTH_SHORT).show();
					mPopupWindow2.dismiss();
				}else if(resultCode == -1){
					AppException obj = (AppException) data.getSerializableExtra("error");
					obj.makeToast(appContext);
				}
				break;
		default:
			break;
		}
	}

	/**
	 * Compresses the bitmap to PNG at quality 100 in memory, writes it to a file named by the
	 * current millisecond time in a folder on external storage, and returns that path. Errors are
	 * only printed: the result is null if the failure comes before the name is built, and
	 * otherwise the path even if the write failed.
	 */
	private String SavePicInLocal(Bitmap bitmap) {
		Bitmap bmp = bitmap;
		String fileName = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] photoBytes = baos.toByteArray();
			
			String basePath = Environment.getExternalStorageDirectory()+"/幸运妈咪";	
			File file1 = new File(basePath);
			// mkdir creates only the last folder level; it assumes the external storage root
			// exists.
			if (!file1.exists())
				file1.mkdir();
			fileName = basePath + "/" + System.currentTimeMillis() +".PNG";
	    	File file = new File(fileName);
	    	if (!file.exists()) {
		    	file.createNewFile();
		    	Log.e("PicDir", file.getPath());
	    	}
	    	
	    	fos = new FileOutputStream(file);
	    	bos = new BufferedOutputStream(fos);  
	    	bos.write(photoBytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (baos != null)
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (bos != null)
				try{
					bos.close(); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (fos != null)
				try{
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return fileName;
	}

	/**产检历史-详情**/
	private void requestGetExamDetail(int user_exam_id){
		Intent intent=new Intent(ChanJianAddDetailActivity1111.this,LoadingActivity.class);
		Bundle mBundle=new Bundle();
		HashMap param=new HashMap();
		param.put("user_id", appContext.getLoginUid());
		param.put("user_exam_id", user_exam_id);
		Task task=new Task(71, param, 2, "UserExam/getExamDetail", ChanJianDetailBean.class, "parseDetail");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 71);
	}
	
	/**产检历史-详情**/
	private void requestGetExamDetailNoDialog(int user_exam_id){
		HashMap param=new HashMap();
		param.put("user_id", appContext.getLoginUid());
		param.put("user_exam_id", user_exam_id);
		try {
			
			ChanjianBean bean = (ChanjianBean) ApiClient.requestBeanData(appContext, param, "UserExam/getExamDetail", ChanJianDetailBean.class, "parseDetail");
			list.clear();
			list.addAll(bean.getList());
			isShowZhiBiao();
			// Fresh lists are built on each load and passed to a new indicator adapter;
			// itemValList is the one the indicator link forwards.
			itemNameList = new ArrayList<String>();
			itemValList = new ArrayList<String>();
			itemNameList.addAll(bean.getItemNameList());
			itemValList.addAll(bean.getItemValList());
			itemUnitList = new ArrayList<String>();
			itemUnitList.addAll(bean.getItemUnitList());
			
			jianZhiBiaoItemAdapter = new ChanJianZhiBiaoItemAdapter(appContext, itemNameList,
					itemValList, itemUnitList);
			zhibiao_list.setAdapter(jianZhiBiaoItemAdapter);
			adapter.notifyDataSetChanged();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	/**修改**/
	private void requestModifaExamFile(String keyflag,String keyStr){
		Intent intent=new Intent(ChanJianAddDetailActivity1111.this,LoadingActivity.class);
		Bundle mBundle=new Bundle();
		HashMap param=new HashMap();
		param.put("user_id", appContext.getLoginUid());
		param.put("id", list.get(currentPosition).getId());
		param.put(keyflag, keyStr);
		Task task=new Task(72, param, 3, "UserExam/modifyExamFile", TbUser.class, "parseForgetPass");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 72);
	}
	
	/**删除**/
	private void requsetDeleteExamFile(){
		Intent intent=new Intent(ChanJianAddDetailActivity1111.this,LoadingActivity.class);
		Bundle mBundle=new Bundle();
		HashMap param=new HashMap();
		param.put("user_id", appContext.getLoginUid());
		param.put("id", list.get(currentPosition).getId());
		Task task=new Task(73, param, 3, "UserExam/deleteExamFile", TbUser.class, "parseForgetPass");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 73);
	}
	/**
	 * 拍照或选择照片
	 * 
	 */
	private void showPopupWindow(View view) {
		// 创建一个PopuWidow对象
		View pop = LayoutInflater.from(ChanJianAddDetailActivity1111.this).inflate(R.layout.new_bottom, null);// pop即为PopupWindow的布局
		final PopupWindow mPopupWindow = new PopupWindow(pop,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);// 最后一个参数为获取焦点
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(// 设置PopupWindow背景
				R.color.whi));
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		RelativeLayout choose_camera = (RelativeLayout) pop.findViewById(R.id.choose);
		RelativeLayout choose_gallery = (RelativeLayout) pop.findViewById(R.id.choose2);
		RelativeLayout cancel = (RelativeLayout) pop.findViewById(R.id.cancel);
		choose_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				// The camera always writes to the same image.jpg, so any older file is removed
				// first.
				File isExists = new File(Environment.getExternalStorageDirectory() + "/image.jpg");
				if(isExists.exists())
					isExists.delete();
				Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); 
				startActivityForResult(intent, 10);
				mPopupWindow.dismiss();
			}
		});
		choose_gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 11);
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

	/**
	 * Kept as a field so cases 72 and 73 can close the long-press menu after their requests
	 * finish.
	 */
	private PopupWindow mPopupWindow2;
	
	/**
	 * Opens the long-press menu for the picture at currentPosition; its name differs from
	 * showPopupWindow only in letter case.
	 */
	private void showPopupwindow(View view){
		View pop2 = LayoutInflater.from(ChanJianAddDetailActivity1111.this).inflate(R.layout.new_bottom2, null);// pop2即为PopupWindow的布局
		mPopupWindow2 = new PopupWindow(pop2, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);// 最后一个参数为获取焦点
		mPopupWindow2.setBackgroundDrawable(getResources().getDrawable(
				R.color.whi));// 设置PopupWindow背景
         
		mPopupWindow2.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		TextView delete_text=(TextView)pop2.findViewById(R.id.delete_text);
		TextView rename_time_text=(TextView)pop2.findViewById(R.id.rename_time_text);
		TextView rename_remarks_text=(TextView)pop2.findViewById(R.id.rename_remarks_text);
		TextView cancel2_text=(TextView)pop2.findViewById(R.id.cancel2_text);
		delete_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				requsetDeleteExamFile();
			}
		});
		rename_time_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//类集中处理窗口，此处调用产检对话框ChanJian
				if(dialogHelper == null){
					dialogHelper=new DialogHelper(ChanJianAddDetailActivity1111.this, appContext,screenWidth);
				}
				// The dialog is kept in dialogCur so case 72 can dismiss it; the chosen value
				// comes back through refresh with flag "exam_date".
				dialogCur = dialogHelper.showDateTimePicker("修改日期", "exam_date", "ChanJianAddDetailActivity", 0);
			}
		});
		rename_remarks_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialogHelper == null){
					dialogHelper=new DialogHelper(ChanJianAddDetailActivity1111.this, appContext,screenWidth);
				}
				// The current description of the pressed picture prefills the editor.
				dialogCur = dialogHelper.showEditPicker("修改备注", "img_file_desc", "ChanJianAddDetailActivity",list.get(currentPosition).getDesc(), 0);
				
			}
		});
		cancel2_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow2.dismiss();
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on every return to this screen so changes made on other screens appear.
		requestGetExamDetailNoDialog(user_exam_id);
	}
	
	/**判断是否显示指标布局**/
	private void isShowZhiBiao(){
		if(list.size() >0){
			if(exam_id==-1){
				zhibiao.setVisibility(View.GONE);
			}else{
				zhibiao.setVisibility(View.VISIBLE);
			}
		}else{
			// With no pictures and exam_id -1, neither the link nor user_exam_id changes.
			if(exam_id==-1){} else {
				user_exam_id = 0;
				zhibiao.setVisibility(View.GONE);
			}
		}
	}
}
