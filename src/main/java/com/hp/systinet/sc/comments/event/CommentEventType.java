/*
 * Gives each comment event type a code and a plain English label: one constant for a new thread
 * and one for a new reply.
 */
package com.hp.systinet.sc.comments.event;

/**
 * The user events raised by comments.
 */
public enum CommentEventType {
    NEW_THREAD("commentNewThread", "New thread"),
    NEW_REPLY("commentNewReply", "New reply");

    private final String code;
    private final String label;

    CommentEventType(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
