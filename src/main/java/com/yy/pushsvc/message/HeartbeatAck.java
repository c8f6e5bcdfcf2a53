/*
 * Fieldless packet that passes 2 to setLength, the number PacketFactory maps to it.
 */
package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

public class HeartbeatAck extends Marshallable {
    public HeartbeatAck() {
	super.setLength(2);
    }
}
