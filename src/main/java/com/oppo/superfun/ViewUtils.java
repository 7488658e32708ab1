/*
 * Builds Android views, layout parameters, dialogs and toasts in code, taking sizes and margins in
 * dp and converting them to pixels. Almost every method that takes a Context stores it in the
 * shared static mContext, and show_dialog, getFrameLayoutParams and the toast handler read that
 * field instead of taking a context, so onCreate or another context-taking method must run before
 * them. Width and height values above zero pass through dip2px, while zero or negative values are
 * kept as they are, so MATCH_PARENT and WRAP_CONTENT still work. A null layout-type argument gives
 * FrameLayout.LayoutParams and any other value gives LinearLayout.LayoutParams.
 */
package com.oppo.superfun;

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

import com.oppo.Utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

public class ViewUtils {
	/**
	 * Shared context, overwritten by most calls below; whichever context was passed last is the
	 * one later dialogs and toasts use.
	 */
	public static Context mContext;

	public static void onCreate(Context context) {
		mContext = context;
	}

	/**
	 * Builds a non-cancelable alert from mContext, adding a button for each of the first two
	 * labels: index 0 becomes the positive button and index 1 the negative one, each paired with
	 * the listener at the same index. Any exception is swallowed, so a failure just means no
	 * dialog appears.
	 */
	public static void show_dialog(String title, String msg, String[] btn_txts,
			DialogInterface.OnClickListener[] listeners) {
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					ViewUtils.mContext);
			dialog.setTitle(title);
			dialog.setMessage(msg);
			dialog.setCancelable(false);

			// A one-label array adds only the positive button, and an empty array adds no buttons
			// at all.
			if (btn_txts.length > 0) {
				dialog.setPositiveButton(btn_txts[0], listeners[0]);
			}

			if (btn_txts.length > 1) {
				dialog.setNegativeButton(btn_txts[1], listeners[1]);
			}
			dialog.create().show();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the shown dialog so the caller can dismiss it later; returns null if building or
	 * showing it throws.
	 */
	public static ProgressDialog show_progress_dialog(Context context,String tip_msg) {
		try {
			ProgressDialog m_pDialog = new ProgressDialog(
					context);
			m_pDialog.setMessage(tip_msg);
			m_pDialog.setCancelable(false);
			m_pDialog.show();
			return m_pDialog;
		} catch (Exception e) {
		}
		return null;
	}

	public static void show_dialog(String title, String msg, String[] btn_txts) {
		show_dialog(title, msg, btn_txts, get_dialog_btn_listener());
	}

	/**
	 * Both entries are null, so the two-argument show_dialog gives its buttons no click callback.
	 */
	public static DialogInterface.OnClickListener[] get_dialog_btn_listener() {
		return new DialogInterface.OnClickListener[2];
	}

