/*
 * A top-site folder that holds its child sites in subItems.
 */
package com.common.searchcore.bean;

import java.util.List;

/**
 * A top-site folder: its title comes from "folder_title" and its sites from "url_list".
 */
public class VidFolderVidTopSiteInfo extends VidTopSiteInfo {
    public List<VidTopSiteInfo> subItems;
}
