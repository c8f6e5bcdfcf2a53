/*
 * Runnable wrapper that lets PushReceiptCache.clearOldData run on TaskExecutor with a saved
 * Context.
 */
package com.yy.hdpush.api;

import android.content.Context;

final class ClearOldDataTask implements Runnable {
    final Context context;
    ClearOldDataTask(Context ctx) {
        this.context = ctx;
    }

    public void run() {
        PushReceiptCache.clearOldData(context);
    }
}
