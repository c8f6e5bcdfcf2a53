package com.duowan.dwdp;

/**
 * 视频评论回调
 */
public interface CommentInputCallback {

    /**
     * 发送评论
     * @param comment 评论
     */
    void onSend(String comment);

    /**
     * 键盘状态切换
     * @param show 显示键盘
     */
    void onKeyboardVisibilityChanged(boolean show);
}
