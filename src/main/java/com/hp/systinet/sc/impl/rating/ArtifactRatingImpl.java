package com.hp.systinet.sc.impl.rating;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.annotation.api.Internal;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.rating.ArtifactRating;
import com.hp.systinet.sc.rating.Vote;

import org.apache.commons.lang.Validate;

/**
 * Class representing rating of the artifact.
 *
 */
@Internal
public class ArtifactRatingImpl implements ArtifactRating {

    /**
     * Stays null only after the no-argument constructor, until setArtifactUuid runs. Until then
     * getArtifactUuid, equals and hashCode throw IllegalStateException.
     */
    private Uuid artifactUuid;

    private float rating;

    private int voteCount;

    private Vote myVote;

    /**
     * Creates empty instance, for persistence purposes only.
     */
    ArtifactRatingImpl() {
    }

    /**
     * Creates instance of the artifact rating.
     *
     * @param artifactUuid to identify artifact for which this rating was made
     * @param rating       average rating (average of values, that users gave)
     * @param voteCount    how many votes together are rated
     * @param myVote       vote done by the current user
     */
    public ArtifactRatingImpl(Uuid artifactUuid, float rating, int voteCount, Vote myVote) {
        this.artifactUuid = artifactUuid;
        this.rating = rating;
        this.voteCount = voteCount;
        this.myVote = myVote;
    }

    public float getRating() {
        return rating;
    }

    public int getVoteCount() {
        return voteCount;
    }

    @Nullable
    public Vote getMyVote() {
        return myVote;
    }

    @NotNull
    public Uuid getArtifactUuid() {
        if (artifactUuid == null) {
            throw new IllegalStateException();
        }
        return artifactUuid;
    }

    public void setArtifactUuid(@NotNull Uuid artifactUuid) {
        Validate.notNull(artifactUuid);
        this.artifactUuid = artifactUuid;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public void setMyVote(@Nullable Vote myVote) {
        this.myVote = myVote;
    }

    /**
     * Uses the uuid, rating and vote count, but not myVote. Two ratings that differ only in the
     * current user's vote are therefore equal and hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + getArtifactUuid().hashCode();
        // floatToIntBits matches equals: NaN equals NaN, and 0.0 differs from -0.0.
        result = prime * result + Float.floatToIntBits(rating);
        result = prime * result + voteCount;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ArtifactRatingImpl other = (ArtifactRatingImpl) obj;
        if (!getArtifactUuid().equals(other.getArtifactUuid()))
            return false;
        if (Float.floatToIntBits(rating) != Float.floatToIntBits(other.rating))
            return false;
        if (voteCount != other.voteCount)
            return false;
        return true;
    }


    /**
     * Helper factory method to construct empty (no user votes) artifact rating.
     *
     * @param artifactUuid
     * @return empty artifact rating
     */
    public static ArtifactRatingImpl emptyRating(Uuid artifactUuid) {
        // Zero average, zero votes and no own vote. The zero average matches what
        // DefaultRatingEvaluator returns for no votes.
        return new ArtifactRatingImpl(artifactUuid, 0f, 0, null);
    }

}
