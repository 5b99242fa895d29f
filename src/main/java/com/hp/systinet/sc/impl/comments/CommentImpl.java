/*
 * Models one threaded comment on an artifact through a slash-separated path: the first part is the
 * thread id and later parts are child numbers zero-padded to five digits, while the public comment
 * id is the same path without padding. Thread info is attached once and supplies the thread id and
 * title. equals and hashCode use the artifact uuid and path; a non-null database id marks the
 * comment as saved.
 */
package com.hp.systinet.sc.impl.comments;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.comments.Comment;

import java.util.Date;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.Validate;
import org.springframework.util.StringUtils;

public class CommentImpl implements Comment {
    // path parts after the first are numbers zero-padded to 5 digits
    private static final int MAX_PATH_PART = 5;
    
    /**
     * A non-null value marks the comment as saved, after which setCommentId refuses changes.
     */
    private Long id;
    private Uuid artifactUuid;
    
    // parts of paths are separated by '/'
    // the first part is the thread id
    private String path;
    
    /**
     * Database id of the parent; null marks a thread root.
     */
    private Long replyTo;
    private String author;
    private Date created;
    private String text;
    private ThreadInfoImpl threadInfo;
    /**
     * Highest child number handed out under this comment; zero means unanswered.
     */
    private int lastChildIndex;
    
    static final String PATH_SEPARATOR = "/"; 
    
    CommentImpl() {}
    
    /**
     * Links the new reply to the parent's database id; Validate throws IllegalArgumentException if
     * the parent is null or has no path yet.
     */
    public CommentImpl(@NotNull CommentImpl parent) {
        this();
        
        Validate.notNull(parent);
        Validate.notEmpty(parent.getCommentId());
        
        this.replyTo = parent.id;
    }
    
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Uuid getArtifactUuid() {
        return artifactUuid;
    }
    public void setArtifactUuid(Uuid artifactUuid) {
        this.artifactUuid = artifactUuid;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public Long getReplyTo() {
        return replyTo;
    }
    public void setReplyTo(Long replyTo) {
        this.replyTo = replyTo;
    }
    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public Date getCreated() {
        return created;
    }
    public void setCreated(Date created) {
        this.created = created;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    /**
     * A second call throws, even with the same object.
     */
    public void setThreadInfo(ThreadInfoImpl thread) {
        if (this.threadInfo != null) {
            throw new IllegalStateException();
        }
        this.threadInfo = thread;
    }
    public ThreadInfoImpl getThreadInfo() {
        return this.threadInfo;
    }
    public int getLastChildIndex() {
        return lastChildIndex;
    }
    public void setLastChildIndex(int lastChildIndex) {
        this.lastChildIndex = lastChildIndex;
    }
    
    public String getCommentId() {
        return pathToId(this.path);
    }
    /**
     *  New comment ids are set by parent's comment id
     *  to not rely on sequential ids from a database
     */
    public void setCommentId(String commentId) {
        if (isSaved()) {
            throw new IllegalStateException();
        }
        
        this.path = idToPath(commentId);
    }
    
    /**
     * For "t/00003/00012" this gives "t/3"; a root path has no separator, so the result is null.
     */
    public String getParentId() {
        return pathToId(getParent(this.path));
    }
    
    public String getThreadId() {
        return threadInfo != null ? threadInfo.getThreadId() : null;
    }

    public String getTitle() {
        return threadInfo != null ? threadInfo.getTitle() : null;
    }

    public void setTitle(String title) {
        if (threadInfo == null) {
            throw new IllegalStateException();
        }
        // Titles live only on thread roots; replies read their thread's title through threadInfo.
        if (!isRoot()) {
            throw new IllegalStateException();
        }
        threadInfo.setTitle(title);
    }

    /**
     * Root path "t" has depth 0; "t/00003/00012" has depth 2.
     */
    public int getDepth() {
        return StringUtils.countOccurrencesOf(this.path, PATH_SEPARATOR);
    }

    public boolean isAnswered() {
        return this.lastChildIndex != 0;
    }

    public boolean isRoot() {
        return this.replyTo == null;
    }
    
    public boolean isSaved() {
        return this.getId() != null;
    }
    /**
     * Uses the same two fields as equals, so the database id takes no part in identity.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ObjectUtils.hashCode(artifactUuid);
        result = prime * result + ObjectUtils.hashCode(path);
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CommentImpl other = (CommentImpl) obj;
        return ObjectUtils.equals(this.artifactUuid, other.artifactUuid)
                && ObjectUtils.equals(this.path, other.path);
    }
    
    /**
     * Integer.parseInt strips the padding from later parts, so "t/00003/00012" becomes "t/3/12"; a
     * non-numeric part throws NumberFormatException.
     */
    private static String pathToId(String path) {
        if (path == null) {
            return null;
        }
        
        String[] path_ = path.split(PATH_SEPARATOR);
        String[] id_ = new String[path_.length];
        int i = 0;
        for (String _path : path_) {
            if (i == 0) {
                id_[i++] = _path;
            } else {
                id_[i++] = Integer.parseInt(_path) + "";
            }
        }
        
        String _id = org.apache.commons.lang.StringUtils.join(id_, PATH_SEPARATOR);
        return _id;
    }
    
    /**
     * Convert id string to path string for storing in db.
     */
    static String idToPath(String _id) {
        // "t/3/12" becomes "t/00003/00012"; a bare thread id "t" comes back unchanged.
        String[] id_ = _id.split(PATH_SEPARATOR);
        String[] path_ = new String[id_.length];
        int i = 0;
        for (String _part : id_) {
            if (i == 0) {
                path_[i++] = _part;
            } else {
                path_[i++] = idPartToPath(_part);
            }
        }
        String _path = org.apache.commons.lang.StringUtils.join(path_, PATH_SEPARATOR);
        return _path;
    }
    
    /**
     * Convert id string for a comment part to a zero-padded path string
     */
    private static String idPartToPath(String _part) {
        // Parsing first normalises the part, so "007" becomes "00007"; a part already over five
        // digits gets no padding, since repeat with a count of zero or less returns an empty
        // string. Within five digits, sibling paths sorted as strings follow numeric order.
        String value = Integer.parseInt(_part) + "";
        value = org.apache.commons.lang.StringUtils.repeat("0", MAX_PATH_PART - value.length()) + value;
        return value;
    }
    
    /**
     * Gets the most-specific parent of the comment identified by _path.
     * If the comment identified by _path does not have a parent, <code>null</code> is returned.
     * 
     */
    private static String getParent(String _path) {
        // Paths without a separator are thread roots.
        if (_path == null || !_path.contains(PATH_SEPARATOR)) {
            return null;
        }
        return _path.substring(0, _path.lastIndexOf(PATH_SEPARATOR));
    }
}
