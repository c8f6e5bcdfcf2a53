/*
 * Orders VideoDetail items by their size string, ascending for numeric sizes, with "yuanhua"
 * placed after numeric sizes. VideoApi uses it to sort a parsed stream list.
 */
package com.duowan.vhuya.video;

import com.duowan.vhuya.model.VideoDetail;

import java.util.Comparator;

class QualityComparator implements Comparator {

    final VideoApi api;

    QualityComparator(VideoApi api) {
        this.api = api;
    }

    public int compareQuality(VideoDetail item1, VideoDetail item2) {
        if (item1.getSize().equals("yuanhua")) {
            return 1;
        }
        if (item2.getSize().equals("yuanhua")) {
            return -1;
        }
        // Numeric sizes compare by difference: "720" against "1080" gives -360. Any other
        // non-numeric size throws NumberFormatException.
        return Integer.parseInt(item1.getSize()) - Integer.parseInt(item2.getSize());
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareQuality((VideoDetail) lhs, (VideoDetail) rhs);
    }
}
