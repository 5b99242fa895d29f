/*
 * Holds one user's vote on one artifact, with a numeric id as its persistent key. The no-argument
 * constructor leaves the artifact uuid and user name unset, and their getters throw
 * IllegalStateException until the setters fill them. Equality and hash code use the artifact uuid,
 * user name and vote value, not the id.
 */
package com.hp.systinet.sc.impl.rating;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.api.Internal;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.rating.Vote;

import org.apache.commons.lang.Validate;

@Internal
public class VoteImpl implements Vote {

    private long id;
    private Uuid artifactUuid;
    private String userName;
    private int vote;

    /**
     * Creates a vote whose uuid and user name are still null, so its getters throw until the
     * setters are called.
     */
    VoteImpl() {}


    public VoteImpl(final int vote, @NotNull final String userName, @NotNull final Uuid artifactUuid) {
        Validate.notNull(artifactUuid);
        Validate.notNull(userName);

        this.vote = vote;
        this.userName = userName;
        this.artifactUuid = artifactUuid;
    }


    public int getVote() {
        return vote;
    }


    @NotNull
    public String getUserName() {
        // Guards reads on a vote built by the no-argument constructor before its user name was
        // set.
        if (userName == null) {
            throw new IllegalStateException();
        }
        return userName;
    }


    @NotNull
    public Uuid getArtifactUuid() {
        if (artifactUuid == null) {
            throw new IllegalStateException();
        }
        return artifactUuid;
    }


    public long getId() {
        return id;
    }


    public void setId(long id) {
        this.id = id;
    }


    public void setVote(int vote) {
        this.vote = vote;
    }


    public void setUserName(@NotNull String userName) {
        Validate.notNull(userName);
        this.userName = userName;
    }


    public void setArtifactUuid(@NotNull Uuid artifactUuid) {
        Validate.notNull(artifactUuid);
        this.artifactUuid = artifactUuid;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Calls the getters, so hashing a vote with unset fields throws IllegalStateException; the
        // equals method below behaves the same way.
        result = prime * result + getArtifactUuid().hashCode();
        result = prime * result + getUserName().hashCode();
        result = prime * result + vote;
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an instance of a subclass never equals a plain VoteImpl.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final VoteImpl other = (VoteImpl) obj;
        if (!getArtifactUuid().equals(other.getArtifactUuid())) {
            return false;
        }
        if (!getUserName().equals(other.getUserName())) {
            return false;
        }
        if (vote != other.vote) {
            return false;
        }
        return true;
    }
}
