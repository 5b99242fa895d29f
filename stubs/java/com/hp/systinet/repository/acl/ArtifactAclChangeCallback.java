// Stand-in for the host: told of each artifact whose ACL a default ACE change changed.
package com.hp.systinet.repository.acl;

/** Receives the uuids of artifacts whose ACL changed. */
public interface ArtifactAclChangeCallback {
    void onArtifactChanged(String uuid);
}
