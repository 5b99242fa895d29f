package com.hp.systinet.sc.impl.rating;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.api.Internal;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.ArtifactAccessControlException;
import com.hp.systinet.sc.ArtifactChecker;
import com.hp.systinet.sc.rating.ArtifactRating;
import com.hp.systinet.sc.rating.RatingApi;
import com.hp.systinet.sc.rating.RatingEvaluator;
import com.hp.systinet.sc.rating.Vote;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the Rating API.
 *
 */
@Internal
public class RatingApiImpl implements RatingApi {

    private static final String INVALID_VOTE_EXCEPTION = "rating.invalidVoteException";

    private static final String RATING_MESSAGES_BUNDLE = "com.hp.systinet.sc.impl.rating.ratingmessages";

    @Autowired
    ArtifactChecker ac;

    @Autowired
    private RatingEvaluator ratingEvaluator;

    private RatingDao ratingDao;


    public void setRatingDao(RatingDao ratingDao) {
        this.ratingDao = ratingDao;
    }

    @NotNull
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public ArtifactRating getRating(@NotNull Uuid artifactUuid) throws ArtifactAccessControlException {
        Validate.notNull(artifactUuid);
        // Throws before any rating data is read if the user lacks read access.
        ac.checkArtifactRead(artifactUuid);
        String userName = getUserName();
        ArtifactRating rating = ratingDao.getRating(artifactUuid, userName);
        return rating != null ? rating : ArtifactRatingImpl.emptyRating(artifactUuid);
    }

    @NotNull
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<ArtifactRating> getRatings(@NotNull List<Uuid> artifactUuids) {
        // No artifact access check is made here.
        Validate.notNull(artifactUuids);
        // just get all ratings, call should log in the read access
        String userName = getUserName();
        return ratingDao.getRatings(artifactUuids, userName);
    }

    @NotNull
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public ArtifactRating vote(@NotNull Uuid artifactUuid, int myVote) throws ArtifactAccessControlException,
            IllegalArgumentException {
        Validate.notNull(artifactUuid);
        // The range check runs before the access check. An out-of-range vote therefore fails with
        // IllegalArgumentException even on an unreadable artifact.
        checkVote(myVote);// should be between 1 and 5 thru, throws exception
        ac.checkArtifactRead(artifactUuid);
        String userName = getUserName();

        // get existing rating - if any
        ArtifactRatingImpl rating = ratingDao.getRating(artifactUuid, userName, true); //create if no votes so far

        // create/update vote
        VoteImpl vote = ratingDao.getVote(artifactUuid, userName); //get existing one
        // Each user keeps one vote per artifact, and voting again overwrites the value. The vote
        // is saved before the map is read, so the new value counts in the average.
        if (vote == null) {
            // create new one
            vote = new VoteImpl(myVote, userName, artifactUuid);
        } else {
            // update current
            vote.setVote(myVote);
        }

        // now we can store it
        ratingDao.save(vote);

        // recompute rating
        Map<String, Vote> artifactVotes = ratingDao.getVoteMap(artifactUuid);

        // get total rating for the artifact, based on ratingEvaluator
        float totalRating = ratingEvaluator.evaluateRating(new ArrayList<Vote>(artifactVotes.values()));
        // update rating
        rating.setRating(totalRating);
        // The count comes from the map read after the save. Two earlier voters plus a first-time
        // voter give 3, while a repeat voter leaves it at 2.
        rating.setVoteCount(artifactVotes.size());
        rating.setMyVote(vote);

        // store updated ratings
        ratingDao.save(rating);

        return rating;
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void resetVotes(@NotNull Uuid artifactUuid) throws ArtifactAccessControlException {
        Validate.notNull(artifactUuid);
        ac.checkArtifactRead(artifactUuid);
        // Resetting needs both read access and ownership of the artifact.
        ac.checkArtifactOwner(artifactUuid);
        deleteAllVotes(artifactUuid);
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void deleteAllVotes(@NotNull Uuid artifactUuid) {
        // No access check is made here: resetVotes checks first, and the purge handlers call this
        // directly.
        Validate.notNull(artifactUuid);

        String userName = getUserName();
        // The rating is fetched under the current user's name, while every user's votes are
        // removed.
        ArtifactRatingImpl rating = ratingDao.getRating(artifactUuid, userName, true);
        // delete all votes for artifact
        ratingDao.removeVotes(artifactUuid);
        // remove rating for artifact
        ratingDao.removeRating(rating);
    }

    @NotNull
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public Map<String, Vote> getUserVotes(@NotNull Uuid artifactUuid) throws ArtifactAccessControlException {
        Validate.notNull(artifactUuid);
        ac.checkArtifactRead(artifactUuid);

        // Callers get a read-only view and cannot change the stored votes through it.
        return Collections.unmodifiableMap(ratingDao.getVoteMap(artifactUuid));
    }


    /**
     * Retrieve name of currently logged user.
     *
     * @return retrieved user name
     */
    private String getUserName() {
        return SecurityContext.current().getName();
    }

    /**
     * Checks correctness of the specified vote value - it must be between 1-5. If not throws
     * {@link IllegalArgumentException}.
     *
     * @param myVote vote to check
     * @throws IllegalArgumentException in case the vote isn't in correct range
     */
    private void checkVote(int myVote) throws IllegalArgumentException {
        // The bounds are inclusive, so 1 and 5 pass while 0 and 6 throw.
        if (myVote >= 1 && myVote <= 5) {
            // ok, do nothing
            return;
        }
        L10n invalidVoteMessage = L10n.getL10n(getMessageKey(INVALID_VOTE_EXCEPTION), new Object[]{myVote});
        throw new IllegalArgumentException(invalidVoteMessage.toString());
    }

    private String getMessageKey(String key) {
        // Joins the bundle name and key with "$", as in
        // "com.hp.systinet.sc.impl.rating.ratingmessages$rating.invalidVoteException".
        return RATING_MESSAGES_BUNDLE + "$" + key;
    }

}
