/*
 * Static helpers for the floating-ball screens: name-based resource id lookups in the game
 * activity's package, px conversion, an orientation check, clipboard copy, overlay-permission
 * checks, and dialogs and a countdown that share this class's static state. Dialog builders do
 * their work through runOnUiThread and keep the newest dialog in a static field, so the next call
 * or disDialog can dismiss it. verifycode_cd runs a background thread that lowers time_cd once a
 * second and posts each value to mhandle, which relabels the TextView on the main looper.
 */
package com.org.suspension.zk.model;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rebate.agent.sdk.MyApplication;
import com.rebate.agent.tools.MLog;

public class JXResUtils {
	/**
	 * Eagerly created; all methods are static, so the instance carries no state of its own.
	 */
	private static JXResUtils sInstance = new JXResUtils();
    	/**
    	 * Cached orientation: 0 means not yet measured, 1 means landscape (width > height), 2
    	 * means otherwise; island(Activity) sets it once.
    	 */
    	private static int island=0;
    	/**
    	 * Holds the prompt most recently created by onCreateDialog(Activity,String,String), which
    	 * first dismisses the one before. Its buttons dismiss whatever this field points at.
    	 */
    	static AlertDialog dialog=null;
    	/**
    	 * Holds the latest loading dialog, also written by LoadingDialogRunnable. onCreateDialog
    	 * dismisses the one before; disDialog dismisses this one.
    	 */
    	static AlertDialog alertDialog=null;
    	/**
    	 * Remaining countdown seconds, shared by verifycode_cd, CountdownRunnable and getTime_cd;
    	 * 0 means no countdown, and a nonzero value makes a new countdown resume from it.
    	 */
    	static int time_cd=0;
    	/**
    	 * Bound to the main looper, so label changes sent from the countdown thread run on the UI
    	 * thread.
    	 */
    	static Handler mhandle=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is handled: obj must be {activity, seconds as Integer, TextView}; a
			// positive count shows "N秒后重试" (retry in N seconds) and blocks clicks, and 0 restores
			// "获取验证码" and re-enables clicks.
			switch (msg.what){
			case 0:{
				Object[] data=(Object[]) msg.obj;
				int i=(Integer) data[1];
				TextView v=(TextView) data[2];
				if(i>0){
					v.setText(i+"秒后重试");
					v.setClickable(false);
				}else{
					v.setText("获取验证码");
					v.setClickable(true);
				}
			}	
				break;

			default:
				break;
			}
		}
	};
    public static JXResUtils getInstance() {
        
        return sInstance;
    }

    /**
     * Resolves a layout name to its id in the game activity's package; getIdentifier returns 0 for
     * an unknown name, and 0 also comes back if the lookup throws. The game activity must be set,
     * because it is used before the try.
     */
    public static int getLayoutId(String paramString) {
        int i = 0;
        Activity gameActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkName = gameActivity.getPackageName();
        try {
            i = gameActivity.getResources().getIdentifier(paramString,"layout",pkName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.Layout." + i);
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Same lookup as getLayoutId, for the "id" type; the getters below differ only in resource
     * type, and getArrayId and getjxsdkanim log without a stack trace.
     */
    public static int getId(String paramString) {
        int paramId = 0;
        Activity gameActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkName = gameActivity.getPackageName();
        try {
        	paramId = gameActivity.getResources().getIdentifier(paramString,"id",pkName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.id." + paramId);
            e.printStackTrace();
        }
        return paramId;
    }

    public static int getDrawableId(String paramString) {
        int i = 0;
        Activity gameActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkName = gameActivity.getPackageName();
        try {
            i = gameActivity.getResources().getIdentifier(paramString,"drawable",pkName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.Drawable." + i);
            e.printStackTrace();
        }
        return i;
    }

    public static int getColorId(String paramString) {
        int i = 0;
        Activity gameActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkName = gameActivity.getPackageName();
        try {
            i = gameActivity.getResources().getIdentifier(paramString,"color",pkName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.Color." + i);
            e.printStackTrace();
        }
        return i;
    }
    
    public static int getStyleId(String paramString) {
        int i = 0;
        Activity gameActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkName = gameActivity.getPackageName();
        try {
            i = gameActivity.getResources().getIdentifier(paramString,"style",pkName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.Style." + i);
            e.printStackTrace();
        }
        return i;
    }
    public static int getStringId(String paramString) {
		int i = 0;
		Activity gameActivity = JXActivityUtils.getInstance().getGameActivity();
		String pkName = gameActivity.getPackageName();
		try {
			i = gameActivity.getResources().getIdentifier(paramString, "string", pkName);
		} catch (Exception e) {
			Log.e("Error", "缺少R.String." + i);
			e.printStackTrace();
		}
		return i;
	}
    public static int getArrayId(String paramString) {
		int i = 0;
		Activity gameActivity = JXActivityUtils.getInstance().getGameActivity();
		String pkName = gameActivity.getPackageName();
		try {
			i = gameActivity.getResources().getIdentifier(paramString, "array", pkName);
		} catch (Exception e) {
			Log.e("Error", "缺少R.Array." + i);
		}
		return i;
	}
    public static int getjxsdkanim(String paramString) {
		int i = 0;
		Activity gameActivity = JXActivityUtils.getInstance().getGameActivity();
		String pkName = gameActivity.getPackageName();
		try {
			i = gameActivity.getResources().getIdentifier(paramString, "anim", pkName);
		} catch (Exception e) {
			Log.e("Error", "缺少R.jxsdk-anim." + i);
		}
		return i;
	}
    public static int getDimenId(String paramString) {
        int i = 0;
        Activity gameActivity = JXActivityUtils.getInstance().getGameActivity();
        String pkName = gameActivity.getPackageName();
        try {
            i = gameActivity.getResources().getIdentifier(paramString,"dimen",pkName);
        } catch (Exception e) {
            Log.e("Error", "缺少R.dimen." + i);
            e.printStackTrace();
        }
        return i;
    }
    /**
     * Rounds half up: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px, and 20 dp gives 30.5, truncated
     * to 30.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
   }
    /**
     * Measured only on the first call, so a later rotation does not change the answer; e.g.
     * 1920×1080 stores 1 and returns true, and a square screen counts as not landscape.
     */
    public static boolean island(Activity act){
    	if(island==0){
	    	DisplayMetrics metric = new DisplayMetrics();
	        act.getWindowManager().getDefaultDisplay().getMetrics(metric);
	        int width = metric.widthPixels;  // 宽度（PX）
	        int height = metric.heightPixels;
	        island= width > height ? 1 : 2;
    	}
        return island == 1 ? true : false;
    }
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public static void copy(Context context,String number){
        // Below API 11 only android.text.ClipboardManager exists; both branches put the same text
        // on the clipboard, and a "已复制" (copied) toast follows.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
        	ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        	clip.setText(number); // 复制
        	} 
        else {
        	android.content.ClipboardManager clip = (android.content.ClipboardManager) context
        	.getSystemService(Context.CLIPBOARD_SERVICE); 
        	clip.setText(number); // 复制 
        	}
        
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 检查是否有浮动窗口权限
     *
     * @param context context
     * @return 是否有浮动窗口权限
     */
    public static boolean checkFloatPermission(Context context) {
        // Stays true below API 23, where overlay permission is granted at install.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsMgr == null)
                return false;
            // Reads the app-op mode without throwing; on both API branches below, the result turns
            // false only when canDrawOverlays is false and this mode is not MODE_ALLOWED, e.g.
            // canDrawOverlays false with MODE_ALLOWED still returns true.
            int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(),
                    context.getPackageName());

            System.out.println("Settings.canDrawOverlays(context)----------"+Settings.canDrawOverlays(context));
            System.out.println("mode----------"+mode);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {   // 8.0以上
            	if (!Settings.canDrawOverlays(context)&&mode!=AppOpsManager.MODE_ALLOWED) {  // 检查没有获取权限
                    result = false;
                }
            }else {
            	if (!Settings.canDrawOverlays(context)) {
            		if (mode != AppOpsManager.MODE_ALLOWED) {
            			result = false;
            		}
                }else if(!Settings.canDrawOverlays(context) && mode ==AppOpsManager.MODE_DEFAULT){
            		result = false;
            	}
            }
        }
        return result;
    }

    public static void openFloatPermission(Activity act) {
        // Opens the system screen for this package's overlay permission; the outcome arrives in
        // act's onActivityResult with request code 1000, after which checkFloatPermission can be
        // asked again.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + act.getPackageName()));
        act.startActivityForResult(intent, 1000);
    }
    /**
     * Builds the tip prompt on the UI thread: a tip text above two equal-width buttons. The left
     * button only closes the prompt; the right one closes it and launches the messaging app
     * through getWechatApi. A null activity is ignored.
     */
    public static void onCreateDialog(final Activity activity,String title,String msg) {
		if(activity==null)
			return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				LinearLayout view = new LinearLayout(activity); // 自定义布局
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				view.setOrientation(LinearLayout.VERTICAL);
				view.setBackgroundResource(JXResUtils.getDrawableId("hn_ball_loaded_bg"));	
				TextView tv2=new TextView(activity);
				ViewGroup.MarginLayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins(dip2px(activity, 20), dip2px(activity, 20), dip2px(activity, 20), dip2px(activity, 30));
				tv2.setLayoutParams(param);
				// Adds no extra space and multiplies line height by dip2px(0.5), which is 2 at
				// density 3.0 (1.5 + 0.5) and 1 at density 2.0.
				tv2.setLineSpacing( 0.0f, dip2px(activity, 0.5f));
				tv2.setText(JXResUtils.getStringId("weixin_tips3"));
				tv2.setTextColor(activity.getResources().getColor(JXResUtils.getColorId("white")));
				LinearLayout layout1=new LinearLayout(activity);
				ViewGroup.MarginLayoutParams param1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				param1.setMargins(dip2px(activity, 20), 0, dip2px(activity, 20), dip2px(activity, 15));
				layout1.setLayoutParams(param1);
				TextView tv=new TextView(activity);
				// MATCH_PARENT width with weight 1.0 on both buttons splits the row evenly; the 8
				// dp margins on their facing sides leave a 16 dp gap.
				ViewGroup.MarginLayoutParams param2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				param2.setMargins(0, 0,dip2px(activity, 8) , 0);
				tv.setLayoutParams(param2);
				tv.setGravity(Gravity.CENTER);
				tv.setText(JXResUtils.getStringId("hn_zanbu"));
				tv.setTextColor(activity.getResources().getColor(JXResUtils.getColorId("black")));
				tv.setBackgroundResource(JXResUtils.getDrawableId("hn_ball_wx_noget"));
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				 ViewGroup.MarginLayoutParams param3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				param3.setMargins(dip2px(activity, 8), 0,0, 0);
				TextView tv1=new TextView(activity);
				tv1.setLayoutParams(param3);
				tv1.setGravity(Gravity.CENTER);
				tv1.setText(JXResUtils.getStringId("hn_go"));
				tv1.setTextColor(activity.getResources().getColor(JXResUtils.getColorId("white")));
				tv1.setBackgroundResource(JXResUtils.getDrawableId("hn_ball_wx_get"));	
				tv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						getWechatApi(activity);
					}
				});
				layout1.addView(tv);
				layout1.addView(tv1);
				view.addView(tv2);
				view.addView(layout1);
				if (dialog != null)
					dialog.dismiss();
				dialog = builder.create(); // 创建对话框
				dialog.show(); // 显示对话框
				dialog.setCancelable(true);
				// Set after show() so it replaces the layout AlertDialog installs when first
				// shown.
				dialog.getWindow().setContentView(view); // 设置布局
			}
		});
	}
    /**
     * Starts the messaging app's launcher activity by explicit component in a new task; when the
     * app is missing, ActivityNotFoundException is answered with a toast asking the user to
     * install it.
     */
    static void getWechatApi(Activity act){
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				act.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				showLog(act,"检查到您手机没有安装微信，请安装后使用该功能");
			} 
	}
	/**
	 * act only supplies the UI thread; the toast itself uses the application context.
	 */
	public static void showLog(Activity act,final String msg){
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
    /**
     * Shows a non-cancelable loading dialog with a spinning 45×45 px image. It first dismisses any
     * earlier loading dialog, and it cancels its animation when dismissed; disDialog closes it.
     */
    public static void onCreateDialog(final QActivity activity) {
    	activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				RelativeLayout view2 = new RelativeLayout(activity); // 自定义布局
				android.widget.RelativeLayout.LayoutParams par=new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
				view2.setLayoutParams(par);
				ImageView iv2=new ImageView(activity);
				LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(45, 45);
				iv2.setLayoutParams(param);
				Bitmap bm=BitmapFactory.decodeResource(activity.getResources(),getDrawableId("loding_bg"));
				BitmapDrawable draw=new BitmapDrawable(activity.getResources(),bm);
				iv2.setBackground(draw);
				// One 0° to 360° turn every 1500 ms, restarted from 0° until the dismiss listener
				// cancels it.
				ObjectAnimator animator=ObjectAnimator.ofFloat(iv2,"rotation",0f,360f);
				animator.setDuration(1500);
				animator.setRepeatCount(ObjectAnimator.INFINITE);
				animator.setRepeatMode(ObjectAnimator.RESTART); //动画重新启动
				animator.start();
			
				view2.addView(iv2);
				if (alertDialog != null)
					alertDialog.dismiss();
				alertDialog = builder.create(); // 创建对话框
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						animator.cancel();
					}
				});
				alertDialog.show(); // 显示对话框
				alertDialog.setCancelable(false);
				alertDialog.getWindow().setContentView(view2); // 设置布局
			}
		});
	}
    /**
     * Dismisses the latest loading dialog but leaves the field set, so a later call targets that
     * same dialog again.
     */
    public static void disDialog(){
    	if(alertDialog!=null)
    		alertDialog.dismiss();
    }
	public static int getTime_cd() {
		return time_cd;
	}
	/**
	 * Each call starts a new thread running the same loop as CountdownRunnable: with cd 60 and
	 * time_cd 0 it posts 59, 58, …, 0 one second apart, and with time_cd already 12 it resumes at
	 * 11. v must be a TextView for mhandle's cast.
	 */
	public static void verifycode_cd(final Activity activity, final View v,final int cd){
		
		  new Thread(new Runnable() {

             @Override
             public void run() {
		
		int i=cd;
		if(time_cd!=0){
			i=time_cd;
		}
		while(true){
			
			if(i<=0){
				time_cd=0;
				break;
			}
			i--;
			time_cd=i;
			
			// A null activity stops the count at once and clears time_cd; the handler never reads
			// the activity.
			if(null!=activity){
				MLog.a("ASDK", "verifycode_cd_----------------"+i);
				Message msg=new Message();
				msg.what=0;
				msg.obj=new Object[]{activity,i,v};
				mhandle.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				time_cd=0;
				break;
			}
			
		}
		

             }
		  }).start();
	
		
	}
}
