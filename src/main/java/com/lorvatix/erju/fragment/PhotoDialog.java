/*
 * Builds a titled list dialog with two items and a cancel button, and reports the chosen item
 * through an optional listener.
 */
package com.lorvatix.erju.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 选择来源的对话框：从相册选择或拍摄（照片、视频）
 */
public class PhotoDialog extends DialogFragment {
	private String title;
	private OnChooseListener onChooseListener;

	public interface OnChooseListener {
		void photo();

		void camera();
	}

	public PhotoDialog(String title) {
		this.title = title;
	}

	public void setOnChooseListener(OnChooseListener listener) {
		this.onChooseListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setItems(new String[] { "从相册选择", "拍摄" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a listener a tap still closes the dialog but does nothing else.
						if (onChooseListener == null) {
							return;
						}
						// Index 0 is the first entry; any other index, here only 1, means the
						// second, so a third item added later would also call camera().
						if (which == 0) {
							onChooseListener.photo();
						} else {
							onChooseListener.camera();
						}
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}
}
