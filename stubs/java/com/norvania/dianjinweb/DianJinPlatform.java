/*
 * Stand-in for the DianJin points service, which is not rebuilt. The balance is 0 (unpaid) unless
 * a test's own call sets it; consume deducts from it or answers onError; the offer wall is a plain
 * dialog with no offers.
 */
package com.norvania.dianjinweb;

import android.app.AlertDialog;
import android.content.Context;

import com.norvania.dianjinweb.listener.ConsumeListener;

public class DianJinPlatform {
	public static final int ERROR_BALANCE_TOO_LOW = 1;
	public static final int ERROR_REFUSED = 2;
	private static float balance;
	private static boolean refused;

	/** For tests only: the balance that the service holds, and whether it refuses a consume. */
	public static synchronized void setBalance(float points, boolean refuseConsume) {
		balance = points;
		refused = refuseConsume;
	}

	public static synchronized float getBalance(Context context) {
		return balance;
	}

	public static synchronized void consume(Context context, int amount, ConsumeListener listener) {
		if (refused) {
			listener.onError(ERROR_REFUSED, "the points service refused the consume");
		} else if (balance < amount) {
			listener.onError(ERROR_BALANCE_TOO_LOW, "balance " + balance + " is under " + amount);
		} else {
			balance -= amount;
			listener.onSuccess();
		}
	}

	public static void showOfferWall(Context context) {
		new AlertDialog.Builder(context).setTitle("精品应用").setMessage("No offers are served here.")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
