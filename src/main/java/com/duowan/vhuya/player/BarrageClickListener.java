/*
 * Click handler for the barrage button: it switches the landscape controller into barrage-input
 * mode, then raises the soft keyboard for typing.
 */
package com.duowan.vhuya.player;

import android.view.View;

class BarrageClickListener implements View.OnClickListener {
    final LandscapeController landscapeController;

    BarrageClickListener(LandscapeController landscapeController) {
        this.landscapeController = landscapeController;
    }

    @Override
    public void onClick(View v) {
        landscapeController.inflateView(true);
        landscapeController.showKeyboard();
    }
}