	/**
	 * Shows a full-screen dialog with an asset image stretched as the background and a second
	 * asset image as a close button. A null context keeps the existing mContext.
	 */
	public static void show_diy_dialog(Context context, String bg_img_name,
			String close_img_name) {
		if (context != null) {
			mContext = context;
		}
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.create();
		Window window = alertDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		// The dialog is shown before setContentView, so the frame built below replaces the layout
		// the AlertDialog sets up when it is shown.
		alertDialog.show();
		ImageView iv_mainContent = getImageView(mContext,
				FileUtils.getAssetsFileInputStream(mContext, bg_img_name), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, new int[4], null);
		iv_mainContent.setScaleType(ImageView.ScaleType.FIT_XY);
		// The close button is 100 by 50 dp, centred at the bottom with a 10 dp bottom margin.
		ImageView iv_closeButton = getImageView(mContext,
				FileUtils.getAssetsFileInputStream(mContext, close_img_name),
				100, 50, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, new int[] { 0, 0, 0,
						10 }, null);
		iv_closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		FrameLayout frameLayout = new FrameLayout(mContext);
		frameLayout.addView(iv_mainContent);
		frameLayout.addView(iv_closeButton);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		alertDialog.setContentView(frameLayout, layoutParams);

		// The window is resized after the content is set, so the dialog fills the screen rather
		// than wrapping its content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Returns the shorter screen side whatever the orientation: a 1920 by 1080 landscape display
	 * gives 1080, the same as portrait.
	 */
	public static int getPhoneWidth(Context context) {
		mContext = context;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int phone_width = wm.getDefaultDisplay().getWidth();
		int phone_heigh = wm.getDefaultDisplay().getHeight();
		if (phone_heigh < phone_width) {
			return phone_heigh;
		}
		return phone_width;
	}

	/**
	 * Returns the longer screen side, so 1080 by 1920 and 1920 by 1080 both give 1920.
	 */
	public static int getPhoneHeight(Context context) {
		mContext = context;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int phone_width = wm.getDefaultDisplay().getWidth();
		int phone_heigh = wm.getDefaultDisplay().getHeight();
		if (phone_heigh < phone_width) {
			return phone_width;
		}
		return phone_heigh;
	}

	public static TextView getTextView(Context context, String txt_data,
			int txt_color, int text_size, int gravity) {
		mContext = context;
		// No margins, wrap-content size, and the non-null layout type 1 selects LinearLayout
		// params.
		return getTextView(mContext, txt_data, txt_color, text_size, gravity, new int[4], 1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A txt_color of -1 keeps the TextView's default colour. text_size goes to setTextSize, which
	 * reads it in sp, and size holds the left, top, right and bottom margins in dp.
	 */
	public static TextView getTextView(Context context, String txt_data,
			int txt_color, int text_size, int gravity, int[] size,
			Object parent_layout_type, int width, int height) {// null: FrameLayout, otherwise LinearLayout
		mContext = context;
		size = dimentionDip2Pix(mContext, size);
		TextView txt = new TextView(mContext);
		txt.setText(txt_data);
		if (txt_color != -1) {
			txt.setTextColor(txt_color);
		}
		txt.setTextSize(text_size);
		txt.setGravity(gravity);
		width = (width > 0) ? dip2px(mContext, width) : width;
		height = (height > 0) ? dip2px(mContext, height) : height;
		if (parent_layout_type == null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					width, height);
			params.setMargins(size[0], size[1], size[2], size[3]);
			txt.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, height);
			params.setMargins(size[0], size[1], size[2], size[3]);
			txt.setLayoutParams(params);
		}
		return txt;
	}

	/**
	 * Builds a Button with the same rules as the long getTextView: -1 keeps the default colour,
	 * and positive sizes are converted from dp.
	 */
	public static Button getButtonView(Context context, String txt_data,
			int txt_color, int text_size, int gravity, int[] size,
			Object parent_layout_type, int width, int height) {// null: FrameLayout, otherwise LinearLayout
		mContext = context;
		size = dimentionDip2Pix(mContext, size);
		Button txt = new Button(mContext);
		txt.setText(txt_data);
		if (txt_color != -1) {
			txt.setTextColor(txt_color);
		}
		txt.setTextSize(text_size);
		txt.setGravity(gravity);
		width = (width > 0) ? dip2px(mContext, width) : width;
		height = (height > 0) ? dip2px(mContext, height) : height;
		if (parent_layout_type == null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					width, height);
			params.setMargins(size[0], size[1], size[2], size[3]);
			txt.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, height);
			params.setMargins(size[0], size[1], size[2], size[3]);
			txt.setLayoutParams(params);
		}
		return txt;
	}

	/**
	 * Converts each entry from dp to px by writing back into the array it was given, then returns
	 * that same array. Callers here pass newly made arrays such as new int[4].
	 */
	private static int[] dimentionDip2Pix(Context context, int[] dimention) {
		mContext = context;
		for (int i = 0; i < dimention.length; i++) {
			dimention[i] = ViewUtils.dip2px(mContext, dimention[i]);
		}
		return dimention;
	}

	/**
	 * Decodes the stream into a Drawable, which also closes the stream, then delegates to the
	 * Drawable overload. If decoding gives null, the view is built without an image.
	 */
	public static ImageView getImageView(Context context,
			InputStream inputStream, int width, int height, int position,
			int[] margin_dip, Object layout_type) {
		mContext = context;
		return getImageView(mContext, getImageDrawable(inputStream), width,
				height, position, margin_dip, layout_type);
	}

	/**
	 * Rounds to the nearest pixel: 10 dp at density 1.5 is 10 * 1.5 + 0.5 = 15.5, which truncates
	 * to 15 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The inverse of dip2px, rounded to the nearest dp. For example, 301 px at density 2.0
		// gives 150 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Uses mContext rather than a parameter for the dp conversion, so a context must already have
	 * been stored. A position of 888 leaves gravity unset.
	 */
	public static FrameLayout.LayoutParams getFrameLayoutParams(int width,
			int height, int position, int[] margin_dip) {
		width = (width > 0) ? dip2px(mContext, width) : width;
		height = (height > 0) ? dip2px(mContext, height) : height;
		margin_dip = dimentionDip2Pix(mContext, margin_dip);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width,
				height);
		if (position != 888)
			fl.gravity = position;
		fl.setMargins(margin_dip[0], margin_dip[1], margin_dip[2],
				margin_dip[3]);
		return fl;
	}

	/**
	 * margin_dip is left, top, right, bottom in dp. A null drawable leaves the ImageView empty but
	 * still sized and positioned.
	 */
	public static ImageView getImageView(Context context, Drawable drawable,
			int width, int height, int position, int[] margin_dip,
			Object layout_type) { // default dip
		mContext = context;
		ImageView iv = new ImageView(mContext);
		margin_dip = dimentionDip2Pix(mContext, margin_dip);
		if (drawable != null) {
			iv.setImageDrawable(drawable);
		}

		width = (width > 0) ? dip2px(mContext, width) : width;
		height = (height > 0) ? dip2px(mContext, height) : height;
		if (layout_type == null) {
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width,
					height);
			// Gravity is set only when position is not 888; otherwise the params keep their
			// default gravity.
			if (position != 888)
				fl.gravity = position;
			fl.setMargins(margin_dip[0], margin_dip[1], margin_dip[2],
					margin_dip[3]);
			// Color.alpha(0) evaluates to 0, which as a colour is fully transparent.
			iv.setBackgroundColor(Color.alpha(0));
			iv.setLayoutParams(fl);
		} else {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					width, height);
			if (position != 888)
				param.gravity = position;
			param.setMargins(margin_dip[0], margin_dip[1], margin_dip[2],
					margin_dip[3]);
			iv.setBackgroundColor(Color.alpha(0));
			iv.setLayoutParams(param);
		}

		return iv;
	}

	public static Drawable getImageDrawable(InputStream inputStream) {
		// The stream is closed once it is decoded.
		try (InputStream in = inputStream) {
			return Drawable.createFromStream(in, null);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @param context
	 *            : 上下文
	 * @param width
	 *            : 宽度
	 * @param height
	 *            : 高度
	 * @param position
	 *            ：对齐位置
	 * @param margin
	 *            ：上下左右边距
	 * @param backgound_color
	 *            ：背景色
	 * @param layout_type
	 *            ：布局方式 null: FrameLayout，其他: LinearLayout
	 * @return 新建的 FrameLayout
	 */
	public static FrameLayout getFrameLayout(Context context, int width,
			int height, int position, int[] margin, int backgound_color,
			Object layout_type) {// layout 对齐方式 null:FrameLayout 其他:LinearLayout
		// Converts margins and positive sizes from dp, and applies backgound_color as a raw ARGB
		// value.
		mContext = context;
		margin = dimentionDip2Pix(mContext, margin);
		FrameLayout frameLayout = new FrameLayout(mContext);
		width = (width > 0) ? dip2px(mContext, width) : width;
		height = (height > 0) ? dip2px(mContext, height) : height;
		if (layout_type == null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					width, height);
			if (position != 888)
				params.gravity = position;
			params.setMargins(margin[0], margin[1], margin[2], margin[3]);
			frameLayout.setLayoutParams(params);

		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, height);
			if (position != 888)
				params.gravity = position;
			params.setMargins(margin[0], margin[1], margin[2], margin[3]);
			frameLayout.setLayoutParams(params);
		}
		frameLayout.setBackgroundColor(backgound_color);
		return frameLayout;
	}

	private static final String TAG = "ViewUtils";

	private static final int SHOW_TOAST = 0;
	/**
	 * Handler's no-argument constructor binds to the Looper of the thread that initializes this
	 * class, so toasts are shown on that thread.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SHOW_TOAST) {
				// Reads mContext when the message is handled, not when it is posted, so a context
				// stored in between is the one used.
				Toast.makeText(mContext, (CharSequence) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	/**
	 * Can be called from any thread. The text is queued to mHandler rather than shown directly, so
	 * the Toast is made on the handler's thread.
	 */
	public static void post_show_toast(String msg) {
		Message message = mHandler.obtainMessage();
		message.what = SHOW_TOAST;
		message.obj = msg;
		mHandler.sendMessage(message);
	}
}
