/*
 * Orders live models by start_time ascending, earliest first. It is a raw Comparator, so any
 * element that is not a LiveModel throws ClassCastException.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.LiveModel;

import java.util.Comparator;

class StartTimeAscComparator implements Comparator {
  final LiveFragment owner;

  StartTimeAscComparator(LiveFragment liveFragment) {
    owner = liveFragment;
  }

  public int compareStartTime(LiveModel a, LiveModel b) {
    return Long.compare(a.start_time, b.start_time);
  }

  @Override
  public int compare(Object first, Object second) {
    return compareStartTime((LiveModel) first, (LiveModel) second);
  }
}
