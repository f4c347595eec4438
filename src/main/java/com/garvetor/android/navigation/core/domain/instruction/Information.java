/*
 * Abstract instruction that adds no fields, only two lengths derived from the base distances, so
 * its parcel layout is exactly the base one.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;

public abstract class Information extends BaseInstruction
{
    public Information(double latitude, double longitude, double vigilanceStartDistance, double actionStartDistance, double endDistance, double coordinateDistance) {
        super(latitude, longitude, vigilanceStartDistance, actionStartDistance, endDistance, coordinateDistance);
    }

    public Information(Parcel in)
    {
        super(in);
    }

    /**
     * With vigilance start 100, action start 250 and end 400, this returns 300 and getActionLength
     * returns 150.
     */
    public double getLength() {
        return getEndDistance() - getVigilanceStartDistance();
    }

    public double getActionLength() {
        return getEndDistance() - getActionStartDistance();
    }
}
