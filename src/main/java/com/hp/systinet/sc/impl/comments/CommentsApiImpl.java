/*
 * Service layer for artifact comment threads: it creates unsaved roots and replies, checks read,
 * owner and author rights through the artifact checker, and delegates storage to the DAO. Comment
 * ids from callers are turned into padded storage paths with CommentImpl.idToPath before each DAO
 * lookup. Saving a new comment assigns its id, from the thread id for a root or from the parent's
 * incremented child counter for a reply, updates the thread's last comment and raises a user
 * event. Reads on unreadable artifacts return null or an empty page instead of throwing.
 */
package com.hp.systinet.sc.impl.comments;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.annotation.api.Internal;
import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.persistence.dao.selection.impl.PaginatedResultImpl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.sc.ArtifactChecker;
import com.hp.systinet.sc.comments.Comment;
import com.hp.systinet.sc.comments.CommentsApi;
import com.hp.systinet.sc.comments.CommentsException;
import com.hp.systinet.sc.comments.ThreadInfo;
import com.hp.systinet.sc.comments.event.CommentEvent;
import com.hp.systinet.sc.comments.event.CommentEventFactory;
import com.hp.systinet.sc.comments.event.CommentEventType;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.userevent.UserEventService;

import java.util.Collections;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Internal
public class CommentsApiImpl implements CommentsApi {
    
    @Autowired
    private ArtifactChecker ac;

    @Autowired
    private CommentEventFactory eventFactory;

    @Autowired
    private UserEventService service;

    @Autowired
    private RepositoryService repositoryService;

    
    /**
     * Injected through setCommentsDao rather than autowired; every persistence call in this class
     * goes through it.
     */
    private CommentsDao commentsDao;
    
    public void setCommentsDao(CommentsDao commentsDao) {
        this.commentsDao = commentsDao;
    }

    /**
     * Creates a new unsaved reply for the given parent.
     * 
     * @param parent
     *            parent comment, must exist in db
     * @return new comment
     */
    @NotNull
    public Comment createReply(@NotNull Comment parent) {
        Validate.notNull(parent);
        // we need the implementation class
        CommentImpl parentComment = (CommentImpl) parent;
        // Replies need the parent's database id, so an unsaved parent is rejected. The preceding
        // cast means a Comment of another class raises ClassCastException.
        if (!parentComment.isSaved()) {
            L10n message = new L10nApplicationImpl("commentsApi.exception.replyToUnsaved");
            throw new CommentsException(message);
        }
        // The reply inherits the parent's artifact and links to it by database id; its path stays
        // unset until saveComment numbers it.
        CommentImpl comment = newComment(parentComment.getArtifactUuid());
        comment.setReplyTo(parentComment.getId());
        ThreadInfoImpl threadInfo = commentsDao.getSavedThreadInfo(parentComment.getThreadInfo(), false);
        comment.setThreadInfo(threadInfo);
        return comment;
    }

    /**
     * Creates a new unsaved root comment for an artifact.
     * 
     * @param artifactUuid
     *            the artifact which will contain the new thread
     * @return new comment
     */
    @NotNull
    public Comment createThread(@NotNull Uuid artifactUuid) {
        CommentImpl comment = newComment(artifactUuid);
        // A fresh thread info is attached; the thread id the root later takes as its comment id
        // comes from the thread info that getSavedThreadInfo returns in saveComment.
        comment.setThreadInfo(new ThreadInfoImpl(artifactUuid));
        return comment;
    }

    @NotNull
    private CommentImpl newComment(@NotNull Uuid artifactUuid) {
        Validate.notNull(artifactUuid);
        CommentImpl comment = new CommentImpl();
        comment.setAuthor(getUserName());
        comment.setArtifactUuid(artifactUuid);
        return comment;
    }
    
    @Transactional(propagation = Propagation.REQUIRED)
    public void deleteAllComments(@NotNull Uuid artifactUuid) {
        Validate.notNull(artifactUuid);
        // Only readers who also own the artifact may remove all comments; both checks run before
        // any deletion.
        ac.checkArtifactRead(artifactUuid);
        ac.checkArtifactOwner(artifactUuid);
        
        commentsDao.deleteAllComments(artifactUuid);
    }

