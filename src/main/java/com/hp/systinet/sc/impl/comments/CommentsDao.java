/*
 * Stores and queries, through Hibernate entity names, the comments attached to a repository
 * artifact and the threads that group them. A comment is addressed by artifact UUID plus a branch
 * path, and its descendants have its path followed by CommentImpl.PATH_SEPARATOR. Listing picks
 * one HQL query per sort order. When a target comment is given, a paired count query first counts
 * the comments at or before it under that order, so the page that contains it can be requested.
 * Saving a thread recomputes its comment count and newest comment from the stored comments before
 * writing it, so those values only reflect comments the query can already see.
 */
package com.hp.systinet.sc.impl.comments;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.annotation.api.Internal;
import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.persistence.spring.dao.hibernate.BasicHibernateDao;
import com.hp.systinet.persistence.spring.dao.hibernate.HQLSetParam;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.comments.Comment;
import com.hp.systinet.sc.comments.CommentsApi;
import com.hp.systinet.sc.comments.ThreadInfo;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.SingletonMap;
import org.apache.commons.lang.Validate;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * Persistence for comments and threads
 */
@Internal
public class CommentsDao extends BasicHibernateDao {

    /**
     * These are Hibernate entity names and property paths, not table or column names; they are
     * spliced into the HQL strings below, so renaming one changes every query that uses it.
     */
    private static final String ENTITY_THREAD = "commentThread";
    private static final String COL_THREAD_ID = "id";
    private static final String COL_THREAD_UUID = "artifactUuid";
    private static final String COL_THREAD_CREATED = "created";

    private static final String ENTITY_COMMENT = "commentMessage";
    private static final String COL_COMMENT_CREATED = "created";
    private static final String COL_COMMENT_LAST_COMMENT = "lastComment";
    private static final String COL_COMMENT_UUID = "artifactUuid";
    private static final String COL_COMMENT_PATH = "path";
    private static final String COL_COMMENT_THREAD = "threadInfo";
    private static final String COL_COMMENT_REPLY_TO = "replyTo";

    /**
     * A parameter map may hold more of these names than a query declares, because HQLParamWrapper
     * binds only the declared ones.
     */
    private static final String HQL_PARAM_UUID = "artifactUuid";
    private static final String HQL_PARAM_LIKE = "like";
    private static final String HQL_PARAM_ID = "id";
    private static final String HQL_PARAM_COMMENT_CREATED = "commentCreated";
    private static final String HQL_PARAM_LAST_POST_CREATED = "lastPostCreated";
    private static final String HQL_PARAM_THREAD_CREATED = "threadCreated";
    private static final String HQL_PARAM_COMMENT_PATH = "commentPath";

    /**
     * Inner joins to the thread and to its last comment, so a comment whose thread has no last
     * comment set is left out of every query built on this base.
     */
    private static final String BASE_SELECT = " from "+ ENTITY_COMMENT+" as comment join comment."+COL_COMMENT_THREAD+
            " as thread join thread."+COL_COMMENT_LAST_COMMENT+" as lastComment where comment."+COL_COMMENT_UUID
            + " = :" + HQL_PARAM_UUID;

    /**
     * Path order places each reply after the comment whose path it extends, since a string prefix
     * sorts first.
     */
    private static final String SELECT_COMMENT_IN_THREAD =
            "select comment" + BASE_SELECT + " and thread.id = :"+HQL_PARAM_ID+" " +
            "order by comment."+COL_COMMENT_PATH+" asc";

    /**
     * Counts the thread's comments whose path sorts at or before the target's path, which is the
     * target's 1-based position in SELECT_COMMENT_IN_THREAD order.
     */
    private static final String SELECT_COMMENT_IN_THREAD_COUNT =
            "select comment" + BASE_SELECT + " and thread.id = :"+HQL_PARAM_ID +
            " and comment.path <= :"+HQL_PARAM_COMMENT_PATH;

