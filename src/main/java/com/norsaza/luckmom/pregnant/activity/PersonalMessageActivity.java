/*
 * Shows and edits the logged-in user's personal contact details, and uploads a new head photo.
 * onCreate binds the views, then initView loads the head image and asks for the contact record;
 * only the cached-data callback fills the screen through initPersonalData. Each row opens an
 * editor screen for a result. onActivityResult writes the returned value both to its TextView and
 * to mPersonalMessage, and the save button posts that bean to the server. The photo path runs
 * selectPhotoType, onActivityResult, crop, onActivityResult with code 200, saveBmpToSd,
 * requestFile and requestModifyInfo in that order, with the shared imagePath field carrying the
 * file between steps.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.PersonalMessageBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.net.RequireType;
import com.norsaza.luckmom.pregnant.utils.ACache;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.ImageUtils;
import com.norsaza.luckmom.pregnant.utils.LYConstant;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.ActionSheetDialog;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description 个人信息
 */
public class PersonalMessageActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "PersonalMessageActivity";

	private ViewGroup mLayPersonalHeadShow; // 头像
	private ViewGroup mLayPersonalName; // 名字
	private ViewGroup mLayPersonalBirthday; // 出生日期
	private ViewGroup mLayPersonalAddress; // 地址
	private ViewGroup mLayPersonalPregcircle; // 孕周期
	private ViewGroup mLayPersonalMail; // 邮箱
	private ViewGroup mLayPersonalPhoneNum; // 手机号码
	private ViewGroup mLayPersonalOccupation; // 职业
	private ViewGroup mLayPersonalEducation; // 学历
	private ViewGroup mLayPersonalPayKind; // 付款方式
	private ViewGroup mLayPersonalNation; // 民族

	private TextView mTxtName; // 名字显示
	private TextView mTxtBirthday; // 出生日期显示
	private TextView mTxtAddress; // 地址显示
	private TextView mTxtPregCicle; // 孕周期显示
	private TextView mTxtMail; // 邮箱显示
	private TextView mTxtPhonenum; // 手机号码显示
	private TextView mTxtOccupation; // 职业显示
	private TextView mTxtEducation; // 学历显示
	private TextView mTxtPayKind; // 付款方式显示
	private TextView mTxtNation; // 民族显示

	private ImageView mImgViewHeadShow; // 头像显示

	/**
	 * Loaded from resources in initView; the stored occupation code is used directly as an index
	 * into this array when displaying, while the picker list omits entry 0.
	 */
	private String[] mArrStrOccupation; // 职业显示String数组
	private String[] mArrStrEducation; // 学历显示String数组
	private String[] mArrStrPayType; // 付款方式显示String数组

	/**
	 * Refreshed from the application's login info in initView and onResume; it supplies the
	 * pregnancy stage and weeks, and after a successful save its user name is overwritten with the
	 * real name and persisted.
	 */
	private UserInfoBean mUserInfo;
	/**
	 * Filled by Gson from the cached contact response; only its first element is kept in
	 * mPersonalMessage.
	 */
	private List<PersonalMessageBean> mListPersonalMessage; // 个人信息数组
	/**
	 * Working copy of the contact record. initView creates it empty, so it is not null before the
	 * cache arrives; editor results write into it, and requestModifyContact sends it.
	 */
	private PersonalMessageBean mPersonalMessage; // 个人信息
	/**
	 * Static, so the value is shared by all instances of this class in the process; it holds the
	 * camera target, then the copied photo, then the cropped PNG as the photo flow moves on.
	 */
	private static String imagePath;
	/**
	 * Set from the upload response's file_id and sent as user_img by requestModifyInfo.
	 */
	private int mIntPictureId; // 图片ID

	private TextView mTxtTitleRightButton;

	/**
	 * One list is reused for the occupation, education and pay-kind pickers; it is cleared before
	 * each fill, so only the latest picker's items are in it.
	 */
	private ArrayList<String> mArrListTransfer = new ArrayList<String>(); // 传给列表界面的数据

	/**
	 * Request codes 1, 2 and 200 belong to the photo flow; the other literal codes in onClick and
	 * onActivityResult each identify one field editor.
	 */
	private final static int PHOTO_TAKE = 1; // 拍照
	private final static int PHOTO_CHOOSE = 2; // 选择照片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before createTitle and ViewUtils.inject look up views, and
		// createView must run before initView, because initView loads the head image into
		// mImgViewHeadShow and the contact callback writes to the TextViews.
		setContentView(R.layout.activity_personal_message);
		createTitle();
		ViewUtils.inject(this);
		createView();
		initView();
	}

	/**
	 * @description 初始化头部View
	 */
	@Override
	public void createTitle() {
		// These base-class fields must be set before initTitleView, which builds the title bar
		// from them; the right-hand title text becomes the save button that onClick listens for.
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.personal_info);
		mStrTitleRight = getString(R.string.save);
		initTitleView();
	}

	@Override
	protected void onResume() {
		// The pregnancy row is rebuilt on every resume because the stage screen opened for that
		// row is started without a result. Stage 1 and stage 2 each map to a fixed label. Any
		// other value shows a prefix, then the weeks, then a suffix; for example, stage 3 with 12
		// weeks shows the prefix, then 12, then the week suffix.
		super.onResume();
		mUserInfo = LMApplication.getInstance().getLoginInfo();
		if (null != mUserInfo) {
			if(StringUtils.isEmpty(String.valueOf(mUserInfo.getPregnant_stage()))) {
				mTxtPregCicle.setText("");
			} else {
				if (1 == mUserInfo.getPregnant_stage()) {
					mTxtPregCicle.setText(R.string.ly_non_yunchan_term);
				} else if (2 == mUserInfo.getPregnant_stage()) {
					mTxtPregCicle.setText(R.string.ly_preparation_pregnant_term);
				} else {
					mTxtPregCicle.setText(getString(R.string.ly_pregnant_time) +
							mUserInfo.getWeeks() + getString(R.string.ly_week));
				}
			}
		}
		
	}

	/**
	 * @description 初始化View
	 */
	private void createView() {
		mLayPersonalHeadShow = (ViewGroup) findViewById(R.id.personal_layoutR_headshow);
		mLayPersonalName = (ViewGroup) findViewById(R.id.personal_layoutR_name);
		mLayPersonalBirthday = (ViewGroup) findViewById(R.id.personal_layoutR_birthday);
		mLayPersonalAddress = (ViewGroup) findViewById(R.id.personal_layoutR_address);
		mLayPersonalPregcircle = (ViewGroup) findViewById(R.id.personal_layoutR_pregcircle);
		mLayPersonalMail = (ViewGroup) findViewById(R.id.personal_layoutR_mail);
		mLayPersonalPhoneNum = (ViewGroup) findViewById(R.id.personal_layoutR_phonenum);
		mLayPersonalOccupation = (ViewGroup) findViewById(R.id.personal_layout_occupation);
		mLayPersonalEducation = (ViewGroup) findViewById(R.id.personal_layout_education);
		mLayPersonalPayKind = (ViewGroup) findViewById(R.id.personal_layout_pay_kind);
		mLayPersonalNation = (ViewGroup) findViewById(R.id.personal_layout_nation);
		// The title's right text is the save button; it shares this activity's click handler with
		// the rows.
		mTxtTitleRightButton = (TextView) findViewById(R.id.title_right_text);

		mLayPersonalHeadShow.setOnClickListener(this);
		mLayPersonalName.setOnClickListener(this);
		mLayPersonalBirthday.setOnClickListener(this);
		mLayPersonalAddress.setOnClickListener(this);
		mLayPersonalPregcircle.setOnClickListener(this);
		mLayPersonalMail.setOnClickListener(this);
		mLayPersonalPhoneNum.setOnClickListener(this);
		mLayPersonalOccupation.setOnClickListener(this);
		mLayPersonalEducation.setOnClickListener(this);
		mLayPersonalPayKind.setOnClickListener(this);
		mLayPersonalNation.setOnClickListener(this);
		mTxtTitleRightButton.setOnClickListener(this);
		
		mImgViewHeadShow = (ImageView) findViewById(R.id.personal_iv_headshow);
		
		mTxtName = (TextView) findViewById(R.id.personal_tv_name);
		mTxtBirthday = (TextView) findViewById(R.id.personal_tv_birthday);
		mTxtAddress = (TextView) findViewById(R.id.personal_tv_address);
		mTxtPregCicle = (TextView) findViewById(R.id.personal_tv_preg_cicle);
		mTxtMail = (TextView) findViewById(R.id.personal_tv_mail);
		mTxtPhonenum = (TextView) findViewById(R.id.personal_tv_phonenum);
		mTxtOccupation = (TextView) findViewById(R.id.personal_tv_occupation);
		mTxtEducation = (TextView) findViewById(R.id.personal_tv_education);
		mTxtPayKind = (TextView) findViewById(R.id.personal_tv_pay_kind);
		mTxtNation = (TextView) findViewById(R.id.personal_tv_nation);
	}

	/**
	 * @description 初始化View
	 */
	private void initView() {
		// The three option arrays must be loaded before the contact data arrives, since
		// initPersonalData indexes into them.
		Resources res = getResources();
		mArrStrOccupation = res.getStringArray(R.array.ly_occupation);
		mArrStrEducation = res.getStringArray(R.array.ly_education);
		mArrStrPayType = res.getStringArray(R.array.ly_pay_kind);
		
		mPersonalMessage = new PersonalMessageBean();
		mListPersonalMessage = new ArrayList<PersonalMessageBean>();
		// getUser_id is called on this value in initBitmapUtils, so a login must exist before this
		// screen opens.
		mUserInfo = LMApplication.getInstance().getLoginInfo();
		initBitmapUtils();
		requestPersonalContact();
	}

	/**
	 * @description 加载头像图片
	 */
	private void initBitmapUtils() {
		// The loader may return a bitmap at once, for example from its cache, and that bitmap is
		// set directly. Otherwise the view keeps the placeholder drawable or whatever the loader
		// puts into it.
		Bitmap bitmap = LMApplication.getInstance().mBitmapLoader.loadImage(
				mImgViewHeadShow,
				"http://app.example/sjtdfile/getuserheaderimg/user_id/" + mUserInfo.getUser_id(),
				R.drawable.pregnantwoman);
		if (null != bitmap) {
			mImgViewHeadShow.setImageBitmap(bitmap);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		/**
		 * 头像
		 */
		case R.id.personal_layoutR_headshow:
			selectPhotoType();
			break;

		/**
		 * 名字
		 */
		case R.id.personal_layoutR_name:
			// Name, address, mail, phone and nation all share one editor screen. The "flag" extra
			// (1, 2, 3, 4 or 8) tells it which field to edit, and the current text is passed under
			// a field-specific key.
			Intent nameIntent = new Intent(this, PersonalMessageBaseActivity.class); // 进入个人信息基类界面
			nameIntent.putExtra("name", mTxtName.getText());
			nameIntent.putExtra("flag", 1);
			startActivityForResult(nameIntent, 12);
			break;

		/**
		 * 出生日期
		 */
		case R.id.personal_layoutR_birthday:
			// fromBMI false tells the date picker it was opened from this screen; the picked date
			// comes back under "text" with request code 16.
			Intent birthIntent = new Intent(this, ChooseDateActivity.class); // 进入出生日期界面
			birthIntent.putExtra("birthday", mTxtBirthday.getText());
			birthIntent.putExtra("fromBMI", false); // 表明不是从BMI过来的
			startActivityForResult(birthIntent, 16);
			break;

		/**
		 * 孕周期
		 */
		case R.id.personal_layoutR_pregcircle:
			// Started without a result; onResume refreshes the stage text when the user returns.
			Intent circleIntent = new Intent(this, PersonalPregCircleActivity.class); // 进入孕周期界面
			startActivity(circleIntent);
			break;
			
		/**
		 * 地址
		 */
		case R.id.personal_layoutR_address:
			Intent addressIntent = new Intent(this, PersonalMessageBaseActivity.class); // 进入地址界面
			addressIntent.putExtra("address", mTxtAddress.getText());
			addressIntent.putExtra("flag", 2);
			startActivityForResult(addressIntent, 113);
			break;

		/**
		 * 民族
		 */
		case R.id.personal_layout_nation:
			Intent nationIntent = new Intent(this, PersonalMessageBaseActivity.class); // 进入民族界面
			nationIntent.putExtra("nation", mTxtNation.getText());
			nationIntent.putExtra("flag", 8);
			startActivityForResult(nationIntent, 24);
			break;

		/**
		 * 职业
		 */
		case R.id.personal_layout_occupation:
			// Entry 0 of the array is skipped, so picker row k corresponds to array entry k+1. The
			// preselected row is the stored code minus 1; for example, stored "3" preselects row
			// 2.
			mArrListTransfer.clear();
			for (int i = 0; i < mArrStrOccupation.length; i ++) {
				if (i > 0) {
					mArrListTransfer.add(mArrStrOccupation[i]);
				}
			}
			Intent occupationIntent = new Intent(this, ListViewShowActivity.class); // 进入职业界面
			occupationIntent.putExtra("title", getString(R.string.ly_occupation));
			occupationIntent.putExtra("flag", 5);
			if (null != mPersonalMessage && !StringUtils.isEmpty(mPersonalMessage.getOccupation())) {
				// Integer.valueOf throws NumberFormatException if the stored code is not numeric;
				// only the empty case is guarded.
				occupationIntent.putExtra("occupation",
						Integer.valueOf(mPersonalMessage.getOccupation()) - 1);
			}
			occupationIntent.putStringArrayListExtra("listview_data", mArrListTransfer);
			startActivityForResult(occupationIntent, 21);
			break;

		/**
		 * 学历
		 */
		case R.id.personal_layout_education:
			// Same mapping as occupation: array entry 0 is left out of the list and the stored
			// code minus 1 is sent as the preselection.
			mArrListTransfer.clear();
			for (int i = 0; i < mArrStrEducation.length; i ++) {
				if (i > 0) {
					mArrListTransfer.add(mArrStrEducation[i]);
				}
			}
			Intent educationIntent = new Intent(this, ListViewShowActivity.class); // 进入学历界面
			educationIntent.putExtra("title", getString(R.string.ly_education));
			educationIntent.putExtra("flag", 6);
			if (null != mPersonalMessage && !StringUtils.isEmpty(mPersonalMessage.getEducation())) {
				educationIntent.putExtra("education",
						Integer.valueOf(mPersonalMessage.getEducation()) - 1);
			}
			educationIntent.putStringArrayListExtra("listview_data", mArrListTransfer);
			startActivityForResult(educationIntent, 22);
			break;

		/**
		 * 付款方式
		 */
		case R.id.personal_layout_pay_kind:
			// Same mapping as occupation: array entry 0 is left out of the list and the stored
			// code minus 1 is sent as the preselection.
			mArrListTransfer.clear();
			for (int i = 0; i < mArrStrPayType.length; i++) {
				if (i > 0) {
					mArrListTransfer.add(mArrStrPayType[i]);
				}
			}
			Intent payIntent = new Intent(this, ListViewShowActivity.class); // 进入付款方式界面
			payIntent.putExtra("title", getString(R.string.ly_pay_kind));
			payIntent.putExtra("flag", 7);
			if (null != mPersonalMessage && !StringUtils.isEmpty(mPersonalMessage.getPay_kind())) {
				payIntent.putExtra("pay_kind", Integer.valueOf(mPersonalMessage.getPay_kind()) - 1);
			}
			payIntent.putStringArrayListExtra("listview_data", mArrListTransfer);
			startActivityForResult(payIntent, 23);
			break;

		/**
		 * 邮箱
		 */
		case R.id.personal_layoutR_mail:
			Intent mailIntent = new Intent(this, PersonalMessageBaseActivity.class); // 进入邮箱界面
			mailIntent.putExtra("mail", mTxtMail.getText());
			mailIntent.putExtra("flag", 3);
			startActivityForResult(mailIntent, 14);
			break;

		/**
		 * 手机号码
		 */
		case R.id.personal_layoutR_phonenum:
			Intent phonenumIntent = new Intent(this, PersonalMessageBaseActivity.class); // 进入手机号码界面
			phonenumIntent.putExtra("phonenum", mTxtPhonenum.getText());
			phonenumIntent.putExtra("flag", 4);
			startActivityForResult(phonenumIntent, 15);
			break;

		/**
		 * 保存
		 */
		case R.id.title_right_text:
			// Sends all fields held in mPersonalMessage at once; edits are not sent until this
			// button is pressed.
			requestModifyContact();
			break;

		default:
			break;
		}
	}

	/**
	 * @description 选择照片来源
	 */
	private void selectPhotoType() {
		// A network type of 0 shows the network prompt instead of the dialog, since the photo flow
		// ends in an upload.
		if (0 == LMApplication.getInstance().getNetworkType()) {
			showNetwork();
		} else {
			new ActionSheetDialog(this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(true)
					.addSheetItem(getString(R.string.ly_take_photograph), ActionSheetDialog.SheetItemColor.Black,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) { // 拍摄照片
											// The camera writes the full-size photo to this
											// timestamped file through EXTRA_OUTPUT. Its path is
											// stored in imagePath because the camera result intent
											// is not read for the file location.
											File dir = new File( LYConstant.DEFAULT_SAVE_IMAGE_PATH);
											// 如果目录不存在，创建这个目录
											if (!dir.exists()) {
												dir.mkdirs();
											}
											// 文件转换
											File file = new File(dir,
													String.valueOf(System.currentTimeMillis()) + ".jpg");
											imagePath = file.getPath();
											Uri imageUri = Uri.fromFile(file);
											// 调用相机拍照
											Intent openCameraIntent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											openCameraIntent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													imageUri);
											startActivityForResult(
													openCameraIntent, PHOTO_TAKE);
										}
									})
					.addSheetItem(getString(R.string.ly_select_picture),
							ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) { // 从相册中找
									Intent intent;
									// Below API 19 a generic image content chooser is used; from
									// API 19 on, the picker targets the external media store,
									// whose Uris the DATA-column lookup below expects.
									if (Build.VERSION.SDK_INT < 19) {
										intent = new Intent(Intent.ACTION_GET_CONTENT);
										intent.setType("image/*");
							        } else {
							            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							        }
									startActivityForResult(intent, PHOTO_CHOOSE);
								}
							}).show();
		}
	}

	/**
	 * @description 获取数据返回调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera result: the photo is resized, then written under the default image directory
		// using the last segment of its path. For example, ".../171.jpg" is saved as the save
		// directory plus "/171.jpg". imagePath is updated before crop() reads it.
		if (requestCode == PHOTO_TAKE && Activity.RESULT_OK == resultCode) { // 拍照
		    try {
		    	Bitmap bitmap = ImageUtils.resizePhoto(imagePath);
		    	String fileName = imagePath.substring(imagePath.lastIndexOf(File.separator), imagePath.length());
		    	fileName = LYConstant.DEFAULT_SAVE_IMAGE_PATH + fileName;
		    	imagePath = fileName;
		    	ImageUtils.saveImageToSD(getApplicationContext(), fileName, bitmap, 100);
		        crop(); // 裁剪方法
		    } catch (Exception e) {
		    	e.printStackTrace();
			}
		    
		} else if (requestCode == PHOTO_CHOOSE) { // 从相册选取
			if (null != data) {
				Uri selectedImage = data.getData();
				if(null != selectedImage) {
	                String[] filePathColumn = { MediaStore.Images.Media.DATA };
	                // All columns are requested and the DATA column is looked up by name.
	                // getColumnIndex returns -1 when the provider lacks it, so the index is
	                // checked along with moveToFirst before reading.
	                Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
	                imagePath = null;
	                if (null != cursor) {
	                	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	                	if (cursor.moveToFirst() && columnIndex >= 0) {
	                		imagePath = cursor.getString(columnIndex);//获取照片路径
	                	}
	                	cursor.close();
	                }
	                // A missing path or the literal text "null" means no usable file path, so the
	                // user gets a toast and no crop starts.
	                if (imagePath != null && !imagePath.equals("null")) {
						try {
							Bitmap bitmap = ImageUtils.resizePhoto(imagePath);
							// Same copy step as the camera branch: the chosen image is resized and
							// written into the app's image directory, so the crop works on a file
							// the app wrote itself.
							String fileName = imagePath.substring(imagePath.lastIndexOf(File.separator), imagePath.length());
							fileName = LYConstant.DEFAULT_SAVE_IMAGE_PATH + fileName;
							imagePath = fileName;
							ImageUtils.saveImageToSD(getApplicationContext(), fileName, bitmap, 100);
							crop(); // 裁剪方法
						} catch (Exception e) {
							e.printStackTrace();
						}
	                } else {
	                	Toast.makeText(getApplicationContext(), getString(R.string.ly_no_need_picture), Toast.LENGTH_SHORT).show();
	                }
	            }
			}
		} else if (200 == requestCode) {
			LYLog.i(TAG, "裁剪图片被返回");
			if (null != data) {
				// The crop was asked for with return-data true, so the 150x150 bitmap arrives in
				// the extras under "data" and not as a file.
				Bitmap bmap = (Bitmap) data.getExtras().get("data"); 
				saveBmpToSd(bmap);
			}
		} else if (12 == requestCode) { // 名字
			if (Activity.RESULT_OK == resultCode) {
				// Editor results come back under "text"; the bean is updated as well so that save
				// sends the new value.
				mTxtName.setText(data.getStringExtra("text"));
				if (null != mPersonalMessage) {
					mPersonalMessage.setReal_name(data.getStringExtra("text"));
				}
			}
		} else if (113 == requestCode) { // 地址
			if (Activity.RESULT_OK == resultCode) {
				mTxtAddress.setText(data.getStringExtra("text"));
				if (null != mPersonalMessage) {
					mPersonalMessage.setAddress(data.getStringExtra("text"));
				}
			}
		} else if (14 == requestCode) { // 邮箱
			if (Activity.RESULT_OK == resultCode) {
				mTxtMail.setText(data.getStringExtra("text"));
				if (null != mPersonalMessage) {
					mPersonalMessage.setEmail(data.getStringExtra("text"));
				}
			}
		} else if (15 == requestCode) { // 手机号码
			if (Activity.RESULT_OK == resultCode) {
				mTxtPhonenum.setText(data.getStringExtra("text"));
				if (null != mPersonalMessage) {
					mPersonalMessage.setMobile(data.getStringExtra("text"));
				}
			}
		} else if (16 == requestCode) { // 出生日期
			if (Activity.RESULT_OK == resultCode) {
				mTxtBirthday.setText(data.getStringExtra("text"));
				if (null != mPersonalMessage) {
					mPersonalMessage.setBirthday(data.getStringExtra("text"));
				}
			}
		} else if (21 == requestCode) { // 职业
			if (Activity.RESULT_OK == resultCode) {
				// The picker's "text" is parsed as an int and used both as the index into the full
				// occupation array for display and as the stored code. A negative value shows a
				// single space but is still stored.
				int position = Integer.valueOf(data.getStringExtra("text"));
				if (position >= 0) {
					mTxtOccupation.setText(mArrStrOccupation[position]);
				} else {
					mTxtOccupation.setText(" ");
				}
				if (null != mPersonalMessage) {
					mPersonalMessage.setOccupation(String.valueOf(position));
				}
			}
		} else if (22 == requestCode) { // 学历
			if (Activity.RESULT_OK == resultCode) {
				// Same as occupation: the returned int indexes the full education array and is
				// stored as the education code; a negative value blanks the display.
				int position = Integer.valueOf(data.getStringExtra("text"));
				if (position >= 0) {
					mTxtEducation.setText(mArrStrEducation[position]);
				} else {
					mTxtEducation.setText(" ");
				}
				if (null != mPersonalMessage) {
					mPersonalMessage.setEducation(String.valueOf(position));
				}
			}
		} else if (23 == requestCode) { // 付款方式
			if (Activity.RESULT_OK == resultCode) {
				// Same as occupation: the returned int indexes the full pay-kind array and is
				// stored as the code; a negative value blanks the display.
				int position = Integer.valueOf(data.getStringExtra("text"));
				if (position >= 0) {
					mTxtPayKind.setText(mArrStrPayType[position]);
				} else {
					mTxtPayKind.setText(" ");
				}
				if (null != mPersonalMessage) {
					mPersonalMessage.setPay_kind(String.valueOf(position));
				}
			}
		}  else if (24 == requestCode) { // 民族
			if (Activity.RESULT_OK == resultCode) {
				mTxtNation.setText(data.getStringExtra("text"));
				if (null != mPersonalMessage) {
					mPersonalMessage.setNation(data.getStringExtra("text"));
				}
			}
		}
	}

	/**
	 * @description 裁剪照片
	 */
	private void crop() {
		// If no image path was set, nothing happens and the photo flow stops silently.
		if (null != imagePath) {
			Intent intent = new Intent();
			// Fires the crop action with a 1:1 aspect and a 150x150 output. The result comes back
			// with code 200, which hands the bitmap to saveBmpToSd.
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
			intent.putExtra("crop", "true"); // 开启截图
			intent.putExtra("aspectX", 1); // 宽高比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150); // 输出宽高
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 200);
		}
	}

	/**
	 * @description 保存图片到SD卡
	 */
	private void saveBmpToSd(Bitmap bitmap) {
		File dir = new File(LYConstant.DEFAULT_SAVE_IMAGE_PATH);
		// A new timestamped name is used on each save; the delete only matters if a file with that
		// exact name already exists.
		File f = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
		if (f.exists()) { // 如果文件存在，删除它
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// The cropped bitmap is written in PNG format into the .jpg-named file. If writing
			// fails, the exception is only printed and neither imagePath nor the upload is
			// reached.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);// 将图片输出到文件流里面
			out.flush();
			out.close();
			imagePath = f.getPath();
			// Upload starts only after the stream is closed, so the whole file is on disk when it
			// is sent.
			requestFile(new File(imagePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @description 上传图片文件
	 * @param mfile
	 */
	private void requestFile(File mfile) {
		// Uploads the cropped file. On success, the returned file_id is stored and
		// requestModifyInfo links it to the user. On failure, a toast is shown and the header is
		// left unchanged.
		ApiClient.uploadFile(this, "http://app.example/Sjtdfile/upload", mfile, "1", null, new NetWorkLisner() {
			@Override
			public void onStop() {
				hideLoad();
			}

			@Override
			public void onStart() {
				showLoad();
			}

			@Override
			public void onResultSuccess(JsonElement bizData) {
				if (!bizData.isJsonNull()) {
					// Assumes a non-null response is an object carrying a numeric file_id; any
					// other shape throws inside the callback.
					mIntPictureId = bizData.getAsJsonObject().get("file_id").getAsInt();
					requestModifyInfo();
				}
			}

			@Override
			public void onFail() {
				Toast.makeText(getApplicationContext(),
								getString(R.string.ly_submit_file_fail), 
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * @description 获取个人联系方式
	 */
	private void requestPersonalContact() {
		final UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(l_user.getUser_id())));
		// Asks for the cache-enabled variant. Only onReadCache with isCacheData true fills the
		// screen; onResultSuccess and onFail are empty here.
		ApiClient.postHaveCache(true, this, "http://app.example/users/get_contact", list,
				new NetWorkLisner() {
					@Override
					public void onStop() {
						hideLoad();
					}

					@Override
					public void onStart() {
						showLoad();
					}

					@Override
					public void onReadCache(String bizData, boolean isCacheData) {
						if (isCacheData) {
							Gson gson = new Gson();
							// If bizData is null, Gson returns null and js.isJsonNull() would
							// throw, so this path assumes the cache holds text.
							JsonElement js = gson.fromJson(bizData, JsonElement.class);
							if (!js.isJsonNull()) {
								mListPersonalMessage = gson.fromJson(js, 
										new TypeToken<List<PersonalMessageBean>>(){}.getType());
								// An empty list leaves the earlier bean in place, which is the
								// empty one from initView on first load, and the screen is still
								// filled from it.
								if (null != mListPersonalMessage && mListPersonalMessage.size() > 0) {
									mPersonalMessage = mListPersonalMessage.get(0);
								}
								initPersonalData(mPersonalMessage);
							}
						}
					}

					@Override
					public void onResultSuccess(JsonElement bizData) {
					}

					@Override
					public void onFail() {
					}
				});

	}

	/**
	 * @description 初始化个人信息API数据
	 * @param beanResult
	 */
	protected void initPersonalData(PersonalMessageBean beanResult) {
		// A null bean blanks every text field except the pregnancy row, which onResume handles.
		if (null == beanResult) {
			mTxtName.setText("");
			mTxtBirthday.setText("");
			mTxtAddress.setText("");
			mTxtMail.setText("");
			mTxtPhonenum.setText("");
			mTxtOccupation.setText("");
			mTxtEducation.setText("");
			mTxtPayKind.setText("");
			mTxtNation.setText("");
		} else { // 如果个人信息返回不为空
			// A birthday of "0000-00-00" is treated like an empty one and shown blank.
			if (StringUtils.isEmpty(beanResult.getBirthday()) || 
					"0000-00-00".equals(beanResult.getBirthday())) {
				mTxtBirthday.setText("");
			} else {
				mTxtBirthday.setText(beanResult.getBirthday());
			}
			if (StringUtils.isEmpty(beanResult.getReal_name())) {
				mTxtName.setText("");
			} else {
				mTxtName.setText(beanResult.getReal_name());
			}
			if (StringUtils.isEmpty(beanResult.getAddress())) {
				mTxtAddress.setText("");
			} else {
				mTxtAddress.setText(beanResult.getAddress());
			}
			// Same stage mapping as onResume, but read from mUserInfo, which this method requires
			// to be non-null.
			if(StringUtils.isEmpty(String.valueOf(mUserInfo.getPregnant_stage()))) {
				mTxtPregCicle.setText("");
			} else {
				if (1 == mUserInfo.getPregnant_stage()) {
					mTxtPregCicle.setText(R.string.ly_non_yunchan_term);
				} else if (2 == mUserInfo.getPregnant_stage()) {
					mTxtPregCicle.setText(R.string.ly_preparation_pregnant_term);
				} else {
					mTxtPregCicle.setText(getString(R.string.ly_pregnant_time) +
							mUserInfo.getWeeks() + getString(R.string.ly_week));
				}
			}
			if (StringUtils.isEmpty(beanResult.getEmail())) {
				mTxtMail.setText("");
			} else {
				mTxtMail.setText(beanResult.getEmail());
			}
			if (StringUtils.isEmpty(beanResult.getMobile())) {
				mTxtPhonenum.setText("");
			} else {
				mTxtPhonenum.setText(beanResult.getMobile());
			}
			if (StringUtils.isEmpty(beanResult.getOccupation())) {
				mTxtOccupation.setText("");
			} else {
				// The stored code is an index straight into the full array, for example "2" shows
				// mArrStrOccupation[2]; a value at or past the array length would throw.
				int position = Integer.valueOf(beanResult.getOccupation());
				if (position >= 0) {
					mTxtOccupation.setText(mArrStrOccupation[position]);
				} else {
					mTxtOccupation.setText("");
				}
			}
			if (StringUtils.isEmpty(beanResult.getEducation())) {
				mTxtEducation.setText("");
			} else {
				int position = Integer.valueOf(beanResult.getEducation());
				if (position >= 0) {
					mTxtEducation.setText(mArrStrEducation[position]);
				} else {
					mTxtEducation.setText("");
				}
			}
			if (StringUtils.isEmpty(beanResult.getPay_kind())) {
				mTxtPayKind.setText("");
			} else {
				int position = Integer.valueOf(beanResult.getPay_kind());
				if (position >= 0) {
					mTxtPayKind.setText(mArrStrPayType[position]);
				} else {
					mTxtPayKind.setText("");
				}
			}
			if (StringUtils.isEmpty(beanResult.getNation())) {
				mTxtNation.setText("");
			} else {
				mTxtNation.setText(beanResult.getNation());
			}
		}
	}

	/**
	 * @description 修改图片
	 */
	private void requestModifyInfo() {
		// Second step after the upload: tells the server that the uploaded file_id is now this
		// user's header image.
		final UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(l_user.getUser_id())));
		list.add(new BasicNameValuePair("user_img", String.valueOf(mIntPictureId)));
		ApiClient.postNormal(this, "http://app.example/users/modify_header", list,
				new NetWorkLisner() {
					@Override
					public void onStop() {
						hideLoad();
					}

					@Override
					public void onStart() {
						showLoad();
					}

					@Override
					public void onResultSuccess(JsonElement bizData) {
						// Three cached header-image URLs for this user are evicted, so every
						// screen that draws the header reloads it. The image on this screen is
						// then loaded again.
						LMApplication.getInstance().mBitmapLoader.removeFromCache(
								"http://app.example/sjtdfile/getuserheaderimg/user_id/" + l_user.getUser_id());
						// 首页和"我的"从另外的地址载入头像，也清掉，返回时显示新头像
						LMApplication.getInstance().mBitmapLoader.removeFromCache(
								"http://app.example/userfile/getuserheaderimg/user_id/" + l_user.getUser_id());
						LMApplication.getInstance().mBitmapLoader.removeFromCache(RequireType.GET_USER_HEAD_IMG + l_user.getUser_id());
						Bitmap bitmap = LMApplication.getInstance().mBitmapLoader.loadImage(
								mImgViewHeadShow,
								"http://app.example/sjtdfile/getuserheaderimg/user_id/" + l_user.getUser_id(),
								R.drawable.pregnantwoman);
						if (null != bitmap) {
							mImgViewHeadShow.setImageBitmap(bitmap);
						}
					}

					@Override
					public void onFail() {
					}
				});
	}

	/**
	 * @description 修改个人信息
	 */
	private void requestModifyContact() {
		// The login info must be non-null. If mPersonalMessage is null, only user_id is posted.
		final UserInfoBean lUserInfo = LMApplication.getInstance().getLoginInfo();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(lUserInfo.getUser_id())));
		if (null != mPersonalMessage) {
			list.add(new BasicNameValuePair("real_name", mPersonalMessage.getReal_name()));
			list.add(new BasicNameValuePair("address", mPersonalMessage.getAddress()));
			list.add(new BasicNameValuePair("mobile", mPersonalMessage.getMobile()));
			list.add(new BasicNameValuePair("email", mPersonalMessage.getEmail()));
			list.add(new BasicNameValuePair("birthday", mPersonalMessage.getBirthday()));
			list.add(new BasicNameValuePair("occupation", mPersonalMessage.getOccupation()));
			list.add(new BasicNameValuePair("education", mPersonalMessage.getEducation()));
			list.add(new BasicNameValuePair("pay_kind", mPersonalMessage.getPay_kind()));
			list.add(new BasicNameValuePair("nation", mPersonalMessage.getNation()));
		}
		
		ApiClient.postNormal(this,
				"http://app.example/users/modify_contact", list, new NetWorkLisner() {
			@Override
			public void onStop() {
				hideLoad();
			}

			@Override
			public void onStart() {
				showLoad();
			}

			@Override
			public void onResultSuccess(JsonElement bizData) {
				// After the server accepts, the real name becomes the login user name and is
				// persisted, so other screens show the new name.
				if (null != mPersonalMessage) {
					mPersonalMessage.setReal_name(mPersonalMessage.getReal_name());
					mPersonalMessage.setAddress(mPersonalMessage.getAddress());
					mPersonalMessage.setEmail(mPersonalMessage.getEmail());
					mPersonalMessage.setBirthday(mPersonalMessage.getBirthday());
					mPersonalMessage.setMobile(mPersonalMessage.getMobile());
					mPersonalMessage.setOccupation(mPersonalMessage.getOccupation());
					mPersonalMessage.setEducation(mPersonalMessage.getEducation());
					mPersonalMessage.setPay_kind(mPersonalMessage.getPay_kind());
					mPersonalMessage.setNation(mPersonalMessage.getNation());
					mUserInfo.setUser_name(mPersonalMessage.getReal_name());
				}
				LMApplication.getInstance().saveLoginInfo(mUserInfo);
				// 首页缓存的首页资讯还是旧名字，清掉，返回时不再用它盖住新名字
				ACache.get(new File(LYConstant.DEFAULT_SD_PATH + "/" + lUserInfo.getUser_phone())).remove(StringUtils.MD5(
						"http://app.example/users/getIndexInfo" + "client_version," + ApiClient.getVersion() + ";"));
				CommonUtils.toastMsg(getApplicationContext(), 
						getString(R.string.ly_personal_info_save));
				// Finishes only on success; a failed save keeps the user on this screen with their
				// edits.
				finish();
			}

			@Override
			public void onFail() {
			}
		});

	}
}
