package com.hp.systinet.sc.impl;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;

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

    /** Creates an artifact of the type as the user. */
    public static ArtifactBase create(String user, String type, String name) {
        Host.login(user);
        ArtifactBase artifact = bean(ArtifactFactory.class).newArtifact(type);
        artifact.setName(name);
        return bean(RepositoryService.class).createArtifact(artifact, null);
    }
}
