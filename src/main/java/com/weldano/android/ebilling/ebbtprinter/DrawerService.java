package com.weldano.android.ebilling.ebbtprinter;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the printer link (workThread) and hands every message it sends (100005, the connection
 * result) to each registered handler on the main thread.
 */
public class DrawerService extends Service {

    public static WorkThread workThread;
    private static final List<Handler> handlers = new ArrayList<Handler>();

    public static void addHandler(Handler handler) {
        handlers.add(handler);
    }

    public static void delHandler(Handler handler) {
        handlers.remove(handler);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workThread = new WorkThread(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                for (Handler handler : new ArrayList<Handler>(handlers)) {
                    handler.sendMessage(Message.obtain(msg));
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
