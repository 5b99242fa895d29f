// Stand-in for the host: a category of a registry taxonomy.
package org.systinet.uddi.client.taxonomy.v3.struct;

/** A key name and key value. */
public class Category {
    private final String keyName;
    private final String keyValue;

    public Category(String keyName, String keyValue) {
        this.keyName = keyName;
        this.keyValue = keyValue;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }
}
