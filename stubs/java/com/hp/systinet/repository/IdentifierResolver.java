// Stand-in for the host: resolves legacy document paths to artifacts.
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.properties.Uuid;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/** A path {@code /<collection>/<uuid>} names the artifact of that type and uuid. */
@Transactional(readOnly = true)
public class IdentifierResolver {
    @Autowired
    private SessionFactory sessionFactory;

    /** The uuid of the artifact at the path, null when there is none. */
    public Uuid getArtifactUuid(String path) {
        String[] parts = path.split("/");
        if (parts.length < 2) {
            return null;
        }
        return (Uuid) sessionFactory.getCurrentSession()
            .createQuery("select _uuid from artifactBase where _uuid = :uuid and _artifactSdmName = :type")
            .setParameter("uuid", new Uuid(parts[parts.length - 1])).setParameter("type", parts[parts.length - 2])
            .uniqueResult();
    }
}
