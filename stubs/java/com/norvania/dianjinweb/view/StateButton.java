/*
 * Stand-in for the DianJin offer wall's download button, which is outside code. Every tap runs
 * through a ButtonClickListener; the listener set with setOnClickListener is kept as the button's
 * own, which ButtonClickListener calls after its action.
 */
package com.norvania.dianjinweb.view;

import android.content.Context;
import android.widget.Button;

import com.norvania.dianjinweb.download.ButtonClickListener;
import com.norvania.dianjinweb.download.DownloadItem;

public class StateButton extends Button {
	public enum Mode { NORMAL, CANCEL, DELETE }

	/** The button's word for each DownloadItem.State, in the enum's order. */
	private static final String[] WORDS = { "下载", "暂停", "继续", "重试", "更新", "安装" };
	private Mode mode = Mode.NORMAL;
	private final DownloadItem item;
	private OnClickListener clickListener;

	public StateButton(Context context, DownloadItem item) {
		super(context);
		this.item = item;
		super.setOnClickListener(new ButtonClickListener(this));
		updateState(item);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	public static Mode getMode(StateButton button) {
		return button.mode;
	}

	public static DownloadItem getDownloadItem(StateButton button) {
		return button.item;
	}

	public static OnClickListener getClickListener(StateButton button) {
		return button.clickListener;
	}

	public void updateState(DownloadItem item) {
		setText(WORDS[item.state.ordinal()]);
	}
}
