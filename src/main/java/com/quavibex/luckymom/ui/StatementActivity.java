/*
 * Shows the disclaimer page from the bundled asset one.html in a WebView. Tapping the finish_state
 * layout closes the screen.
 */
package com.quavibex.luckymom.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;

//免责声明
public class StatementActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout finish_state;

    private WebView tv_problem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statement);
        finish_state = (LinearLayout)findViewById(R.id.finish_state);
        tv_problem = (WebView)findViewById(R.id.statement_problem);
        tv_problem.loadUrl("file:///android_asset/one.html");

        finish_state.setOnClickListener(this);
    }

    @Override
    public void refresh(Object... param) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_state:
                finish();
                break;
        }
    }


}
