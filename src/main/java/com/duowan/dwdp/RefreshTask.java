/*
 * Loads videos newer than the fragment's lastCreateTime, then reposts the fragment's refreshTask
 * 300000 ms (five minutes) later.
 */
package com.duowan.dwdp;

class RefreshTask implements Runnable {
  final LiveDetailFragment owner;

  RefreshTask(LiveDetailFragment liveDetailFragment) {
    owner = liveDetailFragment;
  }

  @Override
  public void run() {
    com.duowan.dwdp.api.ApiRequests.loadLiveVideoByTime(owner.liveId, owner.lastCreateTime);
    owner.handler.postDelayed(owner.refreshTask, 5 * 60 * 1000);
  }
}
