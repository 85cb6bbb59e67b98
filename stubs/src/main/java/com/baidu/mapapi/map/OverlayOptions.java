// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.OverlayOptions): the options of something drawn on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
