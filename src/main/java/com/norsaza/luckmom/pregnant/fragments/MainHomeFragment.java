/*
 * Builds the home tab from one home-info response and animates its background picture. Each
 * onResume reads the login state, calls requestHomeDatas, and its cached-result callback parses a
 * HomeResultBean and passes it to setRelativeDatas, which fills the tiles for a guest or for one
 * of several pregnancy stages. Day counts start at the last menstruation date and run against a
 * 281-day due point. They drive the week/day label, the countdown text, the progress bar and its
 * marker. mHandler drives the background drift with a self-reposting message that onPause cancels.
 * The tile clicks open other screens or send a guest to register or log in, and one result is
 * handled in onActivityResult.
 */
package com.norsaza.luckmom.pregnant.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.ConsultQuickQuestionActivity;
import com.norsaza.luckmom.pregnant.activity.HomeShowBirthDateActivity;
import com.norsaza.luckmom.pregnant.activity.HomeWeekAriticleActivity;
import com.norsaza.luckmom.pregnant.activity.LoginActivity;
import com.norsaza.luckmom.pregnant.activity.MainActivity;
import com.norsaza.luckmom.pregnant.activity.MyCaptureActivity;
import com.norsaza.luckmom.pregnant.activity.PregnantDiaryActivity;
import com.norsaza.luckmom.pregnant.activity.RecordActivity;
import com.norsaza.luckmom.pregnant.activity.RegisterActivity;
import com.norsaza.luckmom.pregnant.activity.SetBirthDateActivity;
import com.norsaza.luckmom.pregnant.activity.WebActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.HomeResultBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.RoundCornerImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;

/**
 * 首页
 */
public class MainHomeFragment extends Fragment implements View.OnClickListener{
	@SuppressWarnings("unused")
	private static final String TAG = "MainHomeFragment";

	//声明成员变量
	private int id;
	/**
	 * Inflated on the first onCreateView only and reused afterwards, so every view field below is
	 * bound exactly once.
	 */
	private View mVRoot;
	private LMApplication mApplication;
	private MainActivity mActivity;
	private UserInfoBean mUserInfo;
	/**
	 * Starts as an empty bean in initView and is replaced by each parsed response; onClick and
	 * onActivityResult read whatever it holds at that moment.
	 */
	private HomeResultBean mHomeResult;

	private RoundCornerImageView mImgViewHead;
	private RelativeLayout mLaySearch;
	private RelativeLayout mLayTobirth;
	private RelativeLayout mLayBaby;
	private RelativeLayout mLayWeight;
	private RelativeLayout mLayRead;
	//声明小红旗
	private ImageView mImgView = null;
	//声明界面控件
	private TextView mTxtPregnantMessage;
	private TextView mTxtVisitor;
	private TextView mTxtPregnantStage;
	private TextView mTxtPregnantWeekDay;
	private TextView mTxtExpectedDate;
	private TextView mTxtTitleSolvedCount;
	private TextView mTxtContentSolvedCount;
	private TextView mTxtTitleTobirthWeek;
	private TextView mTxtContentBirthDate;
	private TextView mTxtTitleBabyWeight;
	private TextView mTxtContentBabyWeight;
	private TextView mTxtTitleMomWeigth;
	private TextView mTxtContentMomWeigth;
	private TextView mTxtTitleRead;
	private TextView mTxtContentRead;
	private int mTxtArticleType;
	private ProgressBar mPBProgress;
	//使用范围适配的图片控件
	private ImageView mImgViewBg;
	//声明成员变量
	private String mStrPregnantWeekDay;
	private String mStrExpectedDate;
	/**
	 * Set from the response's article and week article; the read tile does nothing while
	 * mStrReadUrl is empty.
	 */
	private String mStrReadUrl;
	private String mStrBabyUrl;
	private String mStrFollow;
	private int mIntExpectedDay;
	/**
	 * Server stage code; the code acts on 1 and 8 (not pregnant), 2 (preparing) and 4 (pregnant),
	 * and showExpectedDay and the baby tile also read it.
	 */
	private int mIntPregnantStage;
	private int mIntPregnantWeek;
	private int mIntPregnantDay;
	/**
	 * Pregnancy week rounded up, e.g. day 10 gives 2; stored in the login info and used for the
	 * countdown text.
	 */
	private int mIntPregWeeks;

	/**
	 * The framework re-creates fragments through this no-argument constructor, in which case
	 * mActivity stays null and initView skips the title button listener.
	 */
	public MainHomeFragment() {
	}

