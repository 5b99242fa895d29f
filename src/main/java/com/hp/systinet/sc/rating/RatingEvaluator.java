package com.hp.systinet.sc.rating;

import java.util.List;

/**
 * Computes the rating of an artifact from all its votes.
 */
public interface RatingEvaluator {
    /** The rating of the votes; 0 when there are none. */
    float evaluateRating(List<Vote> votes);
}
