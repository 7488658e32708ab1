/*
 * Shows a draggable floating image over the current activity in its own application window, with
 * an optional small close image at its top. onCreate has to run first: it stores the context,
 * click callback, image asset name and close-button flag in static fields, creates the listener
 * instance, and builds the window at once. Closing empties the frame, marks it GONE and removes it
 * from the window manager. Showing again rebuilds it from scratch. Other code drives it through
 * messages to a static Handler, and each post_ method first drops a pending message of the same
 * kind.
 */
package com.oppo.superfun;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oppo.Utils.FileUtils;
import com.oppo.Utils.Parms;
import com.oppo.Utils.ViewUtils;

// 悬浮球窗口显示类
public class FloatWindows implements View.OnClickListener, View.OnTouchListener {

	private static final String TAG = "floatWindows";

	private static final String FLOAT_WINDOWS_CLOSE_IMG = "close.png";   //在 assets 目录底下

	private static String FLOAT_WINDOWS_IMG = "qq_group.png";

	// 控制管理权限类
	private static WindowManager float_window = null;

	// 获得上下文
	private static Context mContext = null;

	// 处理静态方法的实例类
	private static FloatWindows floatWindows = null;

	// 弹窗透明框布局类
	private static FrameLayout float_frameLayout = null;

	// 展现布局类
	private static WindowManager.LayoutParams float_params = null;

	// 悬浮球图片
	public static ImageView floatWindowsImg = null;

	// 悬浮球提示图片
	private static ImageView floatWindowsTipImg = null;

	// 是否允许显示悬浮球
	public static boolean canShowFloat = true;



	private static final int SHOW_FLOAT_WINDOW = 4;    //显示悬浮 球 展示时的执行逻辑
	private static final int SHOW_FLOAT_WINDOW_TIP = 8;  // 悬浮球展示时,提示一下用户
	private static final int HIDE_FLOAT_WINDOW_TIP = 9;  // 隐藏悬浮球提示
	private static final int CLOSE_FLOAT_WINDOW = 10;  // 关闭悬浮球
	private static final int RESHOW_FLOAT_WINDOW = 11; // 重新展示悬浮球
	private static final int SET_FLOATWINDOWIMG_LISTENNER = 1; // 恢复悬浮球的点击回调

	// 给游戏界面悬浮球添加点击回调
	public static View.OnClickListener mFloat_click_listener = null;

	private static final int SHOW_AD = 0; // 显示
	private static final int SHOW_JILI_AD_WINDOW = 7; // 发送消息,展示
	/**
	 * Bound to the looper of the thread that first loads FloatWindows, so every case below runs on
	 * that thread, whichever thread posted the message.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_AD:
				break;
			case SHOW_JILI_AD_WINDOW:
				postShowAd();
				break;
			case SHOW_FLOAT_WINDOW:
				// Lifts the block set by the close image, so this message is the path that lets
				// showFloatWindows bring the ball back after the user closed it.
				canShowFloat = true;
				showFloatWindows();
				break;
			case SHOW_FLOAT_WINDOW_TIP:
				showFloatWindowTip();
				break;
			case HIDE_FLOAT_WINDOW_TIP:
				hideFloatWindowTip();
				break;
			case CLOSE_FLOAT_WINDOW:
				closeFloatWindows();
				break;
			case RESHOW_FLOAT_WINDOW:
				// Rebuilds at once without consulting canShowFloat, using the close-button choice
				// stored by onCreate.
				floatWindowsInit(mNeed_close_btn);
				break;
			case SET_FLOATWINDOWIMG_LISTENNER:
				floatWindowsImg.setOnClickListener(mFloat_click_listener);
				break;
			}
		};
	};


	public static boolean mNeed_close_btn = true;



	/**
	 * 日志 管理
	 */
	public static void show_log(String log_tag, String log_msg) {
		// Writes at debug level under the tag coins, with the caller's tag prefixed to the text.
		Log.d("coins", log_tag + log_msg);
	}

	public static void onCreate(Context contex, boolean need_close_btn, View.OnClickListener float_click_listener, String float_windows_img_name) {
		mContext = contex;

		// This instance serves as the ball's touch listener and as the close image's click and
		// touch listener.
		floatWindows = new FloatWindows();

		mFloat_click_listener = float_click_listener;
		mNeed_close_btn = need_close_btn;
		FLOAT_WINDOWS_IMG = float_windows_img_name;
		initAd(need_close_btn);
	}

