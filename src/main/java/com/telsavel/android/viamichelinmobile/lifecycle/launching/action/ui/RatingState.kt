/*
 * Lists the answers a user can give to the rating prompt, each tied to an integer code; fromValue
 * maps a stored code back to its constant.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ui

enum class RatingState(ratingState: Int) {

    NOT_YET_ASKED(0),
    SATISFIED(1),
    UNSATISFIED(2),
    SATISFIED_RATED(3),
    SATISFIED_NO_RATING(4),
    SATISFIED_RATE_LATER(5),
    UNSATISFIED_FEEDBACK(6),
    UNSATISFIED_NO_FEEDBACK(7),
    UNSATISFIED_SEND_FEEDBACK_LATER(8);

    companion object {
        /**
         * A code outside 0 to 8 falls back to NOT_YET_ASKED; for example, 9 or -1 reads as the
         * prompt never having been asked.
         */
        fun fromValue(value: Int): RatingState {
            return when (value) {
                0 -> NOT_YET_ASKED
                1 -> SATISFIED
                2 -> UNSATISFIED
                3 -> SATISFIED_RATED
                4 -> SATISFIED_NO_RATING
                5 -> SATISFIED_RATE_LATER
                6 -> UNSATISFIED_FEEDBACK
                7 -> UNSATISFIED_NO_FEEDBACK
                8 -> UNSATISFIED_SEND_FEEDBACK_LATER
                else -> NOT_YET_ASKED

            }
        }
    }
}
