/*
 * Builds Android views, layout parameters and dialogs in code, converting dp sizes to pixels. Most
 * methods that take a Context store it into the static mContext. The methods that take none, such
 * as the alert dialogs, the toast handler and getFrameLayoutParams, read that stored value, so an
 * earlier call must have set it. Positive sizes and every margin entry go through dip2px, while
 * FILL_PARENT and WRAP_CONTENT pass through unchanged. Image views take a Drawable decoded from an
 * InputStream, and the stream is closed afterwards.
 */
package com.oppo.Utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class ViewUtils {
	/**
	 * Holds whichever context was passed last to a method that stores it; the methods without a
	 * Context parameter read it from here.
	 */
	public static Context mContext = null;
	private static final String TAG = "ViewUtils";
	private static final int SHOW_TOAST = 0;

	/**
	 * Sets the context that the toast handler and the alert dialogs use, so it has to run before
	 * either of them.
	 */
	public static void onCreate(Context _mContext) {
		mContext = _mContext;
	}

	/**
	 * Created during class initialization, so it is bound to the looper of the thread that first
	 * loads ViewUtils, and toasts are shown on that thread.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_TOAST:
				Toast.makeText(mContext, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Can be called from any thread: the text travels in a message, and the toast is built when
	 * the handler runs it, with whatever mContext holds at that moment.
	 */
	public static void post_show_toast(String msg_txt) {
		Message msg = mHandler.obtainMessage();
		msg.what = SHOW_TOAST;
		msg.obj = msg_txt;
		mHandler.sendMessage(msg);
	}

	// 正常的弹框提示
	public static void show_dialog(String title, String content, String[] btn_txts,
			DialogInterface.OnClickListener[] btn_click_listener_arr) {
		// Button texts and listeners are paired by index: the first becomes the positive button,
		// the second the negative one, and further entries are ignored. Any exception, including
		// an index error when the listener array is shorter than the texts used, is caught and
		// handed to MainUtils.showExceptionLog instead of reaching the caller.
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle(title);
			dialog.setMessage(content);
			// Back press and touches outside the dialog don't close it, so its buttons are the way
			// out.
			dialog.setCancelable(false);
			if (btn_txts.length > 0) {
				dialog.setPositiveButton(btn_txts[0], btn_click_listener_arr[0]);
			}
			if (btn_txts.length > 1) {
				dialog.setNegativeButton(btn_txts[1], btn_click_listener_arr[1]);
			}
			dialog.create().show();
		} catch (Exception e) {
			MainUtils.showExceptionLog(TAG, e);
		}
	}
	
	/**
	 * Uses the given context rather than mContext and leaves mContext unchanged. The caller owns
	 * the shown dialog and dismisses it; null is returned if creating or showing it threw.
	 */
	public static ProgressDialog  show_progress_dialog(Context context ,String tip_msg) {
		try {
			ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(tip_msg);
			progressDialog.setCancelable(false);
			progressDialog.show();
			return progressDialog;
		} catch (Exception e) {
			MainUtils.showExceptionLog(TAG, e);
		}
		return null;
	}

	/**
	 * Both listener slots are null, and a button with a null listener still closes the dialog,
	 * just with no callback.
	 */
	public static void show_dialog(String title, String content, String[] btn_txts) {
		show_dialog(title, content, btn_txts, get_dialog_btn_listener());
	}

	// 获得弹框的 回调处理 (按钮无回调)
	public static DialogInterface.OnClickListener[] get_dialog_btn_listener() {
		DialogInterface.OnClickListener[] dialog_btn_listener_arr = new DialogInterface.OnClickListener[2];
		return dialog_btn_listener_arr;
	}

	// 显示自定义弹窗
	public static void show_diy_dialog(Context mContext, String assets_bg_img_name, String assets_close_img_name) {
		// The passed context replaces the stored one; a null context keeps the stored one.
		if (mContext != null)
			ViewUtils.mContext = mContext;// 把窗体上下文置为Activity的上下文

		// Builds a full-screen dialog from an asset background plus an asset close image that
		// dismisses it when tapped. show() runs before setContentView because an AlertDialog
		// installs its own layout the first time it is shown, which would otherwise replace this
		// content.
		final AlertDialog dialog = new AlertDialog.Builder(ViewUtils.mContext).create();
		/* 获得窗体的window对象 */
		Window window = dialog.getWindow();
		/* 设置窗体背景颜色 */
		window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		/* 让窗体显示 */
		dialog.show();

		// 将新的布局对象添加到了窗体上
		ImageView iv_mainContent = ViewUtils.getImageView(ViewUtils.mContext, FileUtils.getAssetsFileInputStream(ViewUtils.mContext, assets_bg_img_name), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
				Gravity.CENTER, new int[] { 0, 0, 0, 0 }, null);

		iv_mainContent.setScaleType(ImageView.ScaleType.FIT_XY);

		// 100 x 50 dp, centred at the bottom with a 10 dp bottom margin; getImageView converts the
		// sizes and margin to pixels.
		ImageView iv_closeButton = ViewUtils.getImageView(ViewUtils.mContext, FileUtils.getAssetsFileInputStream(ViewUtils.mContext, assets_close_img_name), 100, 50,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, new int[] { 0, 0, 0, 10 }, null);
		/* 给下方的按钮设置一个单击监听事件，关闭弹窗 */
		iv_closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		FrameLayout frameLayout = new FrameLayout(ViewUtils.mContext);
		frameLayout.addView(iv_mainContent);
		frameLayout.addView(iv_closeButton);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		dialog.setContentView(frameLayout, layoutParams);
		// Applied last so the dialog window fills the screen in both directions.
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}

	// 获得手机的宽度 (宽高中较小的值)
	public static int getPhoneWidth(Context mActivity) {
		// Also replaces the stored mContext. Taking the smaller side makes the result independent
		// of orientation: a 1080 x 1920 display gives 1080 whether held upright or sideways.
		ViewUtils.mContext = mActivity;

		int phone_heigh = 0, phone_width = 0;
		WindowManager windowManager = (WindowManager) ViewUtils.mContext.getSystemService(Context.WINDOW_SERVICE);

		phone_width = windowManager.getDefaultDisplay().getWidth();
		phone_heigh = windowManager.getDefaultDisplay().getHeight();

		if (phone_heigh >= phone_width) {
			return phone_width;
		} else {
			return phone_heigh; // 不同的手机横竖屏显示时的高宽都不一样,有的手机的竖屏时高度是大于宽度的
		}
	}

	// 获得手机的高度 (宽高中较大的值)
	public static int getPhoneHeight(Context mActivity) {
		// Counterpart of getPhoneWidth that keeps the larger side, 1920 for that same display in
		// either orientation; it also replaces mContext.
		ViewUtils.mContext = mActivity;

		int phone_heigh = 0, phone_width = 0;
		WindowManager windowManager = (WindowManager) ViewUtils.mContext.getSystemService(Context.WINDOW_SERVICE);

		phone_width = windowManager.getDefaultDisplay().getWidth();
		phone_heigh = windowManager.getDefaultDisplay().getHeight();

		if (phone_heigh >= phone_width) {
			return phone_heigh;
		} else { // 不同的手机横竖屏显示时的高宽都不一样,有的手机的竖屏时高度是大于宽度的
			return phone_width;
		}

	}

	/**
	 * @param mActivity
	 * @param text
	 * @param textColor
	 *            RGB
	 * @param textSize
	 *            of text
	 * @param gravity
	 *            text 的位置
	 * @return 添加一个 TextView
	 */

	public static TextView getTextView(Context mActivity, String text, int textColor, int textSize, int gravity) {
		ViewUtils.mContext = mActivity;
		// Wraps content with zero margins. The 1 passed as parentLayoutType gives the view
		// LinearLayout parameters, because only whether that argument is null is tested.
		return getTextView(ViewUtils.mContext, text, textColor, textSize, gravity, new int[4], 1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Sizes and margins are in dp. The margin array needs at least four entries, read as left,
	 * top, right and bottom, and is rewritten in place to pixels. textSize goes to setTextSize
	 * unchanged, which reads it as sp.
	 */
	public static TextView getTextView(Context mActivity, String text, int textColor, int textSize, int gravity, int[] margin_arr, Object parentLayoutType, int width, int height) {
		ViewUtils.mContext = mActivity;
		margin_arr = dimentionDip2Pix(ViewUtils.mContext, margin_arr);

		TextView textView = new TextView(ViewUtils.mContext);
		textView.setText(text);
		// -1 keeps the theme's default text colour; every other value is applied.
		if (textColor != -1) {
			textView.setTextColor(textColor);
		}

		textView.setTextSize(textSize);
		textView.setGravity(gravity);

		// Only positive sizes are scaled, so FILL_PARENT (-1) and WRAP_CONTENT (-2) keep their
		// meaning and 0 stays 0; at density 2.0 a width of 40 becomes 80.
		if (width > 0)
			width = dip2px(ViewUtils.mContext, width);
		if (height > 0)
			height = dip2px(ViewUtils.mContext, height);

		if (parentLayoutType == null) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
			layoutParams.setMargins(margin_arr[0], margin_arr[1], margin_arr[2], margin_arr[3]);
			textView.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			layoutParams.setMargins(margin_arr[0], margin_arr[1], margin_arr[2], margin_arr[3]);
			textView.setLayoutParams(layoutParams);
		}

		return textView;
	}

	/**
	 * @param mActivity
	 * @param text
	 *            按钮文字
	 * @return 添加一个 Button
	 */
	public static Button getButtonView(Context mActivity, String text, int textColor, int textSize, int gravity, int[] margin_arr, Object parentLayoutType, int width, int height) {
		// Same steps as the full getTextView, but the result is a Button.
		ViewUtils.mContext = mActivity;
		margin_arr = dimentionDip2Pix(ViewUtils.mContext, margin_arr);
		Button btn = new Button(ViewUtils.mContext);
		btn.setText(text);
		if (textColor != -1) {
			btn.setTextColor(textColor);
		}
		btn.setTextSize(textSize);
		btn.setGravity(gravity);

		if (width > 0)
			width = dip2px(ViewUtils.mContext, width);
		if (height > 0)
			height = dip2px(ViewUtils.mContext, height);

		if (parentLayoutType == null) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
			layoutParams.setMargins(margin_arr[0], margin_arr[1], margin_arr[2], margin_arr[3]);
			btn.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			layoutParams.setMargins(margin_arr[0], margin_arr[1], margin_arr[2], margin_arr[3]);
			btn.setLayoutParams(layoutParams);
		}
		return btn;
	}

	/**
	 * 获得一张图片
	 * 
	 * @param mActivity
	 * @param _file_ins
	 * @param width
	 * @param height
	 * @param gravity
	 * @return
	 */
	public static ImageView getImageView(Context mActivity, InputStream _file_ins, int width, int height, int gravity, int[] margin_arr, Object parentLayoutType) {
		ViewUtils.mContext = mActivity;

		// The stream is decoded and closed by getImageDrawable; a null result there leaves the
		// returned view without a picture.
		return getImageView(ViewUtils.mContext, getImageDrawable(_file_ins), width, height, gravity, margin_arr, parentLayoutType);
	}

	public static int dip2px(Context mActivity, float dpValue) {
		final float scale = mActivity.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds a positive result to nearest: 55 dp at density 1.5
		// is 82.5, plus 0.5 is 83.0, giving 83 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context mActivity, float pxValue) {
		final float scale = mActivity.getResources().getDisplayMetrics().density;
		// Inverse with the same rounding: 83 px at density 1.5 is 55.33, plus 0.5 is 55.83, which
		// truncates to 55 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Takes no context, so the conversions use the stored mContext, which an earlier call must
	 * have set; margins are rewritten in place as in the view builders.
	 */
	public static FrameLayout.LayoutParams getFrameLayoutParams(int width, int height, int gravity, int[] margin_arr) {
		if (width > 0)
			width = dip2px(ViewUtils.mContext, width);
		if (height > 0)
			height = dip2px(ViewUtils.mContext, height);

		margin_arr = dimentionDip2Pix(ViewUtils.mContext, margin_arr);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		if (gravity != 888) { // 888 表示不设置gravity
			layoutParams.gravity = gravity;
		}
		layoutParams.setMargins(margin_arr[0], margin_arr[1], margin_arr[2], margin_arr[3]);
		return layoutParams;
	}

	/**
	 * 获得一张图片 , 可能存在width ,height设置后超过屏幕边界的情况
	 * 
	 * @param mActivity
	 * @param dra
	 * @param width
	 * @param height
	 * @param gravity
	 * @param parentLayoutType
	 * @return
	 */
	public static ImageView getImageView(Context mActivity, Drawable dra, int width, int height, int gravity, int[] margin_arr, Object parentLayoutType) {
		ViewUtils.mContext = mActivity;
		ImageView imgView = new ImageView(ViewUtils.mContext);
		margin_arr = dimentionDip2Pix(ViewUtils.mContext, margin_arr);

		// A null drawable leaves the view empty instead of failing.
		if (dra != null) {
			imgView.setImageDrawable(dra);
		}
		if (width > 0)
			width = dip2px(ViewUtils.mContext, width);
		if (height > 0)
			height = dip2px(ViewUtils.mContext, height);

		if (parentLayoutType == null) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
			if (gravity != 888) { // 888 表示不设置gravity
				layoutParams.gravity = gravity;
			}
			layoutParams.setMargins(margin_arr[0], margin_arr[1], margin_arr[2], margin_arr[3]);
			imgView.setBackgroundColor(Color.TRANSPARENT);
			imgView.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			if (gravity != 888) { // 888 表示不设置gravity
				layoutParams.gravity = gravity;
			}
			layoutParams.setMargins(margin_arr[0], margin_arr[1], margin_arr[2], margin_arr[3]);
			imgView.setBackgroundColor(Color.TRANSPARENT);
			imgView.setLayoutParams(layoutParams);
		}

		return imgView;
	}

	// 将输入流转化成 Drawable
	public static Drawable getImageDrawable(InputStream _file_ins) {
		// The stream is closed once it is decoded.
		try (InputStream in = _file_ins) {
			// Returns null when the data can't be decoded; an IOException, such as one from
			// closing the stream, is logged and also gives null.
			return Drawable.createFromStream(in, null);
		} catch (IOException e) {
			MainUtils.showExceptionLog(TAG, e);
			return null;
		}
	}

	/**
	 * backgroundColor is applied with no sentinel value, so 0 gives a transparent frame.
	 */
	public static FrameLayout getFrameLayout(Context mActivity, int width, int height, int gravity, int[] margin_arr, int backgroundColor, Object parentLayoutType) {
		ViewUtils.mContext = mActivity;
		margin_arr = dimentionDip2Pix(ViewUtils.mContext, margin_arr);
		FrameLayout frameLayout = new FrameLayout(ViewUtils.mContext);

		if (width > 0)
			width = dip2px(ViewUtils.mContext, width);
		if (height > 0)
			height = dip2px(ViewUtils.mContext, height);
		if (parentLayoutType == null) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
			if (gravity != 888) { // 888 表示不设置gravity
				layoutParams.gravity = gravity;
			}
			layoutParams.setMargins(margin_arr[0], margin_arr[1], margin_arr[2], margin_arr[3]);
			frameLayout.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			if (gravity != 888) { // 888 表示不设置gravity
				layoutParams.gravity = gravity;
			}
			layoutParams.setMargins(margin_arr[0], margin_arr[1], margin_arr[2], margin_arr[3]);
			frameLayout.setLayoutParams(layoutParams);
		}

		frameLayout.setBackgroundColor(backgroundColor);
		return frameLayout;
	}

	// 将尺寸转化成手机自适应 (直接修改传入的数组)
	private static int[] dimentionDip2Pix(Context mActivity, int[] dimention_arr) {
		ViewUtils.mContext = mActivity;
		for (int i = 0; i < dimention_arr.length; i++) {
			// At density 2.0, {0, 0, 0, 10} becomes {0, 0, 0, 20}; passing the same array in again
			// would scale it a second time.
			dimention_arr[i] = dip2px(ViewUtils.mContext, dimention_arr[i]);
		}
		return dimention_arr;
	}



}
