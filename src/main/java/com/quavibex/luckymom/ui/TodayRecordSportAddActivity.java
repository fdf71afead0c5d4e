/*
 * A form for one sport record that works in two modes, chosen by the isModifyFlag extra. In add
 * mode it creates an entry for the sport type and date carried in the SportsBean extra; in edit
 * mode it modifies or deletes an existing record. initView fills the fields from the bean, and
 * DialogHelper pickers write the chosen values straight into the field TextViews. Submit and
 * delete read those TextViews, build a Task with the request parameters and pass it to
 * LoadingActivity through startActivityForResult, using request code 32 to add, 28 to modify and
 * 35 to delete. onActivityResult matches the same codes: on success it shows a toast and closes
 * the screen, and otherwise it shows the returned error.
 */
package com.quavibex.luckymom.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.SportsDatatypeListBean;
import com.quavibex.luckymom.utils.DialogHelper;

import java.util.HashMap;

public class TodayRecordSportAddActivity extends BaseActivity implements View.OnClickListener {

    private TextView tijiao;
    private TextView cancle_or_delete;
    private TextView add_title;
    private ImageButton modification_detail_ib;
    private TextView add_time_tv;

    private TextView sport_finish_time;
    private RelativeLayout sport_finish_time_relative;
    private TextView sport_chixu_time;
    private RelativeLayout sport_chixu_time_relative;
    private TextView sport_feel;
    private RelativeLayout sport_feel_relative;
    private TextView sport_xinlv;
    private RelativeLayout sport_xinlv_relative;
    private TextView add_date_tv;

    private Dialog dialogCur;

    private SportsDatatypeListBean bean;
    private DialogHelper dialogHelper;

