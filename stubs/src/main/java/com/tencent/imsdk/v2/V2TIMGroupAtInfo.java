// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): an @-mention in a group conversation (1 = @me, 2 = @all).
package com.tencent.imsdk.v2;

/**
 * Only group conversations carry these, and the stand-in has one-to-one conversations only, so
 * none is ever made.
 */
public class V2TIMGroupAtInfo {
    private int atType;

    public int getAtType() {
        return atType;
    }
}
