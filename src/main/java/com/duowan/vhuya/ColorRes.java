/*
 * Single int constant; IdRes has a field with the same name and a different value.
 */
package com.duowan.vhuya;

//CHECKSTYLE:OFF
public final class ColorRes {
        public static final int vhuya_barrage_color = 0x7f070000;
}
