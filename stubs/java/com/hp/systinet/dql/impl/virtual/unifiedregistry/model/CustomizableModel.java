// Stand-in for the host: the DQL model that the layers edit at start.
package com.hp.systinet.dql.impl.virtual.unifiedregistry.model;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

import java.util.ArrayList;
import java.util.List;

/** The properties the layers add, and the property groups that list them. */
public class CustomizableModel {
    public final List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
    public final List<CustomizablePropertyGroupDescriptor> propertyGroups = new ArrayList<CustomizablePropertyGroupDescriptor>();

    /** A group of properties by name, with the cardinality each has in it. */
    public static class CustomizablePropertyGroupDescriptor {
        public final String groupName;
        public final List<Pair<String, Cardinality>> myProperties = new ArrayList<Pair<String, Cardinality>>();

        public CustomizablePropertyGroupDescriptor(String groupName) {
            this.groupName = groupName;
        }
    }
}
