/*
 * Tests the keyword service: adding, removing and replacing keywords on artifacts, counting how
 * often keywords are used under several filters, and paging the keyword data source. Every keyword
 * here starts with "k9" and every query matches "k9%", so keywords elsewhere in the repository do
 * not change the counts. Counts depend on who is logged in. The artifact owned by another user is
 * left out of ordinary counts and appears only when the administrator queries. A bulk update fails
 * for that artifact and succeeds for the others.
 */
package com.hp.systinet.sc.impl.keywords;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertiesFilterDescriptor;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.keywords.Keyword;
import com.hp.systinet.sc.keywords.KeywordsSearchDefinition;
import com.hp.systinet.sc.keywords.KeywordsService;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import standin.Host;

public class KeywordsServiceImplTest {
    private final KeywordsService service = TestHost.bean(KeywordsService.class);

    /** A definition of keywords that match; this test's keywords start with k9. */
    private static KeywordsSearchDefinition definition(String match) {
        KeywordsSearchDefinition definition = new KeywordsSearchDefinition();
        definition.setMatch(match);
        return definition;
    }

    /**
     * Joins "keyword=count" pairs with spaces in the order the service returns them; the expected
     * strings show alphabetical order.
     */
    private String counts(KeywordsSearchDefinition definition) {
        StringBuilder result = new StringBuilder();
        for (Keyword keyword : service.getKeywordsCount(definition)) {
            result.append(keyword.getKeyword()).append('=').append(keyword.getCount()).append(' ');
        }
        return result.toString().trim();
    }

    @Test
    public void addRemoveReplaceAndCount() {
        Uuid secret = TestHost.create("bob", "contactArtifact", "Secret").get_uuid();
        service.addKeywords(Arrays.asList(secret), "k9soa", "k9secret");
        Uuid a1 = TestHost.create("alice", "contactArtifact", "A1").get_uuid();
        Uuid a2 = TestHost.create("alice", "contactArtifact", "A2").get_uuid();
        ArtifactBase a3 = TestHost.create("alice", "businessServiceArtifact", "A3");
        service.addKeywords(Arrays.asList(a1, a2, a3.get_uuid()), "k9web", "k9draft");
        service.addKeywords(Arrays.asList(a1, a2), "k9soa");
        service.removeKeywords(Arrays.asList(a2), "k9draft");
        // The update sets a3's keywords to exactly the given ones, so "k9draft" is dropped and "
        // k9legacy " is stored trimmed.
        service.updateKeywords(a3, "k9web", " k9legacy ");

        // Tracing the steps: a1 has web, draft and soa; a2 has web and soa; a3 has web and legacy.
        // The hidden artifact is not counted, which gives draft 1, legacy 1, soa 2 and web 3.
        assertEquals("k9draft=1 k9legacy=1 k9soa=2 k9web=3", counts(definition("k9%")));
        KeywordsService.MinMaxTotal minMaxTotal = service.getMinMaxTotal(service.getKeywordsCount(definition("k9%")));
        // From the counts above: the smallest is 1, the largest is 3, and the total is 1 + 1 + 2 +
        // 3 = 7.
        assertEquals("1 3 7", minMaxTotal.getMin() + " " + minMaxTotal.getMax() + " " + minMaxTotal.getTotal());

        KeywordsSearchDefinition definition = definition("k9%");
        definition.setArtifactTypes(Arrays.asList("businessServiceArtifact"));
        // The type filter leaves only a3, which has legacy and web.
        assertEquals("k9legacy=1 k9web=1", counts(definition));
        // The upper-case pattern still matches, so the match ignores case.
        assertEquals("k9soa=2", counts(definition("K9S%")));
        definition = definition("k9%");
        definition.setUuids(Arrays.asList(a2, secret));
        // Of the two uuids, only a2 is counted; the other user's artifact still adds nothing.
        assertEquals("k9soa=1 k9web=1", counts(definition));
        definition = definition("k9%");
        definition.setMinUsageCount(2);
        assertEquals("k9soa=2 k9web=3", counts(definition));
        definition = definition("k9%");
        definition.setMaxKeywordsCount(2);
        // With at most two keywords, the two most used (web 3, soa 2) come back, listed
        // alphabetically.
        assertEquals(Arrays.asList("k9soa", "k9web"), service.getKeywords(definition));

        DataSource dataSource = (DataSource) TestHost.context().getBean("dataSource.keywordsDataSource");
        CustomFilterDescriptor type = new CustomFilterDescriptor();
        type.setName("artifactType");
        // Restricts the data source to contact artifacts, a1 and a2, whose counts are draft 1, soa
        // 2 and web 2. The page shows the two keywords with count 2.
        TestHost.addFilter(dataSource, type, "contactArtifact", null);
        TestHost.addFilter(dataSource, new PropertiesFilterDescriptor(Collections.singletonList("name")), "k9%", null);
        StringBuilder rows = new StringBuilder();
        for (ResultRow row : dataSource.getResult(new Paginator(1, 2)).getData()) {
            rows.append(row.get("name")).append('=').append(row.get("count")).append(' ');
        }
        assertEquals("k9soa=2 k9web=2", rows.toString().trim());

        Host.login("admin");
        // The administrator also counts the other user's artifact, which adds k9secret and raises
        // soa to 3.
        assertEquals("k9draft=1 k9legacy=1 k9secret=1 k9soa=3 k9web=3", counts(definition("k9%")));

        Host.login("alice");
        // The bulk update succeeds only for a2. The other user's artifact is reported as failed
        // with its uuid, so "k9new" is counted once.
        ResultStatus status = service.updateKeywords(Arrays.asList(secret, a2), "k9new");
        assertEquals(Arrays.asList(a2), status.getOkIds());
        assertEquals(secret, status.getFailInfos().get(0).getUuid());
        assertEquals("k9new=1", counts(definition("k9n%")));
    }
}
