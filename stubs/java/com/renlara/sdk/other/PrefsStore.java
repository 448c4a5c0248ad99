/*
 * Stand-in for the Renlara ad SDK's task store, which is outside code: it writes a task list as a
 * JSON array to the "renlara" SharedPreferences under the given key.
 */
package com.renlara.sdk.other;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PrefsStore {
	public void saveList(Context context, String key, List<AdTask> tasks) {
		JSONArray list = new JSONArray();
		try {
			for (AdTask t : tasks) {
				list.put(new JSONObject().put("appPackageName", t.appPackageName).put("appName", t.appName)
						.put("appIconUrl", t.appIconUrl).put("filePath", t.filePath).put("adToken", t.adToken)
						.put("adBillingMode", t.adBillingMode).put("autoInstall", t.autoInstall).put("state", t.state));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		context.getSharedPreferences("renlara", Context.MODE_PRIVATE).edit().putString(key, list.toString()).commit();
	}
}
