// Stand-in for the Baidu Map SDK (com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException): no app takes the hand-off.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
