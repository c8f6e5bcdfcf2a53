/*
 * A video card that differs from its parent only in layout. getLayout returns the record layout,
 * which the parent constructor inflates, so all binding stays in the parent.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.util.AttributeSet;

public class VideoRecordItemView extends VideoItemView {
    public VideoRecordItemView(Context context) {
        super(context);
    }

    public VideoRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecordItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayout() {
        return R.layout.item_view_record_video;
    }
}
