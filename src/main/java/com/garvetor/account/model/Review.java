/*
 * Carries one user review as a plain object with public mutable fields, including four
 * sub-ratings, a price per person, and the linked owner profile and poi. equals compares every
 * field except Vw, and hashCode combines a subset of those same fields, so equal reviews always
 * hash alike. The nested Holder wraps a list of reviews.
 */
package com.garvetor.account.model;

import com.telsavel.android.libmymichelinaccount.business.OwnerProfile;
import com.telsavel.android.libmymichelinaccount.business.Poi;

import java.util.List;

public class Review {
    public String userId;
    public int rating;
    public int rating1;
    public int rating2;
    public int rating3;
    public int rating4;
    public float pricePerPerson;
    public String reviewId;
    public String refId;
    public String creation;
    public String goodPoints;
    public String badPoints;
    public String contextParticipant;
    public OwnerProfile ownerProfile;
    public Poi poi;
    /** Moderation state of the review: "V" published, "P" pending. */
    public String Vw;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Review review = (Review) o;

        // Each reference field uses the same null-aware pattern: two nulls match, one null does
        // not, and otherwise the field's own equals decides.
        if (userId != null ? !userId.equals(review.userId) : review.userId != null) return false;
        if (rating != review.rating) return false;
        if (rating1 != review.rating1) return false;
        if (rating2 != review.rating2) return false;
        if (rating3 != review.rating3) return false;
        if (rating4 != review.rating4) return false;
        // Compared with !=, so 0.0f and -0.0f count as equal here.
        if (pricePerPerson != review.pricePerPerson) return false;
        if (reviewId != null ? !reviewId.equals(review.reviewId) : review.reviewId != null)
            return false;
        if (refId != null ? !refId.equals(review.refId) : review.refId != null) return false;
        if (creation != null ? !creation.equals(review.creation) : review.creation != null)
            return false;
        if (goodPoints != null ? !goodPoints.equals(review.goodPoints) : review.goodPoints != null)
            return false;
        if (badPoints != null ? !badPoints.equals(review.badPoints) : review.badPoints != null)
            return false;
        if (contextParticipant != null ? !contextParticipant.equals(review.contextParticipant) : review.contextParticipant != null)
            return false;
        if (ownerProfile != null ? !ownerProfile.equals(review.ownerProfile) : review.ownerProfile != null)
            return false;
        return !(poi != null ? !poi.equals(review.poi) : review.poi != null);

    }

    /**
     * Uses the fields compared by equals, except ownerProfile and poi.
     */
    @Override
    public int hashCode() {
        // A 31-multiplier chain in which a null field adds 0, so a review whose fields are all
        // null or zero hashes to 0.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + rating;
        result = 31 * result + rating1;
        result = 31 * result + rating2;
        result = 31 * result + rating3;
        result = 31 * result + rating4;
        // Mapping 0.0f to 0 keeps hashCode in line with equals. Because -0.0f == 0.0f is true,
        // both give 0, whereas floatToIntBits would give different bits for them.
        result = 31 * result + (pricePerPerson == 0.0f ? 0 : Float.floatToIntBits(pricePerPerson));
        result = 31 * result + (reviewId != null ? reviewId.hashCode() : 0);
        result = 31 * result + (refId != null ? refId.hashCode() : 0);
        result = 31 * result + (creation != null ? creation.hashCode() : 0);
        result = 31 * result + (goodPoints != null ? goodPoints.hashCode() : 0);
        result = 31 * result + (badPoints != null ? badPoints.hashCode() : 0);
        result = 31 * result + (contextParticipant != null ? contextParticipant.hashCode() : 0);
        return result;
    }

    /**
     * Wraps the list of reviews that one service call yields. getReviewList returns the stored
     * list itself, which ReviewsObservable iterates to emit single reviews.
     */
    public static class Holder {
        private List<Review> reviewList;

        public List<Review> getReviewList() {
            return reviewList;
        }
    }
}
