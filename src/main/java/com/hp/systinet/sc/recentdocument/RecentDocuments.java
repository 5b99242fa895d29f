package com.hp.systinet.sc.recentdocument;

import java.util.List;
import java.util.Set;

/**
 * The documents the current user visited lately, kept in the user's settings. Lists run from the
 * earliest visit to the latest; each type keeps at most {@link #getMaxCount()} documents.
 */
public interface RecentDocuments {
    /** Records a visit; a document visited again moves to the end. */
    void addRecentDocument(String documentId, RecentDocumentType type);

    /**
     * Removes the document from the list of that type only.
     */
    void removeRecentDocument(String documentId, RecentDocumentType type);

    /**
     * Removes each listed document from the list of that type.
     */
    void removeRecentDocuments(List<String> documentIds, RecentDocumentType type);

    /**
     * Every kept document of all types, earliest visit first.
     */
    List<RecentDocument> getAllRecentDocuments();

    /** The last {@link #getMaxCount()} documents of all types. */
    List<RecentDocument> getRecentDocuments();

    /** The last documents of all types, at most count. */
    List<RecentDocument> getRecentDocuments(int count);

    /**
     * The kept documents of the given types only.
     */
    List<RecentDocument> getRecentDocuments(Set<RecentDocumentType> types);

    /**
     * The ids of the documents that getRecentDocuments returns.
     */
    List<String> getRecentDocumentIds();

    List<String> getRecentDocumentIds(int count);

    /**
     * The ids of the kept documents of the given types.
     */
    List<String> getRecentDocumentIds(Set<RecentDocumentType> types);

    /** The configured number of documents kept per type. */
    int getMaxCount();
}
