/*
 * Keeps a per-type history of recently used document ids in the configuration facade, each type
 * stored as one list property keyed by the prefix plus the type name. Each change reads one type's
 * list, edits it in memory and writes it back, removing the property when the list ends up empty.
 * Reads merge the lists of the requested types and sort them by RecentDocument's natural order,
 * and count-limited reads keep the last entries of that order. The limit comes from a
 * configuration property that is read again on each call.
 */
package com.hp.systinet.sc.impl.recentdocument;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.sc.recentdocument.RecentDocument;
import com.hp.systinet.sc.recentdocument.RecentDocumentType;
import com.hp.systinet.sc.recentdocument.RecentDocuments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Implementation of RecentDocuments using ConfigurationFacade to save history of recent documents. The history is
 * stored separately for every {@link RecentDocumentType}.
 */
public class RecentDocumentsImpl implements RecentDocuments {

    /**
     * Configuration property prefix for settings.
     */
    public static final String UI_RECENT_DOCUMENTS_PREFIX = "platform.ui.recentDocuments.";
    /**
     * Configuration property name to store number of stored recent documents.
     */
    public static final String UI_RECENT_DOCUMENTS_COUNT = "maxcount";

    /**
     * This is default number of the recent documents displayed and recorded.
     */
    private int maxCount = 10;

    /**
     * Backing store for every history list and for the maxcount setting.
     */
    @Autowired
    @Qualifier("configuration.facade")
    private ConfigurationFacade dbConfiguration;

    public void addRecentDocument(String documentId, RecentDocumentType type) {
        List<RecentDocument> documents = getRecentDocuments(Collections.singleton(type));
        // An id already present is removed here and appended again below, so the size does not
        // grow and the entry moves to the end.
        if (!remove(documentId, documents)) {
            // is this a new entry?
            if (documents.size() >= getMaxCount()) {
                // A new id on a full list first drops the entry at index 0, the first in sorted
                // order; with a limit of 10 and 10 stored entries, the list stays at 10.
                documents.remove(0);
            }
        }

        documents.add(new RecentDocument(documentId, type));
        // The whole list is written back, replacing the stored property for this type.
        dbConfiguration.setProperty(UI_RECENT_DOCUMENTS_PREFIX + type.getName(), documents);
    }

    private boolean remove(String documentId, List<RecentDocument> documents) {
        // look for corresponding entries
        List<RecentDocument> toRemove = new ArrayList<RecentDocument>();
        for (RecentDocument document : documents) {
            if (documentId.equals(document.getId())) {
                toRemove.add(document);
            }
        }
        // Matches are collected first so the list is not modified while it is being iterated;
        // returns true when at least one entry was removed.
        return documents.removeAll(toRemove);
    }

    public void removeRecentDocument(String documentId, RecentDocumentType type) {
        List<RecentDocument> documents = getRecentDocuments(Collections.singleton(type));

        remove(documentId, documents);

        // An emptied history removes the property instead of storing an empty list.
        if (documents.size() > 0) {
            dbConfiguration.setProperty(UI_RECENT_DOCUMENTS_PREFIX + type.getName(), documents);
        } else {
            dbConfiguration.removeProperty(UI_RECENT_DOCUMENTS_PREFIX + type.getName());
        }
    }

    public void removeRecentDocuments(List<String> documentIds, RecentDocumentType type) {
        List<RecentDocument> documents = getRecentDocuments(Collections.singleton(type));

        for (String id : documentIds) {
            remove(id, documents);
        }

        if (documents.size() > 0) {
            dbConfiguration.setProperty(UI_RECENT_DOCUMENTS_PREFIX + type.getName(), documents);
        } else {
            dbConfiguration.removeProperty(UI_RECENT_DOCUMENTS_PREFIX + type.getName());
        }
    }

    public List<RecentDocument> getAllRecentDocuments() {
        List<RecentDocument> all = new ArrayList<RecentDocument>();
        List<RecentDocument> documents;
        for (RecentDocumentType type : RecentDocumentType.values()) {
            // Types with no stored property are skipped.
            documents = (List<RecentDocument>) dbConfiguration.getProperty(UI_RECENT_DOCUMENTS_PREFIX + type.getName());
            if (documents != null) {
                all.addAll(documents);
            }
        }

        Collections.sort(all);
        return all;
    }

    public List<RecentDocument> getRecentDocuments() {
        return getRecentDocuments(getMaxCount());
    }

    public List<RecentDocument> getRecentDocuments(int count) {
        List<RecentDocument> all = getAllRecentDocuments();
        int end = all.size();
        // Keeps the last count entries of the sorted list: with 15 entries and a count of 10, the
        // view runs from 5 to 15, and a count above the size starts at 0. The result is a subList
        // view of a freshly built list.
        int start = end - count;
        return all.subList((start > 0 ? start : 0), (end > 0 ? end : 0));
    }

    public List<RecentDocument> getRecentDocuments(Set<RecentDocumentType> types) {
        List<RecentDocument> result = new ArrayList<RecentDocument>();
        ArrayList<RecentDocument> documents;
        for (RecentDocumentType type : types) {
            documents = (ArrayList<RecentDocument>) dbConfiguration.getProperty(UI_RECENT_DOCUMENTS_PREFIX
                    + type.getName());
            if (documents != null) {
                result.addAll(documents);
            }
        }

        Collections.sort(result);
        return result;
    }

    public List<String> getRecentDocumentIds() {
        return getRecentDocumentIds(getMaxCount());
    }

    public List<String> getRecentDocumentIds(int count) {
        List<RecentDocument> documents = getRecentDocuments(count);
        List<String> ids = new ArrayList<String>();
        for (RecentDocument document : documents) {
            ids.add(document.getId());
        }

        return ids;
    }

    public List<String> getRecentDocumentIds(Set<RecentDocumentType> types) {
        List<String> ids = new ArrayList<String>();

        List<RecentDocument> documents;
        for (RecentDocumentType type : types) {
            documents = (List<RecentDocument>) dbConfiguration.getProperty(UI_RECENT_DOCUMENTS_PREFIX
                    + type.getName());
            if (documents != null) {
                for (RecentDocument document : documents) {
                    // Only entries whose own type matches the key they were stored under are
                    // returned; unlike the other reads, the result is not sorted and follows the
                    // set's iteration order.
                    if (type == document.getType()) {
                        ids.add(document.getId());
                    }
                }
            }
        }

        return ids;
    }

    public int getMaxCount() {
        // The field starts at 10 and changes only when the property holds a parseable integer;
        // when the property is missing, the current field value is returned and nothing is
        // written.
        Object count = dbConfiguration.getProperty(UI_RECENT_DOCUMENTS_PREFIX + UI_RECENT_DOCUMENTS_COUNT);
        if (count != null) {
            try {
                maxCount = Integer.parseInt(count.toString());
            } catch (NumberFormatException e) {
                // An unparseable value is overwritten with the current maxCount, so later calls
                // read a valid number.
                dbConfiguration.setProperty(UI_RECENT_DOCUMENTS_PREFIX + UI_RECENT_DOCUMENTS_COUNT, maxCount);
            }
        }

        return maxCount;
    }

}
