/*
 * Persists per-artifact rating totals and per-user votes through Hibernate, under the entity names
 * ratingTotal and ratingVote. Reading a rating loads its total row, or builds an empty rating when
 * there is none. Given a user name, the read also attaches that user's vote as myVote. Batch reads
 * split uuid lists into IN clauses of at most MAX_IN_COUNT values, then match votes to ratings
 * through a map keyed by artifact uuid. Writes go through saveOrUpdate under the same entity
 * names, and removeVotes deletes through a bulk HQL statement.
 */
package com.hp.systinet.sc.impl.rating;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.annotation.api.Internal;
import com.hp.systinet.persistence.spring.dao.hibernate.BasicHibernateDao;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.rating.ArtifactRating;
import com.hp.systinet.sc.rating.Vote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

@Internal
public class RatingDao extends BasicHibernateDao {

    /**
     * Upper bound on values in one IN restriction; longer uuid lists are queried in several
     * rounds.
     */
    private static final int MAX_IN_COUNT = 1000;

    private static final String ENTITY_RATING = "ratingTotal";
    public static final String TABLE_RATING = "ry_ratingTotals";
    public static final String COL_RATING_UUID = "artifactUuid";
    public static final String COL_RATING_RATING = "rating";

    private static final String ENTITY_VOTE = "ratingVote";
    public static final String TABLE_VOTE = "ry_ratingVotes";
    private static final String COL_VOTE_USER = "userName";
    private static final String COL_VOTE_UUID = "artifactUuid";

    private static final String HQL_PARAM_UUID = "uuid";
    /**
     * Bulk HQL delete of every vote for one artifact, with the uuid bound through the named
     * parameter.
     */
    private final String HQL_DELETE_ARTIFACT_VOTES = "delete from " + ENTITY_VOTE + " where " + COL_VOTE_UUID + "=:"
            + HQL_PARAM_UUID;


    public void removeVotes(@NotNull Uuid artifactUuid) {
        Validate.notNull(artifactUuid);

        // executeUpdate runs the delete directly in the database without loading the votes, so
        // Vote objects already loaded in this session are not removed from it; the returned row
        // count is ignored.
        getSession().createQuery(HQL_DELETE_ARTIFACT_VOTES).setParameter(HQL_PARAM_UUID, artifactUuid)
            .executeUpdate();
    }


    public void removeRating(@NotNull ArtifactRatingImpl rating) {
        Validate.notNull(rating);
        getHibernateTemplate().delete(rating);
    }


    @NotNull
    public Map<String, Vote> getVoteMap(@NotNull Uuid artifactUuid) {
        Validate.notNull(artifactUuid);

        final List<Vote> votes = getVotes(artifactUuid);

        final Map<String, Vote> result = new HashMap<String, Vote>();
        for (Vote vote : votes) {
            // Keys are user names; if two votes share a user name, the later one in the query
            // result replaces the earlier.
            result.put(vote.getUserName(), vote);
        }

        return result;
    }

    @NotNull
    private List<Vote> getVotes(@NotNull Uuid artifactUuid) {
        DetachedCriteria cr = createDetachedCriteria(ENTITY_VOTE);
        cr.add(Restrictions.eq(COL_VOTE_UUID, artifactUuid));
        List<Vote> result = getHibernateTemplate().findByCriteria(cr);
        return result;
    }


    @NotNull
    public ArtifactRatingImpl getRating(@NotNull Uuid artifactUuid, @Nullable String userName, boolean locked) {
        Validate.notNull(artifactUuid);

        ArtifactRatingImpl result = getRating(artifactUuid, locked);

        // Skips the vote lookup when no votes are counted or no user is given; when the lookup
        // finds nothing, myVote is left as it was on the loaded rating.
        if (result.getVoteCount() != 0 && userName != null) {
            final Vote vote = getVote(artifactUuid, userName);
            if (vote != null) {
                result.setMyVote(vote);
            }
        }

        return result;
    }


    @NotNull
    public ArtifactRatingImpl getRating(@NotNull Uuid artifactUuid, @Nullable String userName) {
        return getRating(artifactUuid, userName, false);
    }


    @NotNull
    private ArtifactRatingImpl getRating(@NotNull Uuid artifactUuid, boolean locked) {

        // With a lock, the row is read with LockMode.UPGRADE, and a missing row is created and
        // saved at once, so the caller gets a persistent rating it can update.
        if (locked) {
            ArtifactRatingImpl rating = (ArtifactRatingImpl) getHibernateTemplate().get(ENTITY_RATING,
                    artifactUuid, LockMode.UPGRADE);
            if (rating == null) {
                rating = ArtifactRatingImpl.emptyRating(artifactUuid);
                save(rating);
            }
            return rating;
        }

        ArtifactRatingImpl rating = (ArtifactRatingImpl) getHibernateTemplate().get(ENTITY_RATING,
                artifactUuid);
        // Without a lock, a missing total yields an empty rating that is returned but not saved.
        if (rating == null) {
            rating = ArtifactRatingImpl.emptyRating(artifactUuid);
        }

        return rating;
    }


