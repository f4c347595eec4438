/*
 * Lists the rating prompt states: not yet asked, the first answer, the final answers and the
 * postponed requests. Each constant's number equals its ordinal, so a stored ordinal read through
 * fromValue gives back the same constant.
 */
package com.telsavel.android.viamichelinmobile.common.rating;

public enum RatingState {
    NOT_YET_ASKED(0),
    SATISFIED(1),
    UNSATISFIED(2),
    SATISFIED_RATED(3),
    SATISFIED_NO_RATING(4),
    SATISFIED_RATE_LATER(5),
    UNSATISFIED_FEEDBACK(6),
    UNSATISFIED_NO_FEEDBACK(7),
    UNSATISFIED_SEND_FEEDBACK_LATER(8);

    /**
     * The argument is not stored; the numbers appear only in the declarations.
     */
    private RatingState(int ratingState) {
    }

    /**
     * Any value outside 1 to 8, negative ones included, falls through to NOT_YET_ASKED, so an
     * unknown stored value restarts the flow at the satisfaction question.
     */
    public static RatingState fromValue(int state) {
        RatingState ratingState = RatingState.NOT_YET_ASKED;

        switch (state) {
            case 1:
                ratingState = RatingState.SATISFIED;
                break;
            case 2:
                ratingState = RatingState.UNSATISFIED;
                break;
            case 3:
                ratingState = RatingState.SATISFIED_RATED;
                break;
            case 4:
                ratingState = RatingState.SATISFIED_NO_RATING;
                break;
            case 5:
                ratingState = RatingState.SATISFIED_RATE_LATER;
                break;
            case 6:
                ratingState = RatingState.UNSATISFIED_FEEDBACK;
                break;
            case 7:
                ratingState = RatingState.UNSATISFIED_NO_FEEDBACK;
                break;
            case 8:
                ratingState = RatingState.UNSATISFIED_SEND_FEEDBACK_LATER;
                break;
            case 0:
            default:
                break;
        }

        return ratingState;
    }
}
