/*
 * Passes each checked-state change of the auto-play switch to MySettingFragment.setAutoPlay, which
 * stores it under the video_auto_play preference.
 */
package com.duowan.dwdp;

import android.widget.CompoundButton;

class AutoPlayCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MySettingFragment fragment;

    AutoPlayCheckListener(MySettingFragment mysettingfragment) {
        fragment = mysettingfragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        fragment.setAutoPlay(flag);
    }

}
