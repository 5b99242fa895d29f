package com.hp.systinet.sc.rating;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * The rating of an artifact: the evaluated value of its users' votes, how many votes there are,
 * and the current user's own vote.
 */
public interface ArtifactRating {
    /**
     * The value evaluated from all users' votes, not the current user's own vote.
     */
    float getRating();

    int getVoteCount();

    /** The current user's vote, null when the user has not voted. */
    @Nullable
    Vote getMyVote();

    @NotNull
    Uuid getArtifactUuid();
}
