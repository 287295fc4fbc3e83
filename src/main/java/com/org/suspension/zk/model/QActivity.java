/*
 * Shows a dialog-style screen whose layout and views are picked by name through JXResUtils.
 * Touching outside or the cancel text closes it, and touching the qq text copies the part after
 * its full-width colon.
 */
package com.org.suspension.zk.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class QActivity  extends Activity{
	
	public  AlertDialog alertDialog = null;
	 
	private TextView cancle= null;
	
	/**
	 * Package-visible so QActivityCopyListener can read its text.
	 */
	TextView qq=null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		int ll_ball_kefu_qq = JXResUtils.getLayoutId( "ll_ball_kefu_qq");
		setContentView(ll_ball_kefu_qq);
		setFinishOnTouchOutside(true);
		
		cancle =(TextView)findViewById(JXResUtils.getId("lay_kefu_cancle"));
		cancle.setOnClickListener(new QActivityFinishListener(QActivity.this));
		
		qq = (TextView)this.findViewById(JXResUtils.getId("lay_tv_qq"));
		qq.setOnClickListener(new QActivityCopyListener(QActivity.this));

    }
}
