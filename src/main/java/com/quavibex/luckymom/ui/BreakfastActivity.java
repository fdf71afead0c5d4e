/*
 * Shows one day's photo entries for a single meal type in a grid, and lets the user add, view,
 * delete or edit them. Every server call is wrapped in a Task and sent through LoadingActivity
 * with startActivityForResult, and onActivityResult updates the local list and adapter when the
 * result code is 1. The list, its adapter and currentPosition are shared state: a long press fixes
 * currentPosition, and the delete and edit paths, plus their results, all index the list with it.
 * Edits arrive through refresh from DialogHelper dialogs, which start the modify request; pressing
 * Back clears both preference stores.
 */
package com.quavibex.luckymom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.LifeDieAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.BitmapManager;
import com.quavibex.luckymom.model.MealList;
import com.quavibex.luckymom.model.URLs;
import com.quavibex.luckymom.utils.DialogHelper;
import com.quavibex.luckymom.utils.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示早晚餐列表
 * 
 */
public class BreakfastActivity extends BaseActivity implements OnClickListener{

	/**
	 * Rebuilt whenever request 62 returns, so the grid always wraps the current list object.
	 */
	private LifeDieAdapter adapter;
	private ProgressBar progressBar1;
	private	Dialog dialogCur, dialog;
	private Context context = this;
	/**
	 * currentPosition is the index of the last long-pressed meal; delete, modify and their result
	 * handlers all read it, so it must still be valid when those results return.
	 */
	private int currentPosition,position;
	private PopupWindow mPopupWindow2;
	private	ImageView dialogImageView;
	private GridView gridView1;
	private List<MealList> list;
	private TextView remarks_content, breakfast_date, which_dinner_text;
	private DisplayImageOptions options;
	private BitmapManager bitmapManager;
	/**
	 * new_time and flag3 keep the last edited time and remark from refresh, because request 65's
	 * result handler writes them back into the list entry.
	 */
	private String url = "", new_time,flag2,flag3, fileName,saveDir;
	private SharedPreferences share,share_photo;
	/**
	 * which_dinner selects the meal type, 1 to 4; ii numbers the keys under which saved file names
	 * are stored.
	 */
	private int screenWidth,screenHeigh, i, ii, which_dinner = 0, modify_id;
	private DisplayMetrics dm;
	private Intent in;
	private SharedPreferences.Editor editor;
	private DialogHelper dialogHelper;
	private HashMap<String, Object>map2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.breakfast);
		gridView1 = (GridView) findViewById(R.id.gridView1);
		which_dinner_text = (TextView) findViewById(R.id.which_dinner_text);
		breakfast_date = (TextView) findViewById(R.id.breakfast_date);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		// "sjtd" is the same store that onCreate reads which_dinner from and that the Back key
		// clears.
		share = getSharedPreferences("sjtd", Context.MODE_APPEND);
		share_photo = getSharedPreferences("sjtd_photo", Context.MODE_APPEND);
		ImageUtils.initImageLoader(this);
		// Shared by every large-photo display, so views are reset before loading and images are
		// cached on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		dialog = new Dialog(this, R.style.my_dialog);
		in = getIntent();
		// Falls back to 100 when the key is missing; that matches none of the cases in getWhich,
		// so the label keeps its layout text.
		which_dinner = share.getInt("which_dinner", 100);
		map2 = new HashMap<String, Object>();
		getWhich();
		getWidthHeight();
		initview();
	}

	private void initview() {
		breakfast_date.setText(getIntent().getStringExtra("date"));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenWidth = dm.widthPixels;
		list = new ArrayList<MealList>();
		adapter = new LifeDieAdapter(list, context, this, screenWidth);
		gridView1.setAdapter(adapter);
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell at index list.size(), one past the last meal, acts as the add tile and
				// opens the camera/gallery chooser instead of a photo.
				if (position == list.size()) {
					showPopupWindow(view);
				}else{
					bitmapManager = new BitmapManager(
							BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.eat_plus));
					dialog.setContentView(R.layout.big_photo);
					dialogImageView = (ImageView) dialog.findViewById(R.id.large_image);
					remarks_content = (TextView) dialog.findViewById(R.id.remarks_content);
					// String concatenation turns a null description into the text "null" rather
					// than failing.
					remarks_content.setText(""+ list.get(position).getImg_file_desc());
					// The image URL is the file id appended to a fixed base, e.g. id 57 gives base
					// + "57".
					ImageLoader.getInstance().displayImage(URLs.SJTDFILE_NEW
									+ list.get(position).getImg_file_id(),
							dialogImageView, options,
							new SimpleImageLoadingListener() {
							});
					dialogImageView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		gridView1.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The add tile is skipped, so currentPosition only ever points at a real meal
				// entry.
				if (position!=list.size()) {
					currentPosition = position;
					showPopupwindow(view);
				}
				// Returning true consumes the long press, so the plain click handler does not also
				// fire and open the photo.
				return true;
			}
		});
		getMealDetailList();
	}
	/**
	 * 修改早晚餐照片的时间或备注
	 */
	public void getModifyMealDetail(String value,int id) {
		Intent intent = new Intent(this, LoadingActivity.class);
		position = share.getInt("position", 100);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("id",list.get(currentPosition).getId());
		modify_id = id;
		if (id==1) {
			params.put("meal_time", value);
		}else if (id==2) {
			params.put("img_file_desc", value);
		}
		// The Task's first argument and the request code are both 65, matching the branch in
		// onActivityResult.
		Task task = new Task(65, params, 2, "Meal/modifyMealDetail",MealList.class, "getList_del");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 65);
	}
	/**
	 * 获取早晚餐
	 */
	public void getMealDetailList() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("meal_type", which_dinner);
		params.put("meal_date", getIntent().getStringExtra("date"));
		Task task = new Task(62, params, 2, "Meal/getMealDetailList",MealList.class, "getList");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 62);
	}
	
	/**
	 * 删除早晚餐照片
	 */
	public void delMealDetail() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("id", list.get(currentPosition).getId());
		Task task = new Task(64, params, 2, "Meal/delMealDetail",MealList.class, "getList");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 64);
	}
	
	/**
	 * 获取早餐，中餐，晚餐或者加餐
	 */
	public void getWhich() {
		if (which_dinner == 1) {
			which_dinner_text.setText("早餐");
		} else if (which_dinner == 2) {
			which_dinner_text.setText("午餐");
		} else if (which_dinner == 3) {
			which_dinner_text.setText("晚餐");
		} else if (which_dinner == 4) {
			which_dinner_text.setText("加餐");
		}
	}

	/**
	 * 获取手机屏幕的宽度和高度
	 */
	public void getWidthHeight() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	/**
	 * Builds the action sheet for a long-pressed entry: delete runs at once, while editing the
	 * time or remark opens a DialogHelper dialog whose answer comes back through refresh. The
	 * helper is created lazily and then reused.
	 */
	private void showPopupwindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.new_bottom2, null);
		mPopupWindow2 = new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow2.setBackgroundDrawable(getResources().getDrawable(R.color.whi));
		mPopupWindow2.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		TextView delete_text = (TextView) contentView.findViewById(R.id.delete_text);
		TextView rename_time_text = (TextView) contentView.findViewById(R.id.rename_time_text);
		TextView rename_remarks_text = (TextView) contentView.findViewById(R.id.rename_remarks_text);
		TextView cancel2_text = (TextView) contentView.findViewById(R.id.cancel2_text);
		delete_text.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				delMealDetail();
			}
		});
		rename_time_text.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (dialogHelper == null) {
					dialogHelper = new DialogHelper(BreakfastActivity.this,appContext, screenWidth);
				}
				// The "time" tag is what refresh matches to choose the time branch.
				dialogCur = dialogHelper.showTimeSPickerBlood("BreakfastActivity", "time", "修改时间");
			}
		});
		rename_remarks_text.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (dialogHelper == null) {
					dialogHelper = new DialogHelper(BreakfastActivity.this,appContext, screenWidth);
				}
				// Pre-fills the editor with the entry's current remark; the "remarks_text" tag
				// routes the answer in refresh.
				dialogCur = dialogHelper.showEditPicker("修改备注", "remarks_text","BreakfastActivity", list.get(currentPosition).getImg_file_desc(), 0);
			}
		});
		cancel2_text.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPopupWindow2.dismiss();
			}
		});
	}

	/**
	 * The add sheet starts either the camera (request 10) or the gallery picker (request 11), then
	 * closes itself.
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.new_bottom, null);
		final PopupWindow mPopupWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.whi));
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		RelativeLayout choose_camera = (RelativeLayout) contentView.findViewById(R.id.choose);
		RelativeLayout choose_gallery = (RelativeLayout) contentView.findViewById(R.id.choose2);
		RelativeLayout cancel = (RelativeLayout) contentView.findViewById(R.id.cancel);
		choose_camera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Any earlier capture at this fixed path is deleted first, so the camera writes a
				// new image02.jpg.
				File isExists = new File(Environment.getExternalStorageDirectory()+ "/image02.jpg");
				if (isExists.exists()) {
					isExists.delete();
				}
				Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"image02.jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 10);
				mPopupWindow.dismiss();
			}
		});
		choose_gallery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 11);
				mPopupWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This local variable hides the field of the same name.
		Intent in;
		switch (requestCode) {
		// Camera success passes only a flag and the date; the photo stays at the fixed path given
		// to the camera. Request 22 then returns the new entry.
		case 10:
			if (resultCode == Activity.RESULT_OK) {
				in = new Intent(this, AddDetailActivity.class);
				in.putExtra("choose_camer", 1);
				in.putExtra("date", ""+ breakfast_date.getText().toString());
				startActivityForResult(in, 22);
			}
			break;
		case 11:
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				// Only a URI with an authority is looked up, and its file path is read from the
				// media DATA column; a null cursor ends handling with nothing started.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA },null, null, null);
					if (null == cursor) {
						return;
					}
					cursor.moveToFirst();
					String pathImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					in = new Intent(this, AddDetailActivity.class);
					in.putExtra("date", ""+ breakfast_date.getText().toString());
					in.putExtra("cursor_path", pathImage);
					in.putExtra("camera", 1);
					startActivityForResult(in, 22);
				}
			}
			break;
		case 22:
			// Code 1 from AddDetailActivity carries the created entry, which is added to the end
			// of the list, just before the add tile.
			if (resultCode == 1) {
				MealList bean = (MealList) data.getSerializableExtra("result");
				list.add(bean);
				adapter.notifyDataSetChanged();
			}
			break;
		}
		// For the Task-based requests, result 1 means success and -1 carries an AppException that
		// is shown as a toast.
		if (requestCode == 62) {
			if (resultCode == 1) {
				// Replaces the list object itself, so a new adapter has to be bound; the old one
				// still holds the previous list.
				list = (List<MealList>) data.getSerializableExtra("result");
				adapter = new LifeDieAdapter(list, appContext, this, screenWidth);
				gridView1.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else if (resultCode == -1) {
				((AppException) data.getSerializableExtra("error")).makeToast(this);
			}
		} else if (requestCode == 64) {
			if (resultCode == 1) {
				// Dismisses the long-press sheet only after the server confirms the delete.
				list.remove(currentPosition);
				mPopupWindow2.dismiss();
				adapter.notifyDataSetChanged();
			} else if (resultCode == -1) {
				((AppException) data.getSerializableExtra("error")).makeToast(this);
			}
		}else if (requestCode == 65) {
			if (resultCode == 1) {
				Toast.makeText(appContext, "修改成功", Toast.LENGTH_SHORT).show();
				// Only the field that was sent in the request is updated, from new_time or flag3,
				// which hold the last values that passed through refresh.
				MealList my = list.get(currentPosition);
				if (modify_id == 1) {
					my.setMeal_date(new_time);
				} else if (modify_id == 2) {
					my.setImg_file_desc(flag3);
				}
				adapter.notifyDataSetChanged();
				dialogCur.dismiss();
			} else if (resultCode == -1) {
				((AppException) data.getSerializableExtra("error")).makeToast(this);
			}
		}
		
	}

	@Override
	public void refresh(Object... param) {
		String flag = (String) param[0];
		if ("time".equals(flag)) {
			flag2 = (String) param[1];
			new_time= flag2.substring(0, flag2.lastIndexOf(":"));
			getModifyMealDetail(new_time,1);
			// The sheet only exists after a long press, so the null check guards a refresh that
			// comes earlier.
			if (mPopupWindow2!= null) {
				mPopupWindow2.dismiss();
			}
		}else if ("remarks_text".equals(flag)) {
			flag3 = (String) param[1];
			getModifyMealDetail(flag3,2);
			if (mPopupWindow2!= null) {
				mPopupWindow2.dismiss();
			}
		}
	}

	@Override
	public void init() {

	}
	/**
	 * Encodes the bitmap to PNG bytes in memory, then writes them to a file named by the current
	 * time in milliseconds, inside a folder under external storage. The name is also stored under
	 * "fileName" plus a counter, e.g. "fileName0" then "fileName1". mkdir creates only the last
	 * folder level. Errors are only printed, and the method still returns fileName, which may be
	 * left over from an earlier call.
	 */
	private String SavePicInLocal(Bitmap bitmap) {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.PNG, 50, baos);
			byte[] bitmapByte = baos.toByteArray();
			saveDir = Environment.getExternalStorageDirectory()+ "/幸运妈咪";
			File destDir = new File(saveDir);
			if (!destDir.exists()) {
				destDir.mkdir();
			}
			fileName = saveDir + "/"+ System.currentTimeMillis() + ".PNG";
			File PicFile = new File(fileName);
			editor = share.edit();
			editor.putString("fileName" + (ii++), "" + fileName);
			editor.commit();
			if (!PicFile.exists()) {
				PicFile.createNewFile();
				Log.e("PicDir", PicFile.getPath());

			}
			fos = new FileOutputStream(PicFile);
			bos = new BufferedOutputStream(fos);
			bos.write(bitmapByte);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Streams are closed separately, so a failure closing one does not skip the others.
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fileName;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 switch (keyCode) {   
         case KeyEvent.KEYCODE_BACK:   
        	 // Back clears both stores, including which_dinner, so the next onCreate reads the
        	 // default of 100 unless it is written again. The file-name counters restart at 0 to
        	 // match the cleared keys.
        	 share_photo.edit().clear().commit();
       		 share.edit().clear().commit();
       		 i = 0;ii = 0;
        	 break;   
		}
		// The event is still passed on, so Back keeps its normal behaviour after the cleanup.
		return super.onKeyDown(keyCode, event);
	}
}