    /**
     * Threads with the newest last comment come first, and comments within a thread follow path
     * order.
     */
    private static final String SELECT_COMMENT_BY_THREAD_LAST_POST =
            "select comment" + BASE_SELECT + " "+
            "order by lastComment."+COL_THREAD_CREATED+" desc, comment."+COL_COMMENT_PATH+" asc";

    /**
     * Position of a target under SELECT_COMMENT_BY_THREAD_LAST_POST: every comment of threads
     * whose last comment is newer, plus the comments of its own thread up to and including its
     * path.
     */
    private static final String SELECT_COMMENT_BY_THREAD_LAST_POST_COUNT =
            "select comment" + BASE_SELECT +
            " and (lastComment.created > :"+HQL_PARAM_LAST_POST_CREATED+
            " or (thread.id = :"+HQL_PARAM_ID+
            " and comment.path <= :"+HQL_PARAM_COMMENT_PATH+"))";

    private static final String SELECT_COMMENT_BY_CREATION_ASC =
            "select comment" + BASE_SELECT + " "+
            "order by comment."+COL_COMMENT_CREATED+" asc";

    /**
     * Counts comments created at or before the target's time; equal timestamps are all counted, so
     * a tie places the target at the end of its group.
     */
    private static final String SELECT_COMMENT_BY_CREATION_ASC_COUNT =
            "select comment" + BASE_SELECT +
            " and comment."+COL_COMMENT_CREATED+" <= :"+HQL_PARAM_COMMENT_CREATED+" "+
            "order by comment."+COL_COMMENT_CREATED+" asc";

    private static final String SELECT_COMMENT_BY_CREATION_DESC =
            "select comment" + BASE_SELECT + " "+
            "order by comment."+COL_COMMENT_CREATED+" desc";

    /**
     * Newest-first comments of one thread without the last-comment join, so it also finds comments
     * of a thread whose last comment isn't set yet; updateThread relies on this.
     */
    private static final String SELECT_COMMENT_IN_THREAD_BY_CREATION_DESC =
            "select comment from "+ ENTITY_COMMENT+" as comment " +
            "join comment."+COL_COMMENT_THREAD+
            " as thread where comment."+COL_COMMENT_UUID
            + " = :" + HQL_PARAM_UUID+" and thread.id = :"+HQL_PARAM_ID+" "+
            "order by comment."+COL_COMMENT_CREATED+" desc";

    /**
     * Comments created at or after the target's time, which gives the target's position in
     * newest-first order.
     */
    private static final String SELECT_COMMENT_BY_CREATION_DESC_COUNT =
            "select comment" + BASE_SELECT+
            " and comment."+COL_COMMENT_CREATED+" >= :"+HQL_PARAM_COMMENT_CREATED+" "+
            "order by comment."+COL_COMMENT_CREATED+" desc";

    private static final String SELECT_THREAD_BY_CREATION =
            "select comment from "+ ENTITY_COMMENT+" as comment join comment."+COL_COMMENT_THREAD+
            " as thread where comment."+COL_COMMENT_UUID + " = :" + HQL_PARAM_UUID +
            " and "+COL_COMMENT_REPLY_TO+" is null "+"order by thread."+COL_THREAD_CREATED+" desc";

    /**
     * Returns each thread's last comment as its representative row, newest activity first; a
     * thread is matched through the artifact UUID carried by its last comment.
     */
    private static final String SELECT_THREAD_BY_LAST_POST =
            "select lastComment" + " from "+ ENTITY_THREAD+" as thread join thread." + COL_COMMENT_LAST_COMMENT +
            " as lastComment where lastComment." + COL_COMMENT_UUID +
            " = :" + HQL_PARAM_UUID + " order by lastComment."+COL_THREAD_CREATED+" desc";

    private final String HQL_DELETE_THREADS = "delete from " + ENTITY_THREAD + " where "
            + COL_THREAD_UUID + "= :" + HQL_PARAM_UUID;

