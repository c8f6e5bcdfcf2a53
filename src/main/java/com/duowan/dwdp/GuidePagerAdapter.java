/*
 * Supplies one full-size, center-cropped ImageView per guide image plus one blank trailing page,
 * so swiping past the last image lands on an empty page that GuidePageChangeListener treats as the
 * end. Views are added to and removed from the container directly, and each view is its own page
 * key.
 */
package com.duowan.dwdp;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class GuidePagerAdapter extends PagerAdapter {
    final SplashGuideFragment fragment;
    final int[] imageResIds;

    GuidePagerAdapter(SplashGuideFragment fragment, int[] imageResIds) {
        this.fragment = fragment;
        this.imageResIds = imageResIds;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // the extra last page stays empty
        if (position < getCount() - 1) {
            imageView.setImageResource(this.imageResIds[position]);
        }
        // Only the last real image takes a click, and that click ends the guide.
        if (position == this.imageResIds.length - 1) {
            imageView.setOnClickListener(new GuideLastPageClickListener(this));
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView) object;
        if (imageView != null) {
            // Dropping the image first means the detached view no longer holds the drawable.
            imageView.setImageBitmap(null);
        }
        container.removeView(imageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // Four images give five pages; the fifth is the blank end page.
        return this.imageResIds.length + 1;
    }
}
