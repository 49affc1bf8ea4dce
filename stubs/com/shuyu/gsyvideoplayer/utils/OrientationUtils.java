// Stand-in for the GSYVideoPlayer library (com.shuyu:gsyVideoPlayer, customised build not served by
// any registry): the library's rotation helper. The customised build rotates through
// OrientationUtils2; the code only names this type.
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {
}
