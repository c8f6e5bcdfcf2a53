/*
 * Concrete player fragment driven by BasePlayerFragment's lifecycle. Its factories store the
 * source in arguments, and onCreateView wraps the player in vhuya_fragment_player instead of
 * returning the bare player view as the base class does.
 */
package com.duowan.vhuya;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PlayerFragment extends BasePlayerFragment {
    /**
     * Both factories put the source in a Bundle passed to setArguments(), using the keys
     * onActivityCreated looks for.
     * Each factory sets only one kind of source.
     */
    public static PlayerFragment newInstance(String appId, String vid) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        bundle.putString("vid", vid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only url is stored, so appId and vid later read back as null and onStart takes the url
     * branch.
     */
    public static PlayerFragment newUrlInstance(String url) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.vhuya_fragment_player, container, false);
        LinearLayout llContainer = (LinearLayout) root.findViewById(IdRes.vhuya_ll_container);
        // Height 0 with weight 1 makes the player take the height left over in llContainer when it
        // stacks children vertically.
        llContainer.addView(createPlayerView(),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,
                        1));
        return root;
    }
}
