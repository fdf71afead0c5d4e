/*
 * Shows the agreement text from a page bundled in the app's assets inside a WebView, and closes
 * itself when the finish_argee bar is tapped, returning the user to the screen that started it,
 * such as AboutActivity.
 */
package com.quavibex.luckymom.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout finish_argee;
    private WebView argee_problem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.argree);
        finish_argee = (LinearLayout) findViewById(R.id.finish_argee);
        argee_problem = (WebView) findViewById(R.id.argee_problem);
        argee_problem.loadUrl("file:///android_asset/two.html");
        finish_argee.setOnClickListener(this);
    }

    @Override
    public void refresh(Object... param) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_argee:
                finish();
                break;

        }
    }
}
