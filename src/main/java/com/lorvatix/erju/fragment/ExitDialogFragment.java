/*
 * Dialog fragment whose three texts travel in the argument Bundle and whose two optional callbacks
 * are plain fields. It must be built with getInstance, because onCreateView reads every text from
 * getArguments() and a fragment made with the bare constructor has none. A click on either button
 * dismisses first, then runs the matching callback if one was set.
 */
package com.lorvatix.erju.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvatix.erju.R;

/**
 * 确认对话框：一句提示，确定和取消两个按钮
 */
public class ExitDialogFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Callbacks live only in fields, not in the arguments, so a fragment the system rebuilds has
	 * none and its buttons just dismiss.
	 */
	private OnConfirmListener onConfirmListener;
	private OnCancelListener onCancelListener;

	public interface OnConfirmListener {
		void confirm();
	}

	public interface OnCancelListener {
		void cancel();
	}

	public static ExitDialogFragment getInstance(String message, String confirm, String cancel) {
		ExitDialogFragment dialog = new ExitDialogFragment();
		Bundle args = new Bundle();
		args.putString("message", message);
		args.putString("confirm", confirm);
		args.putString("cancel", cancel);
		dialog.setArguments(args);
		return dialog;
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.onConfirmListener = listener;
	}

	public void setOnCancelListener(OnCancelListener listener) {
		this.onCancelListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run before the dialog is created, which is why it sits in onCreate; it
		// drops the title bar and applies R.style.MyDialog.
		setStyle(STYLE_NO_TITLE, R.style.MyDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_exit, container, false);
		((TextView) view.findViewById(R.id.dialog_message)).setText(getArguments().getString("message"));
		Button confirm = (Button) view.findViewById(R.id.dialog_confirm);
		confirm.setText(getArguments().getString("confirm"));
		confirm.setOnClickListener(this);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		cancel.setText(getArguments().getString("cancel"));
		cancel.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Any click whose id is not dialog_confirm, here only the cancel button, takes the cancel
		// path.
		if (v.getId() == R.id.dialog_confirm) {
			if (onConfirmListener != null) {
				onConfirmListener.confirm();
			}
		} else if (onCancelListener != null) {
			onCancelListener.cancel();
		}
	}
}
