// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves:
// the plain map drawn here needs no key, engine or network, so there is nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