    /**
     * Deletes sub-comments (if any) and the comment identified by commentId.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void deleteComment(@NotNull Uuid artifactUuid, @NotNull String commentId) {
        Validate.notNull(commentId);
        ac.checkArtifactRead(artifactUuid);
        // Converts the public id, e.g. "t/3" to "t/00003", because the DAO looks comments up by
        // stored path.
        String path = CommentImpl.idToPath(commentId);
        CommentImpl comment = commentsDao.getComment(artifactUuid, path);
        // A missing comment is treated as already deleted and no exception is raised.
        if (comment == null) {
            return;
        }
        if (!canDelete(comment)) {
            // The message key reflects why deletion was refused: an answered comment, otherwise
            // lack of ownership.
            String key = comment.isAnswered() ? "commentsApi.exception.cannotDeleteAnswered"
                : "commentsApi.exception.cannotDeleteOwner";
            L10n message = new L10nApplicationImpl(key);
            throw new CommentsException(message);
        }
        
        // Thread info is fetched before the comments under the path are deleted. A root deletion
        // removes the thread record as well; a reply deletion keeps the thread and saves it again
        // afterwards.
        if (comment.isRoot()) {
            ThreadInfo thread = commentsDao.getSavedThreadInfo(comment.getThreadInfo(), true);
            commentsDao.deleteComments(artifactUuid, path);
            commentsDao.deleteThread(thread);
        } else {
            ThreadInfoImpl thread = commentsDao.getSavedThreadInfo(comment.getThreadInfo(), true);
            commentsDao.deleteComments(artifactUuid, path);
            commentsDao.save(thread);
        }
    }
    
    /**
     * We may delete comments if we are the artifact owner or we are the author and the comment has not been answered yet.
     */
    private boolean canDelete(CommentImpl comment) {
        // && binds tighter than ||, so this reads owner OR (author AND unanswered): owners may
        // always delete, authors only before the first reply.
        boolean ownerOrAuthorUnanswered = ac.isArtifactOwner(comment.getArtifactUuid())
              || SecurityContext.current().getName().equals(comment.getAuthor()) && !comment.isAnswered();
        return ownerOrAuthorUnanswered;
    }

    @Nullable
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public Comment getComment(@NotNull Uuid artifactUuid, @NotNull String commentId) {
        Validate.notNull(artifactUuid);
        Validate.notNull(commentId);
        // Unreadable artifacts give null, the same as a missing comment, rather than an exception.
        if (!ac.isArtifactReadable(artifactUuid)) {
            return null;
        }
        String path = CommentImpl.idToPath(commentId);
        return commentsDao.getComment(artifactUuid, path);
    }

    @NotNull
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public PaginatedResult<Comment> listComments(@NotNull Uuid artifactUuid, String threadId, String commentId,
          Pagination pagination, SortInfo sort) {
        Validate.notNull(artifactUuid);
        if (!ac.isArtifactReadable(artifactUuid)) {
            return getEmptyResult(pagination);
        }
        CommentImpl comment = null;
        if (commentId != null) {
            String path = CommentImpl.idToPath(commentId);
            comment = commentsDao.getComment(artifactUuid, path);
        }
        
        Long threadIdLong = null;
        if (threadId != null) {
            // Thread ids are base 36: "z" parses to 35 and "10" to 36; text that is not base 36
            // throws NumberFormatException.
            threadIdLong = Long.valueOf(threadId, 36);
        }

        PaginatedResult<Comment> listComments = commentsDao.listCommentsComputePagination(artifactUuid, threadIdLong, comment,
              pagination, sort);
        return listComments;
    }

    @NotNull
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public PaginatedResult<Comment> listThreads(@NotNull Uuid artifactUuid, @NotNull Pagination pagination,
          SortInfo sort) {
        Validate.notNull(artifactUuid);
        if (!ac.isArtifactReadable(artifactUuid)) {
            return getEmptyResult(pagination);
        }
        return commentsDao.listThreads(artifactUuid, pagination, sort);
    }


