/*
 * Turns a push message's JSON text into a PushMessageBody, returning null when the text is not a
 * valid JSON object. The card_style value, stored in priority, picks the layout. Style 3 reads
 * only id, arg1 and arg2. Other styles read the common title, button and tracking fields, and
 * styles 1 and 2 then fill tag and summary from different keys.
 */
package unnamed;

import android.text.TextUtils;

import com.draledor.browser.push.PushMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageBodyParser {
    public static PushMessageBody parse(String messageBody) {
        PushMessageBody body = new PushMessageBody();
        try {
            JSONObject json = new JSONObject(messageBody);
            body.messageType = json.optInt("message_type");

            // cs drives the branches below. A missing key reads as 0, which takes only the common
            // fields.
            int cs = json.optInt("card_style");
            body.priority = cs;

            body.cardStyle = json.optInt("feedback_prob");

            // Defaults to true when replace_old is absent.
            body.enabled = json.optBoolean("replace_old", true);

            // Style 3 returns early, so title, channel and the tracking ids stay unset.
            if (cs == 3) {
                body.expireTime = json.optInt("id");
                body.linkUrl = json.optString("arg1");
                body.imageUrl = json.optString("arg2");

                return body;
            }

            body.channel = json.optString("icon");
            body.title = json.optString("title");

            String button = json.optString("button");
            // buttonText and actionUrl are set only for a non-empty button. For style 1, an empty
            // button makes the tag key the buttonAction instead.
            if (!TextUtils.isEmpty(button)) {
                body.buttonText = button;
                body.actionUrl = json.optString("action_button");
            }

            body.contentId = json.optString("content_id");
            body.userGroupId = json.optString("user_group_id");
            body.action_main = json.optString("action_main");
            body.extra = json.optString("extra");

            if (cs == 1) {
                body.tag = json.optString("sub_title");
                body.summary = json.optString("big_image");
                if (TextUtils.isEmpty(button)) {
                    String action = json.optString("tag");
                    body.buttonAction = action;
                }
                body.description = json.optString("description");
            } else if (cs == 2) {
                body.tag = json.optString("description");
                body.summary = json.optString("big_image");
            }
            return body;
        } catch (JSONException e) {
            return null;
        }
    }
}
