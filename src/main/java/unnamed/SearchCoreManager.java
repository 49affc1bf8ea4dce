/*
 * Lazily created singleton that loads search engine, hot word and top-site data and hands it to
 * registered callbacks on the main thread. On workHandler, message 0x000FF100 parses a stored or
 * bundled data file into dataManager and reads the top-site asset, and 0x000FF101 saves fetched
 * config text. Both then post 0x000FF200 with the key to callbackHandler. That handler reads first
 * from the fields that ConfigResponseHandler's parse fills, such as seCache, hwInfos and
 * topSiteCache, and falls back to dataManager. 0x000FF201 gives topSiteShortListener at most four
 * entries of dataManager.topSiteList.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.common.searchcore.bean.VidFolderVidTopSiteInfo;
import com.common.searchcore.bean.VidHWInfo;
import com.common.searchcore.bean.SearchEngineGroup;
import com.common.searchcore.bean.VidSEInfo;
import com.common.searchcore.bean.VidTopRankCategory;
import com.common.searchcore.bean.VidTopSiteInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCoreManager {
  /**
   * Created and read only under the class lock in getInstance.
   */
  private static SearchCoreManager instance;
  SeCallback seCallback;
  HwCallback hwCallback;
  SuggestCallback suggestCallback;
  public TopSiteListener topSiteListener;
  public TopSiteListener topSiteShortListener;

  /**
   * Filled by SearchConfigParser.parseConfig from a fetched config in ConfigResponseHandler;
   * callbacks try these before dataManager's copies.
   */
  Map<String, SearchEngineGroup> seCache = new HashMap<String, SearchEngineGroup>();
  List<VidHWInfo> hwInfos = new ArrayList<VidHWInfo>();
  List<VidHWInfo> hwInfosSecondary = new ArrayList<VidHWInfo>();
  List<String> queries = new ArrayList<String>();
  Map<String, List<VidTopSiteInfo>> topSiteCache = new HashMap<>();
  Map<String, List<VidTopRankCategory>> rankCache = new HashMap<>();

  /**
   * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
   * first calls getInstance, which must have one.
   */
  public Handler workHandler;
  /**
   * Bound to the main looper, so every listener callback runs on the main thread.
   */
  public Handler callbackHandler;

  public Context context;
  SearchDataCache dataManager;

  private SearchCoreManager(Context context) {
    this.workHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
          case 0x000FF100: {
            String key = (String) msg.obj;
            SearchDataCache engineData = dataManager;
            // A stored copy of the file is preferred; the bundled asset is used only when the file
            // can't be opened.
            InputStream stream = SearchConfigParser.openFile(engineData.context, "engine_topsite_default.db");
            if (stream == null) {
              stream = SearchConfigParser.openAsset(engineData.context, "engine_topsite_default.db");
            }
            if (stream != null) {
              try {
                // Parse errors are swallowed; the emptiness check below then decides on the
                // fallback.
                String txt = SearchConfigParser.decryptStream(stream);
                SearchConfigParser.parseConfig(engineData.context, txt, engineData.seCacheMap, engineData.hwInfoList,
                    engineData.hwPendingList, engineData.keyList, engineData.topSiteMap, engineData.topRankMap);
              } catch (Exception e) {
              }
              if (engineData.seCacheMap != null && engineData.topSiteMap != null) {
                // fall back to the bundled data when the loaded data is empty or has no "default" entry
                boolean useFallback = engineData.seCacheMap.size() == 0 || engineData.topSiteMap.size() == 0
                    || engineData.seCacheMap.get("default") == null || engineData.topSiteMap.get("default") == null;
                if (useFallback) {
                  InputStream fallbackStream = SearchConfigParser.openAsset(engineData.context, "engine_topsite_default.db");
                  try {
                    String txt = SearchConfigParser.decryptStream(fallbackStream);
                    // The fallback fills a separate set of containers (hwMap, topSitePendingMap
                    // and others), which the callbacks consult last.
                    SearchConfigParser.parseConfig(engineData.context, txt, engineData.hwMap, engineData.hwTempList,
                        engineData.hwBackupList, engineData.stringPendingList, engineData.topSitePendingMap,
                        engineData.topRankPendingMap);
                  } catch (Exception e) {
                  }
                }
              }
            }

            SearchDataCache topSiteData = dataManager;
            try {
              InputStream topSiteStream = SearchConfigParser.openAsset(topSiteData.context, "vid_topsite.db");
              if (topSiteStream != null) {
                String txt = SearchConfigParser.readStream(topSiteStream);
                if (!TextUtils.isEmpty(txt)) {
                  // Cleared first so a reload replaces the list instead of appending.
                  topSiteData.topSiteList.clear();
                  List<VidTopSiteInfo> topSites = topSiteData.topSiteList;
                  try {
                    JSONArray array = new JSONObject(txt).optJSONArray("Topsite");
                    if (array != null) {
                      for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // An is_colder value of 1 creates a folder entry titled from folder_title
                        // and filled with url_list sub-entries; anything else creates a plain
                        // entry titled from title.
                        int isFolder = jsonObject.optInt("is_colder");
                        VidTopSiteInfo info;
                        if (isFolder == 1) {
                          info = new VidFolderVidTopSiteInfo();
                          info.title = jsonObject.optString("folder_title");
                        } else {
                          info = new VidTopSiteInfo();
                          info.title = jsonObject.optString("title");
                        }
                        info.key = jsonObject.optString("key");
                        info.color = jsonObject.optString("color");
                        info.url = jsonObject.optString("url");
                        info.imgUrl = jsonObject.optString("image");
                        String deepColor = jsonObject.optString("deepcolor");
                        // Empty deepcolor becomes 0; otherwise it is parsed as a decimal integer,
                        // and a non-numeric value throws into the catch below, keeping the entries
                        // already added.
                        if (TextUtils.isEmpty(deepColor)) {
                          info.deepColor = 0;
                        } else {
                          info.deepColor = Integer.valueOf(deepColor);
                        }
                        info.pos = jsonObject.optInt("order");
                        info.nav = jsonObject.optInt("super");
                        info.topsite = jsonObject.optInt("topscreen");
                        info.type = jsonObject.optInt("type");
                        info.canDel = jsonObject.optInt("can_del");
                        info.isFolder = isFolder;
                        if (info instanceof VidFolderVidTopSiteInfo) {
                          VidFolderVidTopSiteInfo folderInfo = (VidFolderVidTopSiteInfo) info;
                          if (folderInfo.subItems == null) {
                            folderInfo.subItems = new ArrayList<>();
                          }
                          SearchConfigParser.parseTopSiteArray(jsonObject.optJSONArray("url_list"), folderInfo.subItems);
                        }
                        topSites.add(info);
                      }
                    }
                    if (topSites != null && topSites.size() > 0) {
                      // Ordered by TopSiteComparator before listeners read it.
                      Collections.sort(topSites, new TopSiteComparator());
                    }
                  } catch (Exception e) {
                    Log.e("TTTTTTTT", "44444");
                  }
                }
              }
            } catch (Exception e) {
            }
            // The notification goes out even when loading failed, so listeners then receive
            // whatever fallbacks exist.
            if (callbackHandler != null) {
              callbackHandler.sendMessage(workHandler.obtainMessage(0x000FF200, key));
            }
            break;
          }
          case 0x000FF101: {
            // obj is the {key, text} array built by ConfigResponseHandler.
            String key = ((String[]) msg.obj)[0];
            String txt = ((String[]) msg.obj)[1];
            // Listeners are notified only when saving returns 0.
            int result = dataManager.saveEngineTopSite(context, txt);
            if (result == 0) {
              if (callbackHandler != null) {
                Message msg2 = callbackHandler.obtainMessage(0x000FF200, key);
                callbackHandler.sendMessage(msg2);
              }
            }

            break;
          }
          default:
            break;
        }

      }
    };

    Looper mainLooper = Looper.getMainLooper();
    this.callbackHandler = new Handler(mainLooper) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both message kinds carry the lookup key in obj.
        String key = (String) msg.obj;
        switch (msg.what) {
          case 0x000FF200: {
            if (null != hwCallback) {
              List<VidHWInfo> outputList = hwInfos;
              // An empty or null primary list falls back to dataManager's list.
              if (outputList == null || outputList.size() == 0) {
                outputList = dataManager.getHwInfoList();
              }
              hwCallback.onHotWordsLoaded(outputList);
            }

            if (null != seCallback) {
              List<VidHWInfo> outputList = SearchConfigParser.getHotWords(hwInfosSecondary, key);
              if (outputList == null || outputList.size() == 0) {
                outputList = SearchConfigParser.getHotWords(dataManager.hwPendingList, key);
              }
              seCallback.onKeyHotWordsLoaded(outputList);
            }

            if (null != suggestCallback) {
              suggestCallback.onSearchEnginesLoaded(getSeInfos(key));
            }

            if (null != topSiteListener) {
              List<VidTopSiteInfo> outputList = SearchConfigParser.getTopSites(topSiteCache, key);
              // An empty or null topSiteCache result tries dataManager.topSiteMap; only a null
              // result, not an empty one, goes on to topSitePendingMap.
              if (outputList == null || outputList.size() == 0) {
                outputList = SearchConfigParser.getTopSites(dataManager.topSiteMap, key);
                if (null == outputList) {
                  outputList = SearchConfigParser.getTopSites(dataManager.topSitePendingMap, key);
                }
              }

              getTopSiteVersion(key);
              topSiteListener.onTopSitesLoaded(outputList);
            }
            break;
          }
          case 0x000FF201: {
            if (null != topSiteShortListener) {
              List<VidTopSiteInfo> outputList = dataManager.topSiteList;
              if (null != outputList) {
                int resultSize = outputList.size();
                // A list of 7 becomes a subList view of its first 4; lists of 4 or fewer pass
                // through whole.
                if (resultSize > 4) {
                  outputList = outputList.subList(0, 4);
                }
              }
              getTopSiteVersion(key);
              topSiteShortListener.onTopSitesLoaded(outputList);
            }
            break;
          }
          default:
            break;
        }
      }
    };

    this.context = context;
    dataManager = new SearchDataCache(context);
  }

  /**
   * The Context of the first call is kept; later callers' contexts are ignored.
   */
  public static SearchCoreManager getInstance(Context context) {
    synchronized (SearchCoreManager.class) {
      if (null == instance) {
        instance = new SearchCoreManager(context);
      }
      return instance;
    }
  }

  /**
   * Tries seCache, then dataManager.seCacheMap when that result is empty or null, then
   * dataManager.hwMap only when the second result is null.
   */
  public List<VidSEInfo> getSeInfos(String key) {
    List<VidSEInfo> outList = SearchConfigParser.getEngines(seCache, key);
    if (outList == null || outList.size() == 0) {
      outList = SearchConfigParser.getEngines(dataManager.seCacheMap, key);
      if (null == outList) {
        outList = SearchConfigParser.getEngines(dataManager.hwMap, key);
      }
    }
    return outList;
  }

  /**
   * Reads the per-key version from the "search_core_default" preferences, opened with mode 4
   * (Context.MODE_MULTI_PROCESS), returning 0 when unset.
   */
  public int getTopSiteVersion(String key) {
    String name = "sp_top_site_version_" + key;
    SharedPreferences preferences = context.getSharedPreferences("search_core_default", 4);
    return preferences.getInt(name, 0);
  }
}