    private final String HQL_DELETE_COMMENTS = "delete from " + ENTITY_COMMENT + " where "
            + COL_COMMENT_UUID + "= :" + HQL_PARAM_UUID;

    /**
     * Matches a comment and its whole subtree, either the exact path or any path that continues it
     * after the separator; for path 3 it matches 3 and 3 followed by the separator and more, but
     * not 31.
     */
    private final String HQL_DELETE_SUB_COMMENTS = "delete from " + ENTITY_COMMENT + " where "
            + COL_COMMENT_UUID + "= :" + HQL_PARAM_UUID + " and (" + COL_COMMENT_PATH + " = :" + HQL_PARAM_COMMENT_PATH
            + " or " + COL_COMMENT_PATH + " like :" + HQL_PARAM_LIKE + ")";

    /**
     * Deletes all comments and threads on such one artifact
     * 
     * @param artifactUuid UUID
     */
    public void deleteAllComments(@NotNull Uuid artifactUuid) {
        Validate.notNull(artifactUuid);
        // Bulk HQL deletes run straight against the database, bypassing cascades and leaving
        // instances already loaded in the session untouched; threads are deleted first, then every
        // comment of the artifact.
        getSession().createQuery(HQL_DELETE_THREADS).setParameter(HQL_PARAM_UUID, artifactUuid).executeUpdate();
        getSession().createQuery(HQL_DELETE_COMMENTS).setParameter(HQL_PARAM_UUID, artifactUuid).executeUpdate();
    }

    /**
     * Deletes one comment branch on specific artifact
     * 
     * @param artifactUuid UUID of artifact to which comment belong
     * @param path branch path of comment
     * @return number of deleted comments
     */
    public int deleteComments(@NotNull Uuid artifactUuid, @NotNull String path) {
        Validate.notNull(artifactUuid);
        // Null and empty paths are rejected with IllegalArgumentException before any delete runs.
        Validate.notEmpty(path);
        // The result is the row count from executeUpdate, which covers the branch's root comment
        // plus all of its descendants.
        return getSession().createQuery(HQL_DELETE_SUB_COMMENTS).setParameter(HQL_PARAM_UUID, artifactUuid).setParameter(HQL_PARAM_COMMENT_PATH, path)
                .setParameter(HQL_PARAM_LIKE, path + CommentImpl.PATH_SEPARATOR + "%").executeUpdate();
    }


    /**
     * Gets one comment, natural ID
     * 
     * @param artifactUuid UUID
     * @param path branch path
     * @return single comment or null when artifact or path not found
     */
    public CommentImpl getComment(@NotNull Uuid artifactUuid, @NotNull String path) {
        Validate.notNull(artifactUuid);
        Validate.notEmpty(path);
        DetachedCriteria cr = createDetachedCriteria(ENTITY_COMMENT);
        // Artifact UUID plus path form the natural ID, so at most one row is expected; the first
        // row is taken, and an empty result yields null.
        cr.add(Restrictions.naturalId().set(COL_COMMENT_UUID, artifactUuid).set(COL_COMMENT_PATH, path));
        List<CommentImpl> comments = getHibernateTemplate().findByCriteria(cr);

        CommentImpl comment = comments.isEmpty() ? null : comments.get(0);

        return comment;
    }

    /**
     * Gets one thread via threadInfo. If it hasn't been saved yet, saves it.
     * 
     * @param threadInfo detached thread info
     * @param locked if true, make sure it is locked
     * @return attached thread info
     */
    public ThreadInfoImpl getSavedThreadInfo(@NotNull ThreadInfoImpl threadInfo, boolean locked) {
        Validate.notNull(threadInfo);
        // A null creation date marks a thread that isn't persisted yet, so it gets the current
        // time and is inserted.
        if (threadInfo.getCreated() == null) {
            threadInfo.setCreated(new Date());
            getHibernateTemplate().save(ENTITY_THREAD, threadInfo);
        }
        if (locked) {
            // UPGRADE reattaches the thread and takes a pessimistic row lock that is held until
            // the transaction ends, which serializes concurrent writers of the same thread.
            getHibernateTemplate().update(ENTITY_THREAD, threadInfo, LockMode.UPGRADE);
        }

        return threadInfo;
    }

