/*
 * Click listener that finishes the WXewmActivity it was built with, closing that screen.
 */
package com.org.suspension.zk.model;

import android.view.View;

class WXewmActivityFinishListener implements View.OnClickListener
{
	final WXewmActivity activity;

	WXewmActivityFinishListener( WXewmActivity p_activity )
	{
		activity = p_activity;
	}

	public void onClick( View v )
	{
		activity.finish();
	}
}
