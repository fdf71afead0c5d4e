/*
 * Shows the signed-in user's profile as three swipeable pages, each a ListView of editable fields,
 * and keeps those pages in step with the server. Every fetch or save is packed into a Task and
 * handed to LoadingActivity through startActivityForResult. onActivityResult picks up the answer
 * by request code: 21, 22 and 25 fill the lists, and 20, 23 and 24 confirm saves. Tapping a row
 * opens a DialogHelper picker, whose Dialog is kept in dialogCur. refresh then takes a key, a
 * value and a row index, writes the value into the list of the page in currIndex and sends the
 * matching save. onCreate must set up the underline before the pager, because the page listener
 * reads offset and bmpW when it is built.
 */
package com.quavibex.luckymom.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.MyViewPagerAdapter;
import com.quavibex.luckymom.adapter.personalInfaticationAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.PersonalInfoamicationContactBean;
import com.quavibex.luckymom.model.TbUser;
import com.quavibex.luckymom.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonSettingActivity extends BaseActivity{
    /**
     * Last picker opened from any of the three lists; the save handlers dismiss it, so it must
     * already be set when a save result arrives.
     */
    private Dialog dialogCur;
    private TextView connect_information, pregnancy_information, life_information;
    private ImageView imageView;
    /**
     * Left margin in pixels that centers the underline image inside one third of the screen width;
     * set by InitImageView.
     */
    private int offset = 0;
    /**
     * Width in pixels of the red_line drawable, used with offset to place and slide the underline.
     */
    private int bmpW;
    /**
     * Index of the page shown, 0 to 2; refresh uses it to choose which list and which save request
     * an edited value belongs to.
     */
    private int currIndex = 0;
    private ViewPager viewPager;
    /**
     * Page views in tab order; positions here must match the indexes given to MyOnClickListener
     * and tested in onPageSelected.
     */
    private List<View> views;
    private View view1, view2, view3;
    private MyViewPagerAdapter adapter;
    private personalInfaticationAdapter contactAdapter, preganttAdapter, conditionAdapter;
    /**
     * Rows for the three pages; each list is created once and then refilled in place, so the
     * adapter built on it keeps working on the same instance.
     */
    private List<PersonalInfoamicationContactBean> listContact, listPregnant, listCondition;
    private DialogHelper dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
        InitImageView();
        InitTextView();
        InitViewPager();

    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... param) {
        // Reads param[0] as the field key, param[1] as the new value and param[2] as the row
        // position, so callers must pass at least three values in that order, the third an
        // Integer. The value goes into the row before the request is sent, and the failure
        // branches in onActivityResult only show the error, so the row keeps the new value even
        // when the save is rejected. A currIndex outside 0 to 2 changes nothing.
        String flag;
        String strName;

        flag = (String) param[0];
        po=(Integer)param[2];
        strName = (String) param[1];
        if (currIndex == 0) {
            listContact.get(po).setStringvalue(strName);
            this.requestUsersModifyContact(flag, strName);

        } else if (currIndex == 1) {
            listPregnant.get(po).setStringvalue(strName);
            this.requestUsersModifyPregnant(flag, strName);
        } else if (currIndex == 2) {
            listCondition.get(po).setStringvalue(strName);
            this.requesUsersModifyCondition(flag, strName);
        }
    }
    //typeId
    //0表示联系方式 1表示孕育方式 2表示生活条件

    private void requestUsersModifyContact(String strKey, String strValue) {
        // Sends one changed contact field as key=value together with user_id. Request code 20
        // matches the Task's first argument and the case in onActivityResult that confirms the
        // save, redraws contactAdapter and closes dialogCur.
        Intent intent = new Intent(PersonSettingActivity.this,
                LoadingActivity.class);
        Bundle mBundle = new Bundle();
        HashMap params = new HashMap();
        Task task = new Task(20, params,
                2, "Users/modify_contact",
                TbUser.class, "parseForgetPass");
        // 组织参数
        params.put("user_id", appContext.getLoginUid());
        params.put(strKey, strValue);
        mBundle.putSerializable("task", task);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 20);
    }

    private void requesUsersGetContact() {
        // Asks for the contact rows; the reply comes back under request code 21 and replaces the
        // contents of listContact.
        Intent intent = new Intent(PersonSettingActivity.this,
                LoadingActivity.class);
        Bundle mBundle = new Bundle();
        HashMap params = new HashMap();
        Task task = new Task(21, params,
                2, "Users/get_contact",
                PersonalInfoamicationContactBean.class, "parseContact");
        // 组织参数
        params.put("user_id", appContext.getLoginUid());
        mBundle.putSerializable("task", task);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 21);
    }

    private void requestUsersModifyPregnant(String strKey, String strValue) {
        // Saves one pregnancy field; the reply comes back under request code 23.
        Intent intent = new Intent(PersonSettingActivity.this,
                LoadingActivity.class);
        Bundle mBundle = new Bundle();
        HashMap params = new HashMap();
        Task task = new Task(23, params,
                2, "Users/modify_pregnant",
                TbUser.class, "parseForgetPass");
        // 组织参数
        if ("pregnant_stage".equals(strKey)) {
            // For pregnant_stage the incoming value is translated before sending: 3 goes out as 4
            // and 4 goes out as 8. Any other value, and any other key, is sent unchanged. Example:
            // a value of 3 posts pregnant_stage=4.
            if ("3".equals(strValue))
                strValue = "4";
            else if ("4".equals(strValue))
                strValue = "8";
        }
        params.put("user_id", appContext.getLoginUid());
        params.put(strKey, strValue);


        mBundle.putSerializable("task", task);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 23);
    }

    private void requesUsersGetPregnant() {
        // Loads the pregnancy rows under request code 22; called only when that page is selected
        // while its list is empty.
        Intent intent = new Intent(PersonSettingActivity.this,
                LoadingActivity.class);
        Bundle mBundle = new Bundle();
        HashMap params = new HashMap();
        Task task = new Task(22, params,
                2, "Users/get_pregnant",
                PersonalInfoamicationContactBean.class, "parsePregnant");
        // 组织参数
        params.put("user_id", appContext.getLoginUid());
        mBundle.putSerializable("task", task);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 22);
    }

    private void requesUsersGetCondition() {
        // Loads the condition rows under request code 25, again only when that page is selected
        // with an empty list.
        Intent intent = new Intent(PersonSettingActivity.this,
                LoadingActivity.class);
        Bundle mBundle = new Bundle();
        HashMap params = new HashMap();
        Task task = new Task(25, params,
                2, "Users/get_condition",
                PersonalInfoamicationContactBean.class, "parseCondition");
        // 组织参数
        params.put("user_id", appContext.getLoginUid());
        mBundle.putSerializable("task", task);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 25);
    }

    private void requesUsersModifyCondition(String strKey, String strValue) {
        // Saves one condition field under request code 24. The value is sent as given, without the
        // pregnant_stage translation done in requestUsersModifyPregnant.
        Intent intent = new Intent(PersonSettingActivity.this,
                LoadingActivity.class);
        Bundle mBundle = new Bundle();
        HashMap params = new HashMap();
        Task task = new Task(24, params,
                2, "Users/modify_condition",
                TbUser.class, "parseForgetPass");
        // 组织参数
        params.put("user_id", appContext.getLoginUid());
        params.put(strKey, strValue);
        mBundle.putSerializable("task", task);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 24);
    }
    /***
     * 处理加载任务的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 means success, and -1 means failure with an AppException under "error".
        // Any other result code and any request code not listed fall through with no effect. Save
        // successes only call notifyDataSetChanged, because refresh already put the new value in
        // the row.
        switch (requestCode) {
            case 20:
                if (resultCode == 1) {
                    Toast.makeText(appContext, "修改成功", Toast.LENGTH_SHORT).show();
                    contactAdapter.notifyDataSetChanged();
                    // Dismissed only on success, so after a failed save the picker stays open.
                    this.dialogCur.dismiss();
                } else if (resultCode == -1) {
                    AppException error = (AppException) data
                            .getSerializableExtra("error");
                    error.makeToast(appContext);
                }
                break;
            case 21:
                if (resultCode == 1) {
                    List<PersonalInfoamicationContactBean> list = new ArrayList<PersonalInfoamicationContactBean>();
                    list = (List<PersonalInfoamicationContactBean>) data
                            .getSerializableExtra("result");
                    // Contents are replaced in place rather than reassigning listContact, so the
                    // instance given to contactAdapter in InitViewPager is the one that changes.
                    // An empty result leaves the page empty, and onPageSelected will request it
                    // again the next time this tab is chosen.
                    listContact.clear();
                    listContact.addAll(list);
                    contactAdapter.notifyDataSetChanged();
                } else if (resultCode == -1) {
                    AppException error = (AppException) data
                            .getSerializableExtra("error");
                    error.makeToast(appContext);
                }
                break;
            case 22:
                if (resultCode == 1) {
                    List<PersonalInfoamicationContactBean> list = new ArrayList<PersonalInfoamicationContactBean>();
                    list = (List<PersonalInfoamicationContactBean>) data
                            .getSerializableExtra("result");
                    // Same in-place refill as the contact case, here for the pregnancy page.
                    listPregnant.clear();
                    listPregnant.addAll(list);
                    preganttAdapter.notifyDataSetChanged();
                } else if (resultCode == -1) {
                    AppException error = (AppException) data
                            .getSerializableExtra("error");
                    error.makeToast(appContext);
                }
                break;
            case 23:
                if (resultCode == 1) {
                    Toast.makeText(appContext, "修改成功", Toast.LENGTH_SHORT).show();
                    preganttAdapter.notifyDataSetChanged();
                    this.dialogCur.dismiss();
                } else if (resultCode == -1) {
                    AppException error = (AppException) data
                            .getSerializableExtra("error");
                    error.makeToast(appContext);
                }
                break;
            case 25:
                if (resultCode == 1) {
                    List<PersonalInfoamicationContactBean> list = new ArrayList<PersonalInfoamicationContactBean>();
                    list = (List<PersonalInfoamicationContactBean>) data
                            .getSerializableExtra("result");
                    // Same in-place refill, here for the condition page.
                    listCondition.clear();
                    listCondition.addAll(list);
                    conditionAdapter.notifyDataSetChanged();
                } else if (resultCode == -1) {
                    AppException error = (AppException) data
                            .getSerializableExtra("error");
                    error.makeToast(appContext);
                }
                break;
            case 24:
                if (resultCode == 1) {
                    Toast.makeText(appContext, "修改成功", Toast.LENGTH_SHORT).show();
                    conditionAdapter.notifyDataSetChanged();
                    this.dialogCur.dismiss();
                } else if (resultCode == -1) {
                    AppException error = (AppException) data
                            .getSerializableExtra("error");
                    error.makeToast(appContext);
                }
                break;

        }
    }

    /****
     * 初始化TextView
     */
    private void InitTextView() {
        connect_information = (TextView) findViewById(R.id.connect_information);
        pregnancy_information = (TextView) findViewById(R.id.pregnancy_information);
        life_information = (TextView) findViewById(R.id.life_information);
        // Tab labels map to pages 0, 1 and 2; this order must match the order of views in
        // InitViewPager.
        connect_information.setOnClickListener(new MyOnClickListener(0));
        pregnancy_information.setOnClickListener(new MyOnClickListener(1));
        life_information.setOnClickListener(new MyOnClickListener(2));
    }

    /***
     * 自定义按下tab是发生的事件
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; text colours, the underline and lazy loading all follow from
            // onPageSelected.
            viewPager.setCurrentItem(index);
        }
    }

    /****
     * 初始化ViewPager
     */
    private void InitViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        // All three pages inflate the same layout, so the same id contanct_lv finds a separate
        // ListView inside each view.
        view1 = inflater.inflate(R.layout.view_personsetting_connect, null);
        view2 = inflater.inflate(R.layout.view_personsetting_connect, null);
        view3 = inflater.inflate(R.layout.view_personsetting_connect, null);
        WindowManager wm = this.getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // One DialogHelper, given the screen width in pixels, supplies every picker opened by the
        // row listeners below.
        dialogHelper = new DialogHelper(this, appContext, screenWidth);
        listContact = new ArrayList<PersonalInfoamicationContactBean>();
        listPregnant = new ArrayList<PersonalInfoamicationContactBean>();
        listCondition = new ArrayList<PersonalInfoamicationContactBean>();
        // The contact list is fetched here directly because setCurrentItem(0) runs before the page
        // listener is attached, so onPageSelected never runs for the first page. Building the
        // adapter after this call is enough, because the reply only arrives later through
        // onActivityResult.
        this.requesUsersGetContact();
        contactAdapter = new personalInfaticationAdapter(listContact, appContext, 0);
        ListView contanct_lv = (ListView) view1.findViewById(R.id.contanct_lv);
        contanct_lv.setAdapter(contactAdapter);
        contanct_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Rows are sent to a picker by interface name, each opened with the row position
                // so the edit can be written back to that row, and the returned Dialog goes to
                // dialogCur. Any name not listed falls to the plain text editor in the final
                // branch.
                PersonalInfoamicationContactBean bean = listContact.get(position);
                if ("birthday".equals(bean.getInterfaceName())) {
                    // birthday opens a date picker seeded with fixed start values, not with the
                    // row's stored value.
                    dialogCur = dialogHelper.showDateTimePicker(bean.getStringName(), bean.getInterfaceName(), "PersonSettingActivity", position, 1984, 5, 15);
                } else if ("height".equals(bean.getInterfaceName())) {
                    dialogCur = dialogHelper.showHeightPicker(bean.getInterfaceName(), "PersonSettingActivity", position);
                } else if ("work_field".equals(bean.getInterfaceName())) {
                    // work_field is the only contact picker here that is also given the row's
                    // current value.
                    dialogCur = dialogHelper.showCheckBoxPicker(bean.getStrArray(), "工作领域", bean.getInterfaceName(), "PersonSettingActivity", position, bean.getStringvalue());
                } else if ("occupation".equals(bean.getInterfaceName())) {
                    dialogCur = dialogHelper.showListItemPicker(bean.getStrArray(), "职业", bean.getInterfaceName(), "PersonSettingActivity", position);
                } else if ("education".equals(bean.getInterfaceName())) {
                    dialogCur = dialogHelper.showListItemPicker(bean.getStrArray(), "教育经历", bean.getInterfaceName(), "PersonSettingActivity", position);
                } else if ("mobile".equals(bean.getInterfaceName())) {
                    dialogCur = dialogHelper.showEditPicker(bean.getStringName(), bean.getInterfaceName(), "PersonSettingActivity", "请输入" + bean.getStringName(), position, "numberDecimal");
                } else if ("email".equals(bean.getInterfaceName())) {
                    dialogCur = dialogHelper.showEditPicker(bean.getStringName(), bean.getInterfaceName(), "PersonSettingActivity", "请输入" + bean.getStringName(), position, "email");
                } else if ("certificate_no".equals(bean.getInterfaceName())) {
                    dialogCur = dialogHelper.showEditPicker(bean.getStringName(), bean.getInterfaceName(), "PersonSettingActivity", "请输入" + bean.getStringName(), position, "email");
                }else {
                    dialogCur = dialogHelper.showEditPicker(bean.getStringName(), bean.getInterfaceName(), "PersonSettingActivity", "请输入" + bean.getStringName(), position);
                }

            }
        });

        preganttAdapter = new personalInfaticationAdapter(listPregnant, appContext, 1);
        ListView pregantt_lv = (ListView) view2.findViewById(R.id.contanct_lv);
        pregantt_lv.setAdapter(preganttAdapter);
        pregantt_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonalInfoamicationContactBean bean = listPregnant.get(position);
                // Rows 0 and 1 show a hint that these values are set on the home screen. These
                // position checks are separate from the key checks below, so only the
                // last_menstruation and pregnant_stage keys actually skip opening a picker. When
                // no picker opens, dialogCur still points at the previous one.
                if (position==0) {
                    Toast.makeText(application, "请到首页设置孕期", Toast.LENGTH_SHORT).show();
                }
                else if (position==1) {
                    Toast.makeText(application, "请到首页设置末次月经时间", Toast.LENGTH_SHORT).show();
                }
                if ("last_menstruation".equals(bean.getInterfaceName())) {
                    // 末次月经时间在首页设置，这里不弹出对话框
                } else if ("hospital".equals(bean.getInterfaceName()) || "file_sn".equals(bean.getInterfaceName())) {
                    dialogCur = dialogHelper.showEditPicker(bean.getStringName(), bean.getInterfaceName(), "PersonSettingActivity", "请输入" + bean.getStringName(), position);
                } else if ("weight_beforepreg".equals(bean.getInterfaceName())) {
                    // weight_beforepreg gets the same text editor as hospital, plus the
                    // numberDecimal input mode.
                    dialogCur = dialogHelper.showEditPicker(bean.getStringName(), bean.getInterfaceName(), "PersonSettingActivity", "请输入" + bean.getStringName(), position, "numberDecimal");
                } else if ("pregnant_stage".equals(bean.getInterfaceName())) {
                    // 孕期在首页设置，这里不弹出对话框
                } else {
                    // Remaining pregnancy keys use the radio-button picker and are given the row's
                    // current value.
                    dialogCur = dialogHelper.showRadioButtonPicker(bean.getStrArray(), bean.getStringName(), bean.getInterfaceName(), "PersonSettingActivity", position, bean.getStringvalue());
                }
            }
        });


        conditionAdapter = new personalInfaticationAdapter(listCondition, appContext, 2);
        ListView condition_lv = (ListView) view3.findViewById(R.id.contanct_lv);
        condition_lv.setAdapter(conditionAdapter);
        condition_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonalInfoamicationContactBean bean = listCondition.get(position);

                // The isRadioButton() test runs before the key test, so a true value always
                // selects showCheckBoxPicker. A pregnant_stage row that returns true therefore
                // never reaches the translation below.
                if (bean.isRadioButton()) {
                    dialogCur = dialogHelper.showCheckBoxPicker(bean.getStrArray(), bean.getStringName(), bean.getInterfaceName(), "PersonSettingActivity", position, bean.getStringvalue());
                } else if ("pregnant_stage".equals(bean.getInterfaceName())) {
                    String strValue = bean.getStringvalue();
                    // Reverses the save mapping: a stored 4 is passed to the picker as 3, and 8 as
                    // 4, with other values unchanged. Example: a row holding 8 opens the picker
                    // with 4.
                    if ("4".equals(bean.getStringvalue()))
                        strValue = "3";
                    else if ("8".equals(bean.getStringvalue()))
                        strValue = "4";
                    dialogCur = dialogHelper.showRadioButtonPicker(bean.getStrArray(), bean.getStringName(), bean.getInterfaceName(), "PersonSettingActivity", position, strValue);
                } else {
                    dialogCur = dialogHelper.showRadioButtonPicker(bean.getStrArray(), bean.getStringName(), bean.getInterfaceName(), "PersonSettingActivity", position, bean.getStringvalue());
                }

            }
        });
        // Added in tab order so page indexes 0, 1 and 2 line up with the three lists and with
        // currIndex.
        views.add(view1);
        views.add(view2);
        views.add(view3);
        adapter = new MyViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        // Set before the listener on the next line, so this first selection triggers no lazy load
        // and no tab styling.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /****
     * 初始化下划线
     */
    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        // Decoding the drawable gives its pixel width, which fixes how far into each third the
        // line sits.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.red_line)
                .getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Example: a 1080 px screen and a 120 px line give (1080 / 3 - 120) / 2 = 120, so the line
        // starts 120 px into the first third. Integer division drops any remainder.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * Row position of the last edit handed to refresh; read only there.
     */
    private int po;

    /***
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Read once when the listener is built in InitViewPager, so offset and bmpW must already
         * be set. With offset 120 and bmpW 120 this gives 360, the width of one third on a 1080 px
         * screen.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Runs from the old page's slot to the new one, using currIndex before it is
            // overwritten. Moving from page 0 to page 2 with one = 360 slides the line from 0 to
            // 720 px, added to the offset already applied through the image matrix.
            Animation animation = new TranslateAnimation(one * currIndex, one
                    * arg0, 0, 0);
            System.out.println(arg0+"这个页卡数是");
            // Updated here so that later edits passed to refresh go to this page's list and
            // request.
            currIndex = arg0;

            if(currIndex ==0){
                // A page is fetched only while its list is empty. A loaded page is not fetched
                // again, but a page the server returned empty is requested on every visit.
                if (listContact.size()==0){
                    requesUsersGetContact();
                }
                // The selected tab label gets the colour 0xFFFF6B81, and the other two are set to
                // black.
                connect_information.setTextColor(0xFFFF6B81);
                pregnancy_information.setTextColor(Color.BLACK);
                life_information.setTextColor(Color.BLACK);

            }
            if(currIndex ==1){
                if (listPregnant.size()==0){
                    requesUsersGetPregnant();
                }
                pregnancy_information.setTextColor(0xFFFF6B81);
                life_information.setTextColor(Color.BLACK);
                connect_information.setTextColor(Color.BLACK);

            }
            if(currIndex ==2){
                if (listCondition.size()==0){
                    requesUsersGetCondition();
                }
                life_information.setTextColor(0xFFFF6B81);
                pregnancy_information.setTextColor(Color.BLACK);
                connect_information.setTextColor(Color.BLACK);
            }
            animation.setFillAfter(true);// true:图片停在动画结束位置
            animation.setDuration(300);
            imageView.startAnimation(animation);
        }

    }

}