    private boolean isModifyFlag;// true--修改, false--添加
    /**
     * Display labels for self_feel codes 1 to 3, kept in code order; both the initial display and
     * the request parameters depend on this order.
     */
    private String[] strArray= { "无感觉", "舒适", "不舒适" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_sport_add);
        initView();
    }

    private void initView() {
        // Both extras are required: getExtras() and the bean must be non-null, or initView fails
        // before any view is set up.
        bean = (SportsDatatypeListBean) this.getIntent().getExtras().getSerializable("SportsBean");
        isModifyFlag = this.getIntent().getExtras().getBoolean("isModifyFlag");

        add_title = (TextView) this.findViewById(R.id.add_title);
        add_time_tv = (TextView) this.findViewById(R.id.add_time_tv);
        // Only types 1 to 4 set a title, and any other value leaves the layout's own text. Edit
        // mode shows this record's duration_time, while add mode shows getSingleTypeTime instead.
        switch (bean.getSport_type()) {
            case 1:
                add_title.setText("慢速散步");
                if(isModifyFlag) {
                    add_time_tv.setText("本次慢速散步时间:" + bean.getDuration_time() + "分钟");
                } else {
                    add_time_tv.setText("慢速散步时间:" + bean.getSingleTypeTime() + "分钟");
                }
                break;
            case 2:
                add_title.setText("中速散步");
                if(isModifyFlag) {
                    add_time_tv.setText("本次中速散步时间:" + bean.getDuration_time() + "分钟");
                } else {
                    add_time_tv.setText("中速散步时间:" + bean.getSingleTypeTime() + "分钟");
                }
                break;
            case 3:
                add_title.setText("孕妇操");
                if(isModifyFlag) {
                    add_time_tv.setText("本次孕妇操时间:" + bean.getDuration_time() + "分钟");
                } else {
                    add_time_tv.setText("孕妇操时间:" + bean.getSingleTypeTime() + "分钟");
                }
                break;
            case 4:
                add_title.setText("游  泳");
                if(isModifyFlag) {
                    add_time_tv.setText("本次游泳时间:" + bean.getDuration_time() + "分钟");
                } else {
                    add_time_tv.setText("游泳时间:" + bean.getSingleTypeTime() + "分钟");
                }
                break;
        }
        
        add_date_tv = (TextView) this.findViewById(R.id.add_date_tv);
        sport_finish_time = (TextView) this.findViewById(R.id.sport_finish_time);
        sport_chixu_time = (TextView) this.findViewById(R.id.sport_chixu_time);
        sport_feel = (TextView) this.findViewById(R.id.sport_feel);
        tijiao = (TextView) this.findViewById(R.id.tijiao);
        cancle_or_delete = (TextView) this.findViewById(R.id.cancle_or_delete);
        sport_xinlv = (TextView) this.findViewById(R.id.sport_xinlv);

        tijiao.setOnClickListener(this);
        cancle_or_delete.setOnClickListener(this);
        sport_finish_time.setOnClickListener(this);

        modification_detail_ib = (ImageButton) this.findViewById(R.id.modification_detail_ib);

        modification_detail_ib.setOnClickListener(this);

        WindowManager wm = this.getWindowManager();
        // Screen width in pixels, handed to DialogHelper.
        int screenWidth = wm.getDefaultDisplay().getWidth();

        dialogHelper = new DialogHelper(this, appContext, screenWidth);

        // Fields start from the bean in both modes, so an add form opens with whatever end time
        // and duration the bean already carries.
        sport_finish_time.setText(bean.getEnd_time());
        sport_chixu_time.setText(String.valueOf(bean.getDuration_time()));
        // A nonzero self_feel is used as a 1-based index into strArray, so it must be between 1
        // and 3; for example, 2 shows 舒适, and 0 leaves the field blank.
        if (bean.getSelf_feel() != 0) {
            // "无感觉", "舒适", "不舒适"
            sport_feel.setText(strArray[bean.getSelf_feel() - 1]);
        }

        // In edit mode the buttons change to delete and modify, and onClick reads these labels
        // back; the button to the day's record list is hidden. Heart rate is filled only here, so
        // an add form starts with the layout's text.
        if (isModifyFlag) {
            cancle_or_delete.setText("删除");
            tijiao.setText("修改");
            modification_detail_ib.setVisibility(View.GONE);
            sport_xinlv.setText("" + bean.getHeart_rate());
        }
        add_date_tv.setText(bean.getSports_date());

        // The whole rows are clickable, not just the value text; sport_finish_time is registered
        // both ways and shares one case in onClick.
        sport_chixu_time_relative = (RelativeLayout) this.findViewById(R.id.sport_chixu_time_relative);
        sport_chixu_time_relative.setOnClickListener(this);

        sport_feel_relative = (RelativeLayout) this.findViewById(R.id.sport_feel_relative);
        sport_feel_relative.setOnClickListener(this);

        sport_finish_time_relative = (RelativeLayout) this.findViewById(R.id.sport_finish_time_relative);
        sport_finish_time_relative.setOnClickListener(this);

        sport_xinlv_relative = (RelativeLayout) this.findViewById(R.id.sport_xinlv_relative);
        sport_xinlv_relative.setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... param) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tijiao:
                // The action follows the button's label, not isModifyFlag, so the text set in
                // initView decides what happens; a label other than 修改 or 提交 does nothing.
                if("修改".equals(tijiao.getText().toString())){
                    requestModifySports();
                }else if("提交".equals(tijiao.getText().toString())){
                    requesSportsAddSports();
                }
                break;
            case R.id.cancle_or_delete:
                // In add mode the second button only closes the form and sends no request.
                if(isModifyFlag){
                    requestSportsDelsposts();
                }else{
                    finish();
                }
                break;
            case R.id.modification_detail_ib:
                // Opens the list of this sport type's records for the bean's date.
                Intent intent = new Intent(this,TodayRecordSportListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("sport_type", bean.getSport_type());
                bundle.putString("sports_date", bean.getSports_date());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.sport_finish_time:
            case R.id.sport_finish_time_relative:
                dialogHelper.showTimeSPicker(sport_finish_time, "日期(时分)");
                break;
            case R.id.sport_chixu_time_relative:
                // Duration and heart rate use the same number picker; their values come back as
                // text and are sent as strings.
                dialogHelper.showWeightPicker(sport_chixu_time, "运动持续时间", "以分钟为单位", "分钟", "number");
                break;
            case R.id.sport_feel_relative:
                dialogHelper.showRadioButtonPicker(sport_feel, strArray,"自我感觉");
                break;
            case R.id.sport_xinlv_relative:
                dialogHelper.showWeightPicker(sport_xinlv, "运动心率", "请输入你的运动心率", "", "number");
                break;
        }
    }

    private void requesSportsAddSports() {
        // Checks the end time, then the duration, then the feel, and shows a toast for the first
        // empty one. Heart rate is not checked and can be sent empty.
        if (!"".equals(sport_finish_time.getText().toString()) && sport_finish_time.getText().toString() != null) {
            if (!"".equals(sport_chixu_time.getText().toString()) && sport_chixu_time.getText().toString() != null) {
                if (!"".equals(sport_feel.getText().toString()) && sport_feel.getText().toString() != null) {
                    Intent intent = new Intent(this, LoadingActivity.class);
                    Bundle mBundle = new Bundle();
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The first Task argument equals the request code passed to
                    // startActivityForResult, and onActivityResult tells the operations apart by
                    // that code.
                    Task task = new Task(32, params, 2, "Sports/addSports", SportsDatatypeListBean.class, "parseCommon");
                    params.put("user_id", appContext.getLoginUid());
                    params.put("sport_type", bean.getSport_type());// 运动方式
                    params.put("duration_time", sport_chixu_time.getText().toString());// 持续时间
                    params.put("end_time", sport_finish_time.getText().toString());// 运动截止时间
                    // Turns the label back into its code, the reverse of the lookup in initView:
                    // 舒适 becomes 2, and a label outside strArray adds no self_feel at all.
                    if ("无感觉".equals(sport_feel.getText().toString())) {
                        params.put("self_feel", 1);// 自己感觉
                    } else if ("舒适".equals(sport_feel.getText().toString())) {
                        params.put("self_feel", 2);// 自己感觉
                    } else if ("不舒适".equals(sport_feel.getText().toString())) {
                        params.put("self_feel", 3);// 自己感觉
                    }
                    params.put("heart_rate", sport_xinlv.getText().toString());// 运动心率
                    params.put("sports_date", add_date_tv.getText().toString());// 运动日期
                    // The Task and its parameters reach LoadingActivity only as a serialized extra
                    // under "task".
                    mBundle.putSerializable("task", task);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, 32);
                } else {
                    Toast.makeText(appContext, "自我感觉不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(appContext, "持续时间不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(appContext, "截止时间不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same checks and parameters as adding, plus the record id, and sends them to
     * Sports/modifySports under code 28.
     */
    private void requestModifySports(){
        if (!"".equals(sport_finish_time.getText().toString()) && sport_finish_time.getText().toString() != null) {
            if (!"".equals(sport_chixu_time.getText().toString()) && sport_chixu_time.getText().toString() != null) {
                if (!"".equals(sport_feel.getText().toString()) && sport_feel.getText().toString() != null) {
                    Intent intent = new Intent(this, LoadingActivity.class);
                    Bundle mBundle = new Bundle();
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    Task task = new Task(28, params, 2, "Sports/modifySports", SportsDatatypeListBean.class, "parseCommon");
                    params.put("user_id", appContext.getLoginUid());
                    params.put("id", bean.getId());
                    params.put("sport_type", bean.getSport_type());// 运动方式
                    params.put("duration_time", sport_chixu_time.getText().toString());// 持续时间
                    params.put("end_time", sport_finish_time.getText().toString());// 运动截止时间
                    if ("无感觉".equals(sport_feel.getText().toString())) {
                        params.put("self_feel", 1);// 自己感觉
                    } else if ("舒适".equals(sport_feel.getText().toString())) {
                        params.put("self_feel", 2);// 自己感觉
                    } else if ("不舒适".equals(sport_feel.getText().toString())) {
                        params.put("self_feel", 3);// 自己感觉
                    }
                    params.put("heart_rate", sport_xinlv.getText().toString());// 运动心率
                    params.put("sports_date", add_date_tv.getText().toString());// 运动日期
                    mBundle.putSerializable("task", task);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, 28);
                } else {
                    Toast.makeText(appContext, "自我感觉不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(appContext, "持续时间不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(appContext, "截止时间不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deleting has no validation and sends only the user and the record id.
     */
    private void requestSportsDelsposts(){
        Intent intent = new Intent(this, LoadingActivity.class);
        Bundle mBundle = new Bundle();
        HashMap<String, Object> params = new HashMap<String, Object>();
        Task task = new Task(35, params, 2, "Sports/delSports", SportsDatatypeListBean.class, "parseCommon");
        params.put("user_id", appContext.getLoginUid());
        params.put("id", bean.getId());
        mBundle.putSerializable("task", task);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 35);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 means success, and -1 carries an AppException under "error", which differs from
        // the platform's RESULT_OK that is also -1. Any other result changes nothing and leaves
        // the form open.
        if (requestCode == 32) {
            if (resultCode == 1) {
                Toast.makeText(appContext, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (resultCode == -1) {
                // The -1 branch expects data to be non-null and to hold the error extra.
                AppException e = (AppException) data.getSerializableExtra("error");
                e.makeToast(appContext);
            }
        }
        // Each successful operation closes the form and returns to the screen that opened it.
        if (requestCode == 35) {//del
            if (resultCode == 1) {
                Toast.makeText(appContext, "删除成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (resultCode == -1) {
                AppException e = (AppException) data.getSerializableExtra("error");
                e.makeToast(appContext);
            }
        }
        if (requestCode == 28) {// modify
            if (resultCode == 1) {
                Toast.makeText(appContext, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (resultCode == -1) {
                AppException e = (AppException) data.getSerializableExtra("error");
                e.makeToast(appContext);
            }
        }
    }
}
