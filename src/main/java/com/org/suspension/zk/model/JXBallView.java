/*
 * Shows a floating ball in a system window that the user can drag, that snaps to the nearer screen
 * edge and that dims itself after a delay. Touch events move the window by rewriting the shared
 * layout params from JXGameBall and pushing them through the WindowManager. A java.util.Timer runs
 * on its own thread, so its tasks only post messages to mTimerHandler, which changes views on the
 * main thread. show() plays a grow-in animation, then a spinner that stops three seconds later,
 * and starts a repeating hide timer. That timer docks and dims the logo once the game activity is
 * in front.
 */
package com.org.suspension.zk.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class JXBallView extends FrameLayout implements View.OnTouchListener {

	private Context mContext;
	public int mScreenWidth;
	public int mScreenHeight;
	FrameLayout mFloatLogoFra;
	ImageView mLogoImv;
	ImageView mLoaderImv;
	/**
	 * Static, so it holds the menu of the most recently built ball, and every instance sees that
	 * same menu.
	 */
	static JXBallMenu mFloatMenuLine;

	/**
	 * When true, show() plays the grow-in animation; show() clears it right away and cancleAnim
	 * clears it again.
	 */
	boolean mShowLoader = true;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private float mTouchStartY;
	private float mTouchStartX;
	boolean mDraging;
	/**
	 * isInitingLoader arms the hide timer: HIDE_LOGO messages act only while it is true, and the
	 * first one that acts clears it, so later periodic ticks do nothing until a touch or show()
	 * sets it again.
	 */
	boolean isInitingLoader;
	boolean mIsRight;
	private boolean isActionLoading;
	// 小悬浮窗的布局参数
	WindowManager.LayoutParams smallWmParams;

	/**
	 * mWindowManager and smallWmParams come from JXGameBall; x, y and alpha are changed in place
	 * and only take effect after updateViewLayout.
	 */
	WindowManager mWindowManager;
	private final int HANDLER_TYPE_HIDE_LOGO = 100;
	private final int HANDLER_TYPE_CANCEL_ANIM = 101;

	// 跟新UI的消息头
	final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// All three cases run on the main looper because Timer tasks post here instead of
			// touching views from the timer thread.
			if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
				if (isInitingLoader) {
					// If the game activity is not in front, nothing changes and the next 3 s tick
					// tries again.
					if (!isTopActivity(JXActivityUtils.getInstance().getGameActivity())) {
						return;
					}

					isInitingLoader = false;
					mShowLoader = false;
					mFloatMenuLine.setVisibility(View.GONE);

					// Docking is done 100 ms later through message 102, after the menu has been
					// hidden.
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							mTimerHandler.sendEmptyMessage(102);
						}
					}, 100);
				}

			} else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
				// Runs 3 s after the spinner starts and returns the logo to its undocked look.
				resetLogoSize();
				mLoaderImv.clearAnimation();
				mLoaderImv.setVisibility(View.GONE);
				mShowLoader = false;

			} else if (msg.what == 102) {
				// padding is 0, so all margins end up 0; the branch mainly swaps in the left or
				// right edge drawable, depending on which edge the ball sits on.
				LayoutParams logoParams = (FrameLayout.LayoutParams) mFloatLogoFra.getLayoutParams();
				int halfWidth = mFloatLogoFra.getWidth() / 2;
				int padding = 0;
				if (mIsRight) {
					if (logoParams.rightMargin <= 0) {// 还没隐藏过
						logoParams.setMargins(0, 0, -padding, 0);
						mFloatLogoFra.setLayoutParams(logoParams);
						mLogoImv.setBackgroundResource(JXResUtils.getDrawableId("ll_logo_right"));
					}
				} else {
					if (logoParams.leftMargin >= 0) {
						logoParams.setMargins(-padding, 0, 0, 0);
						mFloatLogoFra.setLayoutParams(logoParams);
						mLogoImv.setBackgroundResource(JXResUtils.getDrawableId("ll_logo_left"));
					}
				}
				// Half opacity marks the idle, docked state; touch and show() put it back to 1.
				smallWmParams.alpha = 0.5f;
				mWindowManager.updateViewLayout(JXBallView.this, smallWmParams);
				JXGameLog.e("结束动画" + String.valueOf(smallWmParams));
				refreshFloatMenu(mIsRight);

			}

			super.handleMessage(msg);
		}
	};

	final boolean isTopActivity(Activity activity) {
		boolean isTop = false;
		if (activity != null) {
			String ac_name = activity.getClass().getName();
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			// Compares the class name of the top activity of the foreground task by substring. A
			// null activity gives false.
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
			isTop = cn.getClassName().contains(ac_name);
		}
		return isTop;
	}

	/**
	 * Undoes the docked state from message 102 by restoring the default drawable and zero margins
	 * and padding.
	 */
	final void resetLogoSize() {
		mLogoImv.setBackgroundResource(JXResUtils.getDrawableId("ll_logo"));
		LayoutParams LogoParams = (FrameLayout.LayoutParams) mFloatLogoFra.getLayoutParams();
		LogoParams.setMargins(0, 0, 0, 0);
		mFloatLogoFra.setLayoutParams(LogoParams);
		mFloatLogoFra.setPadding(0, 0, 0, 0);
	}

	public JXBallView(Context context) {
		super(context);
		mContext = context;
		mScreenWidth = JXDisplay.getScreenWidth(mContext);
		mScreenHeight = JXDisplay.getScreenHeight(mContext);

		mWindowManager = JXGameBall.getWindowManage();
		smallWmParams = JXGameBall.getmParams();
		JXGameLog.e("原生的" + String.valueOf(smallWmParams));

		initBallView();

	}

	private void initBallView() {
		// createBigView sets mFloatMenuLine, so it must run before the menu is hidden on the next
		// lines.
		addView(createBigView(mContext));
		this.bringToFront();
		mFloatMenuLine.setVisibility(View.GONE);
		// The timer is created only here, after the views; every later schedule call relies on it.
		mTimer = new Timer();
	}

	// init显示
	private View createBigView(Context mContext) {

		FrameLayout rootFloatView = new FrameLayout(mContext);
		// Full width, with the height read from the ll_menu_height dimension; the menu is added
		// first, so the logo added later draws above it.
		LayoutParams params = JXDisplay.createLayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(JXResUtils.getDimenId("ll_menu_height")));
		params.gravity = Gravity.CENTER;
		rootFloatView.setLayoutParams(params);

		JXGameBall ball = new JXGameBall();
		mFloatMenuLine = ball.getMenuView();
		rootFloatView.addView(mFloatMenuLine);

		View mView = LayoutInflater.from(mContext).inflate(JXResUtils.getLayoutId("llsdk_ball_view"), null);
		mFloatLogoFra = (FrameLayout) mView.findViewById(JXResUtils.getId("jxsdk_ball_layout"));
		mLogoImv = (ImageView) mView.findViewById(JXResUtils.getId("mFloatLogoImv"));
		mLoaderImv = (ImageView) mView.findViewById(JXResUtils.getId("mFloatLoaderImv"));

		mLogoImv.setOnTouchListener(this);
		mLogoImv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onTouch returns false, so a click still arrives after a drag; mDraging filters
				// those out.
				if (!mDraging && mContext != null) {
					Intent intent = new Intent();
					intent.setClassName(mContext.getPackageName(), "com.ll.xf.WebActivity");
					// NEW_TASK lets the activity start from a context that may not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});
		mLoaderImv.setVisibility(View.INVISIBLE);

		// The logo frame does not clip, so its animated children can draw past its bounds; the
		// root frame still clips to the menu area.
		mFloatLogoFra.setClipChildren(false);
		mFloatLogoFra.setClipToPadding(false);
		rootFloatView.setClipChildren(true);
		rootFloatView.setClipToPadding(true);
		rootFloatView.addView(mFloatLogoFra);
		// Measuring with UNSPECIFIED gives the root a size before it is attached to any window.
		rootFloatView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		return rootFloatView;

	}

	/**
	 * 显示悬浮窗
	 */
	public void show() {
		mShowLoader = true;
		refreshFloatMenu(mIsRight);
		isInitingLoader = true;

		resetLogoSize();

		smallWmParams.alpha = 1f;
		mWindowManager.updateViewLayout(JXBallView.this, smallWmParams);

		if (mShowLoader) {
			mShowLoader = false;
			AnimationSet animationSet = new AnimationSet(true);
			// Pivot (0, 1) relative to self is the bottom-left corner, so over 600 ms the logo
			// grows from half size and half opacity toward that corner, then LoadImgListenr takes
			// over.
			ScaleAnimation openOrCloseAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			animationSet.addAnimation(openOrCloseAnimation);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setDuration(600);
			animationSet.setInterpolator(new AccelerateInterpolator());
			animationSet.setFillAfter(false);
			animationSet.setAnimationListener(new LoadImgListenr());
			mLogoImv.startAnimation(animationSet);
			this.timerForHide();
		}
	}

	@SuppressLint("RtlHardcoded")
	final void refreshFloatMenu(boolean isRight) {
		if (isRight) {
			LayoutParams paramsFloatImage = (FrameLayout.LayoutParams) mLogoImv.getLayoutParams();
			paramsFloatImage.gravity = Gravity.RIGHT;
			mLogoImv.setLayoutParams(paramsFloatImage);
		} else {
			FrameLayout.LayoutParams mParamsFloatImage = (FrameLayout.LayoutParams) mLogoImv.getLayoutParams();
			mParamsFloatImage.gravity = Gravity.LEFT;
			mLogoImv.setLayoutParams(mParamsFloatImage);
		}
		if (mFloatMenuLine != null) {
			mFloatMenuLine.showMenuOration(isRight);
		}
	}

	private void timerForHide() {
		// Nothing sets isActionLoading in this class, so it stays false unless set elsewhere.
		if (isActionLoading) {
			Log.e("", "加载动画正在执行,不能启动隐藏悬浮的定时器");
			return;
		}

		isInitingLoader = true;

		// Cancels any earlier periodic task first, so only one hide task is ever live.
		removeTimerTask();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = mTimerHandler.obtainMessage();
				message.what = HANDLER_TYPE_HIDE_LOGO;
				mTimerHandler.sendMessage(message);
			}
		};
		if (isInitingLoader && mTimer != null) {
			// First tick after 6 s, then one every 3 s until a touch removes the task.
			mTimer.schedule(mTimerTask, 6 * 1000, 3 * 1000);
		}
	}

	// 移动效果
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
		removeTimerTask();
		// Raw coordinates are screen-based; getX and getY are offsets inside the logo.
		int mMoveStartX = (int) event.getRawX();
		int mMoveStartY = (int) event.getRawY();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:// 按下
			// 按下事件
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			// A touch re-arms the hide logic, restores full size and opacity, and treats the
			// gesture as a click until movement proves otherwise.
			isInitingLoader = true;
			resetLogoSize();
			smallWmParams.alpha = 1f;
			mWindowManager.updateViewLayout(JXBallView.this, smallWmParams);
			mDraging = false;
			break;
		case MotionEvent.ACTION_CANCEL:// 系统事件,取消
		case MotionEvent.ACTION_UP:// 抬起,

			// Snaps to the nearer edge: with a width of 1080, x = 600 becomes 1080 and docks
			// right, while x = 400 becomes 0.
			if (smallWmParams.x >= mScreenWidth / 2) {
				smallWmParams.x = mScreenWidth;
				mIsRight = true;
			} else if (smallWmParams.x < mScreenWidth / 2) {
				mIsRight = false;
				smallWmParams.x = 0;
			}
			
			refreshFloatMenu(mIsRight);
			this.timerForHide();
			mWindowManager.updateViewLayout(JXBallView.this, smallWmParams);
			mTouchStartY = mTouchStartX = 0;
			break;

		case MotionEvent.ACTION_MOVE: {
			float startShowX = event.getX();
			float startShowY = event.getY();
			// 消除拖动跟点击事件的冲突，当按下的点与移动后的点位置
			if (Math.abs(mTouchStartX - startShowX) > 5 || Math.abs(mTouchStartY - startShowY) > 5) {
				mDraging = true;
			}
			if (Math.abs(mTouchStartX - startShowX) > 0 || Math.abs(mTouchStartY - startShowY) > 0) {
				// Keeps the touched point under the finger: a raw X of 300 with a press offset of
				// 20 puts the window at x = 280.
				smallWmParams.x = (int) (mMoveStartX - mTouchStartX);
				smallWmParams.y = (int) (mMoveStartY - mTouchStartY);
				mWindowManager.updateViewLayout(JXBallView.this, smallWmParams);
			}
		}
			break;
		}
		// false lets the logo's click listener still receive the gesture.
		return false;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A hidden ball keeps its old position; only the width is reread, and height stays as
		// measured at construction.
		if (getVisibility() == GONE) {
			return;
		}

		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels; // 广度

		int preSmallWindowX = smallWmParams.x;
		int preSmallWindowY = smallWmParams.y;

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			// Both orientations behave alike: a ball docked right moves to the new right edge, and
			// y and a left-side x are kept.
			if (mIsRight) {
				smallWmParams.x = mScreenWidth;
				smallWmParams.y = preSmallWindowY;
			} else {
				smallWmParams.x = preSmallWindowX;
				smallWmParams.y = preSmallWindowY;
			}
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			if (mIsRight) {
				smallWmParams.x = mScreenWidth;
				smallWmParams.y = preSmallWindowY;
			} else {
				smallWmParams.x = preSmallWindowX;
				smallWmParams.y = preSmallWindowY;
			}
		}
		mWindowManager.updateViewLayout(JXBallView.this, smallWmParams);
	}

	public void cancleAnim() {
		mShowLoader = false;
		// One-shot: three seconds after the spinner starts, CANCEL_ANIM stops it and hides the
		// loader.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
			}
		}, 3000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removed from the window: its timer thread and the tasks on it stop with it.
		mTimer.cancel();
	}

	private void removeTimerTask() {
		if (mTimerTask != null) {
			// A cancelled TimerTask runs no further periods, so only the timer's later tasks still
			// run.
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * loader放大切换成旋转的图片监听器
	 */
	private class LoadImgListenr implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			mLoaderImv.setVisibility(View.VISIBLE);
			// Spins around its centre, one linear turn every 800 ms, repeating until cleared.
			Animation rotaAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotaAnimation.setInterpolator(new LinearInterpolator());
			rotaAnimation.setRepeatCount(Animation.INFINITE);
			rotaAnimation.setDuration(800);
			rotaAnimation.setRepeatMode(Animation.RESTART);
			mLoaderImv.startAnimation(rotaAnimation);
			// Schedules the spinner's stop, so the whole show() sequence is about 600 ms of growth
			// followed by 3 s of spinning.
			cancleAnim();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * 动画结束转圈Listener
	 */
	private class LoaderEndListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		/**
		 * Runs the same spin-then-stop sequence as LoadImgListenr.
		 */
		public void onAnimationEnd(Animation animation) {
			mLoaderImv.setVisibility(View.VISIBLE);
			Animation rotaAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotaAnimation.setInterpolator(new LinearInterpolator());
			rotaAnimation.setRepeatCount(Animation.INFINITE);
			rotaAnimation.setDuration(800);
			rotaAnimation.setRepeatMode(Animation.RESTART);
			mLoaderImv.startAnimation(rotaAnimation);
			cancleAnim();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}
}
