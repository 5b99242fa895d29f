/*
 * Mutable thread record persisted by CommentsDao under the commentThread entity name. A null
 * created date marks an unsaved thread for CommentsDao.getSavedThreadInfo, and
 * CommentsDao.updateThread fills lastComment and commentCount from stored comments before each
 * thread save.
 */
package com.hp.systinet.sc.impl.comments;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.comments.Comment;
import com.hp.systinet.sc.comments.ThreadInfo;

import java.util.Date;

public class ThreadInfoImpl implements ThreadInfo {
    private Long id;
    private Date created;
    private Uuid artifactUuid;
    private String title;
    private Comment lastComment;
    private int commentCount;

    ThreadInfoImpl() {
    }

    public ThreadInfoImpl(Uuid artifactUuid) {
        this.artifactUuid = artifactUuid;
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getCreationDate() {
        return created;
    }

    public Comment getLastComment() {
        return lastComment;
    }

    public void setLastComment(Comment lastComment) {
        this.lastComment = lastComment;
    }

    public Uuid getArtifactUuid() {
        return artifactUuid;
    }

    public void setArtifactUuid(Uuid artifactUuid) {
        this.artifactUuid = artifactUuid;
    }

    /**
     * Encodes the numeric id in base 36 (Character.MAX_RADIX), so id 100 becomes 2s; unboxing
     * throws NullPointerException while id is still null.
     */
    public String getThreadId () {
        return Long.toString(id, Character.MAX_RADIX);
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Set from the total count of the thread's stored comments, not incremented per comment.
     */
    public void setCommentCount(int totalCount) {
        this.commentCount = totalCount;
    }
}
