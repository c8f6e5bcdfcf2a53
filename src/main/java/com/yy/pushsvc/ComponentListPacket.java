/*
 * Carries a list of Android ComponentName values as marshalled strings of the form package/class.
 * toBytes builds the strings and loadBytes splits them back.
 */
package com.yy.pushsvc;

import android.content.ComponentName;

import java.util.ArrayList;

public class ComponentListPacket extends Marshallable {
    public ArrayList<ComponentName> components;

    @Override
    public void loadBytes(byte[] bytes) {
	super.loadBytes(bytes);

	// A fresh list is built on every load, so components is non-null afterwards even when the
	// input is empty.
	components = new ArrayList<ComponentName>();

	ArrayList<String> rawList = (ArrayList<String>) popCollection(ArrayList.class,
						  String.class);

	if (null != rawList && rawList.size() > 0) {
	    ComponentName item;

	    for (String name: rawList) {
		// Splits at the first slash: "a.b/a.b.Svc" gives package "a.b" and class "a.b.Svc". A
		// string with no slash, or with an empty side such as "a.b/", is dropped.
		int split = name.indexOf('/');
		if (-1 == split || split >= name.length()) {
		    continue;
		}

		String packageName = name.substring(0, split);
		String className = name.substring(split + 1, name.length());

		if (null != packageName && packageName.length() > 0
		    && null != className && className.length() > 0) {
		    item = new ComponentName(packageName, className);

		    components.add(item);
		}
	    } // for
	}
    }

    @Override
    public byte[] toBytes() {
	// A null or empty list still writes an empty collection.
	ArrayList<String> list = new ArrayList<String>();

	if (null != components && components.size() > 0) {
	    for (ComponentName item: components) {
		list.add(item.getPackageName() + "/" + item.getClassName());
	    } // for
	}

	pushCollection(list, String.class);

	return super.toBytes();
    }
}
