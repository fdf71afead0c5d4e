/*
 * Shows the about screen, with two rows that each open a further screen: the version-intro row
 * starts StatementActivity and the other row starts AgreementActivity. onCreate wires both rows to
 * this activity as click listener, and onClick tells them apart by view id.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout version_intr,version_do;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_about);
        version_intr=(RelativeLayout) findViewById(R.id.version_intr);
        version_do=(RelativeLayout) findViewById(R.id.version_do);
        version_intr.setOnClickListener(this);
        version_do.setOnClickListener(this);
    }
    
	@Override
	public void refresh(Object... param) {

	}

	@Override
	public void onClick(View view) {
		// Ids other than the two rows fall through with no action, and this screen stays open
		// underneath the one it starts.
		switch (view.getId()) {
            case R.id.version_intr:
                Intent in_stat=new Intent(this, StatementActivity.class);
                startActivity(in_stat);
			break;
			case R.id.version_do:
                Intent in_agree=new Intent(this, AgreementActivity.class);
                startActivity(in_agree);
				break;
		}
	}


}
