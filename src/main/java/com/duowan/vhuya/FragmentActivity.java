/*
 * Activity that hosts a PlayerFragment in vhuya_fragment_container. A fresh start builds the
 * fragment from intent extras, preferring appId with vid over url (the reverse of
 * BasePlayerActivity), and finishes if neither is present. After recreation the fragment manager
 * has already restored the fragment, so it is only looked up; adding it again would put a second
 * player in the container.
 */
package com.duowan.vhuya;

import android.os.Bundle;

public class FragmentActivity extends android.support.v4.app.FragmentActivity {

    private PlayerFragment playerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.vhuya_fragment_activity);

        if (savedInstanceState != null) {
            playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(IdRes.vhuya_fragment_container);
        } else {
            if (getIntent().hasExtra("appId") && getIntent().hasExtra("vid")) {
                playerFragment = PlayerFragment.newInstance(getIntent().getStringExtra("appId"),
                        getIntent().getStringExtra("vid"));
            } else if (getIntent().hasExtra("url")) {
                playerFragment = PlayerFragment.newUrlInstance(getIntent().getStringExtra("url"));
            } else {
                finish();
                // return skips the transaction, which would otherwise add a null fragment.
                return;
            }

            getSupportFragmentManager().beginTransaction()
                    .add(IdRes.vhuya_fragment_container, playerFragment)
                    .commit();
        }
    }
}
