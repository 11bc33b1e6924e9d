package com.ixrorix.fingerdating.listener;

import com.ixrorix.fingerdating.bean.Comment;

/**
 * Told when the user deletes one of his comments from a list.
 */
public interface OnDelCommentListener {
    void onDel(Comment comment);
}
