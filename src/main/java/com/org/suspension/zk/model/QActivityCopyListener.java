/*
 * Copies the text after the first full-width colon in the activity's qq view, so "a：123" gives
 * "123".
 */
package com.org.suspension.zk.model;

import android.view.View;

class QActivityCopyListener implements View.OnClickListener
{
	final QActivity activity;

	QActivityCopyListener( QActivity p_activity )
	{
		activity = p_activity;
	}

	public void onClick( View v )
	{
		 
			String qq_str = activity.qq.getText().toString().split("：")[1];
			JXResUtils.copy(activity, qq_str);
	}
}
