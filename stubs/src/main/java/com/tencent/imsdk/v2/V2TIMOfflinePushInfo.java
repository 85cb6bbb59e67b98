// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): push options of a sent message; one process sends no pushes, so it has no members.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
