package com.hp.systinet.sc.rating;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * One user's vote (1 to 5) on an artifact.
 */
public interface Vote {
    /**
     * Between 1 and 5. RatingApi.vote rejects other values.
     */
    int getVote();

    @NotNull
    String getUserName();

    @NotNull
    Uuid getArtifactUuid();
}
