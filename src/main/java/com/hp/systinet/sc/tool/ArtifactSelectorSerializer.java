package com.hp.systinet.sc.tool;

import java.io.InputStream;

/**
 * Writes a selector as XML (a search as its data source's XML) and reads it back.
 */
public interface ArtifactSelectorSerializer {
    String serialize(ArtifactSelector selector);

    /**
     * Reads the XML that serialize writes.
     */
    ArtifactSelector deserialize(String serializedForm);

    InputStream serializeToStream(ArtifactSelector selector);

    /**
     * Reads what serializeToStream writes.
     */
    ArtifactSelector deserializeFromStream(InputStream stream);
}