    private PaginatedResultImpl<Comment> getEmptyResult(Pagination pagination) {
        // Returns an empty list and a new Pagination that keeps the caller's count but has 0 as
        // its first value.
        return new PaginatedResultImpl<Comment>(Collections.EMPTY_LIST, 0, new Pagination(0, pagination.getCount()));
    }

    @NotNull
    @Transactional(propagation = Propagation.REQUIRED)
    public Comment saveComment(Comment comment) {
        Validate.notNull(comment);

        Uuid artifactUuid = comment.getArtifactUuid();
        Validate.notNull(artifactUuid);
        ac.checkArtifactRead(artifactUuid);

        // Text must be 1 to 2000 characters and the title 1 to 255; whitespace-only values pass
        // because only null and empty are rejected. Replies also need a title, since getTitle
        // reads it from the shared thread info.
        checkString(comment.getText(), 2000, "commentsApi.exception.emptyContent",
              "commentsApi.exception.contentTooLong");
        checkString(comment.getTitle(), 255, "commentsApi.exception.emptyTitle",
              "commentsApi.exception.titleTooLong");

        // now we get the implementation class
        CommentImpl commentToSave = (CommentImpl) comment;
        // Editing an already saved comment is limited to the artifact owner and the comment's
        // author; new comments skip this check.
        if (commentToSave.isSaved() && !ac.isArtifactOwner(artifactUuid)
              && !getUserName().equals(commentToSave.getAuthor())) {
            L10n message = new L10nApplicationImpl("commentsApi.exception.cannotEditOwner");
            throw new CommentsException(message);
        }

        // fetch the persisted thread info for the comment's thread
        ThreadInfoImpl thread = commentsDao.getSavedThreadInfo(commentToSave.getThreadInfo(), true);

        // do we need to generate new comment ids?
        boolean isNew = false;

        // Ids are assigned only on first save, so a saved comment keeps its path.
        if (!commentToSave.isSaved()) {
            isNew = true;
            if (commentToSave.isRoot()) {
                // A root's comment id is its thread id, giving a path with no separator.
                commentToSave.setCommentId(thread.getThreadId());

            } else {
                // the next child index is tracked on the parent comment
                Long parentId = commentToSave.getReplyTo();
                CommentImpl parent = commentsDao.getComment(parentId);
                // Example: parent "t/2" with lastChildIndex 4 yields 5, the parent is saved with
                // counter 5, and the reply gets id "t/2/5", stored as "t/00002/00005".
                int nextIndex = parent.getLastChildIndex() + 1;
                parent.setLastChildIndex(nextIndex);
                commentsDao.save(parent);
                commentToSave.setCommentId(parent.getCommentId() + CommentImpl.PATH_SEPARATOR + (nextIndex));
                commentToSave.setReplyTo(parent.getId());
            }
        }
        Comment savedComment = commentsDao.save(commentToSave);
        // Every save, new or edited, records this comment as the thread's last comment.
        thread.setLastComment(savedComment);
        commentsDao.save(thread);

        // Events are raised only for new comments: NEW_THREAD for a root, NEW_REPLY otherwise;
        // edits raise none.
        if (isNew) {
        	ArtifactBase artifact = repositoryService.getArtifact(artifactUuid, ArtifactPartSelector.NO_PROPERTIES);
    		CommentEventType eventType = commentToSave.isRoot() ? CommentEventType.NEW_THREAD : CommentEventType.NEW_REPLY;
    		CommentEvent event = eventFactory.newEvent(eventType, artifact, comment);
    		service.createEvent(event);
        }
        
        return savedComment;
    }

    private void checkString(String text, int maxLength, String keyEmpty, String keyLong) {
        // StringUtils.isEmpty treats both null and "" as empty; the too-long message carries the
        // actual length and the limit.
        if (StringUtils.isEmpty(text)) {
            L10n message = new L10nApplicationImpl(keyEmpty);
            throw new CommentsException(message);
        }
        if (text.length() > maxLength) {
            L10n message = new L10nApplicationImpl(keyLong, text.length(), maxLength);
            throw new CommentsException(message);
        }
    }


    private String getUserName() {
        // The current security principal's name is used as the author of new comments and in the
        // author checks.
        return SecurityContext.current().getName();
    }
}
