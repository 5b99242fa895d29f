/*
 * Checks the duplicates data source, which returns other documents whose content equals that of a
 * given document. Two WSDL documents at different locations share content and a third differs. The
 * rows for the first document hold only the second, with its file name and server folder, and the
 * differing third has no duplicates.
 */
package com.hp.systinet.sc.impl.dataattachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.impl.TestHost;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class DuplicatesDatasourceTest {

    private ArtifactBase document(String location, String content) {
        // The location string is used both as the artifact name and as its location property.
        return TestHost.create("alice", "wsdlArtifact", location, "location", location, "content", content.getBytes());
    }

    private List<ResultRow> duplicatesOf(ArtifactBase document) {
        // The document is passed as a bean-creation parameter, so each call gets a data source
        // bound to that document.
        DataSource dataSource = (DataSource) TestHost.context().getBean("datasource.duplicates",
            Collections.<String, Object>singletonMap(DuplicatesDatasource.PARAM_ARTIFACT, document));
        return dataSource.getResult(new Paginator(0, 10)).getData();
    }

    @Test
    public void documentsWithTheSameContent() {
        // A random suffix makes the content unique, so documents created by other tests are not
        // counted as duplicates.
        String content = "<definitions/> " + UUID.randomUUID();
        ArtifactBase d1 = document("/docs/a/x.wsdl", content);
        ArtifactBase d2 = document("/docs/b/x.wsdl", content);
        ArtifactBase d3 = document("/docs/c/y.wsdl", content + " other");

        List<ResultRow> rows = duplicatesOf(d1);
        assertEquals(1, rows.size());
        assertEquals(d2.get_uuid(), ((ArtifactBase) rows.get(0).get("bean")).get_uuid());
        assertEquals("x.wsdl", rows.get(0).get("name"));
        assertEquals("/docs/b", rows.get(0).get("serverFolder"));
        assertTrue(duplicatesOf(d3).isEmpty());
    }
}
