/*
 * Checks that DQL queries over business service artifacts expose two per-user virtual properties,
 * favorite status and average rating, both as selected columns and inside where conditions. The
 * test creates two artifacts, lets a second user read them, and records one favorite and two votes
 * on the first artifact. It then queries as each user: the favorite flag changes with the
 * logged-in user, while the rating is the same for everyone. Finally it checks that the virtual
 * property enumerator lists exactly these two properties with their labels.
 */
package com.hp.systinet.sc.impl.dql;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.dql.DqlRequest;
import com.hp.systinet.dql.DqlResultRow;
import com.hp.systinet.dql.RepositoryQueryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.bulk.PropertyDescription;
import com.hp.systinet.sc.enumerators.VirtualPropertyEnumerator;
import com.hp.systinet.sc.favorites.FavoriteArtifacts;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.rating.RatingApi;
import com.hp.systinet.security.acl.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.Host;

public class ScDqlPropertiesLayerTest {

    /**
     * Limits the query to the two given artifacts by uuid and appends the extra condition text as
     * it is, so that text must be empty or start with " and". Sorting by rating descending puts
     * the rated artifact in the first row.
     */
    private List<DqlResultRow> query(ArtifactBase x, ArtifactBase y, String and) {
        return TestHost.bean(RepositoryQueryService.class).query(new DqlRequest("select a._uuid, a._isFavorite, a._rating"
            + " from businessServiceArtifact a where a._uuid in ('" + x.get_uuid() + "', '" + y.get_uuid() + "')" + and
            + " order by a._rating desc")).getData();
    }

    @Test
    public void favoriteAndRatingInDql() throws Exception {
        ArtifactBase x = TestHost.create("alice", "businessServiceArtifact", "X");
        ArtifactBase y = TestHost.create("alice", "businessServiceArtifact", "Y");
        // Read grants let the second user see both artifacts and vote on the first.
        TestHost.grant("alice", x.get_uuid(), "bob", Action.READ);
        TestHost.grant("alice", y.get_uuid(), "bob", Action.READ);
        RatingApi ratings = (RatingApi) TestHost.context().getBean("ratingApi");
        Host.login("alice");
        ((FavoriteArtifacts) TestHost.context().getBean("sc-application-impl.favoriteArtifacts")).addFavorite(x.get_uuid().toString());
        ratings.vote(x.get_uuid(), 4);
        Host.login("bob");
        ratings.vote(x.get_uuid(), 2);

        // Back as the owner, who is the only one who marked a favorite.
        Host.login("alice");
        List<DqlResultRow> rows = query(x, y, "");
        assertEquals(2, rows.size());
        assertEquals(x.get_uuid(), rows.get(0).get("_uuid"));
        assertEquals(Boolean.TRUE, rows.get(0).get("_isFavorite"));
        // The average of the two votes is (4 + 2) / 2 = 3.0. The artifact with no votes reports
        // 0.0, not null.
        assertEquals(3.0, (Double) rows.get(0).get("_rating"), 0.0);
        assertEquals(y.get_uuid(), rows.get(1).get("_uuid"));
        assertEquals(Boolean.FALSE, rows.get(1).get("_isFavorite"));
        assertEquals(0.0, (Double) rows.get(1).get("_rating"), 0.0);
        // Only the first artifact is both a favorite of this user and rated at least 3, so the
        // query returns one row.
        assertEquals(1, query(x, y, " and a._isFavorite = true and a._rating >= 3").size());
        Host.login("bob");
        // Favorites are kept per user, and the second user added none, so even the first row is
        // not a favorite and both rows match the false filter.
        assertEquals(Boolean.FALSE, query(x, y, "").get(0).get("_isFavorite"));
        assertEquals(2, query(x, y, " and a._isFavorite = false").size());

        List<String> virtual = new ArrayList<String>();
        for (PropertyDescription property : TestHost.bean(VirtualPropertyEnumerator.class).getArtifactVirtualProperties()) {
            virtual.add(property.getProperty().getSdmName() + "=" + property.getLabel().getString());
        }
        // The list comparison is exact, so it also fixes the enumerator's order and proves there
        // are no other virtual properties.
        assertEquals(Arrays.asList("_isFavorite=Favorite", "_rating=Rating"), virtual);
    }
}
