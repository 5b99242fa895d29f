/*
 * Shows a condition holding an artifact UUID as that artifact's name, fetched from the injected
 * repository service. Conditions whose value type is Uuid or any subtype of it are claimed.
 */
package com.hp.systinet.sc.impl.search.propertyEditor;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.search.PropertyEditorForValueCondition;

import java.beans.PropertyEditorSupport;

import org.springframework.beans.factory.annotation.Autowired;

public class UuidDqlValueConditionEditor extends PropertyEditorSupport implements PropertyEditorForValueCondition {

    @Autowired
    private RepositoryService repositoryService;

    private Uuid getValueFromCondition() {
        final Uuid retVal = ((ValueCondition<Uuid>) getValue()).getValue();
        return retVal;
    }

    public String getAsText() {
        String retVal = null;

        // The part selector asks only for the "name" part, which is all the text needs.
        final ArtifactBase artifact = repositoryService.getArtifact(
                getValueFromCondition(), new ArtifactPartSelector("name"));
        // When the repository returns no artifact, getAsText returns null rather than the UUID's
        // text.
        if (artifact != null) {
            retVal = artifact.getName();
        }

        return retVal;
    }

    public boolean isSupported(Filter filter, ValueCondition value) {
        // isAssignableFrom accepts subclasses of Uuid as well as Uuid itself, unlike an exact
        // class match.
        final boolean retVal = Uuid.class.isAssignableFrom(value.getValueType());
        return retVal;
    }
}
