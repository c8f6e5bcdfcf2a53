package com.duowan.vhuya.util;

import android.content.Context;

public class DimenUtil {
    /**
     * dp to pixels at the screen's density, rounded: 40 dp at density 2 give 80 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