    @Nullable
    public VoteImpl getVote(@NotNull Uuid artifactUuid, @NotNull String userName) {
        Validate.notNull(artifactUuid);
        Validate.notNull(userName);

        DetachedCriteria cr = createDetachedCriteria(ENTITY_VOTE);
        // Matches on the natural id formed by artifact uuid and user name; the first match is
        // returned, or null when there is none.
        cr.add(Restrictions.naturalId().set(COL_VOTE_UUID, artifactUuid).set(COL_VOTE_USER, userName));
        List<VoteImpl> votes = getHibernateTemplate().findByCriteria(cr);

        VoteImpl vote = null;
        if (!votes.isEmpty()) {
            vote = votes.get(0);
        }

        return vote;
    }


    public void save(@NotNull Vote vote) {
        Validate.notNull(vote);

        // saveOrUpdate inserts or updates depending on whether the vote is already persistent,
        // under the ratingVote entity name.
        getHibernateTemplate().saveOrUpdate(ENTITY_VOTE, vote);
    }

    public void save(@NotNull ArtifactRating rating) {
        Validate.notNull(rating);

        getHibernateTemplate().saveOrUpdate(ENTITY_RATING, rating);
    }


    @NotNull
    public List<ArtifactRating> getRatings(@NotNull List<Uuid> artifactUuids, @Nullable String userName) {
        Validate.notNull(artifactUuids);
        // An empty uuid list yields an empty result with no query. Only artifacts with a stored
        // total are returned, in the order the queries deliver them rather than the input order.
        List<ArtifactRatingImpl> ratings = artifactUuids.isEmpty() ? new ArrayList<ArtifactRatingImpl>()
                : getRatings(artifactUuids);
        if (!ratings.isEmpty() && userName != null) {
            Map<Uuid, Vote> voteMap = getVoteMap(artifactUuids, userName);

            for (ArtifactRatingImpl artifactRating : ratings) {
                // Artifacts the user has not voted on get a null myVote, because the map has no
                // entry for them.
                artifactRating.setMyVote(voteMap.get(artifactRating.getArtifactUuid()));
            }
        }
        // The raw cast widens the list of implementations to the interface type without building a
        // new list.
        return (List) ratings;
    }


    @NotNull
    private List<ArtifactRatingImpl> getRatings(@NotNull List<Uuid> artifactUuids) {
        List<Uuid> remaining;
        // Only lists longer than the limit are copied, because the loop below clears chunks from
        // remaining and must not alter the caller's list; shorter lists never enter the loop and
        // are used as they are.
        if (artifactUuids.size() > MAX_IN_COUNT) {
            remaining = new ArrayList<Uuid>(artifactUuids);
        } else {
            remaining = artifactUuids;
        }

        // query in chunks of at most MAX_IN_COUNT uuids per IN clause, consuming the copy
        List<ArtifactRatingImpl> result = new ArrayList<ArtifactRatingImpl>();
        while (remaining.size() > MAX_IN_COUNT) {
            List<Uuid> chunk = remaining.subList(0, MAX_IN_COUNT);
            DetachedCriteria cr = createDetachedCriteria(ENTITY_RATING);
            cr.add(Restrictions.in(COL_RATING_UUID, chunk));
            result.addAll(getHibernateTemplate().findByCriteria(cr));
            // Clearing the subList view removes those uuids from the copy, so the next round
            // starts at the next unqueried uuid. For 2500 uuids the loop queries 1000 and then
            // 1000, and the final query takes the remaining 500.
            chunk.clear();
        }

        DetachedCriteria cr = createDetachedCriteria(ENTITY_RATING);
        cr.add(Restrictions.in(COL_RATING_UUID, remaining));
        result.addAll(getHibernateTemplate().findByCriteria(cr));

        return result;
    }


    @NotNull
    private Map<Uuid, Vote> getVoteMap(@NotNull List<Uuid> artifactUuids, @NotNull String userName) {
        final List<Vote> votes = getVotes(artifactUuids, userName);

        final Map<Uuid, Vote> voteMap = new HashMap<Uuid, Vote>();
        for (Vote vote : votes) {
            // Keyed by artifact uuid; every vote here belongs to the single user the query
            // filtered on.
            voteMap.put(vote.getArtifactUuid(), vote);
        }

        return voteMap;
    }

    @NotNull
    private List<Vote> getVotes(@NotNull List<Uuid> artifactUuids, @NotNull String userName) {
        Validate.notNull(artifactUuids);

        // query in chunks of at most MAX_IN_COUNT uuids per IN clause
        List<Vote> result = new ArrayList<Vote>();
        // Walks fixed windows without changing the list: for 2500 uuids the windows are 0 to 1000,
        // 1000 to 2000 and 2000 to 2500. An empty list runs no query.
        for (int from = 0; from < artifactUuids.size(); from += MAX_IN_COUNT) {
            DetachedCriteria cr = createDetachedCriteria(ENTITY_VOTE);
            cr.add(Restrictions.in(COL_VOTE_UUID, artifactUuids.subList(from, Math.min(artifactUuids.size(), from + MAX_IN_COUNT))));
            cr.add(Restrictions.eq(COL_VOTE_USER, userName));
            result.addAll(getHibernateTemplate().findByCriteria(cr));
        }
        return result;
    }
}
