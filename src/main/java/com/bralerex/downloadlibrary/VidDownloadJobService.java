/*
 * Declares a subclass of DownloadJobService that adds no members of its own.
 */
package com.bralerex.downloadlibrary;

import unnamed.DownloadJobService;

public class VidDownloadJobService extends DownloadJobService {
}
