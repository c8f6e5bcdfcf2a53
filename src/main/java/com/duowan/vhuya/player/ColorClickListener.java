/*
 * Click handler bound to one chip of the barrage color bar; it holds the chip's position, which
 * also indexes the color resource array, and highlights that chip.
 */
package com.duowan.vhuya.player;

import android.view.View;

class ColorClickListener implements View.OnClickListener {
    final int colorIndex;
    final LandscapeController landscapeController;

    ColorClickListener(LandscapeController landscapeController, int colorIndex) {
        this.landscapeController = landscapeController;
        this.colorIndex = colorIndex;
    }

    @Override
    public void onClick(View v) {
        landscapeController.highlightBarrageColor(this.colorIndex);
    }
}
