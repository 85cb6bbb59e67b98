// Stand-in for Tencent IM SDK (com.tencent.imsdk): the v1 conversation type, of which only value() is read.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C(1),
    Group(2);

    private final int value;

    TIMConversationType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
