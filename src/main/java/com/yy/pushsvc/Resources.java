/*
 * Constant drawable resource ids; Notifier uses ic_launcher as the small icon of each notification
 * it posts.
 */
package com.yy.pushsvc;

public final class Resources {

    public static final int ic_launcher = 0x7f020019; 
    
    public final static int yy_bear_logo = 0x7f0200c0; 
    
    public final static int pushlogo = 0x7f02007a; 
    public final static int pushlogo2 = 0x7f02007b; 
    

}
