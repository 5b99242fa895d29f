package com.hp.systinet.sc.impl.widgets;

import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.widgets.AbstractWidgetModel;
import com.hp.systinet.sc.widgets.SimpleValueWidgetModel;
import com.hp.systinet.sc.widgets.WidgetModel;
import com.hp.systinet.sc.widgets.WidgetModelFactory;

import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Builds widget models for artifact properties; the property's cardinality picks the single or
 * multiple model.
 */
public class SdmWidgetModelFactory implements WidgetModelFactory {
    public static final String BEAN_ID = "sc-application-impl.sdmWidgetModelFactory";

    @Autowired
    private SdmUiLabelResolver sdmUiLabelResolver;

    private ArtifactRegistry artifactRegistry;

    @Autowired
    SdmCoreHelper sdmCoreHelper;

    /**
     * Must be set in configuration; getTableWidgetModel looks artifact types up here.
     */
    @Required
    public void setArtifactRegistry(ArtifactRegistry artifactRegistry){
        this.artifactRegistry = artifactRegistry;
    }

    public ArtifactRegistry getArtifactRegistry() {
        return artifactRegistry;
    }

    /**
     * propertyName must exist on the artifact's descriptor. Label and hint are then resolved under
     * the descriptor's property name.
     */
    public WidgetModel getWidgetModel(ArtifactBase artifact, String propertyName) {
        PropertyDescriptor propertyDescriptor = artifact.getArtifactDescriptor().getPropertyDescriptor(propertyName);

        boolean multiple = propertyDescriptor.getPropertyCardinality().isMultiple();

        String name = propertyDescriptor.getPropertyName();
        L10n label = null;
        if (multiple) {
            label = sdmUiLabelResolver.getPropertyMultipleLabel(name);

            // A label text starting with "@@@" counts as not found, and the multiple label falls
            // back to the plain property label.
            boolean noLabelFound = label.getString().startsWith("@@@");

            if (noLabelFound) {
                label = sdmUiLabelResolver.getPropertyLabel(name);
            }

        } else {
            label = sdmUiLabelResolver.getPropertyLabel(name);
        }

        L10n hint = sdmUiLabelResolver.getPropertyDescription(name);
        AbstractWidgetModel model = null;

        if (multiple) {
            model = new MultiplePropertyWidgetModel(artifact, propertyDescriptor, label, hint);
        } else {
            model = new SinglePropertyWidgetModel(artifact, propertyDescriptor, label, hint);
        }
        return model;
    }

    /**
     * Creates a form component representing an artifact table (property) value cell. I.e. cell value is wrapped into a
     * form component, subproperty, label, hints, etc is copied from property DSL descriptor. Property name can be
     * defined in subproperty style: eg. propertyName.subProperty etc.
     *
     * @param artifactLocalName
     *            Fully qualified artifact local name
     * @param propertyLocalName
     *            Name of the property, may be in "propertyName.subProperty" format
     * @param value
     *            Value to be wrapped into the form component
     * @return WidgetModel wrapping the value
     */
    public WidgetModel getTableWidgetModel(String artifactLocalName, String propertyLocalName, Object value) {

        ArtifactDescriptor artifactDescriptor = artifactRegistry.getArtifactDescriptor(artifactLocalName);

        // An unknown artifact type is not an error; the bare value is wrapped in a
        // SimpleValueWidgetModel.
        if (artifactDescriptor == null) {
            return new SimpleValueWidgetModel(value);
        }

        String baseName = propertyLocalName;
        String subPropertyName = null;
        int dotIndex = propertyLocalName.indexOf('.');
        // Splits only when the dot is not the first character. "address.street" gives base
        // "address" and subproperty "street"; "a.b.c" gives "a" and "b.c"; ".x" stays whole.
        if (dotIndex > 0) {
            baseName = propertyLocalName.substring(0, dotIndex);
            subPropertyName = propertyLocalName.substring(dotIndex + 1);
        }

        PropertyDescriptor propertyDescriptor = artifactDescriptor.getPropertyDescriptor(baseName);

        // Unlike an unknown artifact type, an unknown base property is rejected.
        if (propertyDescriptor == null) {
            throw new IllegalArgumentException("Not a property descriptor: " + propertyLocalName);
        }

        // Because multiple is always false here, the label is always the single property label.
        boolean multiple = false; // Multiple values are not supported in table cells
        L10n label = multiple ? sdmUiLabelResolver.getPropertyMultipleLabel(baseName) : sdmUiLabelResolver
                .getPropertyLabel(baseName);
        L10n hint = sdmUiLabelResolver.getPropertyDescription(baseName);

        AbstractWidgetModel model = new DefaultPropertyTableWidgetModel(propertyDescriptor, subPropertyName, value,
                label, hint);
        return model;
    }

}
