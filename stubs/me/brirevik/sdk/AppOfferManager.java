/*
 * Stand-in for the offer-wall ad SDK, which no package registry serves. It lists no offers and
 * reaches no server: showWall only tells the player, in a toast, that there are none.
 */
package me.brirevik.sdk;

import android.content.Context;
import android.widget.Toast;

public class AppOfferManager {

	private final Context context;

	private AppOfferManager(Context context) {
		this.context = context;
	}

	public static AppOfferManager init(Context context) {
		return new AppOfferManager(context);
	}

	public void showWall() {
		Toast.makeText(context, "No offers to show", Toast.LENGTH_SHORT).show();
	}
}
