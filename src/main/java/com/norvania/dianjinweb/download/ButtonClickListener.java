/*
 * Handles clicks on a StateButton by driving its download item through DownloadManager. In normal
 * mode it starts, pauses or installs the item depending on its state. Cancel mode and delete mode
 * both remove the item, passing true and false respectively. After that it always passes the click
 * on to the button's own listener, if one is set.
 */
package com.norvania.dianjinweb.download;

import android.view.View;

import com.norvania.dianjinweb.view.StateButton;

public class ButtonClickListener implements View.OnClickListener {
	final StateButton button;

	public ButtonClickListener(StateButton button) {
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		switch (StateButton.getMode(button)) {
		case NORMAL:
			switch (StateButton.getDownloadItem(button).state) {
			case DISPLAY:
			case PAUSE:
			case FAILED: 
			case UPDATEABLE:
				DownloadManager.getInstance().start(button.getContext(),StateButton.getDownloadItem(button));
				// The button is refreshed right after a start or a pause; install and remove leave
				// any refresh to other code.
				button.updateState(StateButton.getDownloadItem(button));
				break;
			case DOWNLOADING:
				DownloadManager.getInstance().pause(button.getContext(),StateButton.getDownloadItem(button));
				button.updateState(StateButton.getDownloadItem(button));
				break;
			case COMPLETED:
				DownloadManager.getInstance().install(button.getContext(),StateButton.getDownloadItem(button));
				break;
			default:
			}
			break;
		case CANCEL:
			DownloadManager.getInstance().remove(button.getContext(),StateButton.getDownloadItem(button), true);
			break;
		case DELETE:
			DownloadManager.getInstance().remove(button.getContext(),StateButton.getDownloadItem(button), false);
			break;
		default:
		}
		if (StateButton.getClickListener(button) != null)
			StateButton.getClickListener(button).onClick(v);
	}
}
