/*
 * Extends UserEvent with the commented artifact's UUID, held as text, and the comment's id; both
 * stay null until their setters run.
 */
package com.hp.systinet.sc.comments.event;

import com.hp.systinet.userevent.UserEvent;

/**
 * A user event about a comment on an artifact.
 */
public class CommentEvent extends UserEvent {
    private String artifactUuid;
    private String commentId;

    public String getArtifactUuid() {
        return artifactUuid;
    }

    public void setArtifactUuid(String artifactUuid) {
        this.artifactUuid = artifactUuid;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