    /**
     * Saves one comment
     * 
     * @param comment comment to be saved
     * @return saved comment
     */
    public Comment save(@NotNull CommentImpl comment) {
        Validate.notNull(comment);
        // Only a missing creation date is filled in, so saving an existing comment again keeps its
        // original time, which the date-ordered queries sort on.
        if (comment.getCreated() == null) {
            comment.setCreated(new Date());
        }
        getHibernateTemplate().saveOrUpdate(ENTITY_COMMENT, comment);
        return comment;
    }

    /**
     * Saves or updates one thread
     * 
     * @param thread thread to be saved
     */
    public void save(@NotNull ThreadInfoImpl thread) {
        Validate.notNull(thread);
        // Count and last comment are recomputed from stored comments before the write, so a new
        // comment has to be saved first to be counted.
        updateThread(thread);
        getHibernateTemplate().saveOrUpdate(ENTITY_THREAD, thread);
    }

    private void updateThread(@NotNull ThreadInfoImpl thread) {
        // Fetches one row of the newest-first query: the total count becomes the thread's comment
        // count, and the single record becomes its newest comment, or null for a thread with no
        // comments.
        PaginatedResult<Comment> comments = getCommentsInThread(thread.getArtifactUuid(), thread.getId());
        int totalCount = comments.getTotalCount();
        thread.setCommentCount(totalCount);
        List<Comment> records = comments.getRecords();
        Comment lastComment = records.isEmpty() ? null : records.get(0);
        thread.setLastComment(lastComment);
    }

    /**
     * Deletes a thread
     * 
     * @param thread thread to be deleted
     */
    public void deleteThread(@NotNull ThreadInfo thread) {
        Validate.notNull(thread);
        getHibernateTemplate().delete(ENTITY_THREAD, thread);
    }

    /**
     * Gets one {@link PaginatedResult} of comments, it can set proper pagination based on comment
     * 
     * @param artifactUuid UUID
     * @param threadId thread ID. Can be null, when a comment is specified.
     * @param comment comment is used for getting proper pagination
     * @param pagination pagination of requested page
     * @param sort sort order
     * @return paginated result
     */
    public PaginatedResult<Comment> listCommentsComputePagination(
            @NotNull Uuid artifactUuid, @Nullable Long threadId,
            CommentImpl comment,
            @NotNull Pagination pagination, @NotNull CommentsApi.SortInfo sort) {
        Validate.notNull(artifactUuid);
        Validate.notNull(pagination);
        Validate.notNull(sort);

        // With a target comment, the requested page is replaced by the one containing it, and only
        // the page size of pagination is kept.
        Pagination newPagination = computePagination(threadId, comment, pagination, sort);

        return listComments(artifactUuid, threadId, comment, newPagination, sort);
    }

    /**
     * Gets one {@link PaginatedResult} of comments
     * 
     * @param artifactUuid UUID
     * @param threadId thread ID. Can be null, when a comment is specified.
     * @param comment comment whose values are used as query parameters
     * @param pagination pagination of requested page
     * @param sort sort order
     * @return paginated result
     */
    public PaginatedResult<Comment> listComments(
            @NotNull Uuid artifactUuid, @Nullable Long threadId,
            @Nullable CommentImpl comment,
            @NotNull Pagination pagination, @NotNull CommentsApi.SortInfo sort) {
        Validate.notNull(artifactUuid);
        Validate.notNull(pagination);
        Validate.notNull(sort);

        String queryString = getCommentQuery(sort);
        // With a comment, its own UUID and thread ID are bound, and the artifactUuid and threadId
        // arguments are ignored.
        Map<String, Object> parameters = getQueryParameters(artifactUuid, threadId, comment);
        PaginatedResult<Comment> comments = getPaginatedResult(queryString, parameters, pagination);
        return comments;
    }

