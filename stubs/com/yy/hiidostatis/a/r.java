/* Stand-in for the stats SDK's options (com.yy.hiidostatis, an outside SDK that can't be had): app key and source. */
package com.yy.hiidostatis.a;

public class r {
    String appKey;
    String from;

    public void a(String appKey) {
        this.appKey = appKey;
    }

    public void c(String from) {
        this.from = from;
    }
}
