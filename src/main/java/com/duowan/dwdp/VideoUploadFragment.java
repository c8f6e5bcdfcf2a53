/*
 * A video flow list for uploads. It uses the day-sectioned upload adapter and sets an empty-upload
 * state message. When fullscreen asks to hide host bars, it hides the upload activity's title or
 * collapses the user center header instead.
 */
package com.duowan.dwdp;

import android.os.Bundle;
import android.view.View;

public class VideoUploadFragment extends UserVideoListFragment {

    public static VideoUploadFragment newInstance(Bundle args) {
        VideoUploadFragment fragment = new VideoUploadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setStateMessage(R.drawable.empty_upload, getString(R.string.empty_upload_title));
    }

    @Override
    public void setHostBarsHidden(boolean hidden) {

        // Any other host activity is left unchanged.
        if (getActivity() instanceof VideoUploadActivity) {
            ((VideoUploadActivity) getActivity()).setTitleHidden(hidden);
        } else if (getActivity() instanceof UserCenterActivity) {
            ((UserCenterActivity) getActivity()).setHeaderCollapsed(hidden);
        }
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new VideoUploadAdapter(this);
    }
}