    private PaginatedResult<Comment> getCommentsInThread(@NotNull Uuid artifactUuid, @NotNull Long threadId) {

        String queryString = SELECT_COMMENT_IN_THREAD_BY_CREATION_DESC;
        Map<String, Object> parameters = getQueryParameters(artifactUuid, threadId, null);
        PaginatedResult<Comment> comments = getPaginatedResult(queryString, parameters, new Pagination(0, 1));
        return comments;
    }


    private Pagination computePagination(
            @Nullable Long threadId, @Nullable CommentImpl comment,
            @NotNull Pagination pagination, @NotNull CommentsApi.SortInfo sort) {
        Pagination newPagination = null;

        // Without a target comment the requested page is used unchanged.
        if (comment != null) {
            String queryString = getCommentPageQuery(sort);
            Map<String, Object> parameters = getQueryParameters(null, threadId, comment);
            // Only this result's total count is used; it is the target's 1-based position under
            // the chosen order.
            PaginatedResult<Comment> lesserComments = getPaginatedResult(queryString, parameters, pagination);
            newPagination = computePagination(pagination, lesserComments);
        } else {
            newPagination = pagination;
        }
        return newPagination;
    }

    /**
     * Builds a superset of named parameters. With a comment, every value comes from it and its
     * thread, so the comment must have a thread whose last comment is set, or a
     * NullPointerException is thrown. The explicit UUID and thread ID are then ignored.
     */
    private Map<String, Object> getQueryParameters(
            @NotNull Uuid artifactUuid, @Nullable Long threadId,
            @Nullable CommentImpl comment) {

        Map<String, Object> parameters = new HashMap<String, Object>();
        if (comment != null) {
            parameters.put(HQL_PARAM_UUID, comment.getArtifactUuid());
            parameters.put(HQL_PARAM_COMMENT_PATH, comment.getPath());
            parameters.put(HQL_PARAM_COMMENT_CREATED, comment.getCreated());
            parameters.put(HQL_PARAM_ID, comment.getThreadInfo().getId());
            parameters.put(HQL_PARAM_THREAD_CREATED, comment.getThreadInfo().getCreated());
            parameters.put(HQL_PARAM_LAST_POST_CREATED, comment.getThreadInfo().getLastComment().getCreated());
        } else {
            parameters.put(HQL_PARAM_UUID, artifactUuid);
            parameters.put(HQL_PARAM_ID, threadId);
        }
        return parameters;
    }

    private Pagination computePagination(@NotNull Pagination pagination,
            @NotNull PaginatedResult<Comment> lesserComments) {
        int lesserCount = lesserComments.getTotalCount();
        // set offset
        int pageSize = pagination.getCount();
        // Rounds the 0-based index down to a page start: with page size 10 and position 23, (23 -
        // 1) / 10 * 10 = 20, and position 10 gives 0. Position 0 also gives offset 0, because Java
        // integer division truncates toward zero. A page size of 0 throws ArithmeticException.
        Pagination newPagination = new Pagination((lesserCount - 1) / pageSize * pageSize, pageSize);
        return newPagination;
    }

