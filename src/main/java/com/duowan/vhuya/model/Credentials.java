/*
 * Holds a key and a value, both write-only here through their setters.
 */
package com.duowan.vhuya.model;

public class Credentials {

    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
