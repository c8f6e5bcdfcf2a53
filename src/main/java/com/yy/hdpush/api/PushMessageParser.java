/*
 * Turns a push payload's JSON text into a PushMessage, with a nested NotificationAction and string
 * extras. Missing keys fall back to fixed defaults through the getStringOr, getIntOr and getLongOr
 * helpers. A key that is present but holds the wrong kind of value throws JSONException.
 * parseMessage catches that exception, so callers always get an object back and must check its
 * parsed flag.
 */
package com.yy.hdpush.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.yy.hdpush.core.common.util.Logger;

public final class PushMessageParser {
    /**
     * The default applies only when the key is absent; a present value that can't be read as an
     * int throws, so for example a type of "abc" ends the parse with parsed false.
     */
    private static int getIntOr(JSONObject json,String key,int def)throws JSONException{
        if(json.has(key)){
            return json.getInt(key);
        }
        return def;
    }

    private static long getLongOr(JSONObject json,String key,long def)throws JSONException{
        if(json.has(key)){
            return json.getLong(key);
        }
        return def;
    }

    public static PushMessage parseMessage(String jsonStr){
        PushMessage ret=new PushMessage();
        try{
            // Set before parsing so the raw text survives a parse failure and still feeds the
            // duplicate hash.
            ret.setRawJson(jsonStr);
            JSONObject json=new JSONObject(jsonStr);
            ret.setPushId(getStringOr(json,"pushid",null));
            ret.setDesc(getStringOr(json,"desc",null));
            ret.setType(getIntOr(json,"type",-1));
            ret.setPushTime(getLongOr(json,"pushTime",0));

            ret.setCustomMsg(getStringOr(json,"customMsg",null));
            if(json.has("notificationMsg")){
                ret.setNotification(parseNotification(json.getString("notificationMsg")));
            }
            if(json.has("extra")){
                // An extra whose text is null in any letter case is logged and skipped, leaving
                // the empty map PushMessage starts with.
                if("null".equalsIgnoreCase(json.getString("extra"))){
                    Logger.info(PushMessageParser.class,"extra is null.");
                }else{
                    ret.setExtras(parseExtras(json.getString("extra")));
                }
            }
            ret.setParsed(true);
        }catch(JSONException e){
            ret.setParsed(false);
            Logger.error(PushMessageParser.class,"parse exception:%s",e);
        }
        return ret;
    }

    private static String getStringOr(JSONObject json,String key,String def)throws JSONException{
        if(json.has(key)){
            return json.getString(key);
        }
        return def;
    }

    /**
     * Copies every top-level key of the extra object into a new map; a value that getString
     * rejects aborts the whole message parse.
     */
    private static Map<String,String>parseExtras(String extras)throws JSONException{
        Map<String,String>ret=new HashMap<String, String>();
        JSONObject json=new JSONObject(extras);
        Iterator<String>keys=json.keys();
        while(keys.hasNext()){
            String key=keys.next();
            String value=json.getString(key);
            ret.put(key,value);
        }
        return ret;
    }

    private static NotificationAction parseNotification(String jsonStr) throws JSONException {
        NotificationAction ret=new NotificationAction();
        JSONObject json=new JSONObject(jsonStr);
        ret.setActionType(getIntOr(json,"actionType",-1));
        ret.setActivity(getStringOr(json,"activity",null));
        ret.setContent(getStringOr(json,"content",null));
        ret.setCustomAction(getStringOr(json,"customAction",null));
        ret.setTitle(getStringOr(json,"title",null));
        ret.setUrl(getStringOr(json,"url",null));
        return ret;
    }
}
