/*
 * Holds one periodic timer's settings and its last firing time for TimerManager. Identity is the
 * pair of link id and timer id only; interval and lastFired do not affect equality.
 */
package com.b.a.netmgr;

public class NetTimer {

    /**
     * 连接编号
     */
    public int linkId = 0;

    /**
     * 定时器编号
     */
    public int timerId = 0;

    /**
     * 定时器间隔
     */
    public int interval = 0;

    /**
     * 最后触发
     */
    public long lastFired = 0;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if ((object == null) || (this.getClass() != object.getClass())) {
            return false;
        }
        NetTimer timer = (NetTimer) object;
        if ((this.linkId != timer.linkId)
                || (this.timerId != timer.timerId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The sum agrees with equals, but distinct pairs can collide; for example, (1, 2) and (2,
        // 1) both hash to 3.
        return this.linkId + this.timerId;
    }
}
