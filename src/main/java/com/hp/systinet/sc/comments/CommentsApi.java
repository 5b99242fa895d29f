package com.hp.systinet.sc.comments;

import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Comment threads on artifacts.
 */
public interface CommentsApi {
    /** Orders of listed comments. */
    enum SortInfo {
        /** The comments of one thread, in tree order. */
        SingleThread,
        /** Threads with the latest comment first, each in tree order. */
        AllThreadsByLastComment,
        /**
         * Comments by creation date alone, newest first, without grouping by thread.
         */
        CommentsByDateNewestFirst,
        /**
         * The same order reversed, oldest first.
         */
        CommentsByDateOldestFirst
    }

    /** A new unsaved reply to a saved comment. */
    Comment createReply(Comment parent);

    /** A new unsaved root comment, which opens a thread on the artifact. */
    Comment createThread(Uuid artifactUuid);

    /** Saves a new or changed comment; a new one raises a user event. */
    Comment saveComment(Comment comment);

    /** The comment, or null when it does not exist or the artifact cannot be read. */
    Comment getComment(Uuid artifactUuid, String commentId);

    /** Deletes the comment with its replies; a root comment with its thread. */
    void deleteComment(Uuid artifactUuid, String commentId);

    /** Deletes every comment and thread of the artifact; the artifact's owner only. */
    void deleteAllComments(Uuid artifactUuid);

    /**
     * A page of comments of the artifact (of one thread when threadId is given); with a commentId,
     * the page that holds that comment.
     */
    PaginatedResult<Comment> listComments(Uuid artifactUuid, String threadId, String commentId,
            Pagination pagination, SortInfo sort);

    /** A page of the threads' latest comments, the latest first. */
    PaginatedResult<Comment> listThreads(Uuid artifactUuid, Pagination pagination, SortInfo sort);
}
