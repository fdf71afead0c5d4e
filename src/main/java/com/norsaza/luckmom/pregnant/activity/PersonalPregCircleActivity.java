/*
 * Shows the user's pregnancy-circle entries in a list and fetches them again every time the screen
 * resumes. onResume calls requestPregcircleList, which posts an empty parameter list through
 * ApiClient.postHaveCache. The list view is filled only from the string handed to onReadCache,
 * while onResultSuccess does nothing. The parsed beans feed a new PregCircleAdapter, and the list
 * then scrolls to the position kept on the LMApplication singleton, so that shared value decides
 * where the user lands.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.PregCircleAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.PregcircleBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class PersonalPregCircleActivity extends BaseActivity {

    @ViewInject(R.id.lv_pregcircle)
    private ListView mLvPregcircle;
    private PregCircleAdapter mCircleAdapter;
    private List<PregcircleBean> mListPregcircle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_pregcircle);
        createTitle();
        // Injection must come after setContentView because it binds mLvPregcircle from the
        // inflated layout; onResume runs later, so the field is set before the callback uses it.
        ViewUtils.inject(this);
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack=true;
        mStrTitle=getString(R.string.preg_circle);
        initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate reloads the list whenever the user comes back to
        // this screen.
        requestPregcircleList();
    }

    /**
     * 请求 个人孕圈列表
     */
    private void requestPregcircleList(){
        List<NameValuePair> list=new ArrayList<>();
        ApiClient.postHaveCache(true,this,"http://api.example/users/getpregcirclelist", list, new NetWorkLisner() {
            @Override
            public void onResultSuccess(JsonElement bizdata) {

            }

            @Override
            public void onReadCache(String cacheStr, boolean blnSuc) {
                if(blnSuc){
                    Gson gson=new Gson();
                    JsonElement js = gson.fromJson(cacheStr, JsonElement.class);
                    // The cached text is read as a JSON object whose "list" member holds the array
                    // of circle entries.
                    if(!js.isJsonNull()) {
                        JsonObject object = js.getAsJsonObject();
                        if(!object.isJsonNull()){
                            JsonElement element=object.get("list");
                            if(element!=null&&!element.isJsonNull()){
                                mListPregcircle=gson.fromJson(element,new TypeToken<List<PregcircleBean>>(){}.getType());
                                // An empty or missing list leaves any adapter from an earlier
                                // resume in place instead of clearing the view.
                                if(mListPregcircle!=null&&mListPregcircle.size()>0){
                                    mCircleAdapter=new PregCircleAdapter(PersonalPregCircleActivity.this,mListPregcircle);
                                    mLvPregcircle.setAdapter(mCircleAdapter);
                                    // The scroll target comes from shared application state, not
                                    // from anything this activity stores.
                                    mLvPregcircle.setSelection(LMApplication.getInstance().position);
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onStart() {
                showLoad();
            }

            @Override
            public void onStop() {
                hideLoad();
            }
        });
    }
}
