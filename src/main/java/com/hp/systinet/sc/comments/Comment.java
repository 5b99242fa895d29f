package com.hp.systinet.sc.comments;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Date;

/**
 * A comment on an artifact. A root comment opens a thread and carries its title; replies form a tree
 * below it. The comment id is the thread id followed by the reply indexes, separated by '/'.
 */
public interface Comment {
    Uuid getArtifactUuid();

    /**
     * For example, "T/1/3" is a reply to "T/1", which replies to root comment "T".
     */
    String getCommentId();

    String getParentId();

    String getThreadId();

    String getTitle();

    /** Sets the thread's title; only a root comment has one. */
    void setTitle(String title);

    String getText();

    void setText(String text);

    String getAuthor();

    Date getCreated();

    int getDepth();

    boolean isAnswered();
}
