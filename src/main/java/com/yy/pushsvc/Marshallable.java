/*
 * Serializes values into a little-endian ByteBuffer and reads them back, in a frame whose first
 * four bytes hold the length field. Push methods append fixed-width integers, one-byte booleans,
 * and strings or byte arrays prefixed with a two- or four-byte count chosen by LenType. Pop
 * methods read the same layout in the same order. Collections and maps are a four-byte count
 * followed by their elements, with element and key types dispatched on a Class argument or the
 * runtime type. Writers and readers advance one shared position, so pops must mirror pushes
 * exactly, while toBytes and loadBytes move whole frames out and in.
 */
package com.yy.pushsvc;

import android.util.Log;

import com.yy.pushsvc.network.ExceptionFormatter;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Marshallable {

	/**
	 * Fixed 8192-byte buffer that never grows, so a push past its capacity throws
	 * BufferOverflowException; loadBytes, setBuffer, assignBuffer and reset replace it.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate(8192);

	/**
	 * Value that toBytes writes into the four-byte header and that loadBytes reads back from it.
	 */
	private int length = 0;

	public Marshallable() {
		// Every new buffer needs this order, because ByteBuffer defaults to big-endian and the
		// multi-byte values would be read with the wrong byte order.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// the first 4 bytes are reserved for the header written by toBytes()
		((Buffer) buffer).position(4);
	}

	public int getLength() {
		return length;
	}

	private int checkedLength( int len ) {
		// Bounds a decoded count by the bytes left, so a corrupt count fails with
		// BufferUnderflowException before any loop or allocation; e.g. a count of 10 with 6 bytes
		// remaining throws. A negative count passes through unchanged.
		if (len > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		return len;
	}

	/**
	 * 用于将collection 换成[int,elem...]的形式
	 * 
	 * @param myc
	 * @param c
	 */
	public <T> Collection<T> popCollection( Class<? extends Collection> myc,
			Class<T> c ) {
		return popCollection(myc, c, LenType.E_SHORT, "utf-8");
	}

	/**
	 * 用于将collection 换成[int,elem...]的形式
	 * 
	 * @param myc
	 * @param c
	 * @param keyLenType
	 * @param charsetName
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> Collection<T> popCollection( Class<? extends Collection> myc,
			Class<T> c, LenType keyLenType, String charsetName ) {

		int len = checkedLength(popInt());

		Collection result = null;
		// Without an accessible no-arg constructor the failure is logged and null is returned,
		// with the count already consumed from the buffer.
		try {
			result = myc.newInstance();
		} catch (InstantiationException e1) {
			Logger.getInstance().log(
					LogLevel.WARN,
					"Marshallable.popCollection InstantiationException failed: "
							+ ExceptionFormatter.describeException(e1));
		} catch (IllegalAccessException e1) {
			Logger.getInstance().log(
					LogLevel.WARN,
					"Marshallable.popCollection IllegalAccessException failed: "
							+ ExceptionFormatter.describeException(e1));
		}
		if (result == null)
			return null;
		// Each element is decoded by popElem with the same length type and charset; a zero or
		// negative count adds nothing.
		for (int i = 0; i < len; i++) {
			T e = (T) popElem(c, keyLenType, charsetName);
			result.add(e);
		}
		return result;

	}

	/**
	 * 将数据转为 [int,K,val,K,val...]
	 * 
	 * @param keyType
	 * @param keyLenType
	 * @param keyCharsetName
	 * @param valType
	 * @param valLenType
	 * @param valCharsetName
	 * @return
	 */
	public <K, T> Map<K, T> popMap( Class<K> keyType, LenType keyLenType,
			String keyCharsetName, Class<T> valType, LenType valLenType,
			String valCharsetName ) {
		int len = checkedLength(popInt());
		// TreeMap keeps keys in natural order, and a repeated key keeps only the last value read.
		Map<K, T> result = new TreeMap<K, T>();
		for (int i = 0; i < len; i++) {
			// Each pair is read key first, then value, matching the order pushMap writes them.
			result.put((K) popValue(keyType, keyLenType, keyCharsetName),
					popElem(valType, valLenType, valCharsetName));
		}
		return result;
	}

	/**
	 * 将数据转为 [int,K,val,K,val...]
	 */
	public <K, T> Map<K, T> popMap( Class<K> keyType, Class<T> valType ) {
		// Same layout as the longer overload, with two-byte counts and UTF-8 for both keys and
		// values.
		int len = checkedLength(popInt());
		Map<K, T> result = new TreeMap<K, T>();
		for (int i = 0; i < len; i++) {
			result.put(
					(K) popValue(keyType, LenType.E_SHORT, "utf-8"),
					popElem(valType, LenType.E_SHORT, "utf-8"));
		}
		return result;
	}

	/**
	 * Map Key 的类型不多，全列了.
	 * 
	 * @param keyType
	 * @param keyLenType
	 *            for string
	 * @param keyCharsetName
	 *            for string
	 * @return
	 */
	private <K> K popValue( Class<K> keyType, LenType keyLenType,
			String keyCharsetName ) {
		// Only Short, Integer, Long, byte[] and String keys can be decoded, and any other type
		// throws. For byte[] or String with E_NONE, nothing is read and null is returned after a
		// warning.
		Object result = null;
		if (keyType == Short.class) {
			result = popShort();
		} else if (keyType == Integer.class) {
			result = popInt();
		} else if (keyType == Long.class) {
			result = popLong();
		} else if (keyType == byte[].class) {

			if (keyLenType == LenType.E_SHORT) {
				result = popBytes16();
			} else if (keyLenType == LenType.E_INT) {
				result = popBytes32();
			} else {
				Log.w("Marshallable", "invalid lenType=" + keyLenType
						+ " for popBytes");
			}
		} else if (keyType == String.class) {
			if (keyLenType == LenType.E_SHORT) {
				result = popString16(keyCharsetName);
			} else if (keyLenType == LenType.E_INT) {
				result = popString32(keyCharsetName);
			} else {
				Log.w("Marshallable", "invalid lenType=" + keyLenType
						+ " for popString");
			}
		} else {
			throw new IllegalStateException("unMarshall Map but unknown key type: "
					+ keyType.getName());
		}
		if(result != null)
			return (K) result;
		return null;
	}

	public void pushByte( byte t ) {
		buffer.put(t);
	}

	public void setLength( int length ) {
		this.length = length;
	}

	public void pushLong( long x ) {
		buffer.putLong(x);
	}

	/**
	 * The Boolean is unboxed, so it must be non-null; true is written as byte 1 and false as 0.
	 */
	public void pushBoolean( Boolean x ) {
		byte y = 0;
		if (x) {
			y = 1;
		}
		buffer.put(y);
	}

	public void pushString16( String x ) {
		if (x == null) {
			buffer.putShort((short) 0);
		} else {
			// The count is the byte length in the platform default charset, truncated to 16 bits.
			// Null writes a zero count and no bytes, which popString16 reads back as an empty
			// string.
			buffer.putShort((short) x.getBytes().length);
			if (x.getBytes().length > 0) {
				buffer.put(x.getBytes());
			}
		}
	}

	public void setBuffer( ByteBuffer p ) {
		buffer = p;
	}

	public <T> void pushCollection( Collection<T> map, Class<T> elemClass ) {
		// Strings and byte arrays default to two-byte counts.
		pushCollection(map, elemClass, LenType.E_SHORT);
	}

	public <T> void pushCollection( Collection<T> map, Class<T> elemClass,
			LenType keyLenType ) {

		// Null and empty collections both encode as a single zero count, so a reader cannot tell
		// them apart.
		if (map == null || map.size() == 0) {
			pushInt(0);
			return;
		}
		int len = map.size();
		pushInt(len);
		Iterator<T> iterator = map.iterator();
		if (iterator != null) {
			while (iterator.hasNext()) {
				T o = iterator.next();
				pushValue(o, elemClass, keyLenType);
			}
		}
	}

	private <T> void pushValue( T t, Class<T> elemClass, LenType keyLenType ) {
		// Dispatches on the given class, not the runtime type, so the element must match it or the
		// cast throws ClassCastException.
		if (elemClass == Integer.class) {
			pushInt((Integer) t);
		} else if (elemClass == Short.class) {
			pushShort((Short) t);
		} else if (elemClass == Long.class) {
			pushLong((Long) t);
		} else if (elemClass == Byte.class) {
			pushByte((Byte) t);
		} else if (elemClass == Boolean.class) {
			pushBoolean((Boolean) t);
		} else if (elemClass == String.class) {
			if (keyLenType == LenType.E_SHORT) {
				pushString16((String) t);
			} else if (keyLenType == LenType.E_INT) {
				pushString32((String) t);
			} else {
				Log.w("Marshallable", "invalid lenType=" + keyLenType
						+ " for pushString");
			}
		} else if (elemClass == byte[].class) {
			if (keyLenType == LenType.E_SHORT) {
				pushBytes16((byte[]) t);
			} else if (keyLenType == LenType.E_INT) {
				pushBytes32((byte[]) t);
			} else {
				Log.w("Marshallable", "invalid lenType=" + keyLenType
						+ " for pushBytes");
			}
		} else if (t instanceof Marshallable) {
			((Marshallable) t).setBuffer(this.buffer);
		}

		else {

			throw new RuntimeException("unable to marshal element of class "
					+ elemClass.getName());
		}

	}

	/**
	 * Map 的 类型不多，全列了.
	 * 
	 * @param key
	 * @param keyLenType
	 */
	private <T> void pushObject( T key, LenType keyLenType ) {
		// The layout follows the key's runtime type; strings and byte arrays always get a two-byte
		// count, which matches the key defaults of the two-argument popMap.
		if (key instanceof Short) {
			pushShort((Short) key);
		} else if (key instanceof Integer) {
			pushInt((Integer) key);
		} else if (key instanceof Long) {
			pushLong((Long) key);
		} else if (key instanceof String) {
			pushString16((String) key);
		} else if (key instanceof byte[]) {
			pushBytes16((byte[]) key);
		} else {
			throw new IllegalStateException("marshall Map but unknown key type: "
					+ key.getClass().getName());
		}

	}

	/**
	 * 将 map 译为 [int,key,val,key,val...]的形式
	 * 
	 * @param map
	 */
	public <K, T> void pushMap( Map<K, T> map, Class<T> valClass ) {
		// Keys and values both get two-byte counts.
		pushMap(map, valClass, LenType.E_SHORT, LenType.E_SHORT);
	}

	/**
	 * 将 map 译为 [int,key,val,key,val...]的形式
	 * 
	 * @param map
	 */
	public <K, T> void pushMap( Map<K, T> map, Class<T> valClass,
			LenType keyLenType, LenType valLenType ) {

		if (map == null || map.size() == 0) {
			pushInt(0);
			return;
		}
		// Writes the count, then each key followed by its value, in the map's iteration order.
		int len = map.size();
		pushInt(len);
		Iterator<Map.Entry<K, T>> iterator = map.entrySet().iterator();
		if (iterator != null) {
			while (iterator.hasNext()) {
				Map.Entry<K, T> entry = iterator.next();
				pushObject(entry.getKey(), keyLenType);
				pushValue(entry.getValue(), valClass, valLenType);
			}
		}

	}

	public void pushShort( short x ) {
		buffer.putShort(x);
	}

	public void loadBytes( byte[] pm ) {
		// Reads start at offset 0 of the given array, and the four-byte header is consumed into
		// length so the next pop starts at the payload; e.g. leading bytes 05 00 00 00 set length
		// to 5.
		buffer = ByteBuffer.wrap(pm);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		length = popInt();
	}

	public String popString16( String charsetName ) {
		// A negative count returns an empty string without reading further, a zero count decodes
		// to an empty string, and an unknown charset is logged and also gives an empty string.
		short len = buffer.getShort();
		if (len >= 0) {
			byte[] b = new byte[len];
			buffer.get(b);
			try {
				return new String(b, charsetName);
			} catch (UnsupportedEncodingException e) {
				Logger.getInstance().log(
						LogLevel.WARN,
						"Marshallable.popString16 failed: "
								+ ExceptionFormatter.describeException(e));
			}
		}

		return "";
	}

	public void reset() {
		// Discards the old buffer and restores the four-byte header gap; length keeps its current
		// value.
		buffer = ByteBuffer.allocate(8192);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		((Buffer) buffer).position(4);
	}

	public void pushInt( int x ) {
		buffer.putInt(x);
	}

	/**
	 * 将popitem池的地址赋给
	 */
	public void assignBuffer( ByteBuffer p ) {
		// Holds the same buffer object, so this instance and the owner advance one shared
		// position.
		buffer = p;
	}

	public void pushBytes16( byte[] x ) {
		if (x == null) {
			buffer.putShort((short) 0);
		} else {
			// Null writes a zero count, and the array length is truncated to 16 bits.
			buffer.putShort((short) x.length);
			buffer.put(x);
		}
	}

	public void pushString32( String x ) {
		if (x == null) {
			buffer.putInt(0);
		} else {
			// Four-byte count of default-charset bytes; null writes a zero count and no bytes.
			buffer.putInt(x.getBytes().length);
			if (x.getBytes().length > 0) {
				buffer.put(x.getBytes());
			}
		}
	}

	public void pushBytes32( byte[] x ) {
		if (x == null) {
			buffer.putInt(0);
		} else {
			int len = x.length;
			buffer.putInt(len);
			buffer.put(x);
		}
	}

	public byte[] toBytes() {
		// The current position is the frame size, and the absolute putInt writes the header
		// without moving it. E.g. after pushInt(7) on a fresh object, pos is 8 and the result is
		// the header plus that int. The position ends back at pos, so more pushes can follow.
		int pos = buffer.position();
		buffer.putInt(0, length);
		byte result[] = new byte[pos];
		((Buffer) buffer).position(0);
		buffer.get(result);
		return result;
	}

	public String popString32( String charsetName ) {
		// The count is checked against the remaining bytes before allocating, and a zero count
		// gives an empty string.
		int len = checkedLength(buffer.getInt());
		if (len >= 0) {
			byte[] b = new byte[len];
			buffer.get(b);
			try {
				return new String(b, charsetName);
			} catch (UnsupportedEncodingException e) {
				Logger.getInstance().log(
						LogLevel.WARN,
						"Marshallable.popString32 failed: "
								+ ExceptionFormatter.describeException(e));
			}
		}
		return "";
	}

	public boolean hasRemaining() {
		return buffer.hasRemaining();
	}

	public Boolean popBoolean() {
		// Only byte value 1 decodes as true; 0 and every other byte give false.
		return buffer.get() == (byte) 1 ? true : false;
	}

	public byte popByte() {
		return buffer.get();
	}

	public byte[] popBytes16() {
		short len = buffer.getShort();
		byte[] result = null;
		// A zero or negative count returns null, so an empty array written by pushBytes16 reads
		// back as null.
		if (len > 0) {
			result = new byte[len];
			buffer.get(result);
		}
		return result;
	}

	public byte[] popBytes32() {
		int len = checkedLength(buffer.getInt());
		byte[] result = null;
		if (len > 0) {
			result = new byte[len];
			buffer.get(result);
		}
		return result;
	}

	@SuppressWarnings({ "static-access", "unchecked" })
	private <T> T popElem( Class<T> elemClass, LenType keyLenType,
			String keyCharsetName ) {
		Object result = null;
		// Primitive wrappers, String and byte[] are decoded straight from the buffer; any other
		// class goes to the instantiation branch below.
		if (elemClass == Integer.class) {
			result = popInt();
		} else if (elemClass == Short.class) {
			result = popShort();
		} else if (elemClass == Long.class) {
			result = popLong();
		} else if (elemClass == Byte.class) {
			result = popByte();
		} else if (elemClass == Boolean.class) {
			result = popBoolean().booleanValue();
		} else if ( elemClass == String.class ) {

			if (keyLenType == LenType.E_SHORT) {
				result = popString16(keyCharsetName);
			} else if (keyLenType == LenType.E_INT) {
				result = popString32(keyCharsetName);
			} else {
				Log.w("Marshallable", "invalid lenType=" + keyLenType
						+ " for popString");
			}
		} else if (elemClass == byte[].class) {
			if (keyLenType == LenType.E_SHORT) {
				result = popBytes16();
			} else if (keyLenType == LenType.E_INT) {
				result = popBytes32();
			} else {
				Log.w("Marshallable", "invalid lenType=" + keyLenType
						+ " for popBytes");
			}
		}

		else {
			// A failed instantiation is logged and leaves result null, so null is returned.
			try {
				result = elemClass.newInstance();
			} catch (InstantiationException e1) {
				Logger.getInstance().log(
						LogLevel.WARN,
						"Marshallable.popElem InstantiationException failed: "
								+ ExceptionFormatter.describeException(e1));
			} catch (IllegalAccessException e1) {
				Logger.getInstance().log(
						LogLevel.WARN,
						"Marshallable.popElem IllegalAccessException failed: "
								+ ExceptionFormatter.describeException(e1));
			}
			// The new object gets this buffer by reference and so continues from the current
			// position; a non-Marshallable instance is logged but still returned.
			if (result instanceof Marshallable) {
				((Marshallable) result).assignBuffer(this.buffer);
			} else {
				Log.e("TAG", "unmarshall invalid elemClass type="
						+ elemClass.getName());
			}
		}
		if(result != null)
			return (T) result;
		else
			return null;
	}

	public short popShort() {
		return buffer.getShort();
	}

	public int popInt() {
		return buffer.getInt();
	}

	public long popLong() {
		return buffer.getLong();
	}

	public String popStringUtf8() {
		short len = buffer.getShort();
		// Always decodes as UTF-8; a zero or negative count gives an empty string without reading
		// any bytes.
		if (len > 0) {
			byte[] b = new byte[len];
			buffer.get(b);
			try {
				return new String(b, "utf-8");
			} catch (UnsupportedEncodingException e) {
				Logger.getInstance().log(
						LogLevel.WARN,
						"Marshallable.popString16UTF8 failed: "
								+ ExceptionFormatter.describeException(e));
			}
		}
		return "";
	}
}
