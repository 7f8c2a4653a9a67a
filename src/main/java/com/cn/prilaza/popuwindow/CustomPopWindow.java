/*
 * Builds and shows a popup in two stages. PopupWindowBuilder writes view, size, animation, dimming
 * and listener straight into one CustomPopWindow, and create() turns them into a focusable
 * PopupWindow whose dismiss listener is the CustomPopWindow itself. When asked, showAtLocation
 * dims the host activity's window first, and onDismiss restores full opacity before calling the
 * caller's listener. mWindow links the two: it is set only when dimming took place, so onDismiss
 * restores only what was changed.
 */
package com.cn.prilaza.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow made through PopupWindowBuilder. With enableBackgroundDark the activity behind it
 * is faded to the given alpha while it shows. A tap outside closes it.
 */
public class CustomPopWindow implements PopupWindow.OnDismissListener {
	private Context mContext;
	private View mContentView;
	private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * -1 marks that no animation was chosen, so build leaves the platform default.
	 */
	private int mAnimationStyle = -1;
	private boolean mIsBackgroundDark = false;
	/**
	 * Alpha given to the activity window while the popup shows; with the default of 1.0, dimming
	 * changes nothing visible.
	 */
	private float mBgDarkAlpha = 1.0f;
	private PopupWindow.OnDismissListener mOnDismissListener;
	private PopupWindow mPopupWindow;
	private Window mWindow;

	private CustomPopWindow(Context context) {
		mContext = context;
	}

	private void build() {
		mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, true);
		// A background drawable together with outside touch lets a tap outside dismiss the popup;
		// transparent keeps the content view's own look.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
		if (mAnimationStyle != -1) {
			mPopupWindow.setAnimationStyle(mAnimationStyle);
		}
		mPopupWindow.setOnDismissListener(this);
	}

	public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
		// Dimming needs an Activity context to reach its Window; with any other context the popup
		// still shows, undimmed.
		if (mIsBackgroundDark && mContext instanceof Activity) {
			mWindow = ((Activity) mContext).getWindow();
			setWindowAlpha(mBgDarkAlpha);
		}
		mPopupWindow.showAtLocation(parent, gravity, x, y);
		return this;
	}

	public void dissmiss() {
		mPopupWindow.dismiss();
	}

	@Override
	public void onDismiss() {
		if (mWindow != null) {
			setWindowAlpha(1.0f);
		}
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss();
		}
	}

	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = mWindow.getAttributes();
		params.alpha = alpha;
		mWindow.setAttributes(params);
	}

	/**
	 * create() must be called before showAtLocation or dissmiss, since mPopupWindow only exists
	 * after build.
	 */
	public static class PopupWindowBuilder {
		private CustomPopWindow mCustomPopWindow;

		public PopupWindowBuilder(Context context) {
			mCustomPopWindow = new CustomPopWindow(context);
		}

		public PopupWindowBuilder setView(View view) {
			mCustomPopWindow.mContentView = view;
			return this;
		}

		public PopupWindowBuilder size(int width, int height) {
			mCustomPopWindow.mWidth = width;
			mCustomPopWindow.mHeight = height;
			return this;
		}

		public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
			mCustomPopWindow.mIsBackgroundDark = isDark;
			return this;
		}

		public PopupWindowBuilder setBgDarkAlpha(float alpha) {
			mCustomPopWindow.mBgDarkAlpha = alpha;
			return this;
		}

		public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
			mCustomPopWindow.mOnDismissListener = listener;
			return this;
		}

		public PopupWindowBuilder setAnimationStyle(int animationStyle) {
			mCustomPopWindow.mAnimationStyle = animationStyle;
			return this;
		}

		public CustomPopWindow create() {
			mCustomPopWindow.build();
			return mCustomPopWindow;
		}
	}
}
