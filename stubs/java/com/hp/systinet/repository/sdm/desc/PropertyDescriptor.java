// Stand-in for the host: SDM property description, read from standin/sdm.properties.
package com.hp.systinet.repository.sdm.desc;

/** One property of an artifact type. */
public class PropertyDescriptor {
    private final String sdmName;
    private final Cardinality cardinality;
    private final String kind;

    public PropertyDescriptor(String sdmName, Cardinality cardinality, String kind) {
        this.sdmName = sdmName;
        this.cardinality = cardinality;
        this.kind = kind;
    }

    public String getSdmName() {
        return sdmName;
    }

    public Cardinality getPropertyCardinality() {
        return cardinality;
    }

    /** The stand-in's kind of value: text, date, relation, part (a relation to a part), category, categoryBag. */
    public String getKind() {
        return kind;
    }

    public boolean isRelation() {
        return "relation".equals(kind) || "part".equals(kind);
    }
}
