// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): SDK options; the app sets none, so it has no members.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
