/*
 * Turns a JSON search configuration into in-memory lists and maps of search engines, hot words,
 * top sites and top-rank categories, and handles the files that carry that configuration.
 * parseConfig is the entry point: it strips leading text, then hands each section under "data" to
 * its own parser, and each parser clears and refills a caller-owned collection. The getters
 * (getEngines, getHotWords, getTopSites) then pick entries for a region key from those
 * collections, falling back to "default". mergeConfigs layers a remote config over a bundled asset
 * config before parsing. The stream, file and AES helpers read, write and encrypt that text, and
 * fetchConfig builds the encrypted device request.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.common.searchcore.bean.SearchEngineGroup;
import com.common.searchcore.bean.VidFolderVidTopSiteInfo;
import com.common.searchcore.bean.VidHWInfo;
import com.common.searchcore.bean.VidRequestInfoBean;
import com.common.searchcore.bean.VidSEChannelInfo;
import com.common.searchcore.bean.VidSEInfo;
import com.common.searchcore.bean.VidTopRankCategory;
import com.common.searchcore.bean.VidTopRankDetail;
import com.common.searchcore.bean.VidTopSiteInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchConfigParser {

    /**
     * Builds the key used by CipherUtil in decryptStream, writeEncryptedFile and
     * loadDefaultConfig. It takes the bytes of a constant and changes one of them, so the same key
     * is produced on every call. The string must be at least seven bytes long, or the index at 6
     * throws.
     */
    private static String getCipherKey() {
        byte[] array = "KEY_PLACEHOLDER".getBytes();
        // Replaces byte 6 with the product of its high and low nibbles. For example, a byte 0x35
        // would become 3 * 5 = 15. The product is at most 15 * 15 = 225, which turns negative when
        // cast back to byte.
        array[6] = (byte) (((array[6] >> 4) & 0x0F) * (array[6] & 0x0F));
        return new String(array);
    }

    /**
     * 解析js配置
     *
     * @param sourceInfo
     * @param searchSEInfoMap   存放搜索引擎配置数据
     * @param outputHotWords    存放底部热词配置数据
     * @param topsiteHotWords   存放顶部热词配置数据
     * @param outputHotWordKeys 存放要隐藏的热词列表
     * @param tsiteInfoMap      存放topsite数据
     * @param topRankInfoMap    存放toprank数据
     * @return 0表示解析通过，-1表示解析时发生异常，-2表示有对象为null而使本方法失败
     */
    public static int parseConfig(Context context, String sourceInfo, Map<String, SearchEngineGroup> searchSEInfoMap,
                                  List<VidHWInfo> outputHotWords, List<VidHWInfo> topsiteHotWords, List<String> outputHotWordKeys,
                                  Map<String, List<VidTopSiteInfo>> tsiteInfoMap, Map<String, List<VidTopRankCategory>> topRankInfoMap) {
        // Engines are parsed into this private map and copied into the caller's map only after
        // every section succeeds. Readers of searchSEInfoMap therefore never see a half-built
        // engine table.
        Map<String, SearchEngineGroup> localSEInfoMap = new HashMap<String, SearchEngineGroup>();
        try {
            // Drops any text before the first brace, so a payload with a prefix still parses. If
            // there is no brace, indexOf returns -1 and substring throws, which the catch below
            // turns into -1.
            sourceInfo = sourceInfo.substring(sourceInfo.indexOf("{"));
            // -2 is returned for empty content or a missing output collection. topRankInfoMap is
            // not part of this check.
            if (TextUtils.isEmpty(sourceInfo) || null == searchSEInfoMap || null == outputHotWords || null == topsiteHotWords || null == tsiteInfoMap || null == outputHotWordKeys) {
                return -2;
            }

            // The "data" object is required: getJSONObject throws if it is absent, and the method
            // returns -1. The sections inside it are optional, because optJSONObject yields null
            // and each parser skips a null section.
            JSONObject jsonObjData = new JSONObject(sourceInfo).getJSONObject("data");
            // 解析浏览器搜索引擎数据
            JSONObject jsonObjTmp = jsonObjData.optJSONObject("Engine");
            // A group with no parsable engine throws here, aborting the whole parse with -1 before
            // the hot words, top sites and top ranks are touched.
            parseEngines(jsonObjTmp, localSEInfoMap);
            // 解析热词数据
            JSONObject hwDataJsonObj = jsonObjData.optJSONObject("HotWord");
            // Unlike the engines, the hot word, top site and top rank collections are cleared and
            // filled in place. A failure in a later section can leave the earlier ones already
            // replaced.
            parseHotWords(context, hwDataJsonObj, outputHotWords, topsiteHotWords, outputHotWordKeys);
            // 解析topsite数据
            jsonObjTmp = jsonObjData.optJSONObject("Topsite");
            parseTopSites(jsonObjTmp, tsiteInfoMap);
            // 解析TopRank数据
            jsonObjTmp = jsonObjData.optJSONObject("TopRank");
            // parseTopRanks clears topRankInfoMap without checking it for null. A null map
            // therefore only fails when a TopRank section exists, and then ends in -1.
            parseTopRanks(jsonObjTmp, topRankInfoMap);
            // 保存topsite的版本号
            saveTopSiteVersions(context, jsonObjData);

        } catch (Exception e) {
            // Every parse error, including a malformed JSON string, lands here. searchSEInfoMap
            // keeps its previous contents in this case.
            return -1;
        }
        // The clear and putAll are done under the map's own lock, so code that synchronizes on the
        // same map sees either the old table or the new one.
        synchronized (searchSEInfoMap) {
            searchSEInfoMap.clear();
            searchSEInfoMap.putAll(localSEInfoMap);
        }
        return 0;
    }

    /**
     * 保存topsite版本号
     *
     * @param context
     * @param jsonObjectData
     */
    private static void saveTopSiteVersions(Context context, JSONObject jsonObjectData) {
        // Stores each entry of data.Version.Topsite as an int preference named
        // "sp_top_site_version_" plus the key. If Version or its Topsite object is missing, the
        // null dereference is swallowed and nothing is saved.
        try {
            JSONObject jsonObjVersion = jsonObjectData.optJSONObject("Version");
            jsonObjVersion = jsonObjVersion.optJSONObject("Topsite");
            Iterator<String> iterator = jsonObjVersion.keys();
            while (iterator.hasNext()) {
                String optKey = iterator.next();
                // getInt throws on a value that is not numeric. The loop then stops, keeping the
                // keys already written but skipping the rest.
                int verCode = jsonObjVersion.getInt(optKey);
                String tsKey = "sp_top_site_version_" + optKey;
                // The preferences are opened in multi-process mode, and apply() writes
                // asynchronously, once per key.
                SharedPreferences prefs = context.getSharedPreferences("search_core_default", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(tsKey, verCode);
                editor.apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the map with one SearchEngineGroup per region key. The "default" group is parsed first
     * so that every other group can inherit missing fields from it.
     */
    private static void parseEngines(JSONObject engineDataJsonObj, Map<String, SearchEngineGroup> searchSEInfoMap) throws Exception {
        if (null != engineDataJsonObj) {
            // The map is cleared only when an Engine section exists. With no section, parseConfig
            // later copies this still-empty local map over the caller's map.
            searchSEInfoMap.clear();
            SearchEngineGroup globalDefault = null;
            if (null != engineDataJsonObj && engineDataJsonObj.has("default")) {
                JSONObject tmpJsonObj = engineDataJsonObj.optJSONObject("default");
                if (null != tmpJsonObj) {
                    // Passing null as the parent means the default group inherits nothing and
                    // keeps only what its own JSON gives.
                    globalDefault = parseEngineGroup(tmpJsonObj, null);
                }
            }
            if (null != globalDefault) {
                searchSEInfoMap.put("default", globalDefault);
            }
            Iterator<String> jsonObjIterator = engineDataJsonObj.keys();
            while (jsonObjIterator.hasNext()) {
                String key = jsonObjIterator.next();
                // "default" is skipped here because it was already added above. getJSONObject
                // throws if any other key does not map to an object, aborting the whole parse.
                if (!TextUtils.equals(key, "default")) {
                    searchSEInfoMap.put(key, parseEngineGroup(engineDataJsonObj.getJSONObject(key), globalDefault));
                }
            }
        }
    }

    /**
     * Splits the "info" entries into bottom hot words (type 0) and top-site hot words (any other
     * type). It also records the keys to hide and persists tuning parameters through
     * SearchCorePrefs.
     */
    private static void parseHotWords(Context context, JSONObject hotWordDataJsonObj, List<VidHWInfo> outputHotWords,
                                      List<VidHWInfo> topsiteHotWords, List<String> outputHotWordKeys) throws Exception {
        if (null != hotWordDataJsonObj) {
            // The three lists are reset only when a HotWord section is present, so a config
            // without one keeps the previous hot words.
            outputHotWords.clear();
            topsiteHotWords.clear();
            outputHotWordKeys.clear();
            JSONArray jsonArray = hotWordDataJsonObj.optJSONArray("info");
            if (null != jsonArray) {
                int arrSize = jsonArray.length();
                if (arrSize > 0) {
                    for (int i = 0; i < arrSize; i++) {
                        try {
                            VidHWInfo info = new VidHWInfo();
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            info.txt = jsonObj.optString("word", "");
                            info.show = jsonObj.optInt("show", 0);
                            info.jumpUrl = jsonObj.optString("url", "");
                            info.type = jsonObj.optInt("type", 0);

                            String tag = jsonObj.optString("tag", "");
                            // A tag that starts with an http or https scheme is treated as an
                            // image URL. Any other tag, including an empty one, becomes the text
                            // comment.
                            if (!TextUtils.isEmpty(tag) && (tag.startsWith("http:") || tag.startsWith("https:"))) {
                                info.tagImgUrl = tag;
                            } else {
                                info.comment = tag;
                            }

                            info.bgColor = jsonObj.optString("color", "");

                            Map<String, Integer> posInfo = new HashMap<String, Integer>();
                            // "position" holds comma-separated region:index pairs. For example,
                            // "US:3,default:5" gives {US=3, default=5}, which getHotWords later
                            // matches against a region key.
                            String ptag = jsonObj.optString("position", "");
                            if (!TextUtils.isEmpty(ptag)) {
                                String[] ptonArr = ptag.split(",");
                                for (int j = 0; j < ptonArr.length; j++) {
                                    String[] tmp = ptonArr[j].split(":");
                                    // Pairs without exactly one colon, such as "US" or "a:b:c",
                                    // are ignored.
                                    if (tmp.length == 2) {
                                        // A non-numeric index throws NumberFormatException. The
                                        // catch around this entry then drops the whole hot word,
                                        // not just the pair.
                                        posInfo.put(tmp[0], Integer.valueOf(tmp[1]));
                                    }
                                }
                            }
                            info.posInfo = posInfo;
                            info.imgUrl = jsonObj.optString("imgurl", "");
                            // type 0 goes to the bottom hot word list, and every other value goes
                            // to the top-site list.
                            if (0 == info.type) {
                                outputHotWords.add(info);
                            } else {
                                topsiteHotWords.add(info);
                            }

                        } catch (Exception e) {
                        }
                    }

                    // The hide list and the params below are read only when "info" has at least
                    // one entry.
                    String hide = hotWordDataJsonObj.optString("hide", "");
                    if (!TextUtils.isEmpty(hide)) {
                        // Only the whole string is trimmed, not each item. "a, b" yields "a" and "
                        // b".
                        String[] keys = hide.trim().split(",");
                        if (null != keys && null != outputHotWordKeys) {
                            for (int i = 0; i < keys.length; i++)
                                outputHotWordKeys.add(keys[i]);
                        }
                    }
                    // The offsets and refresh time are stored as strings, with an empty string
                    // when a field is absent. A missing offset object leaves the stored offsets
                    // unchanged.
                    JSONObject params = hotWordDataJsonObj.optJSONObject("params");
                    if (null != params) {
                        JSONObject offset = params.optJSONObject("offset");
                        if (null != offset) {
                            SearchCorePrefs.putString(context, "sp_key_hw_target_offset", offset.optString("target", ""));
                            SearchCorePrefs.putString(context, "sp_key_hw_default_offset", offset.optString("default", ""));
                        }
                        SearchCorePrefs.putString(context, "sp_key_hw_rtime", params.optString("rtime", ""));
                    }
                }
            }
        }
    }


    /**
     * 解析topsite数据
     *
     * @param topsiteJsonObj
     * @param outPutTopSiteInfoMap
     */
    private static void parseTopSites(JSONObject topsiteJsonObj, Map<String, List<VidTopSiteInfo>> outPutTopSiteInfoMap) throws Exception {
        // Builds one sorted list of top sites per region key. Folder entries get their own
        // sub-list parsed from "url_list".
        if (null != topsiteJsonObj && null != outPutTopSiteInfoMap) {
            outPutTopSiteInfoMap.clear();
            Iterator<String> keys = topsiteJsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getJSONArray throws if a key does not map to an array. That exception escapes
                // this method and makes parseConfig return -1.
                JSONArray jsonArray = topsiteJsonObj.getJSONArray(key);
                List<VidTopSiteInfo> listInfo = null;
                if (null != jsonArray) {
                    int arrSize = jsonArray.length();
                    listInfo = new ArrayList<VidTopSiteInfo>();
                    for (int i = 0; i < arrSize; i++) {
                        try {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            VidTopSiteInfo info;
                            // A flag of 1 selects the folder type, which takes its title from
                            // "folder_title" instead of "title". The flag is also copied into
                            // isFolder below.
                            int isFolder = jsonObj.optInt("is_colder");
                            if (1 == isFolder) {
                                info = new VidFolderVidTopSiteInfo();
                                info.title = jsonObj.optString("folder_title");
                            } else {
                                info = new VidTopSiteInfo();
                                info.title = jsonObj.optString("title");
                            }
                            info.key = jsonObj.optString("key");
                            info.color = jsonObj.optString("color");
                            info.url = jsonObj.optString("url");
                            info.imgUrl = jsonObj.optString("image");
                            String deepColor = jsonObj.optString("deepcolor");
                            if (TextUtils.isEmpty(deepColor)) {
                                info.deepColor = 0;
                            } else {
                                // deepcolor must be a decimal integer string. Any other value
                                // throws, and the catch drops this site.
                                info.deepColor = Integer.valueOf(deepColor);
                            }
                            info.pos = jsonObj.optInt("order");
                            info.nav = jsonObj.optInt("super");
                            info.topsite = jsonObj.optInt("topscreen");
                            info.type = jsonObj.optInt("type");
                            info.canDel = jsonObj.optInt("can_del");
                            info.isFolder = isFolder;
                            if (info instanceof VidFolderVidTopSiteInfo) {
                                VidFolderVidTopSiteInfo folder = (VidFolderVidTopSiteInfo) info;
                                if (null == folder.subItems) {
                                    folder.subItems = new ArrayList<VidTopSiteInfo>();
                                }
                                // Sub-items are appended to an existing list if there is one, and
                                // sorted by position inside parseTopSiteArray.
                                parseTopSiteArray(jsonObj.optJSONArray("url_list"), folder.subItems);
                            }
                            listInfo.add(info);
                        } catch (Exception e) {
                        }
                    }
                }
                // A region whose sites all failed to parse is left out of the map, so getTopSites
                // falls back to "default" for it.
                if (null != listInfo && listInfo.size() > 0) {
                    Collections.sort(listInfo, new TopSiteOrderComparator());
                    outPutTopSiteInfoMap.put(key, listInfo);
                }

            }
        }
    }

    /**
     * 解析toprank数据
     *
     * @param topRankJsonObj
     * @param outPutTopRankInfoMap
     */
    private static void parseTopRanks(JSONObject topRankJsonObj, Map<String, List<VidTopRankCategory>> outPutTopRankInfoMap) throws Exception {
        // For each region key, reads the "category" array. It then looks up each category's ranked
        // items in a sibling object of the same region keyed by the category id.
        if (null != topRankJsonObj) {
            outPutTopRankInfoMap.clear();
            Iterator<String> keys = topRankJsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject topRankItemJsonObj = topRankJsonObj.optJSONObject(key);
                if (null != topRankItemJsonObj) {
                    JSONArray categoryJsonArray = topRankItemJsonObj.optJSONArray("category");
                    List<VidTopRankCategory> categoryList = new ArrayList<VidTopRankCategory>();
                    if (null != categoryJsonArray) {
                        int size = categoryJsonArray.length();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                try {
                                    VidTopRankCategory category = new VidTopRankCategory();
                                    JSONObject categoryObj = categoryJsonArray.getJSONObject(i);
                                    category.id = categoryObj.optString("id");
                                    category.name = categoryObj.optString("name");
                                    category.summary = categoryObj.optString("summary");
                                    category.imageUrl = categoryObj.optString("imageurl");
                                    category.targetUrl = categoryObj.optString("targeturl");
                                    // A category is kept only when this sibling object exists. If
                                    // the object has no "list" array, the category is kept with
                                    // detailList left unset.
                                    JSONObject categoryContent = topRankItemJsonObj.optJSONObject(category.id);
                                    if (null != categoryContent) {
                                        JSONArray list = categoryContent.optJSONArray("list");
                                        if (null != list) {
                                            List<VidTopRankDetail> detailList = new ArrayList<VidTopRankDetail>();
                                            // A list element that is not an object gives null and
                                            // throws on the next line. The catch then drops the
                                            // whole category, not just the item.
                                            for (int j = 0; j < list.length(); j++) {
                                                VidTopRankDetail detail = new VidTopRankDetail();
                                                JSONObject item = list.optJSONObject(j);
                                                detail.id = item.optInt("id");
                                                detail.rank = item.optInt("rank");
                                                detail.tag = item.optString("tag");
                                                detail.imageUrl = item.optString("imgUrl");
                                                detail.targetUrl = item.optString("targetUrl");
                                                detail.text = item.optString("text");
                                                detailList.add(detail);
                                            }
                                            category.detailList = detailList;
                                        }
                                        // 没有找到detail，则认为category分类是无效的
                                        categoryList.add(category);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    // The key is stored even when categoryList is empty, so callers can get an
                    // empty list for a region.
                    outPutTopRankInfoMap.put(key, categoryList);
                }
            }
        }
    }

    /**
     * 解析搜索引擎组数据
     *
     * @param engineGroupJsonObj
     * @param globalDefault
     * @return
     */
    private static SearchEngineGroup parseEngineGroup(JSONObject engineGroupJsonObj, SearchEngineGroup globalDefault) throws Exception {
        // Builds one engine group. Each engine's name, icon, color, order and URL fall back to the
        // parent's engine with the same key when the JSON omits them. backImg and button fall back
        // to the parent group's values.
        String seBackImg = "";
        String seButton = "";
        List<VidSEInfo> globalInfoList = null;
        if (null != globalDefault) {
            seBackImg = globalDefault.backImg;
            seButton = globalDefault.button;
            globalInfoList = globalDefault.engines;
        }
        SearchEngineGroup output = null;
        if (null != engineGroupJsonObj) {
            output = new SearchEngineGroup();
            JSONArray jsonArray = engineGroupJsonObj.optJSONArray("info");
            if (null != jsonArray) {
                int arrSize = jsonArray.length();

                VidSEInfo info;
                VidSEInfo globalDefaultInfo;
                List<VidSEInfo> seInfoList = new ArrayList<VidSEInfo>();
                for (int i = 0; i < arrSize; i++) {
                    try {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        info = new VidSEInfo();
                        info.key = jsonObj.optString("key", "");
                        // An empty key or a missing parent gives null here, and the engine then
                        // falls back to empty strings and order 0.
                        globalDefaultInfo = findEngineByKey(globalInfoList, info.key);
                        // The fallback applies only when a field is absent. For example, an engine
                        // with key "g" and no "name" takes the default group's "g" name, while
                        // "name": "" stays empty.
                        info.name = jsonObj.optString("name", null == globalDefaultInfo ? "" : globalDefaultInfo.name);
                        info.iconDownloadUrl = jsonObj.optString("icon", null == globalDefaultInfo ? "" : globalDefaultInfo.iconDownloadUrl);
                        info.color = jsonObj.optString("color", null == globalDefaultInfo ? "" : globalDefaultInfo.color);
                        info.preferIndex = jsonObj.optInt("order", null == globalDefaultInfo ? 0 : globalDefaultInfo.preferIndex);
                        info.searchUrl = jsonObj.optString("url", null == globalDefaultInfo ? "" : globalDefaultInfo.searchUrl);
                        // 解析channel数据
                        JSONArray classArray = jsonObj.optJSONArray("class");
                        if (null != classArray) {
                            int channelSize = classArray.length();
                            if (channelSize > 0) {
                                List<VidSEChannelInfo> channelInfoList = new ArrayList<VidSEChannelInfo>(channelSize);
                                for (int j = 0; j < channelSize; j++) {
                                    JSONObject channelJsonObj = classArray.getJSONObject(j);
                                    VidSEChannelInfo channelInfo = new VidSEChannelInfo();
                                    channelInfo.channelKey = channelJsonObj.optString("ckey", "");
                                    channelInfo.channelName = channelJsonObj.optString("cname", "");
                                    // Only the "all" channel falls back to the engine's search
                                    // URL. The other channels default to an empty URL.
                                    if (TextUtils.equals(channelInfo.channelKey, "all")) {
                                        channelInfo.channelUrl = channelJsonObj.optString("curl", info.searchUrl);
                                    } else {
                                        channelInfo.channelUrl = channelJsonObj.optString("curl", "");
                                    }
                                    channelInfo.channelPref = channelJsonObj.optInt("corder", 0);
                                    // A URL of exactly "native" marks the channel as native.
                                    if (TextUtils.equals(channelInfo.channelUrl, "native")) {
                                        channelInfo.isNative = 1;
                                    }
                                    channelInfoList.add(channelInfo);
                                }
                                info.channelInfoList = channelInfoList;
                                // A present but empty "class" array leaves channelInfoList unset
                                // and does not inherit the parent's channels.
                                Collections.sort(info.channelInfoList, new SeChannelPrefComparator());
                            }
                        } else {
                            // 继承父节点
                            if (null != globalDefaultInfo) {
                                // Without a "class" array, the parent's channels are copied field
                                // by field. Changing them later does not alter the default group's
                                // shared objects.
                                info.channelInfoList = new ArrayList<VidSEChannelInfo>();
                                for (VidSEChannelInfo srcChannel : globalDefaultInfo.channelInfoList) {
                                    VidSEChannelInfo copyChannel = new VidSEChannelInfo();
                                    copyChannel.channelKey = srcChannel.channelKey;
                                    copyChannel.channelName = srcChannel.channelName;
                                    copyChannel.channelUrl = srcChannel.channelUrl;
                                    copyChannel.channelPref = srcChannel.channelPref;
                                    copyChannel.isNative = srcChannel.isNative;
                                    info.channelInfoList.add(copyChannel);
                                }
                                // The copied "all" channel is pointed at this engine's own search
                                // URL, so an inherited channel list still searches with this
                                // region's engine.
                                fillChannelUrls(info.channelInfoList, info.searchUrl);
                            }
                        }
                        seInfoList.add(info);
                    } catch (Exception e) {
                    }
                }
                // One bad engine entry is skipped by the inner catch, but a group with none left
                // fails the whole config parse.
                if (seInfoList.size() == 0) {
                    throw new Exception("parser se error");
                }
                output.engines = seInfoList;
                Collections.sort(output.engines, new SeInfoPrefComparator());
                // A group without an "info" array is returned with no engines and without backImg
                // or button set.
                output.backImg = engineGroupJsonObj.optString("backimg", seBackImg);
                output.button = engineGroupJsonObj.optString("button", seButton);
            }

        }
        return output;
    }

    /**
     * Appends plain top sites parsed from the array to outputList, skipping entries that fail, and
     * then sorts the whole list. It is used for folder contents.
     */
    public static void parseTopSiteArray(JSONArray jsonArray, List<VidTopSiteInfo> outputList) {
        if (null != jsonArray && null != outputList && null != jsonArray) {
            VidTopSiteInfo info;
            int arrSize = jsonArray.length();
            for (int i = 0; i < arrSize; i++) {
                try {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    info = new VidTopSiteInfo();
                    info.key = jsonObj.optString("key");
                    info.color = jsonObj.optString("color");
                    info.title = jsonObj.optString("title");
                    info.url = jsonObj.optString("url");
                    info.imgUrl = jsonObj.optString("image");
                    String deepColor = jsonObj.optString("deepcolor");
                    if (TextUtils.isEmpty(deepColor)) {
                        info.deepColor = 0;
                    } else {
                        info.deepColor = Integer.valueOf(deepColor);
                    }
                    info.pos = jsonObj.optInt("order");
                    info.nav = jsonObj.optInt("super");
                    info.topsite = jsonObj.optInt("topscreen");
                    info.type = jsonObj.optInt("type");
                    info.canDel = jsonObj.optInt("can_del");
                    outputList.add(info);
                } catch (Exception e) {
                }
            }
            if (outputList.size() > 0) {
                // The list is sorted after appending, so entries already in outputList are
                // reordered together with the new ones.
                Collections.sort(outputList, new TopSitePositionComparator());
            }
        }
    }

    /**
     * Linear search that returns the first engine whose key matches, or null when the list or key
     * is empty.
     */
    private static VidSEInfo findEngineByKey(List<VidSEInfo> listInfo, String key) {
        VidSEInfo output = null;
        if (null == listInfo || listInfo.size() == 0 || TextUtils.isEmpty(key)) {
            return null;
        }
        int size = listInfo.size();
        for (int i = 0; i < size; i++) {
            VidSEInfo info = listInfo.get(i);
            if (TextUtils.equals(info.key, key)) {
                output = info;
                break;
            }
        }
        return output;
    }

    /**
     * Sets the URL of every "all" channel to searchUrl. An empty searchUrl leaves the URLs copied
     * from the parent untouched.
     */
    private static void fillChannelUrls(List<VidSEChannelInfo> channelInfoList, String searchUrl) {
        if (null == channelInfoList || TextUtils.isEmpty(searchUrl)) {
            return;
        }
        int size = channelInfoList.size();
        for (int i = 0; i < size; i++) {
            VidSEChannelInfo channelInfo = channelInfoList.get(i);
            if (TextUtils.equals(channelInfo.channelKey, "all")) {
                channelInfo.channelUrl = searchUrl;
            }
        }
    }

    /**
     * 根据给出的国家地区获取相应的搜索引擎列表(返回列表副本)
     *
     * @param searchSEInfoMap 搜索引擎配置
     * @param countryCode     国家地区代码
     * @return
     */
    public static List<VidSEInfo> getEngines(Map<String, SearchEngineGroup> searchSEInfoMap, String countryCode) {
        // An empty region code means "default". An unknown code also falls back to the "default"
        // group, and null is returned if neither exists.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "default";
        }
        SearchEngineGroup group = null;
        if (null != searchSEInfoMap) {
            group = searchSEInfoMap.get(countryCode);
            if (null == group)
                group = searchSEInfoMap.get("default");
        }
        List<VidSEInfo> listSeInfo = null;
        if (null != group) {
            listSeInfo = group.engines;
        }
        if (null != listSeInfo) {
            // Copies the list under its own lock so the caller can sort or change the result
            // without affecting the shared configuration. The VidSEInfo objects themselves are
            // shared.
            synchronized (listSeInfo) {
                List<VidSEInfo> result = new ArrayList<VidSEInfo>();
                result.addAll(listSeInfo);
                return result;
            }
        }
        return null;
    }

    /**
     * Keeps only the hot words that get a non-negative preIndex for targetKey, then sorts them
     * with HwPreIndexComparator. The returned list is new, but its elements are the shared source
     * objects.
     */
    public static List<VidHWInfo> getHotWords(List<VidHWInfo> sourceHW, String targetKey) {
        if (null == sourceHW || TextUtils.isEmpty(targetKey))
            return null;
        List<VidHWInfo> hwList = new ArrayList<VidHWInfo>();
        int size = sourceHW.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                VidHWInfo info = sourceHW.get(i);
                // selectPreIndex changes state on the shared info object, so the result depends on
                // the targetKey of the most recent call.
                info.selectPreIndex(targetKey);
                if (info.preIndex >= 0) {
                    hwList.add(info);
                }
            }
            if (hwList.size() > 0) {
                Collections.sort(hwList, new HwPreIndexComparator());
            }
        }
        return hwList;
    }

    /**
     * Looks up the region's top sites, using "default" when targetKey is empty or has no entry. It
     * returns a copy of the list, or null.
     */
    public static List<VidTopSiteInfo> getTopSites(Map<String, List<VidTopSiteInfo>> sourceTSMap, String targetKey) {
        if (null == sourceTSMap)
            return null;
        List<VidTopSiteInfo> result = null;

        if (!TextUtils.isEmpty(targetKey))
            result = sourceTSMap.get(targetKey);
        if (null == result)
            result = sourceTSMap.get("default");
        if (null != result) {
            synchronized (result) {
                List<VidTopSiteInfo> output = new ArrayList<VidTopSiteInfo>(result.size());
                output.addAll(result);
                return output;
            }
        }
        return null;
    }

    /**
     * 解密指定流
     *
     * @param in
     * @return
     */
    public static String decryptStream(InputStream in) {
        String output = "";
        try {
            // Sizes the buffer with available() and reads once, so the stream must report its full
            // length up front. A short read leaves zero bytes at the end of the buffer.
            int size = in.available();
            byte[] data = new byte[size];
            in.read(data);
            data = Base64.decode(data, Base64.NO_WRAP);
            // This reverses writeEncryptedFile: Base64 first, then CipherUtil with the same
            // derived key. Any failure returns an empty string.
            data = CipherUtil.decrypt(data, getCipherKey());
            output = new String(data, "UTF-8");
        } catch (Exception e) {
        } finally {
            // The stream is always closed here, so callers must not reuse it.
            IoUtils.closeQuietly(in);
        }
        return output;
    }

    /**
     * 从指定流读取明文
     *
     * @param in
     * @return
     */
    public static String readStream(InputStream in) {
        // Reads until end of stream in 1 KB chunks and decodes as UTF-8. It returns "" on an
        // IOException and does not close the stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        try {
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 打开指定文件流
     *
     * @param context
     * @param assertFile
     * @return
     */
    public static InputStream openAsset(Context context, String assertFile) {
        // Returns null when the asset cannot be opened. The caller owns and must close the stream.
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assertFile);
        } catch (Exception e) {
        }
        return inputStream;
    }

    /**
     * 打开指定文件流
     *
     * @param context
     * @param filename
     * @return
     */
    public static InputStream openFile(Context context, String filename) {
        // Opens a file in the app's private storage, or returns null if it is missing or cannot be
        // opened.
        try {
            return context.openFileInput(filename);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 合并从远程下载下的配置文件与asset目录下内置的配置文件
     *
     * @param assetBasedConfigFile
     * @param remoteBasedConfigFile
     * @param countryCode
     * @return
     */
    public static String mergeConfigs(String assetBasedConfigFile, String remoteBasedConfigFile, String countryCode) {
        // Builds a config whose sections come from the remote file, with keys and sections found
        // only in the asset file added to it. For example, asset Engine {default, US} with remote
        // Engine {default} gives {remote default, asset US}. Only "data" is kept in the output.
        // Either input empty, or any parse error, gives "".
        if (TextUtils.isEmpty(assetBasedConfigFile) || TextUtils.isEmpty(remoteBasedConfigFile)) {
            return "";
        }
        try {
            JSONObject assetDataJsonObj = new JSONObject(assetBasedConfigFile).getJSONObject("data");
            JSONObject assetEngineJsonObj = assetDataJsonObj.optJSONObject("Engine");
            JSONObject assetHotWordJsonObj = assetDataJsonObj.optJSONObject("HotWord");
            JSONObject assetTopSiteJsonObj = assetDataJsonObj.optJSONObject("Topsite");
            JSONObject assetTopRankJsonObj = assetDataJsonObj.optJSONObject("TopRank");
            JSONObject remoteDataJsonObj = new JSONObject(remoteBasedConfigFile).getJSONObject("data");
            JSONObject remoteEngineJsonObj = remoteDataJsonObj.optJSONObject("Engine");
            JSONObject remoteHotWordJsonObj = remoteDataJsonObj.optJSONObject("HotWord");
            JSONObject remoteTopSiteJsonObj = remoteDataJsonObj.optJSONObject("Topsite");
            JSONObject remoteTopRankJsonObj = remoteDataJsonObj.optJSONObject("TopRank");

            // Matching keys are not merged deeply: the remote object for a key replaces the asset
            // one entirely.
            mergeEngines(assetEngineJsonObj, remoteEngineJsonObj);
            // 补充asset中配置而remote中未配置的节点
            if (null != assetEngineJsonObj && null == remoteEngineJsonObj) {
                // A section present only in the asset file is copied over whole.
                remoteDataJsonObj.put("Engine", assetEngineJsonObj);
            }
            // Hot words are merged by entry rather than by key, because their "info" is an array.
            mergeHotWords(assetHotWordJsonObj, remoteHotWordJsonObj, countryCode);
            if (null != assetHotWordJsonObj && null == remoteHotWordJsonObj) {
                remoteDataJsonObj.put("HotWord", assetHotWordJsonObj);
            }
            // 合并topsite
            mergeEngines(assetTopSiteJsonObj, remoteTopSiteJsonObj);
            // Top sites and top ranks reuse the per-key merge used for the engines, since both are
            // also objects keyed by region.
            if (null != assetTopSiteJsonObj && null == remoteTopSiteJsonObj) {
                remoteDataJsonObj.put("Topsite", assetTopSiteJsonObj);
            }

            // 合并TopRank
            mergeEngines(assetTopRankJsonObj, remoteTopRankJsonObj);
            if (null != assetTopRankJsonObj && null == remoteTopRankJsonObj) {
                remoteDataJsonObj.put("TopRank", assetTopRankJsonObj);
            }

            // A new root is built, so any top-level fields of the remote file other than "data"
            // are not carried over.
            JSONObject outObj = new JSONObject();
            outObj.put("data", remoteDataJsonObj);
            return outObj.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 写入原始配置文件
     *
     * @param context
     * @param originFileContent
     * @return
     */
    public static int writeEncryptedFile(Context context, String originFileContent, String filename) {
        // Returns 0 only when the encrypted content has been fully written and flushed, and -1
        // otherwise. The content can be read back with openFile followed by decryptStream.
        int ret = -1;
        if (null != context) {
            DataOutputStream out = null;
            try {

                out = new DataOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE));

                // Encrypts with the same derived key that decryptStream uses, then Base64-encodes
                // without line breaks so the file is a single line of text.
                byte[] encryptedData = CipherUtil.encrypt(originFileContent, getCipherKey());
                encryptedData = Base64.encode(encryptedData, Base64.NO_WRAP);
                out.write(encryptedData);
                out.flush();
                ret = 0;
            } catch (FileNotFoundException fe) {
            } catch (IOException e) {
                // On a write error the partly written file is deleted, so a later read does not
                // get a truncated file.
                context.getFileStreamPath(filename).delete();
            } catch (Exception e) {
            } finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // A failure to close overrides an earlier success.
                        ret = -1;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Appends to the remote "info" array those asset hot words with a non-zero type and a
     * non-empty position that names neither countryCode nor "default". Missing inputs or an empty
     * countryCode skip the merge. Errors stop the loop and keep any entries already appended.
     */
    private static void mergeHotWords(JSONObject assetHotWordJsonObj, JSONObject remoteHotWordJsonObj, String countryCode) {
        if (null == assetHotWordJsonObj || null == remoteHotWordJsonObj || TextUtils.isEmpty(countryCode)) {
            return;
        }
        try {
            JSONArray assetHotWordInfo = assetHotWordJsonObj.getJSONArray("info");
            JSONArray remoteHotWordInfo = remoteHotWordJsonObj.getJSONArray("info");
            int arrSize = assetHotWordInfo.length();
            if (arrSize > 0) {
                for (int i = 0; i < arrSize; i++) {
                    JSONObject jsonObj = assetHotWordInfo.getJSONObject(i);
                    String pos = jsonObj.optString("position", "");
                    int type = jsonObj.optInt("type");
                    // contains is a substring test, so a countryCode of "US" also matches a
                    // position such as "AUS:1".
                    if (!TextUtils.isEmpty(pos)
                            && !pos.contains(countryCode)
                            && !pos.contains("default")
                            && type != 0) {
                        remoteHotWordInfo.put(jsonObj);

                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies into the remote object every top-level key from the asset object that the remote
     * object lacks, and only when its value is an object. Keys the remote object already has are
     * left untouched.
     */
    private static void mergeEngines(JSONObject assetEngineJsonObj, JSONObject remoteEngineJsonObj) {
        if (null == assetEngineJsonObj || null == remoteEngineJsonObj) {
            return;
        }
        Iterator<String> assetIterator = assetEngineJsonObj.keys();

        try {

            while (assetIterator.hasNext()) {
                String key = assetIterator.next();
                boolean hasExist = false;
                // The remote keys are scanned again for every asset key, so the cost grows with
                // the product of the two key counts.
                if (null != remoteEngineJsonObj && !TextUtils.isEmpty(key)) {
                    Iterator<String> remoteIterator = remoteEngineJsonObj.keys();
                    while (remoteIterator.hasNext()) {
                        String remoteKey = remoteIterator.next();
                        if (TextUtils.equals(key, remoteKey)) {
                            hasExist = true;
                            break;
                        }
                    }
                }
                // Asset values that are not objects, such as arrays, are skipped.
                if (!hasExist) {
                    JSONObject assetEngineObj = assetEngineJsonObj.optJSONObject(key);
                    if (null != assetEngineObj) {
                        remoteEngineJsonObj.put(key, assetEngineObj);
                    }
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * 交给服务器的数据(json格式数据进行压缩、AES加密、Base64转码)
     *
     * @param context
     * @param bean    请求信息Bean
     * @return
     */
    public static String fetchConfig(Context context, VidRequestInfoBean bean) {
        // Writes the request's positions and modules into the shared DeviceInfo instance and
        // serializes it. The JSON is then compressed, AES-encrypted with the key from
        // loadDefaultConfig and Base64-encoded by aesEncrypt.
        DeviceInfo info = DeviceInfo.getInstance(context);
        List<String> listPos = bean.getPositionList();
        List<String> listData = bean.getDataModelList();
        // The singleton's lists are replaced in place, so concurrent calls see each other's
        // values.
        if (null != info.positions) {
            info.positions.clear();
            info.positions.addAll(listPos);
        }
        if (null != info.modules) {
            info.modules.clear();
            info.modules.addAll(listData);
        }
        String output = "";
        try {
            String outputJson = DeviceInfo.getInstance(context).toJson();
            // The result is "" if building or encrypting throws here. It is null if aesEncrypt
            // fails internally.
            String key = loadDefaultConfig();
            output = aesEncrypt(key, outputJson);
        } catch (Exception e) {
        }
        return output;
    }

    /**
     * Decompresses raw deflate data with no zlib header, which matches deflate below. Errors are
     * swallowed, and the bytes inflated so far are returned.
     */
    private static byte[] inflate(byte input[]) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(input.length);
        // true selects raw deflate, matching the nowrap flag in deflate.
        Inflater decompresser = new Inflater(true);
        try {
            decompresser.setInput(input);
            byte[] result = new byte[1024];
            while (!decompresser.finished()) {
                int resultLength = decompresser.inflate(result);
                // Stops instead of looping forever when the data is truncated or needs a
                // dictionary. Bytes that follow the end of the deflate stream, such as cipher
                // padding, are ignored because finished() becomes true.
                if (resultLength == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                out.write(result, 0, resultLength);
            }
        } catch (Exception e) {
        } finally {
            decompresser.end();
        }
        return out.toByteArray();
    }

    //use deflate compression
    private static byte[] deflate(byte input[]) throws IOException {
        // Raw deflate at the highest compression level, so the output can only be read by an
        // Inflater created with nowrap true.
        Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION, true);
        compresser.setInput(input);
        // finish() must come before the loop, or finished() would never become true.
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        byte[] buf = new byte[1024];
        while (!compresser.finished()) {
            int i = compresser.deflate(buf);
            bos.write(buf, 0, i);
        }
        compresser.end();
        try {
            bos.flush();
            bos.close();
        } catch (IOException e) {
        }
        return bos.toByteArray();
    }


    /**
     * Compresses the platform-default bytes of src, encrypts them with the key's bytes and
     * Base64-encodes the result without line breaks. An empty src gives "" and any failure gives
     * null. The key must be 16, 24 or 32 bytes long for AES.
     */
    private static String aesEncrypt(String key, String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            byte[] unCompressSource = deflate(src.getBytes());
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encryptedBytes = cipher.doFinal(unCompressSource);
            return new String(Base64.encode(encryptedBytes, Base64.NO_WRAP));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reverses the request encoding in three steps: Base64 decode, AES decrypt, then inflate. An
     * empty input is returned as is, and a failure gives null.
     */
    public static String aesDecrypt(String key, String dest) {
        if (TextUtils.isEmpty(dest)) {
            return dest;
        }
        try {
            byte[] data = Base64.decode(dest, Base64.NO_WRAP);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            // With NoPadding the ciphertext length must be a multiple of the AES block size, 16
            // bytes, or doFinal throws and null is returned. Any padding bytes left after
            // decryption are dropped by inflate.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decryptData = cipher.doFinal(data);
            decryptData = inflate(decryptData);
            String decryptedWord = new String(decryptData);
            return decryptedWord;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Produces the AES key for fetchConfig by decrypting an embedded constant with the derived
     * cipher key. Its length must suit AES for aesEncrypt to succeed.
     */
    public static String loadDefaultConfig() {
        byte[] array = "ENCRYPTED_KEY_PLACEHOLDER".getBytes();
        array = CipherUtil.decrypt(array, getCipherKey());
        return new String(array);
    }

}
