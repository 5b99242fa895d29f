/*
 * Tests the rating API: votes from 1 to 5, the average and the vote count, each user's own vote,
 * looking up many artifacts at once, resetting that only the owner may do, and removing votes when
 * an artifact is purged. The second test sends remove events straight to the legacy handler and
 * checks that votes go only when the event marks a purge.
 */
package com.hp.systinet.sc.impl.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.ArtifactAccessControlException;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.rating.ArtifactRating;
import com.hp.systinet.sc.rating.RatingApi;
import com.hp.systinet.security.acl.Action;
import com.systinet.platform.handlers.Event;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.Host;

public class RatingApiImplTest {
    private final RatingApi api = (RatingApi) TestHost.context().getBean("ratingApi");

    /**
     * Creates an artifact owned by the first user and lets the second user read it, so both users
     * can vote on it.
     */
    private Uuid artifactReadableByBob(String name) {
        Uuid uuid = TestHost.create("alice", "contactArtifact", name).get_uuid();
        TestHost.grant("alice", uuid, "bob", Action.READ);
        return uuid;
    }

    @Test
    public void votesRatingResetAndPurge() throws Exception {
        Uuid rated = artifactReadableByBob("Rated");
        Uuid other = artifactReadableByBob("Other");
        Uuid unrated = artifactReadableByBob("Unrated");
        // The per-user vote map checked later shows that these votes belong to the owner.
        api.vote(rated, 4);
        api.vote(other, 5);
        Host.login("bob");
        api.vote(rated, 1);
        // A second vote by the same user replaces the first, so the count stays at 2 and the
        // average is (4 + 2) / 2 = 3.0.
        ArtifactRating rating = api.vote(rated, 2);
        assertEquals(3.0f, rating.getRating(), 0f);
        assertEquals(2, rating.getVoteCount());

        rating = api.getRating(rated);
        assertEquals(3.0f, rating.getRating(), 0f);
        assertEquals(2, rating.getVoteCount());
        assertEquals(2, rating.getMyVote().getVote());
        assertEquals(4, api.getUserVotes(rated).get("alice").getVote());
        // An artifact with no votes still gives a rating object with a count of 0.
        assertEquals(0, api.getRating(unrated).getVoteCount());

        // Only artifacts that have votes come back, so two of the three are returned.
        List<ArtifactRating> ratings = api.getRatings(Arrays.asList(rated, other, unrated));
        assertEquals(2, ratings.size());
        for (ArtifactRating r : ratings) {
            // The second artifact's average is its single vote, 5.0. The caller voted only on the
            // first artifact, so that is the only row with the caller's own vote, 2.
            assertEquals(r.getArtifactUuid().equals(rated) ? 3.0f : 5.0f, r.getRating(), 0f);
            assertEquals(r.getArtifactUuid().equals(rated) ? Integer.valueOf(2) : null,
                r.getMyVote() == null ? null : r.getMyVote().getVote());
        }

        try {
            // Votes outside 1 to 5 are rejected with IllegalArgumentException before anything is
            // stored.
            api.vote(rated, 6);
            fail("6 is not a vote");
        } catch (IllegalArgumentException e) {
            assertEquals("The vote 6 is not valid: a vote is from 1 to 5.", e.getMessage());
        }
        try {
            api.resetVotes(rated);
            fail("bob does not own the artifact");
        } catch (ArtifactAccessControlException e) {
            // A reset refused for a user who is not the owner leaves both votes in place.
            assertEquals(2, api.getRating(rated).getVoteCount());
        }

        Host.login("alice");
        assertEquals(4, api.getRating(rated).getMyVote().getVote());
        // A reset by the owner clears every vote, the owner's own included, so the caller's own
        // vote becomes null.
        api.resetVotes(rated);
        assertEquals(0, api.getRating(rated).getVoteCount());
        assertNull(api.getRating(rated).getMyVote());

        // Purging removes the votes: the API returns nothing for the artifact and the DAO's vote
        // map is empty.
        TestHost.bean(RepositoryService.class).purgeArtifacts(Arrays.asList(other));
        assertTrue(api.getRatings(Arrays.asList(other)).isEmpty());
        assertTrue(TestHost.bean(RatingDao.class).getVoteMap(other).isEmpty());
    }

    @Test
    public void legacyHandlerRemovesVotesOnlyWhenPurging() throws Exception {
        Uuid uuid = TestHost.create("alice", "contactArtifact", "Legacy").get_uuid();
        api.vote(uuid, 5);
        LegacyHandler handler = TestHost.bean(LegacyHandler.class);
        // The last argument marks whether the event is a purge. False keeps the vote; true removes
        // it.
        handler.onEvent(new Event(Event.Type.BEFORE_REMOVE_DOCUMENT, "/contactArtifact/" + uuid, false));
        assertEquals(1, api.getRating(uuid).getVoteCount());
        handler.onEvent(new Event(Event.Type.BEFORE_REMOVE_DOCUMENT, "/contactArtifact/" + uuid, true));
        assertEquals(0, api.getRating(uuid).getVoteCount());
    }
}
