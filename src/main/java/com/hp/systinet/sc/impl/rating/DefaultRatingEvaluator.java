package com.hp.systinet.sc.impl.rating;

import com.hp.systinet.sc.rating.RatingEvaluator;
import com.hp.systinet.sc.rating.Vote;

import java.util.List;

/**
 * Default setting of artifacts rating is to compute average (mean) value of votes.
 *
 */
public class DefaultRatingEvaluator implements RatingEvaluator {

    /**
     * Evaluate votes mean average.
     */
    public float evaluateRating(List<Vote> votes) {
        // A null or empty list yields 0, which avoids dividing by a zero count.
        if (votes == null || votes.isEmpty()) return 0f;

        // just build sum and compute average
        int sum = 0;
        int count = 0;
        for (Vote vote : votes) {
            sum += vote.getVote();
            count++;
        }

        // Casting before dividing keeps the fraction: votes 4, 5, 5 give 14 / 3 ≈ 4.67 rather than
        // 4.
        float result = (float) sum / count;
        return result;
    }

}
