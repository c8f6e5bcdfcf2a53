/*
 * Callback for the list built by ItemsLoadTask; MSG_ITEM_LOADED tags the message that
 * VideoApiHandler routes to it.
 */
package com.duowan.vhuya.video;

import com.duowan.vhuya.model.Credentials;

import java.util.List;

public interface ItemListListener {
    static final int MSG_ITEM_LOADED = 1;

    void onItemsLoaded(List<Credentials> credentials);
}