	// 做一些 ui 初始化的动作
	private static void initAd(boolean need_close_btn) {
		floatWindowsInit(need_close_btn);
	}
	// 广告单独展示接口
	public static void postShowAd() {
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessage(SHOW_AD);
	}
	// 广告 -悬浮球 显示
	public static void floatWindowsInit(boolean need_close_btn) {
		// 先移除已存在的悬浮窗, 再创建浮动窗口及其布局参数
		if (float_window != null) {
			try {
				// Removal throws when a close has already taken the old frame out of the window;
				// that case is caught and ignored.
				float_window.removeViewImmediate(float_frameLayout);
			} catch (Exception e) {
			}
		}
		float_window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		float_params = new WindowManager.LayoutParams();
		// TYPE_APPLICATION takes the activity's window token, so mContext must be an activity; no
		// overlay permission is involved.
		float_params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		float_params.format = PixelFormat.TRANSPARENT;
		float_params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		float_params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// NOT_FOCUSABLE and NOT_TOUCH_MODAL send key input and touches outside the ball to the
		// activity beneath.
		float_params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// Under this gravity, x counts right from the left edge and y counts from mid-height; both
		// start at 0, and onTouch moves them.
		float_params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// 设置 mLayoutParams 的 x y ; 恢复上次的位置信息,暂不处理

		float_frameLayout = new FrameLayout(mContext);
		// 增加布局对象
		float_window.addView(float_frameLayout, float_params);

		floatWindowsImg = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext, FLOAT_WINDOWS_IMG), 55, 55, Gravity.BOTTOM | Gravity.LEFT,
				new int[] { 0, 0, 0, 0 }, null);

		// Id 17 is not handled in onClick; taps on the ball go to the callback from onCreate
		// instead.
		floatWindowsImg.setId(17);
		floatWindowsImg.setOnClickListener(mFloat_click_listener);

		floatWindowsImg.setOnTouchListener(floatWindows); // 事件监听
		float_frameLayout.addView(floatWindowsImg);

		// 增加关闭按钮
		if (need_close_btn) {
			ImageView floatWindowsCloseImg = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext, FLOAT_WINDOWS_CLOSE_IMG), 15, 15,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, new int[] { 0, 0, 0, 0 }, null);
			
			// Id 19 is the one onClick handles: it closes the ball and blocks showing it again.
			floatWindowsCloseImg.setId(19);
			floatWindowsCloseImg.setOnClickListener(floatWindows);
			floatWindowsCloseImg.setOnTouchListener(floatWindows);
			float_frameLayout.addView(floatWindowsCloseImg);
		}
	}

	public static void onResume(Context contex) {
	}

	public static void onPause(Context contex) {
	}

	public static void onDestroy(Context contex) {
		// 关闭所有消息
		mHandler.removeCallbacksAndMessages(null);
		// The float window belongs to the destroyed activity's window, so it goes with it.
		if (float_window != null) {
			try {
				float_window.removeViewImmediate(float_frameLayout);
			} catch (Exception e) {
			}
		}
	}

	public static void hideFloatWindowTip() {
		if (floatWindowsTipImg == null) {
			show_log(TAG, "悬浮球提示图片没有初始化.....");
			return;
		}
		show_log(TAG, "悬浮球提示图片被隐藏.....");
		floatWindowsTipImg.setVisibility(View.GONE);
	}

	public static void showFloatWindowTip() {
		if (floatWindowsTipImg == null) {
			show_log(TAG, "悬浮球提示图片没有初始化.....");
			return;
		}
		show_log(TAG, "悬浮球提示图片显示中.....");
		floatWindowsTipImg.setVisibility(View.VISIBLE);
		mHandler.removeMessages(HIDE_FLOAT_WINDOW_TIP);
		// Dropping a pending hide first makes each call restart the 3000 ms countdown.
		mHandler.sendEmptyMessageDelayed(HIDE_FLOAT_WINDOW_TIP, 3000);
	}

	/*
	 * 隐藏悬浮球
	 */
	public static void closeFloatWindows() {
		if (float_frameLayout != null) {
			if (Parms.launchPause) {
				// While Parms.launchPause is set, each attempt reschedules itself 2000 ms later
				// through the handler.
				post_close_float_windows(2000);
			} else {
				// GONE marks a frame already closed. The frame object is kept, so showFloatWindows
				// later finds it GONE and rebuilds the window.
				if (float_frameLayout.getVisibility() == View.GONE) {
					show_log(TAG, "悬浮球已经关闭了,不需要重复关闭....");
				} else {
					float_frameLayout.removeAllViews(); // 移走所有悬浮控件
					float_frameLayout.setVisibility(View.GONE);

					float_window.removeViewImmediate(float_frameLayout);

					show_log(TAG, "悬浮球关闭了....");
				}
			}
		}
	}

	public static void closeFloatWindowsWithLog(String tag) {
		show_log(TAG, "悬浮球关闭原因 ; " + tag);
		closeFloatWindows();
	}

	public static void post_close_float_windows() {
		show_log(TAG, "call post_close_float_windows");
		// At most one close waits in the queue; a new post also cancels a delayed retry from
		// closeFloatWindows.
		mHandler.removeMessages(CLOSE_FLOAT_WINDOW);
		mHandler.sendEmptyMessage(CLOSE_FLOAT_WINDOW);
	}

	public static void post_close_float_windows(long delay_time) {
		show_log(TAG, "call post_close_float_windows");
		mHandler.removeMessages(CLOSE_FLOAT_WINDOW);
		mHandler.sendEmptyMessageDelayed(CLOSE_FLOAT_WINDOW, delay_time);
	}


	public static void post_show_float_windows() {
		show_log(TAG, "call post_show_float_windows");
		// RESHOW rebuilds even after the user closed the ball, since it skips the canShowFloat
		// check.
		mHandler.removeMessages(RESHOW_FLOAT_WINDOW);
		mHandler.sendEmptyMessage(RESHOW_FLOAT_WINDOW);
	}

	/*
	 * 显示悬浮球
	 */
	public static void showFloatWindows() {
		if (!canShowFloat) {
			show_log(TAG, "悬浮球还不能展示....");
			return;
		}

		if (float_frameLayout == null) {
			show_log(TAG, "悬浮球 尚未初始化完毕稍候再试....");
			mHandler.removeMessages(SHOW_FLOAT_WINDOW);
			// Not built yet: try again in 3000 ms, with only one retry pending.
			mHandler.sendEmptyMessageDelayed(SHOW_FLOAT_WINDOW, 3000);
			return;
		}

		if (float_frameLayout.getVisibility() == View.VISIBLE) {
			show_log(TAG, "悬浮球正在显示中不需要重复显示....");
			return;
		}

		// A closed layout was taken out of the window and emptied, so the window is built again.
		floatWindowsInit(mNeed_close_btn);
	}

	// 点击效果
	public static void floatWindowsImg_Click() {
		// Detaches and empties the frame at once, without the Parms.launchPause delay of
		// closeFloatWindows.
		float_window.removeViewImmediate(float_frameLayout);
		show_log(TAG, "call floatWindows.floatWindowsImg_Click");
		if (float_frameLayout != null) {
			if (float_frameLayout.getVisibility() == View.GONE) {
				show_log(TAG, "悬浮球已经关闭了,不需要重复关闭....");
				return;
			}
			float_frameLayout.removeAllViews(); // 移走所有悬浮控件
			float_frameLayout.setVisibility(View.GONE);
		}
	}

	// 点击时的回调处理
	@Override
	public void onClick(View v) {
		int v_id = v.getId();
		switch (v_id) {
		
		case 19:    // 关闭悬浮球
			closeFloatWindows();
			canShowFloat = false;
			break;

		default:
			break;
		}

	}

	private static float x = 0;
	private static float y = 0;
	// 手指按下的时间
	long oldTime = System.currentTimeMillis();

	@Override
	public boolean onTouch(View floatws_v, MotionEvent event) {

		switch (event.getAction()) {
		// 手指接触屏幕
		case MotionEvent.ACTION_DOWN:
			x = event.getRawX();
			y = event.getRawY();
			oldTime = System.currentTimeMillis();
			break;
		// 手指移动
		case MotionEvent.ACTION_MOVE:
			final float moveX = event.getRawX();
			final float moveY = event.getRawY();
			// Adds the finger's movement since the last event: going from raw x 100 to 130 moves
			// the window 30 px right. The stored position is then updated so the next event adds
			// only its own step.
			float_params.x = (int) (float_params.x + (moveX - x));
			float_params.y = (int) (float_params.y + (moveY - y));
			float_window.updateViewLayout(float_frameLayout, float_params); // 刷新显示
			x = event.getRawX();
			y = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// 拖动后短时间内屏蔽点击回调
			floatWindowsImg.setOnClickListener(null);
			long newTime = System.currentTimeMillis();

			// A press under 140 ms counts as a tap and gets the callback back at once. A longer
			// press or drag waits 500 ms after release: for example, held 300 ms, the callback
			// returns 500 ms after lifting.
			if (newTime - oldTime < 140) {
				mHandler.sendEmptyMessage(SET_FLOATWINDOWIMG_LISTENNER);
			} else {
				mHandler.sendEmptyMessageDelayed(SET_FLOATWINDOWIMG_LISTENNER, 500);
			}

			x = 0;
			y = 0;
			break;
		}
		// Not consuming the event lets the view's own click handling still run.
		return false;
	}
}
