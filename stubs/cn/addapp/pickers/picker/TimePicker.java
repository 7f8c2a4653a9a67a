// Stand-in for the AndroidPicker library's TimePicker: only the members this app calls.
// A bottom dialog with an hour and a minute NumberPicker (24-hour), a cancel and a submit button;
// submit passes the picked hour and minute as two-digit strings to the listener. The minute
// column is the field mMinuteSpinner, which callers may look up by name.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

public class TimePicker {
	/** Mode of a picker whose hours run 0-23. */
	public static final int HOUR_24 = 3;

	private final Activity activity;
	private final int mode;
	private int selectedTextColor = 0xFF000000;
	private int backgroundColor = 0xFFFFFFFF;
	private int textSize = 16;
	private int gravity = Gravity.CENTER;
	private CharSequence submitText = "OK";
	private CharSequence cancelText = "Cancel";
	private int submitTextColor = 0xFF000000;
	private int cancelTextColor = 0xFF000000;
	private int submitTextSize = 16;
	private int cancelTextSize = 16;
	private String hourLabel = "";
	private String minuteLabel = "";
	private int startHour = 0;
	private int startMinute = 0;
	private int endHour = 23;
	private int endMinute = 59;
	private boolean canLoop = true;
	private boolean weightEnable = false;
	private boolean wheelModeEnable = true;
	private int width = ViewGroup.LayoutParams.MATCH_PARENT;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	private OnTimePickListener onTimePickListener;

	private NumberPicker mHourSpinner;
	private NumberPicker mMinuteSpinner;

	public interface OnTimePickListener {
		void onTimePicked(String hour, String minute);
	}

	public TimePicker(Activity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setSubmitText(CharSequence text) {
		submitText = text;
	}

	public void setCancelText(CharSequence text) {
		cancelText = text;
	}

	public void setCancelTextColor(int color) {
		cancelTextColor = color;
	}

	public void setCancelTextSize(int size) {
		cancelTextSize = size;
	}

	public void setSubmitTextColor(int color) {
		submitTextColor = color;
	}

	public void setSubmitTextSize(int size) {
		submitTextSize = size;
	}

	public void setLabel(String hourLabel, String minuteLabel) {
		this.hourLabel = hourLabel;
		this.minuteLabel = minuteLabel;
	}

	public void setRangeStart(int hour, int minute) {
		startHour = hour;
		startMinute = minute;
	}

	public void setRangeEnd(int hour, int minute) {
		endHour = hour;
		endMinute = minute;
	}

	public void setCanLoop(boolean canLoop) {
		this.canLoop = canLoop;
	}

	/** With weight enabled the two columns share the width equally. */
	public void setWeightEnable(boolean weightEnable) {
		this.weightEnable = weightEnable;
	}

	/** With wheel mode off the columns never loop, whatever setCanLoop says. */
	public void setWheelModeEnable(boolean wheelModeEnable) {
		this.wheelModeEnable = wheelModeEnable;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getScreenWidthPixels() {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeightPixels() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	public void setOnTimePickListener(OnTimePickListener listener) {
		onTimePickListener = listener;
	}

	public void show() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int pad = (int) (8 * dm.density);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(backgroundColor);

		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		TextView cancel = makeButton(cancelText, cancelTextColor, cancelTextSize, pad);
		TextView submit = makeButton(submitText, submitTextColor, submitTextSize, pad);
		View space = new View(activity);
		bar.addView(cancel);
		bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(submit);
		root.addView(bar);

		LinearLayout columns = new LinearLayout(activity);
		columns.setOrientation(LinearLayout.HORIZONTAL);
		columns.setGravity(gravity);
		mHourSpinner = new NumberPicker(activity);
		mHourSpinner.setMinValue(startHour);
		mHourSpinner.setMaxValue(mode == HOUR_24 ? endHour : Math.min(endHour, 11));
		mMinuteSpinner = new NumberPicker(activity);
		mHourSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateMinuteRange();
			}
		});
		updateMinuteRange();
		mHourSpinner.setWrapSelectorWheel(canLoop && wheelModeEnable);
		mMinuteSpinner.setWrapSelectorWheel(canLoop && wheelModeEnable);
		addColumn(columns, mHourSpinner, hourLabel, pad);
		addColumn(columns, mMinuteSpinner, minuteLabel, pad);
		root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onTimePickListener != null) {
					onTimePickListener.onTimePicked(
							String.format(Locale.US, "%02d", mHourSpinner.getValue()),
							String.format(Locale.US, "%02d", mMinuteSpinner.getValue()));
				}
			}
		});

		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(width, height);
		dialog.show();
	}

	// Minutes are limited only in the first and last hour of the range.
	private void updateMinuteRange() {
		int hour = mHourSpinner.getValue();
		mMinuteSpinner.setMinValue(hour == startHour ? startMinute : 0);
		mMinuteSpinner.setMaxValue(hour == endHour ? endMinute : 59);
	}

	private TextView makeButton(CharSequence text, int color, int size, int pad) {
		TextView button = new TextView(activity);
		button.setText(text);
		button.setTextColor(color);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		button.setPadding(pad * 2, pad, pad * 2, pad);
		return button;
	}

	private void addColumn(LinearLayout columns, NumberPicker picker, String label, int pad) {
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.HORIZONTAL);
		column.setGravity(Gravity.CENTER);
		// NumberPicker only has setTextColor and setTextSize from API 29, so on older versions
		// this stub leaves the hour and minute numbers in the platform's default colour and size,
		// and only the labels take the chosen values. The library draws its own wheels in the
		// selected text colour and size on every version.
		if (Build.VERSION.SDK_INT >= 29) {
			picker.setTextColor(selectedTextColor);
			picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
					activity.getResources().getDisplayMetrics()));
		}
		column.addView(picker);
		TextView labelView = new TextView(activity);
		labelView.setText(label);
		labelView.setTextColor(selectedTextColor);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		labelView.setPadding(pad, 0, pad, 0);
		column.addView(labelView);
		if (weightEnable) {
			columns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		} else {
			columns.addView(column);
		}
	}
}
