package com.hp.systinet.sc.comments;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Date;

/**
 * A thread of comments on an artifact: its title, its size and its latest comment.
 */
public interface ThreadInfo {
    String getThreadId();

    Uuid getArtifactUuid();

    String getTitle();

    /**
     * When the thread was opened, that is, when its root comment was created.
     */
    Date getCreationDate();

    Comment getLastComment();

    int getCommentCount();
}
