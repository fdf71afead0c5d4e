/*
 * Lists one day's records of a single sport type and lets the user open any of them for editing.
 * The sport type and date arrive as extras; init sends them in a Task to LoadingActivity under
 * request code 34, and onActivityResult puts the returned records into the list behind the
 * adapter. Tapping a row opens TodayRecordSportAddActivity in edit mode with that record.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.SportsDayTypeAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.SportsDatatypeListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TodayRecordSportListActivity extends BaseActivity {

    private ListView record_list;
    private List<SportsDatatypeListBean> list;
    private SportsDayTypeAdapter adapter;
    private int sport_type;
    private String sports_date;
    private TextView record_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_sport_list);
        initView();
    }

    private void initView() {
        record_title = (TextView) this.findViewById(R.id.record_title);
        sport_type = this.getIntent().getExtras().getInt("sport_type");
        // Types 1 to 4 map to a title, and other values keep the layout's default title.
        if(sport_type == 1){
            record_title.setText("慢速散步记录");
        }else if(sport_type == 2){
            record_title.setText("中速散步记录");
        }else if(sport_type == 3){
            record_title.setText("孕妇操记录");
        }else if(sport_type == 4){
            record_title.setText("游泳记录");
        }
        sports_date = this.getIntent().getExtras().getString("sports_date");
        record_list = (ListView) this.findViewById(R.id.record_list);
        // The adapter is built over this list object, and later results are copied into it rather
        // than replacing it.
        list = new ArrayList<SportsDatatypeListBean>();
        adapter = new SportsDayTypeAdapter(list, appContext);
        record_list.setAdapter(adapter);
        record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                Intent intent = new Intent(TodayRecordSportListActivity.this,TodayRecordSportAddActivity.class);
                Bundle bundle = new Bundle();
                // The list view has no header, so the row position is the list index.
                SportsDatatypeListBean bean = list.get(position);
                bundle.putBoolean("isModifyFlag", true);
                bundle.putSerializable("SportsBean", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void init() {
        //获取当天此项运动的记录
        requesSportsGetDayType();
    }

    /**
     * Sends user_id, sport_type and sports_date to Sports/getDayTypeSports; onActivityResult waits
     * for request code 34.
     */
    private void requesSportsGetDayType() {
        Intent intent = new Intent(TodayRecordSportListActivity.this,LoadingActivity.class);
        Bundle mBundle = new Bundle();
        HashMap<String,Object> params = new HashMap<String,Object>();
        Task task = new Task(34, params, 2, "Sports/getDayTypeSports", SportsDatatypeListBean.class, "ParseDayType");
        params.put("user_id", appContext.getLoginUid());//String 用户ID
        params.put("sport_type", sport_type);// Int 1 慢速散步 2 中速散步 3 孕妇操 4 游泳
        params.put("sports_date", sports_date);
        mBundle.putSerializable("task", task);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 34);
    }

    @Override
    public void refresh(Object... param) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 34){
            if (resultCode == 1) {
                List<SportsDatatypeListBean> listBeans = (List<SportsDatatypeListBean>) data.getSerializableExtra("result");
                // Clearing first replaces the old rows instead of appending, so repeated loads do
                // not duplicate records; a null result leaves the list empty but still refreshes
                // the view.
                list.clear();
                if(listBeans != null){
                    list.addAll(listBeans);
                    Log.v("list",list.toString());
                }
                adapter.notifyDataSetChanged();
            } else if (data != null) {
                AppException e = (AppException) data.getSerializableExtra("error");
                e.makeToast(appContext);
            }
        }
    }
}
