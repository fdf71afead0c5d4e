/*
 * Shows a menu of strings in a full-screen PopupWindow, placing the menu panel left, right or
 * centred by a type code and a given width. The full constructor inflates the content view and
 * stores its arguments. It then sizes the panel in initWidget and configures the window in
 * setPopup; both read the inflated view and the stored fields, so they must run after those steps.
 * The list adapter is created on the first call to show and reused after that, and lifting a touch
 * outside the panel closes the window.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 自定义下拉菜单
 */

public class PopUpDropDownMenu extends PopupWindow {

	/** 中间显示 */
	private final int TYPE_MIDDLE = 0;
	/** 左边对齐 */
	private final int TYPE_LEFT = 1;
	/** 右边对齐 */
	private final int TYPE_RIGHT = 2;

	/**
	 * True until show first creates the adapter; nothing in this class sets it back.
	 */
	private boolean mIsDirty = true;
	private boolean isShowMask;
	private boolean isShowIcon;
	private int mShowType;
	private int mWidth;
	private int mHeight;
	private View mMenuView;
	private LinearLayout mLayPopUpMenu;
	private ListView lvPopUpMenu;
	private Context mContext;
	private ArrayList<String> mItemsName;
	private LayoutInflater inflater = null;

	private PopupMenuAdapter mMenuAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	public PopUpDropDownMenu(Context context) {

	}

	/**
	 * @param context
	 *            上下文
	 * @param width
	 *            窗口宽
	 * @param height
	 *            窗口高
	 * @param onItemClickListener
	 *            菜单条目点击事件
	 * @param items
	 *            菜单条目文字
	 * @param type
	 *            显示类型
	 * @param isShowMask
	 *            是否显示遮罩
	 * @param isShowIcon
	 *            是否显示图标
	 */
	@SuppressLint("InflateParams")
	public PopUpDropDownMenu(Context context, int width, int height,
			AdapterView.OnItemClickListener onItemClickListener,
			ArrayList<String> items, int type, boolean isShowMask,
			boolean isShowIcon) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_up_drop_menu, null);
		mContext = context;
		mItemsName = items;
		mOnItemClickListener = onItemClickListener;
		mShowType = type;
		this.isShowMask = isShowMask;
		this.isShowIcon = isShowIcon;
		mWidth = width;
		mHeight = height;

		initWidget(context);
		setPopup();

	}

	/** 初始化控件 */
	private void initWidget(Context context) {

		lvPopUpMenu = (ListView) mMenuView.findViewById(R.id.pop_up_menu_lv);
		mLayPopUpMenu = (LinearLayout) mMenuView
				.findViewById(R.id.pop_up_menu_layout);
		lvPopUpMenu.setOnItemClickListener(mOnItemClickListener);

		// The panel always takes two fifths of the given width, with a three-fifths margin on the
		// opposite side; for a width of 1000 px that is a 400 px panel with a 600 px margin. The
		// left and right types then set the margin on the panel's own side to 10 dp.
		if (mShowType == TYPE_LEFT) {
			RelativeLayout.LayoutParams lpPopup = (RelativeLayout.LayoutParams) mLayPopUpMenu
					.getLayoutParams();
			lpPopup.width = (int) (mWidth * 2.0 / 5.0);
			lpPopup.setMargins(0, 0, (int) (mWidth * 3.0 / 5.0), 0);
			lpPopup.leftMargin = CommonUtils.dip2px(context, 10);
			mLayPopUpMenu.setLayoutParams(lpPopup);
		} else if (mShowType == TYPE_RIGHT) {
			RelativeLayout.LayoutParams lpPopup = (RelativeLayout.LayoutParams) mLayPopUpMenu
					.getLayoutParams();
			lpPopup.width = (int) (mWidth * 2.0 / 5.0);
			lpPopup.setMargins((int) (mWidth * 3.0 / 5.0), 0, 0, 0);
			lpPopup.rightMargin = CommonUtils.dip2px(context, 10);
			mLayPopUpMenu.setLayoutParams(lpPopup);
		} else {
			// Any other type, including the middle one, sets a three-fifths left margin and also
			// adds a horizontal-centre rule to the panel.
			RelativeLayout.LayoutParams lpPopup = (RelativeLayout.LayoutParams) mLayPopUpMenu
					.getLayoutParams();
			lpPopup.width = (int) (mWidth * 2.0 / 5.0);
			lpPopup.setMargins((int) (mWidth * 3.0 / 5.0), 0, 0, 0);
			lpPopup.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mLayPopUpMenu.setLayoutParams(lpPopup);
		}
	}

	/** 设置Popup弹框 */
	private void setPopup() {

		// 设置弹出窗口的View
		this.setContentView(mMenuView);
		// 设置弹出窗口的宽
		this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高
		this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		if (isShowMask) {
			// The mask colour is drawn only when requested; without it no background drawable is
			// set here.
			ColorDrawable dw = new ColorDrawable(0x33000000);
			this.setBackgroundDrawable(dw);
		}

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// On ACTION_UP the touch is compared with the panel's bounds in the content view. A
			// touch below its bottom edge, or left or right of its sides, dismisses the window.
			// Every event is consumed by returning true.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mLayPopUpMenu.getBottom();
				int left = mLayPopUpMenu.getLeft();
				int right = mLayPopUpMenu.getRight();
				System.out.println("--popupLL.getBottom()--:"
						+ mLayPopUpMenu.getBottom());
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height || x < left || x > right) {
						System.out.println("---点击位置在列表下方--");
						dismiss();
					}
				}
				return true;
			}
		});

	}

	/**显示弹框*/
	public void show(View view) {

		// The adapter takes the item list, type and icon flag as they stand at the first show.
		if (mIsDirty) {
			mIsDirty = false;
			mMenuAdapter = new PopupMenuAdapter(mContext, mItemsName,
					mShowType, isShowIcon);
			lvPopUpMenu.setAdapter(mMenuAdapter);
		}
	    
		// 显示窗口
		this.showAsDropDown(view, 0, 0);
	
	}
}
