/*
 * Pairs an int pictold with a message string as a value object whose equality and hash depend on
 * both fields.
 */
package com.garvetor.android.itinerary.domain.instruction;

public class MITIVigilanceMessage {

    private int pictold;

    private String message;

    public MITIVigilanceMessage(final int pictold, final String message) {
        this.pictold = pictold;
        this.message = message;
    }

    public int getPictold() {
        return pictold;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Equal only for the same class, the same pictold, and messages that are both null or equal by
     * String.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MITIVigilanceMessage that = (MITIVigilanceMessage) o;

        if (pictold != that.pictold) return false;
        if (message != null ? !message.equals(that.message) : that.message != null)  return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null message counts as 0, so hashing works on it without a null check by the caller.
        int result = pictold;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VigilanceMessage{" +
                "pictold=" + pictold +
                ", message='" + message + '\'' +
                '}';
    }
}
