/*
 * Decodes and encodes a list of app IDs plus a version number. loadBytes reads a count, appends
 * that many ints to unmarshallIds, then reads the version and, only if bytes remain, an integer
 * map. toBytes writes the count, the IDs and the version, but not the map.
 */
package com.yy.pushsvc.message;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.yy.pushsvc.Marshallable;

public class PushAppManagerMessage extends Marshallable {

	public List<Integer> unmarshallIds = new LinkedList<Integer>();
	
	public int version;
	
	public Map<Integer,Integer> flagsMap = new TreeMap<Integer,Integer>();

	@Override
	public void loadBytes(byte[] abytes) {
		
		super.loadBytes(abytes);
		
		int size = popInt();
		
		// A zero or negative count reads no IDs and goes straight to the version.
		for(; size > 0; size --){
			int appID = popInt();
			unmarshallIds.add(appID);
		}
		
		version = popInt();
		
		//仅当还有剩余数据时才读取映射
		if(hasRemaining()){
			flagsMap = popMap(Integer.class, Integer.class);
		}
	}

	@Override
	public byte[] toBytes() {
		//记录AppID列表
		pushInt(unmarshallIds.size());
		for(Integer appId : unmarshallIds){
			pushInt(appId);
		}

		//记录版本号
		pushInt(version);

		return super.toBytes();
	}
}
