/*
 * Base for widget models bound to one property of one artifact. It keeps the artifact and the
 * property descriptor, reads the property from the artifact by SDM name (optionally creating it),
 * and takes the multiple and required flags from the descriptor's cardinality. Subclasses supply
 * the typed value access and write-back. isEmpty passes their current PropertyValue to
 * SdmCoreHelper. Label and hint fall back to the L10n objects given at construction when the
 * superclass holds no text.
 */
package com.hp.systinet.sc.impl.widgets;

import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.sc.widgets.AbstractWidgetModel;
import com.hp.systinet.sc.widgets.ArtifactPartWidgetModel;
import com.hp.systinet.sc.widgets.SdmWidgetModel;
import com.hp.systinet.spring.BeanFactoryHelper;

import org.apache.commons.lang.StringUtils;
import org.hp.systinet.localization.L10n;

public abstract class AbstractPropertyWidgetModel<T> extends AbstractWidgetModel<T>
        implements SdmWidgetModel<T>,ArtifactPartWidgetModel {

    private ArtifactBase artifact;
    private PropertyDescriptor propertyDescriptor;

    private L10n labelL10n;
    private L10n hintL10n;


    /**
     * propertyDescriptor must be non-null, because its cardinality sets the multiple flag here,
     * once, for the model's lifetime.
     */
    public AbstractPropertyWidgetModel(ArtifactBase artifact, PropertyDescriptor propertyDescriptor, L10n label, L10n hint) {
        labelL10n = label;
        hintL10n = hint;
        this.artifact = artifact;
        this.propertyDescriptor = propertyDescriptor;
        setMultiple(propertyDescriptor.getPropertyCardinality().isMultiple());
    }

    public PropertyValue getProperty() {
       return getProperty(false);
    }

    /**
     * With init true, a missing property is created on the artifact through initProperty so that
     * callers can write into it. With false, a missing property gives null. Reads use getSdmName,
     * while subclasses write back with getPropertyName.
     */
    protected PropertyValue getProperty(boolean init) {
        PropertyValue result = artifact.getProperty(propertyDescriptor.getSdmName());
        if (result == null && init) {
            result = artifact.initProperty(propertyDescriptor.getSdmName());
        }
        return result;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public Object newValue() {
        return propertyDescriptor.newSingleValue();
    }

    public boolean isRequired() {
        return propertyDescriptor.getPropertyCardinality().isRequired();
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return propertyDescriptor;
    }

    /**
     * A non-empty label held by the superclass wins. Otherwise, when super returns "" or null,
     * labelL10n is rendered with toString, so it must be non-null in that case.
     */
    public String getLabel() {
        String result = super.getLabel();
        if (StringUtils.isEmpty(result)) {
            result = labelL10n.toString();
        }
        return result;
    }

    public String getHint() {
        String result = super.getHint();
        if (StringUtils.isEmpty(result)) {
            result = hintL10n.toString();
        }
        return result;
    }

    public abstract PropertyValue getPropertyValue();
    public abstract void setPropertyValue(PropertyValue spv);
    public abstract PropertyValue newPropertyValue();

    /**
     * The value passed in may be null when the property is unset; SdmCoreHelper decides what
     * counts as empty.
     */
    public boolean isEmpty() {
        return getSdmCoreHelper().isEmpty(getPropertyValue());
    }

    /**
     * Fetched from the bean factory on every call rather than held in a field.
     */
    protected SdmCoreHelper getSdmCoreHelper() {
        return (SdmCoreHelper)BeanFactoryHelper.getBean(SdmCoreHelper.class);
    }

    /**
     * Always null, because these models cover a whole property, not one part of it.
     */
    public String getSubPropertyName() {
        return null;
    }
}
