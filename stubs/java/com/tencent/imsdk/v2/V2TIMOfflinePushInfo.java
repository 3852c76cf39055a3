// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

/** The notification shown for an offline receiver; no offline push here, so it holds nothing. */
public class V2TIMOfflinePushInfo {
}
