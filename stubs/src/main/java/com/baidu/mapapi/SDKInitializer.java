// Stand-in for the Baidu Map SDK (com.baidu.mapapi.SDKInitializer): there is no native engine to load and no key to check.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /**
     * The real SDK loads its native map engine and checks the API key here. The stand-in has
     * neither, so nothing needs to happen.
     */
    public static void initialize(Context context) {
    }

    /**
     * The stand-in's place data and map are kept in BD09LL, the only type the app sets, so
     * there is nothing to convert.
     */
    public static void setCoordType(CoordType coordType) {
    }
}
