/*
 * Holds one app's attributes in four TreeMaps keyed by small integer field ids, one map per value
 * type, so the record can be marshalled as four maps instead of a fixed field layout. Setters
 * store values under fixed ids, such as 1 for the app key, 2 for the package name, 3 for the uid,
 * 10 and 11 for the two policy ordinals and 15 for a ComponentListPacket blob. Getters read them
 * back and supply defaults when an id is absent. toBytes and setBuffer write the maps in int,
 * string, bytes, bool order, and loadBytes and assignBuffer pop them in that same order, so a
 * change to one side must be matched on the other.
 */
package com.yy.pushsvc;

import android.content.ComponentName;

import com.yy.pushsvc.network.NetworkAccess;
import com.yy.pushsvc.network.NetworkAccess2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class AppInfo extends Marshallable {
    /**
     * Integer fields by id. Ids 10 and 11 hold NetworkAccess2 ordinals, so the stored numbers
     * depend on the enum's declaration order.
     */
    public Map<Integer, Integer> intFields;
    public Map<Integer, String> stringFields;
    public Map<Integer, byte[]> bytesFields;
    public Map<Integer, Boolean> boolFields;

    /**
     * A fresh NetworkAccess is applied at once, so a new record already carries its non-null
     * policy values under ids 10 and 11.
     */
    public AppInfo() {
        // create and assign map
        intFields = new TreeMap<Integer, Integer>();
        stringFields = new TreeMap<Integer, String>();
        bytesFields = new TreeMap<Integer, byte[]>();
        boolFields = new TreeMap<Integer, Boolean>();

        // set default values
        NetworkAccess policyPair = new NetworkAccess();
        setPolicyPair(policyPair);
    }

    // write the typed maps after the buffer is set
    @Override
    public void setBuffer(ByteBuffer buffer) {
        // The parent takes the buffer first, and the four maps are then written into it.
        super.setBuffer(buffer);
        writeTypedMaps();
    }

    @Override
    public byte[] toBytes() {
        reset();

        writeTypedMaps();

        return super.toBytes();
    }

    private void writeTypedMaps() {
        pushMap(intFields, Integer.class);
        pushMap(stringFields, String.class);
        pushMap(bytesFields, byte[].class);
        pushMap(boolFields, Boolean.class);
    }

    @Override
    public void assignBuffer(ByteBuffer buffer) {
        super.assignBuffer(buffer);

        readTypedMaps();
    }

    @Override
    public void loadBytes(byte[] bytes) {
        super.loadBytes(bytes);
        
        readTypedMaps();
    }

    /**
     * Each popMap replaces the map object wholesale, so entries set before a load are discarded,
     * not merged.
     */
    private void readTypedMaps() {
        intFields = popMap(Integer.class, Integer.class);
        stringFields = popMap(Integer.class, String.class);
        bytesFields = popMap(Integer.class, byte[].class);
        boolFields = popMap(Integer.class, Boolean.class);
    }

    /**
     * A null pair, or a null side of it, leaves the existing entry under that id untouched;
     * nothing is ever removed here.
     */
    public void setPolicyPair(NetworkAccess policyPair) {
        if (policyPair != null) {
            if (policyPair.mobile != null) {
                intFields.put(11, policyPair.mobile.ordinal());
            }
            if (policyPair.wifi != null) {
                intFields.put(10, policyPair.wifi.ordinal());
            }
        }
    }

    /**
     * Writes id 11, the same slot setPolicyPair fills from the mobile side.
     */
    public void setPrimaryPolicy(NetworkAccess2 policy) {
        if (policy != null) {
            if (policy != null) {
                intFields.put(11, policy.ordinal());
            }
        }
    }

    /**
     * Writes id 10, the same slot setPolicyPair fills from the wifi side.
     */
    public void setSecondaryPolicy(NetworkAccess2 policy) {
        if (policy != null) {
            if (policy != null) {
                intFields.put(10, policy.ordinal());
            }
        }
    }

    public void setComponents(Collection<ComponentName> components) {
      byte[] data;

      // Null or empty input writes nothing, so an earlier blob under id 15 survives.
      if (null != components && components.size() > 0) {
	  ComponentListPacket list = new ComponentListPacket();

	  // Copied into an ArrayList because ComponentListPacket's field has that type.
	  list.components = new ArrayList<ComponentName>(components);

	  data = list.toBytes();

	  bytesFields.put(15, data);
      }
    }

    /**
     * Reads the current pair, which may be the defaults, lets NetworkAccess.merge combine it with
     * newPair, and then writes the result back under ids 10 and 11.
     */
    public void mergePolicyPair(NetworkAccess newPair) {
        if (newPair != null) {
            NetworkAccess cur = getPolicyPair();

            cur.merge(newPair);
            setPolicyPair(cur);
        }
    }

    // setter
    public void setTag(String tag) {
        stringFields.put(14, tag);
    }

    public void setTitle(String title) {
        stringFields.put(13, title);
    }

    public void setFeature(String feature) {
        stringFields.put(12, feature);
    }

    public void setAppKey(int key) {
        intFields.put(1, key);
    }

    public void setPkgName(String pkgName) {
        stringFields.put(2, pkgName);
    }

    public void setUid(int uid) {
        intFields.put(3, uid);
    }

    public void setExtraData(byte[] source) {
        bytesFields.put(4, source);
    }

    public void setRegistered(boolean reg) {
        boolFields.put(5, reg);
    }

    public void setLabel(String label) {
        stringFields.put(6, label);
    }

    public void setSignature(byte[] sig) {
        bytesFields.put(7, sig);
    }

    public void setBound(boolean bound) {
        boolFields.put(8, bound);
    }

    public void setEnabled(boolean enabled) {
        boolFields.put(9, enabled);
    }

    // getter
    public String getPkgName() {
        return stringFields.get(2);
    }

    /**
     * An unset boolean field reads as false; isBound and isEnabled follow the same rule.
     */
    public boolean isRegistered() {
        Boolean reg = boolFields.get(5);

        return reg != null ? reg.booleanValue() : false;
    }

    public boolean isBound() {
        Boolean bound = boolFields.get(8);

        return bound != null ? bound.booleanValue() : false;
    }

    public boolean isEnabled() {
        Boolean enabled = boolFields.get(9);

        return enabled != null ? enabled.booleanValue() : false;
    }

    /**
     * When neither id 10 nor id 11 is stored, the fresh default pair is written into intFields as
     * a side effect and then returned. Otherwise a missing side becomes UNKNOWN. Each stored value
     * indexes NetworkAccess2.values(): a stored 2 under id 11 restores values()[2] as mobile, and
     * an ordinal past the enum's end throws ArrayIndexOutOfBoundsException.
     */
    public NetworkAccess getPolicyPair() {
        NetworkAccess ret = new NetworkAccess();
        if (!intFields.containsKey(11) && !intFields.containsKey(10)) {
            setPolicyPair(ret);
        } else {
            Integer prim = intFields.get(11);
            if (prim != null) {
                ret.mobile = NetworkAccess2.values()[prim.intValue()];
            } else {
                ret.mobile = NetworkAccess2.UNKNOWN;
            }

            Integer sec = intFields.get(10);
            if (sec != null) {
                ret.wifi = NetworkAccess2.values()[sec.intValue()];
            } else {
                ret.wifi = NetworkAccess2.UNKNOWN;
            }
        }

        return ret;
    }

    /**
     * Returns -1 when no uid is stored. getAppKey uses the same sentinel, which AppManager treats
     * as invalid.
     */
    public int getUid() {
        Integer r = intFields.get(3);

        return r != null ? r.intValue() : -1;
    }

    public String getLabel() {
        return stringFields.get(6);
    }

    public int getAppKey() {
        Integer r = intFields.get(1);

        return r != null ? r.intValue() : -1;
    }

    public byte[] getSignature() {
        return bytesFields.get(7);
    }

    public ArrayList<ComponentName> getComponents() {
      byte[] data;
      ComponentListPacket list;

      // Decodes the blob on every call. An absent or empty blob, or one that decodes to no
      // components, yields null rather than an empty list.
      if (null != (data = bytesFields.get(15)) && data.length > 0) {
          list = new ComponentListPacket();
          list.loadBytes(data);

          if (null != list.components && list.components.size() > 0) {
              return list.components;
          }
      }

      return null;
    }

    public String toLogString() {
        // getPolicyPair may store default policy values, so logging can change intFields.
        NetworkAccess pair = getPolicyPair();

        String ret = "printAppInfoToLog" + " appKey=" + getAppKey()
                + ", pkgName=" + getPkgName() + ", " + pair.toString();

        return ret;
    }
}
