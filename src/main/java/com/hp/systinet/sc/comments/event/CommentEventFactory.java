package com.hp.systinet.sc.comments.event;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.comments.Comment;

/**
 * Makes the user event of a new thread or reply.
 */
public interface CommentEventFactory {
    /**
     * The event type tells a new thread from a new reply.
     */
    CommentEvent newEvent(CommentEventType eventType, ArtifactBase artifact, Comment comment);
}
