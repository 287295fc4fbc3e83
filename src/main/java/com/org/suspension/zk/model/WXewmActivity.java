/*
 * Shows a dialog-style screen where the cancel view finishes it and the erweima view shows a toast
 * about taking a screenshot. onClick also copies the text after a full-width colon from qq_tv or
 * email_tv, and a main-looper handler fills those views. checkPermission asks for storage write
 * access and, if it was missing, polls on a background thread until this activity is on top again,
 * then checks once more. Once access is granted, getCapture saves the window as a PNG and adds it
 * to the media store.
 */
package com.org.suspension.zk.model;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.rebate.agent.config.Configs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

public class WXewmActivity extends Activity implements View.OnClickListener {

	/**
	 * Read by onClick and set by mhandle.
	 */
	TextView qq_tv=null;

	TextView email_tv=null;

	private TextView lay_erweima= null;

	private TextView cancle= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(JXResUtils.getLayoutId("llsdk_ball_gift_view"));
		setFinishOnTouchOutside(true);

		cancle =(TextView)findViewById(JXResUtils.getId("lay_kefu_cancle"));
		cancle.setOnClickListener(new WXewmActivityFinishListener(WXewmActivity.this));

		lay_erweima = (TextView)this.findViewById(JXResUtils.getId("lay_erweima"));
		lay_erweima.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Ids are looked up by name at click time, not as constants, so an if chain stands in for
		// a switch.
		int id = v.getId();
		if (id == JXResUtils.getId("qq_tv")) {
			// Keeps only the text after the first full-width colon, so "a：12345" gives "12345".
			String qq = this.qq_tv.getText().toString().split("：")[1];
			JXResUtils.copy(this, qq);

		}else if (id == JXResUtils.getId("email_tv")) {
			String email = this.email_tv.getText().toString().split("：")[1];
			JXResUtils.copy(this, email);
		}else if(id == JXResUtils.getId("lay_erweima")){
			Toast.makeText(this, "截图后微信扫一扫添加", Toast.LENGTH_SHORT).show();
		}

	}

	private Handler mhandle = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// msg.obj must be an Object array: entry 0 is the qq text and entry 1 the email
				// text, and an empty string leaves that view as it is.
				Object[] tr = (Object[]) msg.obj;
				

				if(!"".equals(tr[0])){
					qq_tv.setText((String) tr[0]);
				}if(!"".equals(tr[1])){
					email_tv.setText((String) tr[1]);
				}

				break;
			default:
				break;
			}
		}
	};

	private void checkPermission( final Activity act) {


		if(ContextCompat.checkSelfPermission( act, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
			// Request code 1 is passed, but no result callback reads the answer; the thread below
			// checks the permission again instead.
			ActivityCompat.requestPermissions(act, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

			new Thread(new Runnable() {


				@Override
				public void run() {

					// Poll until the activity is back on top after the permission prompt
					while(true){
						try {
							// Waits 700 ms between checks; an interruption is only printed and the
							// loop goes on.
							Thread.sleep(700);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if( WXewmActivity.isTopActivity(act)) break;
					}


					// Checks once more; if access is still denied, only a console message is
					// printed.
					checkPermission_(act);

				}
			}).start();

		}else{
			getCapture(act);
		}

	}

	final void checkPermission_( Activity act) {


		if(ContextCompat.checkSelfPermission( act, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
			System.out.println("没有存储权限");


		}else{
			getCapture(act);
		}

	}

	private void getCapture(Activity act) {
		if( !act.isFinishing()){
			View view = act.getWindow().getDecorView();
			// With the drawing cache on, getDrawingCache returns a bitmap of the whole window,
			// decorations included.
			view.setDrawingCacheEnabled(true);
			Bitmap bmp = view.getDrawingCache();
			File root = Environment.getExternalStorageDirectory();
			final String path = root.getAbsolutePath()+ File.separator+ Configs.ASDK+ File.separator+"wx.png";
			File f = new File(path);
			// An existing wx.png is kept as it is, and then neither the media store insert nor the
			// dialog happens.
			if(!f.exists()){
				FileOutputStream os = null;
				try{
					os = new FileOutputStream(f);
					bmp.compress(Bitmap.CompressFormat.PNG, 80, os);
				}catch(FileNotFoundException e){
					e.printStackTrace();
					return;
				}catch(Exception e){
					e.printStackTrace();
					return;
				}finally{
					try{
						os.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				try {
					// Registers the saved file in the media store, with the full path as its
					// title.
					MediaStore.Images.Media.insertImage(act.getContentResolver(),f.getAbsolutePath(), path,
							"ll_wx");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				JXResUtils.onCreateDialog(this, "", "");
			}
		}
	}

	public static boolean isTopActivity(Activity act) {
		ActivityManager am = (ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top task; a match means that task's top activity name contains this
		// activity's class name.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		ComponentName cn = runningTaskInfos.get(0).topActivity;
		String className = act.getClass().getName();
		if (cn.getClassName().contains(className)) {
			return true;
		}
		return false;

	}


}
