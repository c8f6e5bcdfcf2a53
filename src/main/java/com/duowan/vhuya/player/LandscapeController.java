/*
 * Landscape controller with a barrage mode. createControlView inflates the layout, wires the
 * barrage, lock and color buttons and a keyboard listener, and must run before the other methods
 * because it sets colorBar and lockButton. inflateView(true) plays, shows the controls, the text
 * input and the color bar, and sets locked; inflateView(false) undoes this and pauses. The
 * inherited locked flag and keyboardVisible decide what onVisibilityChanged does with the lock
 * button.
 */
package com.duowan.vhuya.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.vhuya.ColorRes;
import com.duowan.vhuya.IdRes;
import com.duowan.vhuya.LayoutRes;

public class LandscapeController extends PlayerControllerView {
    private LinearLayout colorBar;
    private View lockButton;
    boolean keyboardVisible;

    public LandscapeController(Context context) {
        super(context);
    }

    /**
     * index must be a valid position in the color array as well as in the bar, or the array read
     * throws.
     */
    void highlightBarrageColor(int index) {
        for (int i = 0; i < colorBar.getChildCount(); i++) {
            colorBar.getChildAt(i).setSelected(index == i);
        }

        int[] array = getResources().getIntArray(ColorRes.vhuya_barrage_color);
        int color = array[index];
    }

    final void inflateView(boolean showBarrage) {
        if (showBarrage) {
            play();

            showControls(0);
            findViewById(IdRes.vhuya_tv_title).setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            findViewById(IdRes.vhuya_et_barrage).setVisibility(View.VISIBLE);
            findViewById(IdRes.vhuya_send_barrage).setVisibility(View.VISIBLE);
            colorBar.setVisibility(View.VISIBLE);
            locked = true;
        } else {
            locked = false;
            pauseVideo();

            hideControls();
            findViewById(IdRes.vhuya_tv_title).setVisibility(View.VISIBLE);
            findViewById(IdRes.vhuya_et_barrage).setVisibility(View.GONE);
            findViewById(IdRes.vhuya_send_barrage).setVisibility(View.GONE);
            colorBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View createControlView(boolean attachToRoot) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View player = inflater.inflate(LayoutRes.vhuya_landscape_controller_view, this, attachToRoot);

        View barrage = player.findViewById(IdRes.vhuya_btn_barrage);
        barrage.setOnClickListener(new BarrageClickListener(this));

        lockButton = player.findViewById(IdRes.vhuya_btn_lock);
        lockButton.setOnClickListener(new LockClickListener(this));
        colorBar = (LinearLayout) player.findViewById(IdRes.vhuya_barrage_color);
        for (int i = 0; i < colorBar.getChildCount(); i++) {
            // Each chip's listener keeps its own position, so chip i picks color i.
            colorBar.getChildAt(i).setOnClickListener(new ColorClickListener(this, i));
        }

        getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        highlightBarrageColor(0);
        return player;
    }


    @Override
    public void onVisibilityChanged(boolean selfVisible) {
        // While locked, a visibility change either dismisses the keyboard or, when no keyboard is
        // up, toggles the lock button so the user can still unlock. While unlocked, the lock
        // button shows only when the controls are hidden.
        if (locked) {
            if (keyboardVisible) {
                hideKeyboard();
            } else {
                if (lockButton.getVisibility() == View.VISIBLE) {
                    lockButton.setVisibility(GONE);
                } else {
                    lockButton.setVisibility(VISIBLE);
                }
            }
        } else {
            if (selfVisible) {
                lockButton.setVisibility(View.GONE);
            } else {
                lockButton.setVisibility(View.VISIBLE);
            }
        }
    }


}