    /**
     * Lists threads of specific artifact
     * 
     * @param artifactUuid UUID
     * @param pagination pagination properties
     * @param sort sort order
     * @return List of threads
     */
    public PaginatedResult<Comment> listThreads(@NotNull Uuid artifactUuid, @NotNull Pagination pagination,
                    @NotNull CommentsApi.SortInfo sort) {
        Validate.notNull(artifactUuid);
        Validate.notNull(pagination);
        Validate.notNull(sort);

        // getThreadQuery returns the same last-post query for every sort value, so sort doesn't
        // change the order here.
        String queryString = getThreadQuery(sort);
        Map parameters = new SingletonMap(HQL_PARAM_UUID, artifactUuid);

        PaginatedResult<Comment> threads = getPaginatedResult(queryString, parameters, pagination);
        return threads;
    }

    private <T> PaginatedResult<T> getPaginatedResult(
            @NotNull final String queryString,
            @Nullable final Map<String, Object> namedParameters,
            @NotNull Pagination pagination) {

        // The whole parameter map travels as a single HQLParamWrapper value, which binds the
        // parameters on the Query itself.
        Object[] paramValues = new Object[] {new HQLParamWrapper(namedParameters)};

        PaginatedResult<T> comments = paginatedResultForHqlQueryWithParams(queryString, pagination, paramValues);
        return comments;
    }


    // sets only those parameters that the query actually declares
    private static class HQLParamWrapper implements HQLSetParam {
        private Map<String, Object> namedParameters;

        public HQLParamWrapper(@Nullable Map<String, Object> namedParameters) {
            // A null map becomes an empty one, so setParamToQuery can iterate without a null
            // check.
            this.namedParameters = namedParameters != null ? namedParameters : new HashMap<String, Object>(); }

        public void setParamToQuery(final Query query) {
            // Hibernate rejects binding a name the query doesn't declare, so this filter lets one
            // shared superset map serve queries that have different parameters.
            List<String> queryNamedParameters = Arrays.asList(query.getNamedParameters());
            for (Map.Entry<String, Object> entry : namedParameters.entrySet()) {
                if (queryNamedParameters.contains(entry.getKey()))
                    query.setParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    private String getCommentQuery(@NotNull CommentsApi.SortInfo sort) {
        // Each case has to stay paired with the same case of getCommentPageQuery, whose count
        // query measures a comment's position under this ordering; unknown values fall back to
        // thread last-post order.
        switch (sort) {
            case SingleThread :
                return SELECT_COMMENT_IN_THREAD;
            case AllThreadsByLastComment :
                return SELECT_COMMENT_BY_THREAD_LAST_POST;
            case CommentsByDateNewestFirst :
                return SELECT_COMMENT_BY_CREATION_DESC;
            case CommentsByDateOldestFirst :
                return SELECT_COMMENT_BY_CREATION_ASC;
            default :
                return SELECT_COMMENT_BY_THREAD_LAST_POST;
        }
    }

    private String getCommentPageQuery(@NotNull CommentsApi.SortInfo sort) {
        // Count counterpart of getCommentQuery for each sort value, with the same fallback.
        switch (sort) {
            case SingleThread :
                return SELECT_COMMENT_IN_THREAD_COUNT;
            case AllThreadsByLastComment :
                return SELECT_COMMENT_BY_THREAD_LAST_POST_COUNT;
            case CommentsByDateNewestFirst :
                return SELECT_COMMENT_BY_CREATION_DESC_COUNT;
            case CommentsByDateOldestFirst :
                return SELECT_COMMENT_BY_CREATION_ASC_COUNT;
            default :
                return SELECT_COMMENT_BY_THREAD_LAST_POST_COUNT;
        }
    }


    private String getThreadQuery(@NotNull CommentsApi.SortInfo sort) {
        return SELECT_THREAD_BY_LAST_POST;
    }

    /**
     * Gets a comment by id
     * 
     * @param id comment id
     * @return comment or null when it doesn't exist
     */
    @Nullable
    public CommentImpl getComment(@NotNull Long id) {
        Validate.notNull(id);
        // get returns null, rather than throwing, when no row has this id.
        CommentImpl comment = (CommentImpl)getHibernateTemplate().get(ENTITY_COMMENT, id);
        return comment;
    }
}
