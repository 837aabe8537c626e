/*
 * Times requests and logs page views through a lazily created, process-wide instance. Each request
 * id is paired with its event name and a start time from the monotonic elapsedRealtime clock. Ids
 * come from a counter that starts at 1. Every method is synchronized, so callers may use any
 * thread.
 */
package com.ld.sdk.analytics;

import android.content.Context;
import android.os.SystemClock;

import com.ld.sdk.account.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求耗时与页面统计：startRequest 记下开始时间，finishRequest 记录耗时与结果(错误信息为 null 即成功)；
 * 统计关闭时不记录。
 */
public class StatManager {

    private static StatManager instance;

    private final Map<Integer, String> events = new HashMap<Integer, String>();
    private final Map<Integer, Long> startTimes = new HashMap<Integer, Long>();
    private int nextId = 1;
    private boolean enabled;
    private String gameId;

    public static synchronized StatManager getInstance() {
        if (instance == null) {
            instance = new StatManager();
        }
        return instance;
    }

    public synchronized void enable(Context context, String gameId, boolean enabled) {
        this.gameId = gameId;
        this.enabled = enabled;
    }

    public synchronized int startRequest(String event, String desc) {
        int id = nextId++;
        events.put(id, event);
        startTimes.put(id, SystemClock.elapsedRealtime());
        return id;
    }

    public synchronized void finishRequest(Context context, int id, String error) {
        // Both entries are removed before the enabled check, so finished ids do not build up in
        // the maps even while stats are off. An unknown or repeated id finds no event and logs
        // nothing.
        String event = events.remove(id);
        Long start = startTimes.remove(id);
        if (!enabled || event == null) {
            return;
        }
        // start is present whenever event is, because startRequest puts both under the same id.
        long duration = SystemClock.elapsedRealtime() - start;
        Logger.d("ldstat", gameId + " " + event + " " + duration + "ms " + (error == null ? "success" : "fail: " + error));
    }

    public synchronized void reportPage(Context context, String page) {
        if (enabled) {
            Logger.d("ldstat", gameId + " page " + page);
        }
    }
}
