package com.interfaces;

/**
 * Interface to call comment from post detail screen
 */
public interface PostDetailInterface {

    /**
     * Called with the position, reply name, id and text of the comment being replied to.
     */
    public void onClickReply(int position, String replyName, String commentId, String commentText);

}
