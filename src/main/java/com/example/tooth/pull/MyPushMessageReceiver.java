/*
 * Handles push broadcasts. A channelId extra is kept in a static field for later sends, and a url
 * extra goes to the single registered callback.
 */
package com.example.tooth.pull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送接收：推送服务以广播 com.example.tooth.PUSH 送达，
 * 附加项 channelId 为本机绑定的通道，url 为要打开的页面
 */
public class MyPushMessageReceiver extends BroadcastReceiver {
    public static String channelID;
    private static CallBack callBack;

    public interface CallBack {
        void reload(String url);
    }

    public static void setCallBack(CallBack cb) {
        callBack = cb;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String channel = intent.getStringExtra("channelId");
        // A broadcast without the extra keeps the earlier channel instead of clearing it.
        if (channel != null) {
            channelID = channel;
        }
        String url = intent.getStringExtra("url");
        // A url that arrives before any callback is set is dropped, not queued.
        if (url != null && callBack != null) {
            callBack.reload(url);
        }
    }
}
