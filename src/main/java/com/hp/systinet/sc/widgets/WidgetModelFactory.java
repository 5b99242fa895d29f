package com.hp.systinet.sc.widgets;

import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * Makes the widget models of artifacts' properties and of table cells.
 */
public interface WidgetModelFactory {
    /** The model of the artifact's property. */
    WidgetModel getWidgetModel(ArtifactBase artifact, String propertyName);

    /** The model of a table cell's value of the artifact type's property ({@code property.subProperty} allowed). */
    WidgetModel getTableWidgetModel(String artifactLocalName, String propertyLocalName, Object value);
}
