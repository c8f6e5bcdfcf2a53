/*
 * Stand-in for the media engine's event hub (org.media.playercore, a native engine that can't be had).
 * Each engine event goes to every added Handler as a Message whose Bundle holds the int "event".
 */
package org.media.playercore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventHandler {
    private static final EventHandler instance = new EventHandler();
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    public static EventHandler getInstance() {
        return instance;
    }

    public void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    void callback(int event, Bundle data) {
        data.putInt("event", event);
        for (Handler handler : handlers) {
            Message msg = Message.obtain();
            msg.setData(new Bundle(data));
            handler.sendMessage(msg);
        }
    }
}
