/*
 * Reads message ids from a payload's JSON body and passes them to PushDelivery.syncRegistration,
 * and separately sends a fixed broadcast when a message arrives.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class PushMessageHandler {
	public Context context;

	public PushMessageHandler(Context context) {
		this.context = context;
	}

	/**
	 * Every path calls syncRegistration exactly once: with the id list when the body is JSON
	 * holding a messageId array, and with null otherwise (empty body, parse error, missing or
	 * non-array field). Elements are read with optString, so the list has one entry per array
	 * element.
	 */
	final public void saveMessageIds(BundlePayload mqttMessage) {
		final String message = mqttMessage.messageBody;
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject json = new JSONObject(message);
				JSONArray jsonArray = json.optJSONArray("messageId");
				if (jsonArray != null) {
					List<String> idList = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						String id = jsonArray.optString(i);
						idList.add(id);
					}
					PushDelivery.syncRegistration(context, idList);
					return;
				}
			} catch (JSONException e) {
				// ignore
			}
		}
		PushDelivery.syncRegistration(context, null);
	}

	final public void notifyMessageReceived() {
		BroadcastSender.send(context, "org.brisarex.push.onreceivemsg");
	}

}
