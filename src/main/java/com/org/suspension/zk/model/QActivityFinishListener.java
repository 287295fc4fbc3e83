/*
 * Click listener that finishes the QActivity it was built with.
 */
package com.org.suspension.zk.model;

import android.view.View;

class QActivityFinishListener implements View.OnClickListener
{
	final QActivity activity;

	QActivityFinishListener( QActivity p_activity )
	{
		activity = p_activity;
	}

	public void onClick( View v )
	{
		activity.finish();
	}
}
