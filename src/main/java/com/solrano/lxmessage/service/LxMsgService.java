/*
 * Keeps the socket manager tied to a started, unbound service. onCreate fetches the
 * SocketConnectManager singleton, and each start command fetches it again if the field was
 * cleared. onDestroy shuts the manager down and clears the field.
 */
package com.solrano.lxmessage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.solrano.lxmessage.msgctr.SocketConnectManager;

public class LxMsgService extends Service {
  private static SocketConnectManager msgController;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    msgController = SocketConnectManager.getInstance();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (msgController == null) {
      msgController = SocketConnectManager.getInstance();
    }
    return super.onStartCommand(intent, flags, startId);
  }

  public static void start(Context context) {
    // A null context is ignored. Starting a service that is already running only delivers another
    // start command.
    if (context == null) {
      return;
    }
    Intent intent = new Intent(context, LxMsgService.class);
    context.startService(intent);
  }

  @Override
  public void onDestroy() {
    // destroy is called on the singleton directly, so it runs even if the field was never set.
    SocketConnectManager.getInstance().destroy();
    msgController = null;
    super.onDestroy();
  }
}
