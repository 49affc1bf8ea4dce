/*
 * Declares a final subclass of DownloadProvider that adds no members of its own.
 */
package com.bralerex.downloadlibrary;

import unnamed.DownloadProvider;

public final class VidDownloadProvider extends DownloadProvider {
}
