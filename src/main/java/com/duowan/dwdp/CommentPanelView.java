/*
 * Comment input view extended with a tappable comment count and a hidden, reverse-ordered list of
 * comments. setComments fills the count and the list, and for a positive count it wires the count
 * to a toggle that shows or hides the list. The list collapses and the count's selected state
 * clears while the keyboard is visible or when it is dismissed, so the toggle starts closed again.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.duowan.dwdp.api.model.CommentModel;

import java.util.ArrayList;

public class CommentPanelView extends CommentInputView {

    private TextView countView;

    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private CommentReplyAdapter adapter;

    private ArrayList<CommentModel> comments;

    public CommentPanelView(Context context) {
        this(context, null);
    }

    public CommentPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initViews() {
        super.initViews();

        countView = (TextView) findViewById(R.id.tv_comment_count);
        countView.setVisibility(VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.comment_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        // Reverse layout draws index 0, where the fragment inserts new comments, at the bottom of
        // the list.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CommentReplyAdapter(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setVisibility(GONE);
    }

    /**
     * A null result keeps the current list and changes only the count text.
     */
    public void setComments(String countString, ArrayList<CommentModel> result) {
        countView.setText(countString);
        if (result != null) {
            comments = result;
            adapter.setData(comments);
        }

        // countString must parse as an integer. A positive count attaches a fresh toggle listener
        // on each call, and a count of 0 attaches none.
        if (Integer.parseInt(countString) > 0) {
            countView.setOnClickListener(new CommentToggleClickListener(this));
        }
    }

    /**
     * True while the keyboard is up or the comment list is expanded, in which case the fragment
     * hides only the player view.
     */
    public boolean registerLayoutListener() {
        return keyboardVisible || recyclerView.getVisibility() == VISIBLE;
    }

    @Override
    public void updateSendButton() {
        super.updateSendButton();

        if (keyboardVisible) {
            recyclerView.setVisibility(GONE);

            countView.setSelected(false);

            countView.setVisibility(GONE);
        } else {
            countView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void dismissKeyboard() {
        recyclerView.setVisibility(GONE);

        countView.setSelected(false);

        super.dismissKeyboard();
    }

    public ArrayList<CommentModel> getComments() {
        return comments;
    }
}
