package com.hp.systinet.sc.widgets;

import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.ui.widgets.struct.Display;

/**
 * The displays of widgets read from the widgets.xml files, by name, owner, cardinality and type of display.
 */
public interface WidgetConfiguration {
    <T extends Display> T getDisplay(String name, String owner, boolean multiple, Class<T> clazz);

    <T extends Display> T getDisplay(String name, String owner, boolean multiple, Class<T> clazz, boolean allowGenericMultiple);

    /**
     * The same lookup, with the display type named by a string instead of a class, so the result
     * comes back as the base Display.
     */
    Display getDisplay(String name, String owner, boolean multiple, String type, boolean allowGenericMultiple);

    /** The display of an SDM property of the artifact type: its own, else its type's, else its value class's. */
    <T extends Display> T getSdmDisplay(PropertyDescriptor desc, String artifactSdmName, Class<T> clazz);

    <T extends Display> T getSdmDisplay(PropertyDescriptor desc, String artifactSdmName, Class<T> clazz, boolean allowGenericMultiple);

    /**
     * Like the class overload, but with the display type named by a string and the result typed as
     * the base Display.
     */
    Display getSdmDisplay(PropertyDescriptor desc, String artifactSdmName, String type, boolean allowGenericMultiple);

    /** The display of {@code java.lang.Object}. */
    <T extends Display> T getFallbackDisplay(Class<T> clazz);

    /** The id of the bean that makes the property's widget models. */
    String getFactoryId(String propertyName);

    String getFactoryId(String propertyName, boolean useDefault);
}
