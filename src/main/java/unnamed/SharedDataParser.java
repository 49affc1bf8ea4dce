/*
 * Extracts the JSON object assigned to window._sharedData in page script text, and turns a post's
 * multi-item media list from that object into DownloadItem entries.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SharedDataParser {

    /**
     * Without the assignment prefix, the working text stays a single quote, which JSONObject
     * rejects, so the catch returns null. With the prefix, it is stripped and every }; becomes },
     * dropping the statement's closing semicolon. For example, window._sharedData = {"a":1};
     * leaves {"a":1}.
     */
    public static JSONObject parseSharedData(String sharedData) {
        try {
            String temp = "'";
            if (!TextUtils.isEmpty(sharedData) && sharedData.contains("window._sharedData = ")) {
                temp = sharedData.replaceAll("window._sharedData = ", "");
                temp = temp.replaceAll("\\}\\;", "}");
            }
            if (!TextUtils.isEmpty(temp)) {
                return new JSONObject(temp);
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Walks entry_data.PostPage[0].graphql.shortcode_media.edge_sidecar_to_children.edges and
     * makes one item per node. thumbnailUrl is display_url; url is video_url for videos and empty
     * otherwise; title is postUrl. A post without children returns null. A failure partway through
     * returns the items already added, because the list exists before the loop.
     */
    public static ArrayList<DownloadItem> parsePostMedia(JSONObject sharedDataJson, String postUrl) {
        ArrayList<DownloadItem> medias = null;
        try {
            JSONArray postPage = sharedDataJson.getJSONObject("entry_data").getJSONArray("PostPage");
            if (postPage != null && postPage.length() > 0) {
                JSONObject shortcodeMedia = postPage.getJSONObject(0).getJSONObject("graphql").getJSONObject("shortcode_media");
                if (shortcodeMedia != null && shortcodeMedia.has("edge_sidecar_to_children")) {
                    JSONArray edges = shortcodeMedia.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                    if (edges != null && edges.length() > 0) {
                        medias = new ArrayList<DownloadItem>();
                        for (int i = 0; i < edges.length(); i++) {
                            JSONObject node = ((JSONObject) edges.get(i)).getJSONObject("node");
                            if (node != null) {
                                DownloadItem media = new DownloadItem();
                                String displayUrl = node.getString("display_url");
                                String videoUrl = "";
                                if (node.has("is_video") && node.getBoolean("is_video")) {
                                    videoUrl = node.getString("video_url");
                                }
                                media.thumbnailUrl = displayUrl;
                                media.url = videoUrl;
                                media.title = postUrl;
                                medias.add(media);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return medias;
    }
}
