/*
 * Packet with no fields of its own, created by PacketFactory for type 3.
 */
package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

public class EmptyResponse extends Marshallable {
    /**
     * constructor
     */
    public EmptyResponse() {
    }
}
