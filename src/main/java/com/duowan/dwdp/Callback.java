/*
 * Single-method listener interface for reacting to a comment click.
 */
package com.duowan.dwdp;

public interface Callback {
    void onCommentClick();
}
