/*
 * A centered dialog in the R.style.Dialog theme that shows the dialog_loading layout without
 * dimming the background; its loading_text label can be changed after construction through
 * setLoadText().
 */
package com.norsaza.luckmom.pregnant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavibex.luckymom.R;

public class LoadingDialog extends Dialog
{
	private Context mContext;
	private TextView mTxtLoad;

	public LoadingDialog(Context context )
	{
        super(context , R.style.Dialog);
        mContext = context;
        
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View v = inflater.inflate( R.layout.dialog_loading , null );
        this.setContentView( v );
        
        mTxtLoad = ( TextView )v.findViewById( R.id.loading_text );
        
        WindowManager.LayoutParams lp = this.getWindow( ).getAttributes( );
        lp.gravity = Gravity.CENTER;
        // A dim amount of 0 leaves the screen behind the dialog undarkened, while alpha 1 keeps
        // the dialog itself fully opaque.
        lp.dimAmount = 0f;
        lp.alpha = 1.0f;
        
        this.getWindow( ).setAttributes( lp );
	}
	
	public void setLoadText( String content )
	{
		mTxtLoad.setText( content );
	}
	
}
