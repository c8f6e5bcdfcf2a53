/*
 * Orders live models by start_time descending, newest first, by swapping the arguments to
 * Long.compare. Equal times compare as 0, so the stable Collections.sort keeps them in their
 * original order.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.LiveModel;

import java.util.Comparator;

class StartTimeDescComparator implements Comparator {
  final LiveFragment owner;

  StartTimeDescComparator(LiveFragment liveFragment) {
    owner = liveFragment;
  }

  public int compareStartTimeDesc(LiveModel a, LiveModel b) {
    return Long.compare(b.start_time, a.start_time);
  }

  @Override
  public int compare(Object first, Object second) {
    return compareStartTimeDesc((LiveModel) first, (LiveModel) second);
  }
}
