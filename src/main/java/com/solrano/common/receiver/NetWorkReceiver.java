/*
 * On each connectivity broadcast, posts network_status on RxBus. It posts code 2 when DeviceUtils
 * reports no network and code 1 otherwise, then always posts a code 3 event with no message.
 */
package com.solrano.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrano.common.base.RxBean;
import com.solrano.common.util.DeviceUtils;
import com.solrano.common.util.RxBus;

/**
 * Describe:网络广播
 */
public class NetWorkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if( !DeviceUtils.isNetworkAvailable(context)) {
            RxBus.getInstance().post("network_status", new RxBean(2, "已经断开网络"));
        } else {
            RxBus.getInstance().post("network_status", new RxBean(1, "网络连接正常"));
        }

        RxBus.getInstance().post("network_status", new RxBean(3));

    }
}
