package com.hp.systinet.sc.impl.bulk;

import com.hp.systinet.platform.bulk.AbstractBulkOperation;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.platform.bulk.BulkOperations;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.impl.TestHost;

import java.util.ArrayList;
import java.util.Arrays;

import standin.Host;

/**
 * Starts bulk operations as the catalog's UI does, and relates and reads the artifacts they work on.
 */
public final class BulkTests {
    private BulkTests() {
    }

    /** Runs the operation bean on the artifacts as the user. */
    public static BulkOperationResultInfo run(String user, String operation, BulkOperationSettings settings, Uuid... uuids) {
        Host.login(user);
        // A new ArrayList, so the settings never hold the fixed-size list that Arrays.asList
        // returns.
        settings.setUuids(new ArrayList<Uuid>(Arrays.asList(uuids)));
        // The operation bean is looked up by name and cast, so a bean of another kind throws
        // ClassCastException.
        return TestHost.bean(BulkOperations.class).start((AbstractBulkOperation) TestHost.context().getBean(operation), settings);
    }

    /** The source's property now relates it to the targets; as the source's owner. */
    public static void relate(String owner, Uuid source, String property, Uuid... targets) {
        Host.login(owner);
        RepositoryService repository = TestHost.bean(RepositoryService.class);
        ArtifactBase artifact = repository.getArtifact(source);
        ArrayList<Relation> relations = new ArrayList<Relation>();
        for (Uuid target : targets) {
            relations.add(new Relation(target));
        }
        // Sets the property to exactly these relations; with no targets, the list is empty.
        artifact.setMultiProperty(property, relations);
        repository.updateArtifact(artifact);
    }

    /** The artifact as the administrator sees it. */
    public static ArtifactBase read(Uuid uuid) {
        // Logs in as admin, which changes the caller's login for what follows.
        Host.login("admin");
        return TestHost.bean(RepositoryService.class).getArtifact(uuid);
    }
}
