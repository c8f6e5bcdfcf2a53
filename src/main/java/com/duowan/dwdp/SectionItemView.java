/*
 * Shows a section header row in a list: it inflates its layout into itself, fills the width, and
 * setSection sets the header text, which the view only displays.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SectionItemView extends LinearLayout {

    private TextView titleView;

    public SectionItemView(Context context) {
        this(context, null);
    }

    public SectionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.item_view_section, this, true);

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_section_title);
    }

    public void setSection(String title) {
        titleView.setText(title);
    }
}
