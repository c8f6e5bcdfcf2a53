package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

/**
 * Decode-only topic acknowledgement: an int id, a UTF-8 name and int flags, in that order.
 * PacketFactory creates it for type 22.
 */
public class TopicAckPacket extends Marshallable {
    public int topicId;
    public String topicName;
    public int topicFlags;

    @Override
    public void loadBytes(byte[] bytes) {
        super.loadBytes(bytes);

        topicId = super.popInt();

        topicName = super.popStringUtf8();

        topicFlags = super.popInt();
    }

}
