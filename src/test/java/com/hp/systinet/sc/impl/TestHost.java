package com.hp.systinet.sc.impl;

import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.PrincipalWithActions;
import com.hp.systinet.security.role.Principal;

import java.util.Arrays;
import java.util.Collections;

import org.springframework.context.ApplicationContext;

import standin.Host;

/**
 * One started host for all tests, and artifacts made as the caller would.
 */
public final class TestHost {
    private static ApplicationContext context;

    private TestHost() {
    }

    public static synchronized ApplicationContext context() {
        if (context == null) {
            context = Host.start();
        }
        return context;
    }

    public static <T> T bean(Class<T> type) {
        return context().getBean(type);
    }

    /** Gives the user READ, or READ and WRITE, on the artifact; as its owner. */
    public static void grant(String owner, Uuid uuid, String user, Action... actions) {
        Host.login(owner);
        PrincipalWithActions entry = new PrincipalWithActions(Principal.getUserPrincipal(user));
        entry.setActions(Arrays.asList(actions));
        bean(RepositoryAcl.class).addAcl(Collections.singletonList(uuid), Collections.singletonList(entry));
    }

    /** Creates an artifact of the type as the user. */
    public static ArtifactBase create(String user, String type, String name) {
        Host.login(user);
        ArtifactBase artifact = bean(ArtifactFactory.class).newArtifact(type);
        artifact.setName(name);
        return bean(RepositoryService.class).createArtifact(artifact, null);
    }
}
