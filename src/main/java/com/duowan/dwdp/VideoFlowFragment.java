/*
 * Drives a list of videos that shares one player floating over the rows in an overlay container.
 * When scrolling stops, it picks the row with the largest visible height and plays it one second
 * later, if the screen is resumed and visible and the network allows. The overlay's top margin
 * follows that row while the list scrolls, and a double tap goes fullscreen. Pages arrive as
 * GetChannelVideoListEvent with repeated video ids dropped, and like results arrive as
 * LikeVideoEvent. onViewsReady must run before any playback, because it creates the player.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.GetChannelVideoListEvent;
import com.duowan.dwdp.api.event.LikeVideoEvent;
import com.duowan.dwdp.api.model.VideoModel;
import com.duowan.dwdp.update.PrefsStore;
import com.duowan.dwdp.update.ToastCompat;
import com.duowan.vhuya.listener.PlaybackListener;
import com.duowan.vhuya.player.CorePlayerView;
import com.duowan.vhuya.player.PlayerController;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 视频列表
 * 滑动停止后自动播放可见区域最大的视频
 */
public class VideoFlowFragment extends RefreshListFragment implements OnVideoSelectedListener, PlaybackListener {

    /**
     * Created in onViewsReady and added to the overlay container; it is null before that.
     */
    private CorePlayerView playerView;
    // 当前播放位置
    int playingPosition = -1;
    // 正在播放的视频
    VideoModel currentVideo;
    // 当前top位置
    private int currentTop;
    // 主页的topbar隐藏的高度，需要将playerview视频移动
    private int topOffset;
    /**
     * Height of the playing row, and the list's bottom edge less the divider. computeLayoutBounds
     * sets both, and updatePlayerTop uses them to pause once the row leaves view.
     */
    private int itemHeight;
    private int bottomLimit;
    // 播放器
    PlayerController playerController;
    /**
     * Ids of videos already added since the last page-1 load, used to drop repeats across pages;
     * cleared when page 1 arrives.
     */
    private HashSet<String> seenVideoIds = new HashSet<>();
    // 两次点击的时间
    private long lastTapTime, tapTime;

    protected CorePlayerView getPlayerView() {
        return playerView;
    }

    protected int getPlayingPositionValue() {
        return playingPosition;
    }

    /**
     * Called when the playing row changes, so subclasses can re-mark it; does nothing here.
     */
    public void refreshPlayingItem() {
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new VideoFlowAdapter(this);
    }


    /**
     * Keeps input order and returns only videos whose id is new to seenVideoIds, recording each
     * new id. A repeat within one page is also dropped after its first copy; for example, seen {a}
     * and input [a, b, b] give [b].
     */
    private ArrayList<VideoModel> filterNewVideos(ArrayList<VideoModel> input) {
        ArrayList<VideoModel> filteredVideos = new ArrayList<>();
        for (VideoModel model : input) {
            boolean isNew = seenVideoIds.add(model.vid);
            if (isNew) {
                filteredVideos.add(model);
            }
        }
        return filteredVideos;
    }

    int getCurrentPosition() {
        // Reuses playingPosition while findViewByPosition still returns a view for it. Otherwise
        // falls back to the most visible item, which may be -1.
        return playingPosition >= 0 && layoutManager.findViewByPosition(playingPosition) != null ? playingPosition : findMostVisiblePosition();
    }

    /**
     * 在视频状态变化时调用，只有界面状态允许且网络条件满足时才可以自动播放
     */
    boolean canAutoPlay() {
        // The checks short-circuit, so the network check only runs once the fragment is visible,
        // user-visible and resumed.
        return isVisible()
                && getUserVisibleHint()
                && isResumed()
                && isNetworkAvailableForAutoPlay(); // 用户设定中允许在4G下播放视频
    }


    /**
     * 自动播放取决于按如下规则协商的结果
     * 1. WiFi下：允许自动播放
     * 2. 移动网络下：读取用户设定，默认不允许
     * 只有当需要视频自动播放时调用
     * 用户设定从 {@link PrefsStore} 获取
     * 系统定义使用 {@link ConnectivityManager#getActiveNetworkInfo()} 侦查
     */
    private boolean isNetworkAvailableForAutoPlay() {
        // Starts false, so no active network, or one that is neither a connected WiFi nor a
        // connected mobile network, disallows auto-play.
        boolean available = false;

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            // 确保网络可用
            NetworkInfo netWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (netWorkInfo != null && netWorkInfo.isConnected()) {
                // WiFi下：允许自动播放，直接返回true
                available = true;
            } else {
                // 4G下：读取用户定义
                netWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (netWorkInfo != null && netWorkInfo.isConnected()) {
                    // 使用 PrefsStore 获取用户定义
                    available = PrefsStore.getBoolean("video_auto_play", false);
                }
            }
        }

