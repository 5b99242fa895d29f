package com.hp.systinet.sc.recentdocument;

/**
 * The kinds of documents the UI remembers as recently visited; each kind has its own history.
 */
public enum RecentDocumentType {
    ARTIFACT("artifact"),
    SAVED_SEARCH("savedSearch");

    /**
     * The history of each type is stored under this name, so changing it changes where that
     * history is stored.
     */
    private final String name;

    RecentDocumentType(String name) {
        this.name = name;
    }

    /** The name under which the history of the type is stored. */
    public String getName() {
        return name;
    }
}
