/*
 * Keeps per-link periodic timers in a TreeMap whose long key packs the link id and timer id, so
 * all timers of one link sit in one contiguous key range. addTimer registers a timer once per
 * pair, and checkTimers fires every due timer through NetManager.fireTimer. removeTimers deletes a
 * link's whole range. The map is not synchronised.
 */
package com.b.a.netmgr;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class TimerManager {

    /**
     * 事件监听器
     */
    private NetManager listener = null;
    /**
     * 定时器集合
     */
    private TreeMap<Long, NetTimer> timers = new TreeMap<Long, NetTimer>();

    /**
     * 构造函数
     *
     * @param listener 事件监听器
     */
    public TimerManager(NetManager listener) {
        this.listener = listener;
    }

    /**
     * 生成定时器ID生成
     *
     * @param linkId  连接ID
     * @param timerId 定时器ID
     */
    private Long makeKey(int linkId, int timerId) {
        // The link id goes in the upper 32 bits and the timer id in the lower 32. For example,
        // linkId 3 and timerId 7 give 3<<32 | 7 = 12884901895.
        long theLinkId = linkId;
        theLinkId = theLinkId << 32;
        return (theLinkId | timerId);
    }

    /**
     * 检查触发
     */
    public void checkTimers() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Long, NetTimer>> iterator = this.timers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, NetTimer> entry = iterator.next();
            NetTimer tm = entry.getValue();
            // The interval is measured from the time recorded at the last check that fired. With
            // interval 1000, lastFired 5000 and now 6020, the timer fires and lastFired becomes
            // 6020, so the next firing is due at 7020, not 7000.
            if (tm.lastFired + tm.interval <= now) {
                listener.fireTimer(tm.linkId, tm.timerId);
                tm.lastFired = now;
            }
        }
    }

    /**
     * 删除某一个连接的所有定时器
     *
     * @param packetId 链接编号
     */
    public void removeTimers(int packetId) {
        Long minImid = makeKey((packetId == 0) ? 0 : packetId, 0);
        // For link 3 the range runs from 3<<32 up to, but not including, 4<<32. That covers every
        // non-negative timer id of link 3.
        Long maxImid = makeKey((packetId + 1), 0);
        Iterator<Long> sit = this.timers.keySet().iterator();
        while (sit.hasNext()) {
            Long imid = sit.next();
            if (imid >= minImid && imid < maxImid) {
                sit.remove();
            } else if (imid >= maxImid) {
                // Keys iterate in ascending order, so the first key past the range ends the scan.
                break;
            }
        }
    }

    /**
     * 增加定时器
     *
     * @param linkId   要增加定时器的链路ID
     * @param timerId  定时器ID
     * @param interval 定时的间隔单位ms
     */
    public void addTimer(int linkId, int timerId, int interval) {
        Long pair = makeKey(linkId, timerId);
        NetTimer timer = this.timers.get(pair);
        // Adding an existing link/timer pair is ignored, and the original interval is kept.
        if (timer != null) {
            NetLog.log("NetTimerMgr.addTimer, timer exist for linkid/id=" + linkId + "," + timerId);
            return;
        }

        timer = new NetTimer();
        timer.linkId = linkId;
        timer.timerId = timerId;
        timer.interval = interval;
        // Starting from now means the first firing comes one full interval after the add.
        timer.lastFired = System.currentTimeMillis();

        this.timers.put(pair, timer);
    }

}
