/*
 * Int constants in a final class with no methods. Being static final with literal values, they are
 * compiled into any code that reads them, so changing one needs those callers rebuilt.
 */
package com.duowan.vhuya;

//CHECKSTYLE:OFF
public final class ColorStateRes {
        public static final int vhuya_barrage_color1 = 0x7f08003a;
        public static final int vhuya_barrage_color2 = 0x7f08003b;
        public static final int vhuya_barrage_color3 = 0x7f08003c;
        public static final int vhuya_barrage_color4 = 0x7f08003d;
        public static final int vhuya_barrage_color5 = 0x7f08003e;
        public static final int vhuya_barrage_color6 = 0x7f08003f;
        public static final int vhuya_barrage_color7 = 0x7f080040;
        public static final int vhuya_barrage_color8 = 0x7f080041;
        public static final int vhuya_barrage_hint_color = 0x7f080042;
        public static final int vhuya_barrage_selected_stroke_color = 0x7f080043;
        public static final int vhuya_barrage_stroke_color = 0x7f080044;
        public static final int vhuya_rate_disable = 0x7f080045;
        public static final int vhuya_rate_highlight = 0x7f080046;
        /**
         * This value and vhuya_rate_selector's sit apart from the run the other sixteen fields
         * form, so values cannot be assumed to follow the list order.
         */
        public static final int vhuya_rate_item_selector = 0x7f080056;
        public static final int vhuya_rate_normal = 0x7f080047;
        public static final int vhuya_rate_selector = 0x7f080057;
        public static final int vhuya_time_rate_color = 0x7f080048;
        public static final int vhuya_time_rate_pressed_color = 0x7f080049;
}
