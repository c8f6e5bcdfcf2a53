/*
 * Holds the progress bar and text of the load_more_view row, which LoadMoreAdapter uses for both
 * its header and its footer; both views are looked up once, when the holder is created.
 */
package com.duowan.dwdp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;

    public TextView footerText;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.post_footer_progressbar);
        footerText = (TextView) itemView.findViewById(R.id.post_footer_text);
    }
}
