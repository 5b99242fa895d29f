/*
 * Builds one domain's role assignments and artifacts spread over several domains, then checks the
 * domain statistics service. It checks user and group counts, artifacts per type, the artifact
 * total, and the ordered top providers. It also checks that an unknown domain gives null
 * statistics.
 */
package com.hp.systinet.sc.impl.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.statistics.DomainStatisticsBean;
import com.hp.systinet.sc.statistics.DomainStatisticsService;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.role.Principal;
import com.hp.systinet.security.role.RoleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import standin.Host;

public class DomainStatisticsServiceImplTest {
    private final RepositoryService repository = TestHost.bean(RepositoryService.class);

    /** Creates an artifact in the domain, its provides relations of the use types to the targets given in pairs. */
    private ArtifactBase create(String type, String name, String domain, Object... provides) {
        ArtifactBase artifact = TestHost.bean(ArtifactFactory.class).newArtifact(type);
        artifact.setName(name);
        artifact.set_domainId(domain);
        List<Relation> relations = new ArrayList<Relation>();
        for (int i = 0; i < provides.length; i += 2) {
            Relation relation = new Relation(((ArtifactBase) provides[i]).get_uuid());
            relation.setUseType((String) provides[i + 1]);
            relations.add(relation);
        }
        // The property is set only when there is at least one relation.
        if (relations.size() > 0) {
            artifact.setMultiProperty("provides", relations);
        }
        return repository.createArtifact(artifact, null);
    }

    private void assign(String role, Principal... principals) {
        // All assignments here are made in finance.
        TestHost.bean(RoleManager.class).assignToRole(role, new HashSet<Principal>(Arrays.asList(principals)), "finance");
    }

    @Test
    public void usersGroupsArtifactsAndProviders() {
        // Three user principals and one group get roles in finance, and the counts expected below
        // are 2 users and 1 group.
        assign("architect", Principal.getUserPrincipal("bob"), new Principal("architects", PrincipalCategory.GROUP));
        assign("DomainUser", Principal.getUserPrincipal("carol"));
        assign("administrator", Principal.getUserPrincipal("alice"));

        Host.login("alice");
        ArtifactBase s1 = create("businessServiceArtifact", "s1", "finance");
        ArtifactBase s2 = create("businessServiceArtifact", "s2", "finance");
        ArtifactBase s3 = create("businessServiceArtifact", "s3", "payments");
        ArtifactBase elsewhere = create("businessServiceArtifact", "s4", "sales");
        ArtifactBase deleted = create("businessServiceArtifact", "s5", "finance");
        // s5 is created in finance and then deleted.
        repository.deleteArtifacts(Collections.singletonList(deleted.get_uuid()));
        create("contactArtifact", "Zed Corp", "finance", s1, "provider", s2, "provider", deleted, "provider");
        create("contactArtifact", "Acme", "payments", s3, "provider", s1, "consumer", elsewhere, "provider");
        create("contactArtifact", "Beta", "finance", s3, "provider");
        create("contactArtifact", "Idle", "finance", s1, "consumer");

        DomainStatisticsService service = (DomainStatisticsService) TestHost.context().getBean("domainStatisticsService");
        DomainStatisticsBean statistics = service.getStatistics("finance");
        // The counts take in the payments artifacts and leave out sales and the deleted s5. That
        // gives 3 services (s1, s2, s3) and 4 contacts (Zed Corp, Beta, Idle, Acme), 7 in all.
        assertEquals(2, statistics.getNumOfUsers());
        assertEquals(1, statistics.getNumOfGroups());
        Map<String, Integer> types = new TreeMap<String, Integer>();
        types.put("businessServiceArtifact", 3);
        types.put("contactArtifact", 4);
        assertEquals(types, new TreeMap<String, Integer>(statistics.getTypeStructure()));
        assertEquals(7, statistics.getNumOfArtifacts());
        // Idle has only a consumer relation, so it is not among the providers.
        assertEquals(Arrays.asList("Zed Corp", "Acme", "Beta"), new ArrayList<String>(statistics.getTopProviders()));
        assertNull(service.getStatistics("noSuchDomain"));
    }
}