	/**
	 * Keeps the host activity so initView can hook its right title view; only newInstance calls
	 * it.
	 */
	@SuppressLint("ValidFragment")
	private MainHomeFragment(MainActivity activity) {
		this.mActivity = activity;
	}

	public static final MainHomeFragment newInstance(MainActivity activity) {
		MainHomeFragment instance = new MainHomeFragment(activity);
		return instance;
	}

	/**
	 * 当该Fragment初始化时
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On reuse the cached root is detached from its old parent first, since a view that still
		// has a parent cannot be added to the new container.
		if (mVRoot != null) {
			ViewGroup parent = (ViewGroup) mVRoot.getParent();
			if (parent != null) {
				parent.removeView(mVRoot);
			}
		} else {
			// Inflated without a parent; the returned root is attached to the container by the
			// fragment manager.
			mVRoot = inflater.inflate(R.layout.fragment_main_home, null);
			initView();
		}
		return mVRoot;
	}

	/**
	 * 避免Fragment，崩溃之异常解决方法
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The superclass writes first, then the key is removed from the same bundle, so nothing
		// saved under it travels with this fragment's state.
		super.onSaveInstanceState(outState);
		if (outState != null) {
			String FRAGMENTS_TAG = "android:support:fragments";
			outState.remove(FRAGMENTS_TAG);
		}
	}

	/**
	 * 当该Fragment显示时
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Login info is reloaded on every resume, so a login or logout done on another screen
		// shows up here without re-creating the fragment.
		mApplication = LMApplication.getInstance();
		mUserInfo = mApplication.getLoginInfo();
		requestHomeDatas();
		// A width above zero means the background has been laid out before, as on a return to this
		// tab; on the first show the layout listener in initView starts the loop instead.
		if (mImgViewBg != null && mImgViewBg.getWidth() > 0) {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each tick posts the next one, so removing the pending message stops the whole animation
		// until the next resume.
		mHandler.removeMessages(1);
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		// Null when the fragment was built through the public constructor.
		if (mActivity != null && mActivity.mVTitleRight != null) {
			mActivity.mVTitleRight.setOnClickListener(this);
		}
		//下载图片业务
		mImgViewHead = (RoundCornerImageView) mVRoot.findViewById(R.id.home_image_litlebaby);
		mTxtPregnantMessage = (TextView) mVRoot.findViewById(R.id.home_tv_pregnantDuration);
		mTxtVisitor = (TextView) mVRoot.findViewById(R.id.home_tv_visitor);
		mTxtPregnantWeekDay = (TextView) mVRoot.findViewById(R.id.home_tv_pregnant_week_day);
		mTxtExpectedDate = (TextView) mVRoot.findViewById(R.id.home_tv_expected_date);
		mTxtPregnantStage = (TextView) mVRoot.findViewById(R.id.home_tv_pregstage);
		mPBProgress = (ProgressBar) mVRoot.findViewById(R.id.home_pbar);

		//点击跳转
		mLaySearch = (RelativeLayout) mVRoot.findViewById(R.id.home_relative_search);
		mTxtTitleSolvedCount = (TextView) mVRoot.findViewById(R.id.main_home_questionTitle);
		mTxtContentSolvedCount = (TextView) mVRoot.findViewById(R.id.main_home_questionContent);
		mLayTobirth = (RelativeLayout) mVRoot.findViewById(R.id.home_relative_tobirth);
		mTxtTitleTobirthWeek = (TextView) mVRoot.findViewById(R.id.main_home_tobirthTitle);
		mTxtContentBirthDate = (TextView) mVRoot.findViewById(R.id.main_home_tobirthContent);
		mLayBaby = (RelativeLayout) mVRoot.findViewById(R.id.home_relative_baby);
		mTxtTitleBabyWeight = (TextView) mVRoot.findViewById(R.id.main_home_babytitle);
		mTxtContentBabyWeight = (TextView) mVRoot.findViewById(R.id.main_home_babycontent);
		mLayWeight = (RelativeLayout) mVRoot.findViewById(R.id.home_relative_weight);
		mTxtTitleMomWeigth = (TextView) mVRoot.findViewById(R.id.main_home_weightTitle);
		mTxtContentMomWeigth = (TextView) mVRoot.findViewById(R.id.main_home_weightContent);
		mLayRead = (RelativeLayout) mVRoot.findViewById(R.id.home_relative_read);
		mTxtTitleRead = (TextView) mVRoot.findViewById(R.id.main_home_readtitle);
		mTxtContentRead = (TextView) mVRoot.findViewById(R.id.main_home_readcontent);
		mLaySearch.setOnClickListener(this);
		mImgViewHead.setOnClickListener(this);

		mLaySearch.setOnClickListener(this);
		mLayTobirth.setOnClickListener(this);
		mLayBaby.setOnClickListener(this);
		mLayWeight.setOnClickListener(this);
		mLayRead.setOnClickListener(this);

		// An empty bean, so the click handlers have a non-null target before the first response
		// arrives.
		mHomeResult = new HomeResultBean();

		//设置一张图片适应两种尺寸的手机，然后进行循环滚轴效果
		mImgViewBg = (ImageView) mVRoot.findViewById(R.id.fragment_mainhome_bgiv);
		ViewTreeObserver observer = mImgViewBg.getViewTreeObserver();
		// Runs on every global layout of the tree, not only the first, and each run decodes the
		// picture again and posts a message carrying the new scale.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				BitmapFactory bitmapfactory = new BitmapFactory();
				Bitmap bitmap = bitmapfactory.decodeResource(getActivity().getResources(), R.drawable.beijing);
				// Example: a 1080-wide view and a 720-wide picture give 1.5; a 1280-high picture
				// and a 1600-high view give 0.8, so 1.5 is sent.
				float tempscale1 = (float) (mImgViewBg.getWidth()) / (float) (bitmap.getWidth());//计算X轴缩放比例
				float tempscale2 = (float) (bitmap.getHeight()) / (float) (mImgViewBg.getHeight());//计算Y轴缩放比例

				final Message msg = mHandler.obtainMessage();
				msg.obj = tempscale1 > tempscale2 ? tempscale1 : tempscale2;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Pans the background on a 100 ms tick. Its fields keep the scale, the current offset and the
	 * phase start between messages.
	 */
	private Handler mHandler = new Handler() {

		float scale;        //缩放值
		long time;
		float xrandom;
		float yrandom;
		// Step per tick in image units; 15 steps move the offset 3 units along each axis per
		// phase.
		float range = 0.2f;
		float y = 0;
		float x = 0;
		int count = 0;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				//给缩放值赋值
				if (msg.obj != null) {
					// Only layout messages carry an object, so ticks without one keep the last
					// scale. Example: 1.5 plus the 0.2 margin gives 1.7.
					scale = Float.valueOf(msg.obj.toString()) + 0.2f;
				}
				// A fresh matrix each tick, so x and y are absolute offsets rather than changes
				// added to the last matrix.
				Matrix mCurrentMatrix = new Matrix();
				//每隔三秒执行一次效果
				if (System.currentTimeMillis() - time > 3000) {
					time = System.currentTimeMillis();
					// The two generators use different seeds so the axes can pick different
					// directions; nextInt() % 2 gives -1, 0 or 1, and only 1 counts as positive.
					Random random = new Random(time);
					xrandom = random.nextInt() % 2;
					random = new Random(time + 666);
					yrandom = random.nextInt() % 2;

					xrandom = xrandom > 0 ? range : -range;
					yrandom = yrandom > 0 ? range : -range;

					// x is kept between -8 and -3: above -3 it is forced to step left, below -8 to
					// step right, so the picture mostly sits shifted left.
					if (x > -3) {
						xrandom = -range;
					}
					if (x < -8) {
						xrandom = range;
					}

					// y is clamped to roughly -8 to 8 in the same way, with either direction
					// allowed inside that band.
					if (y > 8) {
						yrandom = -range;
					}
					if (y < -8) {
						yrandom = range;
					}
					// Starts a new 3-second phase; removing other queued ticks leaves only the one
					// posted at the end of this call.
					count = 0;
					mHandler.removeMessages(1);
				}

				//在1.5秒内重复执行多次效果
				if (System.currentTimeMillis() - time < 1500 && count < 15) {
					count++;
					x += xrandom;
					y += yrandom;
					// Translating before scaling means the offset is scaled too; x = -5 at scale
					// 1.7 moves the picture 8.5 pixels.
					mCurrentMatrix.postTranslate(x, y);
					mCurrentMatrix.postScale(scale, scale);
					mImgViewBg.setImageMatrix(mCurrentMatrix);
				}
				//延迟0.1秒再次执行
				mHandler.sendEmptyMessageDelayed(1, 100);
			}
		}

	};

	/*
	 * 设置界面数据
	 */
	private void setRelativeDatas(HomeResultBean lHomeResultBean) {
		// A null bean leaves every view as it was.
		if (lHomeResultBean != null) {
			// A user id of 0 counts as a guest even while the application reports a login.
			if (!LMApplication.getInstance().isLogin()
					|| mUserInfo.getUser_id() == 0) {
				mTxtPregnantMessage.setText("游客，您好");
				mTxtVisitor.setVisibility(View.VISIBLE);
				mTxtVisitor.setText("注册后功能更强大哦!");
				showPregnantWeekDay(0, 0);
				showExpectedDay(0);
				mTxtPregnantStage.setVisibility(View.VISIBLE);
				mTxtPregnantStage.setText("孕期无法确定");
				mTxtTitleSolvedCount.setText("有问题，快速问医生");
				mTxtContentSolvedCount.setText("未注册");
				mTxtTitleTobirthWeek.setText("需注册后才能设置");
				mTxtContentBirthDate.setText("预产期：无法确定");
				mTxtTitleBabyWeight.setText("需注册后才能查看");
				mTxtTitleMomWeigth.setText("需注册后才能进行记录");
				mTxtContentMomWeigth.setText("今日最新记录");
			} else {
				//孕期状态
				mIntPregnantStage = lHomeResultBean.getPregnant_stage();
				//体重
				mTxtContentMomWeigth.setText("今日最新记录");
				if (!StringUtils.isEmpty(lHomeResultBean.getUser_name())) {
					mTxtPregnantMessage.setText(lHomeResultBean.getUser_name() + ",您好");
				} else {
					mTxtPregnantMessage.setText("您好");
				}
				//问题已解决
				if (lHomeResultBean.getResolved_count() == 0) {
					mTxtContentSolvedCount.setText(R.string.ly_no_consult_record);
				} else {
					mTxtContentSolvedCount.setText("您有" + lHomeResultBean.getResolved_count() + "个问题已解决");
				}
				// Stages 1 and 8 and stage 2 reset the same tiles; the stage label text is the
				// only difference. Other codes apart from 4 update just the greeting, the weight
				// line and the solved count.
				if (mIntPregnantStage == 1 || mIntPregnantStage == 8) {
					mTxtPregnantStage.setVisibility(View.VISIBLE);
					mTxtPregnantStage.setText("非孕产期");
					mTxtVisitor.setVisibility(View.VISIBLE);
					mTxtVisitor.setText(R.string.ly_welcom_yfmm);
					showPregnantWeekDay(0, 0);
					showExpectedDay(0);
					mPBProgress.setProgress(0);
					mTxtTitleSolvedCount.setText("有问题，快速问医生");
					mTxtTitleTobirthWeek.setText("您还没有设置预产期");
					mTxtContentBirthDate.setText("设置预产期");
					mTxtTitleBabyWeight.setText("需要设置预产期");
					mTxtTitleMomWeigth.setText(R.string.ly_no_individuality_record);
				} else if (mIntPregnantStage == 2) {
					mTxtVisitor.setVisibility(View.VISIBLE);
					mTxtVisitor.setText(R.string.ly_welcom_yfmm);
					showPregnantWeekDay(0, 0);
					showExpectedDay(0);
					mPBProgress.setProgress(0);
					mTxtPregnantStage.setVisibility(View.VISIBLE);
					mTxtPregnantStage.setText("备孕期");
					mTxtTitleSolvedCount.setText("有问题，快速问医生");
					mTxtTitleTobirthWeek.setText("您还没有设置预产期");
					mTxtContentBirthDate.setText("设置预产期");
					mTxtTitleBabyWeight.setText("需要设置预产期");
					mTxtTitleMomWeigth.setText(R.string.ly_no_individuality_record);
				} else if (mIntPregnantStage == 4) {
					mTxtPregnantStage.setVisibility(View.GONE);
					mTxtPregnantStage.setText("怀孕期");
					mTxtTitleSolvedCount.setText("有问题，快速问医生");

					// The weight tile is filled here and again after the progress bar is set; both
					// calls write the same text.
					showLastlog(lHomeResultBean);

					String date = lHomeResultBean.getLast_menstruation();
					Date menstruationDate = StringUtils.toDate2(date);
					// The due date shown is computed by DateUtils.plusDay from the raw
					// menstruation string, not from the day count below.
					String newDate = DateUtils.plusDay(date);
					mTxtContentBirthDate.setText("您的预产期是" + newDate);
					Date currentDay = StringUtils.toDate2(lHomeResultBean.getCurrent_date());
					// The count is inclusive, so the menstruation day is day 1. Example: 1 Jan to
					// 10 Jan is 9 days apart, so days = 10, shown as week 1 day 3 with 271 days to
					// go.
					int days = DateUtils.nDaysBetweenTwoDate(menstruationDate, currentDay) + 1;
					mTxtVisitor.setText("今天是您怀孕的第" + days + "天");
					// Whole weeks and leftover days; a multiple of 7 such as day 14 gives week 2
					// day 0, which showPregnantWeekDay still shows because only 0 and 0 hide the
					// label.
					int intWeeks = days / 7;
					int overDay = days % 7;
					showPregnantWeekDay(intWeeks, overDay);
					// Example: day 8 gives 2 weeks, day 7 gives 1.
					mIntPregWeeks = (int)Math.ceil(days / 7.0);
					// Positive means days left, 0 means the due day, negative means days overdue.
					showExpectedDay(281 - days);
					// Days 1 to 280 count down to the due point; days of 0 or less match no
					// branch, so the countdown title keeps its earlier text.
					if (days < 281 && days> 0) {
						// Days left modulo 7, with 7 standing for whole weeks. Example: day 8
						// gives 7 - 0 = 7, and 41 - 2 = 39 weeks, which equals the 273 days left.
						int remaindays = 7 - (days-1) % 7;
						if (days>0 && days<275) {
							if (remaindays == 7 ) {
								mTxtTitleTobirthWeek.setText("今天离预产期还有" + (41 - mIntPregWeeks)+ "周");
							} else {
								mTxtTitleTobirthWeek.setText("今天离预产期还有" + (40 - mIntPregWeeks) + "周加" + remaindays + "天");
							}
						} else {
							// In the last week only days are shown. Example: day 276 gives 7 - 275
							// % 7 = 5, matching 281 - 276.
							mTxtTitleTobirthWeek.setText("今天离预产期还有" + remaindays + "天");
						}
					} else if (days == 281) {
						mTxtTitleTobirthWeek.setText("今天是预产期");
					} else if (days > 281) {
						// Example: day 300 is 19 days over, shown as 2 weeks plus 5 days; day 285
						// is 4 days over and shows days only.
						int remaindays = (days - 281) % 7;
						int weeks = (days - 281) / 7;
						if (((days - 281) / 7) < 1) {
						   mTxtTitleTobirthWeek.setText("今天已超过预产期" + remaindays + "天");
						} else if ((days - 281) % 7 == 0) {
							mTxtTitleTobirthWeek.setText("今天已超过预产期" + weeks + "周");
						} else {
							mTxtTitleTobirthWeek.setText("今天已超过预产期" + weeks + "周加" + remaindays + "天");
						}
					}
					// Writes the rounded-up week back into the stored login info so other screens
					// can read it.
					UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
					l_user.setWeeks(String.valueOf(mIntPregWeeks));
					LMApplication.getInstance().saveLoginInfo(l_user);
					// Day 140 gives 50.
					mPBProgress.setProgress((int) (100 * (days / 280.0)));
					// Must follow setProgress, because the marker's layout listener reads the
					// progress value.
					createProgressBar();
					showWeekArticle(lHomeResultBean);
					showLastlog(lHomeResultBean);
				}
			}
			// The daily article is stored for guests as well, so the read tile works without
			// login.
			if (lHomeResultBean.getArticle() != null) {
				id = lHomeResultBean.getArticle().getId();
				mStrFollow = lHomeResultBean.getArticle().getIs_follow();
				mTxtArticleType = lHomeResultBean.getArticle().getArticle_type();
				mStrReadUrl = lHomeResultBean.getArticle().getAr_url();
				mTxtTitleRead.setText(lHomeResultBean.getArticle().getTitle());
			}
		}
	}



	/**
	 * 显示孕周孕天
	 * 
	 * @param week 孕周
	 * @param day 孕天
	 */
	private void showPregnantWeekDay(int week, int day) {
		// Kept in fields because the baby tile click builds its title from mIntPregnantWeek.
		mIntPregnantWeek = week;
		mIntPregnantDay = day;
		//赋值字符串
		mStrPregnantWeekDay = String.format(getString(R.string.ly_pregnant_week_day), mIntPregnantWeek, mIntPregnantDay);
		// Zero weeks and zero days is the code for "no pregnancy data" and hides the label; the
		// text is still set.
		if (week == 0  && day == 0 ) {
			mTxtPregnantWeekDay.setVisibility(View.GONE);
		} else {
			mTxtPregnantWeekDay.setVisibility(View.VISIBLE);
		}
		mTxtPregnantWeekDay.setText(mStrPregnantWeekDay);
	}

	/**
	 * 显示预产期
	 *
	 * @param day 天数
	 */
	private void showExpectedDay(int day) {
		// The three cases pick a format: days left, due today, or days overdue shown as a positive
		// number.
		mIntExpectedDay = day;
		if (day > 0) {
			mStrExpectedDate = String.format(getString(R.string.ly_expected_date), mIntExpectedDay);
		} else if (day == 0) {
			mStrExpectedDate = getString(R.string.ly_finish_expected_date);
		} else {
			mStrExpectedDate = String.format(getString(R.string.ly_over_expected_date), Math.abs(mIntExpectedDay));
		}
		//赋值字符串
		if (mIntPregnantStage == 4) {
			mTxtExpectedDate.setVisibility(View.VISIBLE);
		} else {
			mTxtExpectedDate.setVisibility(View.GONE);
		}
		mTxtExpectedDate.setText(mStrExpectedDate);
	}
	/**
	 * 显示宝宝形态
	 *
	 * @param lHomeResultBean
	 */
	private void showWeekArticle(HomeResultBean lHomeResultBean) {
		// Without a week article the previous mStrBabyUrl stays in place.
		if (lHomeResultBean.getPregnant_week_article() == null) {
			mTxtTitleBabyWeight.setText(R.string.ly_no_article_record);
		} else {
			mTxtTitleBabyWeight.setText(lHomeResultBean.getPregnant_week_article().getTitle());
			mStrBabyUrl = lHomeResultBean.getPregnant_week_article().getAr_url();
		}
	}

	/**
	 * 显示体重相关信息
	 *
	 * @param lHomeResultBean
	 */
	private void showLastlog(HomeResultBean lHomeResultBean) {
		// A missing log and a log with empty content both show the same placeholder string.
		if (lHomeResultBean.getLast_life_log() == null) {
			mTxtTitleMomWeigth.setText(R.string.ly_no_individuality_record);
		} else {
			if (!StringUtils.isEmpty(lHomeResultBean.getLast_life_log().getContent())) {
				mTxtTitleMomWeigth.setText(lHomeResultBean.getLast_life_log().getContent());
			} else {
				mTxtTitleMomWeigth.setText(R.string.ly_no_individuality_record);
			}
		}
	}

	/**
	 * 首页点击事件处理
	 */
	@Override
	public void onClick(View view) {
		// Tiles that need an account share one rule: logged in opens the feature; otherwise a null
		// mUserInfo leads to registration and a stored one leads to login.
		switch (view.getId()) {
			case R.id.home_image_litlebaby:
				Intent r_intent = new Intent(getActivity(), PregnantDiaryActivity.class);
				r_intent.putExtra("pregnant_name", mHomeResult.getUser_name());
				startActivity(r_intent);
				break;
			case R.id.home_relative_search:
				if (mApplication.isLogin()) {
					r_intent = new Intent(getActivity(), ConsultQuickQuestionActivity.class);
					startActivity(r_intent);
				} else {
					if (mUserInfo == null) {
						r_intent = new Intent(getActivity(), RegisterActivity.class);
						r_intent.putExtra("isRegister", true);
						startActivity(r_intent);
					} else {
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						startActivity(loginIntent);
					}
				}
				break;
			// Request code 1 is the one onActivityResult handles, and only when the result code is
			// 666.
			case R.id.home_relative_tobirth:
				if (LMApplication.getInstance().isLogin()) {
					r_intent = new Intent(getActivity(), HomeShowBirthDateActivity.class);
					Bundle b1 = new Bundle();
					b1.putBoolean("fromBirth", true);
					b1.putSerializable("resultBean", mHomeResult);
					r_intent.putExtras(b1);
					startActivityForResult(r_intent, 1);
				} else {
					if (mUserInfo == null) {
						r_intent = new Intent(getActivity(), RegisterActivity.class);
						startActivity(r_intent);
					} else {
						r_intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(r_intent);
					}
				}
				break;
			case R.id.home_relative_baby:
				if (mApplication.isLogin()) {
					// Only the pregnant stage has a week article; any other stage is sent to set a
					// due date under request code 0, which onActivityResult does not act on.
					if (mIntPregnantStage == 4 ) {
						r_intent = new Intent(getActivity(), HomeWeekAriticleActivity.class);
						Bundle b3 = new Bundle();
						b3.putString("url", mStrBabyUrl);
						b3.putString("title", "第" + mIntPregnantWeek + "周");
						b3.putSerializable("resultBean", mHomeResult);
						r_intent.putExtras(b3);
						startActivity(r_intent);
					} else {
						r_intent = new Intent(getActivity(), SetBirthDateActivity.class);
						Bundle b4 = new Bundle();
						b4.putBoolean("fromBirth", false);
						r_intent.putExtra("no_pre_birth", true);
						r_intent.putExtras(b4);
						startActivityForResult(r_intent, 0);
					}
				} else {
					if (mUserInfo == null) {
						r_intent = new Intent(getActivity(), RegisterActivity.class);
						r_intent.putExtra("isRegister", true);
						startActivity(r_intent);
					} else {
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						startActivity(loginIntent);
					}
				}
				break;
			case R.id.home_relative_weight:
				if (mApplication.isLogin()) {
					r_intent = new Intent(getActivity(), RecordActivity.class);
					startActivity(r_intent);
				} else {
					if (mUserInfo == null) {
						r_intent = new Intent(getActivity(), RegisterActivity.class);
						r_intent.putExtra("isRegister", true);
						startActivity(r_intent);
					} else {
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						startActivity(loginIntent);
					}
				}
				break;
			case R.id.home_relative_read:
				// An empty URL makes the tap do nothing.
				if (!StringUtils.isEmpty(mStrReadUrl)) {
					r_intent = new Intent(getActivity(), WebActivity.class);
					Bundle b5 = new Bundle();
					b5.putString("url", mStrReadUrl);
					r_intent.putExtra("title", "今日导读");
					r_intent.putExtra("flag", "home");
					r_intent.putExtra("is_follow", mStrFollow);
					if (mHomeResult.getArticle() != null) {
						r_intent.putExtra("id", mHomeResult.getArticle().getArticle_id());
						r_intent.putExtra("article_type", mHomeResult.getArticle().getArticle_type());
						b5.putString("Ar_thumb_img", mHomeResult.getArticle().getAr_thumb_img());
						b5.putString("Digest", mHomeResult.getArticle().getTitle());
						// Both puts use the key "Digest", so the abstract replaces the title.
						b5.putString("Digest", mHomeResult.getArticle().getAbstract());
					}
					r_intent.putExtras(b5);
					startActivity(r_intent);
				}
				break;
			// Scan screen for a logged-in user, under the same guest rule as the other tiles.
			case R.id.title_right_text:
				if (mApplication.isLogin()) {
					r_intent = new Intent(getActivity(), MyCaptureActivity.class);
					startActivity(r_intent);
				} else {
					if (mUserInfo == null) {
						r_intent = new Intent(getActivity(), RegisterActivity.class);
						r_intent.putExtra("isRegister", true);
						startActivity(r_intent);
					} else {
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						startActivity(loginIntent);
					}
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws the pregnant view from the returned dates without waiting for a new response.
		// mIntPregnantStage is not changed, so showExpectedDay keeps the visibility of the last
		// stage.
		if (requestCode == 1 && resultCode == 666) {
			StringUtils.toDate2(data.getStringExtra("birthDate"));
			// Only the menstruation date drives the counts; an unparsable date or server date
			// leaves the screen unchanged.
			Date mensDate = StringUtils.toDate2(data.getStringExtra("mensDate"));
			if (mensDate != null) {
				// The reference day is the server date from the last response, not the device
				// clock.
				Date currentDay = StringUtils.toDate2(mHomeResult.getCurrent_date());
				if (currentDay != null) {
					int days = DateUtils.nDaysBetweenTwoDate(mensDate,currentDay) + 1;
					int weeks = days / 7;
					int overDay = days % 7;
					showPregnantWeekDay(weeks, overDay);
					// This path has no branch for the final week or for overdue days; the
					// countdown always uses the weeks-plus-days form.
					showExpectedDay(281 - days);
					
					// Same count as the normal path: day 10 gives 5, shown as 38 weeks plus 5
					// days. A value of 7 is shown as whole weeks.
					int remaindays = 7 - (days - 1) % 7;
					mIntPregWeeks = (int)Math.ceil(days / 7.0);
					if (remaindays == 7) {
						mTxtTitleTobirthWeek.setText("今天离预产期还有" + (41 - mIntPregWeeks) + "周");
					} else {
						mTxtTitleTobirthWeek.setText("今天离预产期还有" + (40 - mIntPregWeeks) + "周加" + remaindays + "天了");
					}
					// Uses the same 280-day scale as setRelativeDatas.
					mPBProgress.setProgress((int) (100 * (days / 280.0)));
					mTxtVisitor.setText("今天是您怀孕的第" + days + "天");
					mTxtPregnantStage.setVisibility(View.GONE);
					mTxtPregnantStage.setText("怀孕期");
					mTxtTitleSolvedCount.setText("有问题，快速问医生");
					// The solved count comes from the last response and is shown as a number even
					// when it is 0.
					mTxtContentSolvedCount.setText("您有" + mHomeResult.getResolved_count() + "个问题已解决");
					mTxtContentBirthDate.setText("您的预产期是" + data.getStringExtra("birthDate"));
					mTxtContentMomWeigth.setText("今日记录");
					if (mHomeResult.getArticle() != null && mHomeResult.getArticle().getTitle() != null) {
						mTxtTitleRead.setText(mHomeResult.getArticle().getTitle());
					}
					showWeekArticle(mHomeResult);
					showLastlog(mHomeResult);
				}
			}
		}
	}

	/**
	 * 网络请求 获取首页资讯
	 */
	private void requestHomeDatas() {
		List<NameValuePair> list = new ArrayList<>();
		// The request sends no parameters; only onReadCache acts on the answer, and the other
		// callbacks are empty.
		ApiClient.postHaveCache(true,getActivity(), "http://app.example/users/getIndexInfo", list, new NetWorkLisner() {
				@Override
				public void onStart() {
				}

				@Override
				public void onStop() {
				}

				@Override
				public void onFail() {
				}

				@Override
				public void onError(ErrorBean errorBean) {

				}

				@Override
				public void onResultSuccess(JsonElement js) {

				}

				// Acts only when isCache is true; a call with false is ignored.
				@Override
                public void onReadCache(String resultStr, boolean isCache) {
					//在首页中获取网络请求
					if (isCache){
						//Gson
						Gson gson = new Gson();
						//Json元素
						JsonElement js = gson.fromJson(resultStr, JsonElement.class);
						if (!js.isJsonNull()) {
							//将JSON数据转为Java数据对象
							mHomeResult = gson.fromJson(js, HomeResultBean.class);
							//获取登录的用户成员信息
							mUserInfo = mApplication.getLoginInfo();
							//判断用户登录状态
							if (mApplication.isLogin() && mUserInfo !=null && mUserInfo.getUser_id() != 0) {
								//显示头像图片
								Bitmap bitmap = LMApplication.getInstance().mBitmapLoader.loadImage(mImgViewHead, "http://app.example/userfile/getuserheaderimg/user_id/" + mUserInfo.getUser_id(), R.drawable.pregnantwoman);
								//如果图片不为空则在ImageView中设置该图片
								if (bitmap != null) {
									// The loader also receives the view and a default drawable; a
									// non-null return is set directly.
									mImgViewHead.setImageBitmap(bitmap);
								}
								//设置name ，pregnantstage
								mUserInfo.setUser_name(mHomeResult.getUser_name());
								// Copies the response fields into the stored login info and saves
								// it, so it matches what the screen is about to show.
								mUserInfo.setLast_menstruation(mHomeResult.getLast_menstruation());
								mUserInfo.setCurrent_date(mHomeResult.getCurrent_date());
								mUserInfo.setPregnant_stage(mHomeResult.getPregnant_stage());
								mApplication.saveLoginInfo(mUserInfo);
							}
							//设置控件
							// An answer that comes after the screen has gone has nothing to show.
							if (mHomeResult != null && isAdded()) {
								// isAdded guards the getString and view calls in setRelativeDatas
								// once the fragment has left its activity.
								setRelativeDatas(mHomeResult);
							}
						}
					}
			}
		});
	}

	/**
	 * 创建进度条头部图标
	 */
	@SuppressLint({"ResourceAsColor", "NewApi"})
	private void createProgressBar() {
		// The marker is created and added to the bar's container once; later calls only move it.
		if (mImgView == null) {
			mImgView = new ImageView(getActivity());
			mImgView.setImageResource(R.drawable.home_progressbar_scale);
			// The marker is added with default layout values and then positioned by setX and setY.
			RelativeLayout rl = (RelativeLayout) mVRoot.findViewById(R.id.baby_pbar_bg);
			rl.addView(mImgView);
		}
		//布局绘制完毕中
		mPBProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Example: a 600-wide bar at x 20 with progress 50 puts the centre at 320, so a
				// 40-wide marker goes to x 300, resting on the bar's top edge.
				int position = mPBProgress.getProgress();
				float x =mPBProgress.getWidth();
				float seekbarWidth = mPBProgress.getX();
				float width = (position * x / 100) + seekbarWidth;
				mImgView.setX(width - mImgView.getWidth() / 2);
				mImgView.setY(mPBProgress.getY() - mImgView.getHeight());
				mImgView.invalidate();//重新绘制
				// The listener removes itself after one run, so each createProgressBar call
				// positions the marker once, after the next layout.
				mPBProgress.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
}
