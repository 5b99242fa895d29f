/*
 * Builds at startup a map of virtual property descriptions from a property registry and serves it
 * either sorted or as a read-only map. Only descriptors that are not deprecated and are
 * PropertyDescriptorDelegate instances reporting isVirtual are kept; each gets a label from the
 * label resolver and single optional cardinality. afterPropertiesSet must run after both setters
 * and before either getter.
 */
package com.hp.systinet.sc.impl.enumerators;

import com.hp.systinet.dql.impl.virtual.unifiedregistry.model.CustomizableModelMultiRegistry;
import com.hp.systinet.repository.sdm.PropertyRegistry;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.bulk.PropertyDescription;
import com.hp.systinet.sc.enumerators.VirtualPropertyEnumerator;
import com.hp.systinet.sc.util.LabelResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

/**
 * Retrieves the virtual properties' description.
 */
public class VirtualPropertyEnumeratorImpl implements InitializingBean, VirtualPropertyEnumerator {
    private PropertyRegistry virtualPropertyRegistry;

    private LabelResolver labelResolver;

    private Map<String, PropertyDescription> virtualProps;

    public void afterPropertiesSet() throws Exception {
        virtualProps = new HashMap<String, PropertyDescription>();

        List<PropertyDescriptor> allProps = virtualPropertyRegistry.enumeratePropertyDescriptors();

        for (PropertyDescriptor prop : allProps) {
            if (!prop.isDeprecated()) {
                PropertyDescription holder = new PropertyDescription();
                holder.setProperty(prop);
                boolean isVirtual = prop instanceof CustomizableModelMultiRegistry.PropertyDescriptorDelegate && ((CustomizableModelMultiRegistry.PropertyDescriptorDelegate)prop).isVirtual();
                if (isVirtual) {
                    holder.setLabel(labelResolver.getPropertyLabel(prop.getSdmName()));
                    holder.setCardinality(Cardinality.SINGLE_OPTIONAL);
                    // Keyed by SDM name, so a later descriptor with the same name replaces an
                    // earlier one.
                    virtualProps.put(prop.getSdmName(), holder);
                }
            }
        }
    }

    public void setVirtualPropertyRegistry(PropertyRegistry virtualPropertyRegistry) {
        this.virtualPropertyRegistry = virtualPropertyRegistry;
    }
 
    public void setLabelResolver(LabelResolver labelResolver) {
        this.labelResolver = labelResolver;
    }

    /**
     * Builds a new list on each call, sorted by PropertyDescription's natural order; callers may
     * change it without touching the map.
     */
    public List<PropertyDescription> getArtifactVirtualProperties() {
        List<PropertyDescription> holders = new ArrayList<PropertyDescription>(virtualProps.values());
        Collections.sort(holders);
        return holders;
    }

    /**
     * A read-only view that reflects the map built during afterPropertiesSet.
     */
    public Map<String, PropertyDescription> getVirtualPropertyMap() {
        return Collections.unmodifiableMap(virtualProps);
    }
}
