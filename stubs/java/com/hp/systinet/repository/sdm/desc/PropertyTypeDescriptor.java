// Stand-in for the host: an SDM property type, declared in standin/sdm.properties.
package com.hp.systinet.repository.sdm.desc;

/** A property type: its name, kind and the class of its values. */
public class PropertyTypeDescriptor {
    private final String name;
    private final PropertyKind kind;
    private final Class<?> valueClass;

    public PropertyTypeDescriptor(String name, PropertyKind kind, Class<?> valueClass) {
        this.name = name;
        this.kind = kind;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public PropertyKind getPropertyKind() {
        return kind;
    }

    /** The Java class of a primitive wrapper type's values. */
    public Class<?> getSimplePropertyClass() {
        return valueClass;
    }

    /** The class of the type's values. */
    public Class<?> getPropertyTypeClass() {
        return valueClass;
    }
}
