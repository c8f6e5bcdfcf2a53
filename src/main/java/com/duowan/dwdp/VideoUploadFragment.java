package com.duowan.dwdp;

import android.os.Bundle;
import android.view.View;

public class VideoUploadFragment extends UserVideoListFragment {

    public static VideoUploadFragment newInstance3(Bundle args) {
        VideoUploadFragment fragment = new VideoUploadFragment();
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        setStateMessage(R.drawable.empty_upload, a(R.string.empty_upload_title));
    }

    /**
     * Receives the fullscreen flag from setFullscreenMode, so true means entering fullscreen.
     * Hosts other than these two get no change.
     */
    @Override
    public void setHostBarsVisible(boolean visible) {

        // The host bars belong to the activity here, not to a TabPagerFragment.
        if (l() instanceof VideoUploadActivity) {
            ((VideoUploadActivity) l()).setTitleVisible(visible);
        } else if (l() instanceof UserCenterActivity) {
            ((UserCenterActivity) l()).setHeaderCollapsed(visible);
        }
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new VideoUploadAdapter(this);
    }
}
