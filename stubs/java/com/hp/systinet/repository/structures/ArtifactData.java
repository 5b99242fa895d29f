// Stand-in for the host: the stored content of an artifact.
package com.hp.systinet.repository.structures;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** The bytes of the artifact's content, null when it has none. */
public class ArtifactData {
    private final byte[] content;

    public ArtifactData(byte[] content) {
        this.content = content;
    }

    public InputStream getInputStream() {
        return content == null ? null : new ByteArrayInputStream(content);
    }
}
