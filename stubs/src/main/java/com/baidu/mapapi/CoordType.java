// Stand-in for the Baidu Map SDK (com.baidu.mapapi.CoordType): the coordinate system handed to SDKInitializer.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
