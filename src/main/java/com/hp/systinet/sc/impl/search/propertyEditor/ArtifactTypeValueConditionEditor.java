/*
 * Turns a search condition that holds an artifact type's local name into a display label. It looks
 * the name up through the injected label resolver. getAsText reads the string from the condition
 * set with setValue, and isSupported claims only conditions attached to an artifact-type filter.
 */
package com.hp.systinet.sc.impl.search.propertyEditor;

import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.dql.filter.ArtifactTypeFilter;
import com.hp.systinet.sc.search.PropertyEditorForValueCondition;

import java.beans.PropertyEditorSupport;

import org.springframework.beans.factory.annotation.Autowired;

public class ArtifactTypeValueConditionEditor extends PropertyEditorSupport implements PropertyEditorForValueCondition {

    @Autowired
    private SdmUiLabelResolver labelResolver;

    public String getAsText() {
        String retVal = getLabel(getValueFromCondition());
        return retVal;
    }


    private String getValueFromCondition() {
        final String retVal = ((ValueCondition<String>) getValue()).getValue();
        return retVal;
    }

    private String getLabel(String localName) {
        // The plain name "artifact" is looked up as "artifactBase"; any other name reaches the
        // resolver unchanged.
        if ("artifact".equals(localName)) {
            localName = "artifactBase";
        }
        String label = labelResolver.getArtifactLabel(localName).toString();
        return label;
    }

    public boolean isSupported(Filter filter, ValueCondition value) {
        // Support depends on the filter's type alone; the condition's value type is never checked.
        boolean retVal = (filter instanceof ArtifactTypeFilter);
        return retVal;
    }
}
