package com.yy.pushsvc.message;

import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * 基本的键值对组合
 *
 */
public class KeyValueBundle {
	
	/**
	 * 键，使用字符串作为键
	 */
    public String key;
    
    /**
     * 各种值的列表
     */
    public Map<String, Object> values = new TreeMap<String, Object>();
}
