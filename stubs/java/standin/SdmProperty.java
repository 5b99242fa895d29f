// Stand-in for the host: an SDM property read from standin/sdm.properties.
package standin;

import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

/** A property with the stand-in's kind of value: text, data, relation, category. */
public class SdmProperty implements PropertyDescriptor {
    private final String sdmName;
    private final Cardinality cardinality;
    private final String kind;

    public SdmProperty(String sdmName, Cardinality cardinality, String kind) {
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

    /** The kind of the property of a descriptor; null when it is none of the stand-in's. */
    public static String kind(PropertyDescriptor descriptor) {
        return descriptor instanceof SdmProperty ? ((SdmProperty) descriptor).kind : null;
    }

    public boolean isRelationship() {
        return "relation".equals(kind);
    }
}