        return available;
    }

    /**
     * The same video at the same position with a ready player only shows the overlay and resumes.
     * Otherwise it records the new position and video, lets subclasses re-mark the row and places
     * the overlay over the row. It then starts initStats, whose VideoLoadCallback loads the video.
     */
    void playVideoAt(int position, VideoModel video) {

        // Does nothing when findViewByPosition(position) returns null.
        if (layoutManager.findViewByPosition(position) != null) {

            if (playingPosition == position && currentVideo != null &&
                    video.vid.equals(currentVideo.vid) && playerController.isReady()) {
                overlayContainer.setVisibility(View.VISIBLE);
                playerController.startPlayer();
            } else {
                playingPosition = position;
                currentVideo = video;
                refreshPlayingItem();
                // This must come after playingPosition is updated, because computeLayoutBounds and
                // getDividerHeight look the row up by that position.
                computeLayoutBounds();

                playerController.initStats(MyApplication.appTag, new VideoLoadCallback(this));
            }
        }
    }

    /**
     * 计算视频的边界
     */
    private void computeLayoutBounds() {
        // The overlay top is the row's top plus the divider and header heights; for example, top
        // 300, divider 20 and header 80 give 400. The row view must exist, as playVideoAt has just
        // checked.
        int dividerHeight = getDividerHeight();
        View v = layoutManager.findViewByPosition(playingPosition);
        itemHeight = v.getHeight();
        bottomLimit = layoutManager.getHeight() - dividerHeight;
        currentTop = dividerHeight + v.getTop() + getHeaderHeight();

        updatePlayerTop();
    }

    public void hidePlayerContainer() {
        overlayContainer.setVisibility(View.GONE);
    }

    @Override
    public void onRateSelected(int rate) {

    }

    @Override
    public void onSeekTo(int sec) {
    }

    // 双击进入全屏，单击切换控制栏
    private void toggleFullscreen() {
        // Two taps within 300 ms go fullscreen, and any other tap records its time and toggles the
        // controls. For example, taps at 1000 and 1250 ms go fullscreen, while taps at 1000 and
        // 1400 ms toggle twice.
        tapTime = System.currentTimeMillis();

        if (lastTapTime > 0 && tapTime - lastTapTime < 300) {
            if (playerController.thumbView != null) {
                playerController.thumbView.setFullscreen(true);
            }
        } else {
            lastTapTime = System.currentTimeMillis();
            if (playerController.thumbView != null) {
                playerController.thumbView.toggleControllerVisibility();
            }

        }
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        setFullscreenMode(fullscreen);
    }

    /**
     * 设置全屏模式
     */
    private void setFullscreenMode(boolean fullscreen) {

        // Fullscreen hides the host bars and pins the overlay to top 0. Leaving fullscreen
        // restores currentTop plus topOffset and scrolls the playing row back under the overlay.
        setHostBarsHidden(fullscreen);

        int top;

        if (fullscreen) {
            top = 0;
        } else {
            top = currentTop + topOffset;
        }

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) overlayContainer.getLayoutParams();

        p.topMargin = top;

        overlayContainer.setLayoutParams(p);
        playerView.setTouchable(fullscreen);
        playerController.thumbView.setTopBarViewVisibility(fullscreen);

        if (!fullscreen) {
            // LiveDetailFragment scrolls through ScrollToPositionRunnable 500 ms later; other
            // lists scroll at once. Both subtract the divider and header from the top; for
            // example, top 400, divider 20 and header 80 give offset 300.
            if (this instanceof LiveDetailFragment) {
                getView().postDelayed(new ScrollToPositionRunnable(this, top), 500);
            } else {
                int headerHeight = getHeaderHeight();
                int dividerHeight = getDividerHeight();
                int offset = top - dividerHeight - headerHeight;

                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;

                llm.scrollToPositionWithOffset(playingPosition, offset);
            }
        }
    }

    public static VideoFlowFragment newInstance(Bundle args) {
        VideoFlowFragment fragment = new VideoFlowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int getHeaderHeight() {
        return getResources().getDimensionPixelSize(R.dimen.flow_video_item_header_height);
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onVideoSelected(int position, VideoModel videoModel, boolean fromUser) {

        // Acts only while the list is idle (state 0). Choosing the already prepared video goes
        // through the tap logic; choosing another first stops any ready player, then starts the
        // new one.
        if (recyclerView.getScrollState() == 0) {

            if (playingPosition == position && currentVideo != null &&
                    videoModel.vid.equals(currentVideo.vid) && playerController.isReady()) {
                toggleFullscreen();
            } else {
                if (playerController.isReady()) {
                    hidePlayer();
                }

                playVideoAt(position, videoModel);
            }
        }
    }

    @Override
    public void loadData(int page, boolean forceLoad) {
        // With no channel id there is nothing to request, so it reports page 1 at once as a
        // successful load with no data and no more pages.
        if (channelId != null) {
            ApiRequests.loadChannelVideos(channelId, "time", "desc", page, forceLoad);
        } else {
            onDataLoaded(true, null, false, 1, 1);
        }
    }

    private String channelId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments bundle must be set, as newInstance does, or this lookup fails.
        channelId = getArguments().getString("channel_id");
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // While the overlay shows a playing row, each scroll delta moves the overlay's top by the
        // opposite amount to keep it over its row; for example, dy 30 takes currentTop from 400 to
        // 370.
        if (dy != 0 && playingPosition >= 0 && overlayContainer.getVisibility() == View.VISIBLE) {
            currentTop -= dy;
            updatePlayerTop();
        }
    }

    @Override
    public void onScrollStateChanged(int newState) {
        super.onScrollStateChanged(newState);
        // Idle with data, with auto-play allowed and the list's top at 0: a player on any row but
        // the most visible one is stopped and cleared, then auto-play is scheduled. Any other
        // scroll state cancels a pending auto-play.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (adapter != null && adapter.getDataCount() > 0 && canAutoPlay() && recyclerView.getTop() == 0) {
                int mostVisiblePosition = findMostVisiblePosition();
                if (playingPosition != mostVisiblePosition) {
                    // 正在播放的不是可见中最大的，停止播放
                    stopPlayback(true);
                }

                scheduleAutoPlay();
            }
        } else {
            cancelAutoPlay();
        }
    }

    /**
     * 找出列表中占显示区域最大的position
     * 即第一个可见和最后一个可见position之间
     * 范围中占显示区域最大的position
     * 如果没有可见的position，则返回-1
     */
    private int findMostVisiblePosition() {
        // The loop reads child index pos as position firstVisibleItem + pos, and ties keep the
        // earlier item. For example, first 5 and last 7 with visible heights 200, 600 and 600 give
        // 6.
        int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

        if (firstVisibleItem == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        int maxPosition = 0;
        int itemCount = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() - firstVisibleItem;
        int maxHeight = getVisibleHeight(0);
        for (int pos = 1; pos <= itemCount; pos++) {
            int height = getVisibleHeight(pos);
            if (height > maxHeight) {
                maxPosition = pos;
                maxHeight = height;
            }
        }
        return maxPosition + firstVisibleItem;
    }


    /**
     * 获取position位置的可见高度
     * 从上往下：
     * 第一种：rect.top > 0 && rect.bottom < bottom
     * 第二种：rect.top < 0 && rect.bottom < bottom
     * 第三种：rect.top > 0 && rect.bottom > bottom
     * 第四种：rect.top < 0 && top.bottom > bottom
     * rect的top和bottom超出部分不予计算
     */
    private int getVisibleHeight(int pos) {
        // A top of exactly 0 takes the non-negative branch.
        int rectHeight;
        // Height is clipped to 0..getHeight(). For example, top −100 and bottom 400 give 400; top
        // 800 and bottom 1200 with getHeight() 1000 give 200.
        if (layoutManager.getChildAt(pos).getTop() < 0) {// 第二种，第四种 rect.top < 0
            if (layoutManager.getChildAt(pos).getBottom() > layoutManager.getHeight()) //第四种 rect.top < 0 && top.bottom > bottom
                rectHeight = layoutManager.getHeight();
            else // 第二种 rect.top < 0 && rect.bottom < bottom
                rectHeight = layoutManager.getChildAt(pos).getBottom();
        } else { // 第一、三种 rect.top > 0
            if (layoutManager.getChildAt(pos).getBottom() > layoutManager.getHeight()) // 第三种 rect.top > 0 && rect.bottom > bottom
                rectHeight = layoutManager.getHeight() - layoutManager.getChildAt(pos).getTop();
            else // 第一种 rect.top > 0 && rect.bottom < bottom
                rectHeight = layoutManager.getChildAt(pos).getHeight();

        }
        return rectHeight;
    }

    /**
     * Any pending run is removed first, so repeated calls leave a single AutoPlayRunnable due 1000
     * ms after the latest call.
     */
    public void scheduleAutoPlay() {
        // Inside MainActivity, the splash must also have finished.
        if (isResumed() && (!(getActivity() instanceof MainActivity) || ((MainActivity) getActivity()).isSplashFinished())) {
            cancelAutoPlay();
            getView().postDelayed(autoPlayRunnable, 1000);
        }
    }

    // 自动播放
    private Runnable autoPlayRunnable = new AutoPlayRunnable(this);

    /**
     * Needs the fragment's view; removing a runnable that was never posted has no effect.
     */
    public void cancelAutoPlay() {
        getView().removeCallbacks(autoPlayRunnable);
    }

    @Override
    public void onPositionChanged(int top) {
        super.onPositionChanged(top);

        // In landscape the host's offset is ignored and the overlay keeps its place; otherwise
        // topOffset is stored and the overlay is moved.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            topOffset = top;
            updatePlayerTop();
        }
    }

    @Override
    public void onViewsReady() {
        super.onViewsReady();

        // Creates the player view and controller and adds the player to the overlay; playback
        // fields are null until this runs.
        int orientation = getActivity().getResources().getConfiguration().orientation;
        playerView = new CorePlayerView(getActivity());
        playerView.setTouchable(false);
        playerView.setPlaybackEventListener(this);

        this.playerController = new PlayerController(getActivity(), playerView, orientation);
        // 设置视频播放器监听
        this.playerController.setListener(new VideoFlowPlayerListener(this));// 告知服务器播放进度
        this.playerController.thumbView.setTopBarViewVisibility(false);
        // 设置播放器大小
        int playerHeight = (getResources().getDisplayMetrics().widthPixels * 404) / 720;
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
        overlayContainer.addView(playerView, p);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen queues auto-play again, while onPause hides the player and keeps
        // the current video.
        scheduleAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        hidePlayer();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // Leaving the user's view hides the player; becoming visible schedules auto-play, which
        // still checks isResumed.
        if (!visible) {
            hidePlayer();
        } else {
            scheduleAutoPlay();
        }
    }

    public void hidePlayer() {
        stopPlayback(false);
    }

    /**
     * 停止播放
     * 1.关闭播放器
     * 2.设置播放框为隐藏
     *
     * @param fixCurrentVideoNull 为true时同时清空当前视频和播放位置
     */
    public void stopPlayback(boolean fixCurrentVideoNull) {
        // No-op when getView() is null or nothing has been prepared.
        if (getView() != null) {
            cancelAutoPlay();
            if (currentVideo != null) {
                // In landscape the player leaves fullscreen before it is stopped and released.
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    playerController.thumbView.setFullscreen(false);
                }
                // 关闭播放器
                playerController.stopPlayer();
                playerController.releasePlayer();
                hidePlayerContainer();
                // The row is bound again once layout runs, by when playingPosition has its new value.
                refreshPlayingItem();
                if (fixCurrentVideoNull) { // 设置当前开在播放的视频为空
                    currentVideo = null;
                    playingPosition = -1;
                }
            }
        }
    }

    // 界面销毁时释放播放器
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playerController.releasePlayer();
    }

    @Override
    public void onPlayResumed() {

    }

    /**
     * 播放结束
     */
    @Override
    public void onPlayCompleted() {
        // When a video ends and auto-play is still allowed, the same video starts again; otherwise
        // the player is hidden.
        if (adapter != null && canAutoPlay()) {
            playerController.startPlayer();
        } else {
            hidePlayer();
        }
    }

    @Override
    public void onPlayPaused() {

    }

    // 设置播放器位置play-top
    // 主页的topbar隐藏的高度，需要将playerview视频移动
    public void updatePlayerTop() {
        // The overlay sits at currentTop plus topOffset. Playback pauses once the row is fully
        // above the list or past bottomLimit; for example, with itemHeight 600, currentTop -650
        // pauses but -500 does not. Nothing here resumes playback.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) overlayContainer.getLayoutParams();
        p.topMargin = currentTop + topOffset;
        overlayContainer.setLayoutParams(p);

        if ((currentTop < -itemHeight || currentTop > bottomLimit) &&
                playerController != null && currentVideo != null) {
            playerController.pausePlayer();
        }
    }

    // 自身界面的chrome状态，影响到宿主界面的chrome
    public void setHostBarsHidden(boolean hidden) {
        // hidden title
        if (getParentFragment() instanceof TabPagerFragment) {
            ((TabPagerFragment) getParentFragment()).setTitleBarHidden(hidden);
        }

        // hidden tool panel
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setChromeHidden(hidden);
        }
    }

    // 中间， divide 的高度
    // 在当前position view中的divider的高度
    // must be used after content loaded
    public int getDividerHeight() {
        // Uses the playing row's own divider when that row is a laid-out VideoFlowItemView;
        // otherwise it falls back to the minimum divider dimension.
        View v = layoutManager.findViewByPosition(playingPosition);
        if (v instanceof VideoFlowItemView) {
            return ((VideoFlowItemView) v).getDividerHeight();
        } else {
            return getResources().getDimensionPixelSize(R.dimen.flow_video_item_divider_min_height);
        }
    }

    /**
     * 如果点赞操作错误，反状态对应的view
     */
    public void onEventMainThread(LikeVideoEvent event) {

        // Updates the first item whose vid matches. On success, is_support follows isCancel (0
        // means liked) and video_zan_num moves by one; for example, "12" becomes "13" on a like.
        // On failure the row is rebound to restore its shown state, and a toast shows the server
        // message or a generic failure.
        if (getActivity() != null) {
            int count = adapter.getItemCount();

            for (int i = 0; i < count; i++) {
                Object item = adapter.getItem(i);
                if (item != null && item instanceof VideoModel) {
                    VideoModel videoModel = (VideoModel) item;
                    if (event.req.vid.equals(videoModel.vid)) {
                        if (event.isSuccess()) {
                            videoModel.is_support = event.req.isCancel == 0;
                            videoModel.video_zan_num = String.valueOf(
                                    Integer.parseInt(videoModel.video_zan_num)
                                            + ((videoModel.is_support) ? 1 : -1));
                            adapter.setItem(i, videoModel);
                        } else {
                            adapter.notifyItemChanged(i);
                            ToastCompat.makeText(
                                    getActivity(),
                                    event.rsp != null ? event.rsp.msg : getString(R.string.send_fail),
                                    R.drawable.ico_fail,
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                        break;
                    }
                }
            }
        }
    }

    public void onEventMainThread(GetChannelVideoListEvent event) {

        // Only events for this channel are handled. A successful page 1 stops and clears playback
        // and resets seen ids before filtering, then schedules auto-play once the list is updated.
        if (getActivity() != null && event.req.channel.equals(channelId)) {
            if (event.isSuccess()) {

                if (event.req.page == 1) {
                    stopPlayback(true);
                    seenVideoIds.clear();
                }

                ArrayList<VideoModel> videos = new ArrayList<>();

                if (event.rsp.data != null && event.rsp.data.videos != null) {
                    videos = event.rsp.data.videos;
                }

                boolean hasMore;
                // hasMore uses the raw page before repeats are dropped. With an empty channel id,
                // any video means more; otherwise a full page of 20 does, even if only 5 of the 20
                // are new.
                if (TextUtils.isEmpty(channelId)) {
                    hasMore = videos.size() > 0;
                } else {
                    hasMore = videos.size() >= 20;
                }

                ArrayList<VideoModel> data = filterNewVideos(videos);
                onDataLoaded(true, data, hasMore, event.req.page, event.req.page + 1);

                if (event.req.page == 1) {
                    scheduleAutoPlay();
                }
            } else {
                // On failure the next page passed stays at the requested page rather than page +
                // 1.
                onDataLoaded(false, null, false, event.req.page, event.req.page);
            }
        }
    }
}
