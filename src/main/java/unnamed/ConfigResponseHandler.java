/*
 * Decrypts a config response with SearchConfigParser.loadDefaultConfig's key and parses it into
 * the owning SearchCoreManager's caches. On a zero result it sends the key and plain text to the
 * manager's workHandler as message 0x000FF101 and records the request time.
 */
package unnamed;

import android.os.Message;

import com.common.searchcore.bean.VidRequestInfoBean;

public final class ConfigResponseHandler implements ConfigResponseListener {
  private SearchCoreManager owner;
  private String key;
  private VidRequestInfoBean requestInfo;

  public ConfigResponseHandler(SearchCoreManager manager, String key, VidRequestInfoBean requestInfo) {
    owner = manager;
    this.key = key;
    this.requestInfo = requestInfo;
  }

  @Override
  public final void onResponse(String baseData) {
    String aesKey = SearchConfigParser.loadDefaultConfig();
    String passData = SearchConfigParser.aesDecrypt(aesKey, baseData);
    int result = SearchConfigParser.parseConfig(owner.context, passData, owner.seCache, owner.hwInfos, owner.hwInfosSecondary, owner.queries, owner.topSiteCache, owner.rankCache);
    // Only a zero from parseConfig counts as success; any other value skips both the message and
    // the time record.
    if (result == 0) {
      if (owner.workHandler != null) {
        Message msg = new Message();
        msg.what = 0x000FF101;
        msg.obj = new String[]{key, passData};
        owner.workHandler.sendMessage(msg);
      }

      RequestTimeRecorder pulling = RequestTimeRecorder.getInstance(owner.context);
      pulling.recordRequestTimes(owner.context, requestInfo);
    }
  }

}
