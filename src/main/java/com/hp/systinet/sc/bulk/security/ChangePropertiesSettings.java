/*
 * Callers fill these settings by changing the collections the getters return, since the three
 * collections are final and have no setters. The two flags start false, so unless they are set the
 * existing categories and keywords are kept.
 */
package com.hp.systinet.sc.bulk.security;

import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.sc.bulk.edit.ChangePropertiesCategoryBean;
import com.hp.systinet.sc.bulk.edit.ChangePropertiesKeywordBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of the bulk property change: the property values to set (by property name), the
 * categories and keywords to add or remove, and whether the existing ones are replaced.
 */
public class ChangePropertiesSettings extends BulkOperationSettings {
    /**
     * A LinkedHashMap keeps the property names in the order they were put; putting a name again
     * replaces its value in place.
     */
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
    /**
     * Each entry carries its own add flag, so one list holds additions and removals alike, in the
     * order given.
     */
    private final List<ChangePropertiesCategoryBean> categories = new ArrayList<ChangePropertiesCategoryBean>();
    private final List<ChangePropertiesKeywordBean> keywords = new ArrayList<ChangePropertiesKeywordBean>();
    private boolean removeExistingCategories;
    private boolean removeExistingKeywords;

    public Map<String, Object> getProperties() {
        return properties;
    }

    public List<ChangePropertiesCategoryBean> getCategories() {
        return categories;
    }

    public List<ChangePropertiesKeywordBean> getKeywords() {
        return keywords;
    }

    public boolean isRemoveExistingCategories() {
        return removeExistingCategories;
    }

    public void setRemoveExistingCategories(boolean removeExistingCategories) {
        this.removeExistingCategories = removeExistingCategories;
    }

    public boolean isRemoveExistingKeywords() {
        return removeExistingKeywords;
    }

    public void setRemoveExistingKeywords(boolean removeExistingKeywords) {
        this.removeExistingKeywords = removeExistingKeywords;
    }
}
