/*
 * Tab pager of video channels built from the video_channel string array. Each entry splits into a
 * channel id and a tab title, and each tab hosts a video flow fragment for its channel id.
 */
package com.duowan.dwdp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class VideoChannelFragment extends TabPagerFragment {

    String[] channelIds;

    public static VideoChannelFragment newInstance() {
        VideoChannelFragment fragment = new VideoChannelFragment();
        return fragment;
    }

    @Override
    public Fragment createTabFragment(int position) {
        Bundle bundle = new Bundle();
        // channelIds is filled in getTabTitles, so the titles must be requested before any tab
        // fragment is created.
        bundle.putString("channel_id", channelIds[position]);

        Fragment fragment = VideoFlowFragment.newInstance(bundle);
        return fragment;
    }

    @Override
    public String[] getTabTitles() {
        String[] titles = getResources().getStringArray(R.array.video_channel);

        // each entry is "channelId|title"
        channelIds = new String[titles.length];
        String[] tabTitles = new String[titles.length];

        for (int i = 0; i < titles.length; i++) {
            // The pipe is escaped because split takes a regex. "5|News" gives id "5" and title
            // "News".
            String[] s = titles[i].split("\\|");
            channelIds[i] = s[0];
            tabTitles[i] = s[1];
        }

        return tabTitles;
    }
}
