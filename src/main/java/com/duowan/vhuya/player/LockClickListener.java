/*
 * Toggles the controller lock from the lock button, whose selected state mirrors the lock. Either
 * way, the onVisibilityChanged(true) that follows leaves the button hidden: locking toggles it off
 * and unlocking hides it.
 */
package com.duowan.vhuya.player;

import android.view.View;

class LockClickListener implements View.OnClickListener {
    final LandscapeController landscapeController;

    LockClickListener(LandscapeController landscapeController) {
        this.landscapeController = landscapeController;
    }

    @Override
    public void onClick(View v) {
        landscapeController.hideControls();
        landscapeController.locked = !landscapeController.locked;
        v.setSelected(landscapeController.locked);
        landscapeController.onVisibilityChanged(true);
    }
}
