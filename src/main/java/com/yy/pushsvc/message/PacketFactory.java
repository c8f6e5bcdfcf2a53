package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

/**
 * Maps a numeric packet type to a new, empty instance of the matching packet class, ready for
 * loadBytes. Several constructors pass that same number to setLength: LoginPacket 0, HeartbeatAck
 * 2, ClockSync 8, TagSetPacket 10, BatchIdsPacket 11, TokenReport 15 and MappingPacket 17.
 */
public class PacketFactory {
    /**
     * Builds a new object on every call, so instances are never shared between callers.
     */
    public static Marshallable create(int type) {
	Marshallable packet;

	switch (type) {
	case 0:
	    packet = new LoginPacket();
	    break;

	case 1:
	    packet = new ConnectPacket();
	    break;

	case 2:
	    packet = new HeartbeatAck();
	    break;

	case 3:
	    packet = new EmptyResponse();
	    break;

	case 5:
	    packet = new ConfigPacket();
	    break;

	case 7:
	    packet = new StatusPacket();
	    break;

	case 8:
	    packet = new ClockSync();
	    break;

	case 9:
	    packet = new BatchListPacket();
	    break;

	case 10:
	    packet = new TagSetPacket();
	    break;

	case 11:
	    packet = new BatchIdsPacket();
	    break;

	case 12:
	    packet = new PushAppManagerMessage();
	    break;

        case 14:
            packet = new PacketListResponse();
            break;

        case 15:
            packet = new TokenReport();
            break;

	case 16:
	    packet = new ServerTimeResponse();
	    break;

	case 17:
	    packet = new MappingPacket();
	    break;

	case 18:
	    packet = new LongMapPacket();
	    break;

        case 20:
            packet = new TopicPacket();
            break;

        case 22:
            packet = new TopicAckPacket();
            break;
        case 99:
        	packet = new ResultCodePacket();
        	break;
        case 100:
        	packet = new RawDataPacket();
        	break;
	// Any other type yields null, including 4, 6, 13, 19, 21, 23 to 98, negatives and values above
	// 100, so callers must check the result before use.
	default:
	    packet = null;
	    break;
	}

	return packet;
    }
}
