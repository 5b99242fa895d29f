package com.hp.systinet.sc.rating;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.ArtifactAccessControlException;

import java.util.List;
import java.util.Map;

/**
 * Users rate artifacts they may read with a vote from 1 to 5; the artifact's rating is evaluated
 * from all votes.
 */
public interface RatingApi {
    /** The artifact's rating with the current user's vote; an empty rating when nobody voted. */
    @NotNull
    ArtifactRating getRating(@NotNull Uuid artifactUuid) throws ArtifactAccessControlException;

    /** The ratings of those of the artifacts that have votes, with the current user's votes. */
    @NotNull
    List<ArtifactRating> getRatings(@NotNull List<Uuid> artifactUuids);

    /**
     * Stores or changes the current user's vote and returns the new rating.
     *
     * @throws IllegalArgumentException when the vote is not between 1 and 5
     */
    @NotNull
    ArtifactRating vote(@NotNull Uuid artifactUuid, int myVote) throws ArtifactAccessControlException,
            IllegalArgumentException;

    /** Removes all votes of the artifact; only its owner may. */
    void resetVotes(@NotNull Uuid artifactUuid) throws ArtifactAccessControlException;

    /** The artifact's votes by user name. */
    @NotNull
    Map<String, Vote> getUserVotes(@NotNull Uuid artifactUuid) throws ArtifactAccessControlException;
}
