package com.bralerex.downloadlibrary;

import unnamed.cdd;

/**
 * Adds nothing of its own; all behaviour comes from cdd.
 */
public class VidDownloadService extends cdd {
}
