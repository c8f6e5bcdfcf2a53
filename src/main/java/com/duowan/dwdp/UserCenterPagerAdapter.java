/*
 * Two-page pager for the user center. Each page gets a fresh Bundle carrying the activity's userId
 * and a type: "upload" for page 0, built into VideoUploadFragment, and "like" for any other page,
 * built into UserVideoListFragment.
 */
package com.duowan.dwdp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class UserCenterPagerAdapter extends BaseUserCenterPagerAdapter {

    public UserCenterPagerAdapter(UserCenterActivity activity, FragmentManager fm) {
        super(activity, fm);
    }

    @Override
    public int getCount() {
        // Two pages. getItem maps position 0 to uploads and every other position to likes.
        return 2;
    }

    @Override
    public Fragment getItem(int pos) {
        // A new Bundle per call means the two pages never share one arguments object.
        Bundle args = new Bundle();
        args.putString("user_id", activity.userId);

        if (pos == 0) {
            args.putString("type", "upload");

            return VideoUploadFragment.newInstance(args);
        } else {
            args.putString("type", "like");

            return UserVideoListFragment.newInstance(args);
        }
    }
}
