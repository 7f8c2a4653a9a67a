/*
 * Shared base for the app's dialog fragments: it gives subclasses a reused long toast, an input
 * filter that drops typed spaces, and two ways to hide the soft keyboard. It also provides helpers
 * that run work on the thread that built the dialog. Each subclass must supply onTouch.
 */
package com.cn.prilaza.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * <dl>
 * <dd>描述： dialog 基类</dd>
 * </dl>
 */
public abstract class BaseDialog extends DialogFragment {

	/**
	 * Kept across calls so that later messages replace the text of the same toast instead of
	 * creating another one.
	 */
	private Toast toast;

	protected abstract boolean onTouch(MotionEvent event);

	/**
	 * <dl>
	 * <dd>描述：显示土司</dd>
	 * </dl>
	 */
	protected void baseToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * <dl>
	 * <dd>描述：禁止空格输入</dd>
	 * </dl>
	 */
	protected void setEditTextInhibitInputSpace(EditText editText) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dStart,
					int dEnd) {
				// Compares the whole inserted chunk, so only a lone space is blocked; pasting "a
				// b" passes unchanged. Returning null keeps the input as typed.
				if (charSequence.toString().equals(" ")) {
					return "";
				} else {
					return null;
				}
			}
		};
		// Replaces any filters already set on the field, such as a length limit.
		editText.setFilters(new InputFilter[] { filter });
	}

	/**
	 * <dl>
	 * <dd>描述：隐藏输入法键盘 </dd>
	 * </dl>
	 */
	protected void hintKeyboard() {
		// 拿到InputMethodManager
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 如果window上view获取焦点 && view不为空
		if (imm.isActive() && getActivity().getCurrentFocus() != null) {
			// 拿到view的token 不为空
			if (getActivity().getCurrentFocus().getWindowToken() != null) {
				// 表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Returns quietly when the dialog is detached or no view is given. The loop stops at the first
	 * call that reports the keyboard hidden, or after six calls, since count runs from 1 through
	 * 6.
	 */
	protected void hideSoftInput(View view) {
		if (getActivity() == null || view == null)
			return;
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 重试隐藏，直到成功或达到次数上限
		boolean isHidden = false;
		int count = 0;
		while (!isHidden && count <= 5) {
			count++;
			isHidden = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Both fields are set at construction, so the handler posts to that thread's looper and
	 * runOnUiThread treats that thread as the UI thread.
	 */
	private final Handler mHandler = new Handler();
	private Thread mUiThread = Thread.currentThread();

	protected final void runOnUiThreadDelayed(Runnable action, int delay) {
		mHandler.postDelayed(action, delay);
	}

	/**
	 * <dl>
	 * <dd>描述：使Runnable立即在主线程(UI线程)上执行 内部含有用于判断是否在主线程 是直接执行该Runnable 不是则让Runnable在主线程下执行</dd>
	 * </dl>
	 */
	protected final void runOnUiThread(Runnable action) {
		// Runs the action inline when already on that thread; otherwise it is posted to run later
		// on it.
		if (Thread.currentThread() != mUiThread) {
			mHandler.post(action);
		} else {
			action.run();
		}
	}
}
