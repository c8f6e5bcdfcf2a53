/*
 * Portrait variant of the controller view; its controls come from the portrait controller layout,
 * inflated into this view.
 */
package com.duowan.vhuya.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.duowan.vhuya.LayoutRes;

public class PortraitControllerView extends PlayerControllerView {

  public PortraitControllerView(Context context) {
    super(context);
  }

  @Override
  public View createControlView(boolean addToFrame) {
    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // When addToFrame is true the inflated layout is attached to this view and the view is
    // returned; otherwise the layout's root is returned unattached.
    return inflater.inflate(LayoutRes.vhuya_portrait_controller_view, this, addToFrame);
  }
}
