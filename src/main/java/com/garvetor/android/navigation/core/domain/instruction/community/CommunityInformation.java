/*
 * Abstract base for road events reported by the community and placed on the route. To the
 * prioritized distances it adds bearing, speed limit, POI id, minutes since the last update, the
 * reporting user, a qualifiable flag and a range around the coordinate distance. Objects travel
 * through a Parcel, so the Parcel constructor and writeToParcel must handle fields in the same
 * order. Subclasses supply the event type and may replace the range.
 */
package com.garvetor.android.navigation.core.domain.instruction.community;

import android.os.Parcel;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.community.model.enums.EventType;

/**
 * Class representing instructions received from the community manager.
 */
public abstract class CommunityInformation extends PrioritizedInformation {

    // this corresponds to the vigilance zone
    public static final double QUALIFIABLE_RANGE = 100;
    /**
     * A qualifiable instruction is an instruction that must be shown in less than 100 meters
     */
    protected boolean qualifiable = false;

    protected int bearing;
    
    protected int speedLimit;
    
    protected long poiId;
    
    protected int minutesSinceLastUpdate;
    
    protected String lastUpdateUserName;
    
    protected CommunityRange range;
   

    public CommunityInformation(double latitude, double longitude, double vigilanceStartDistance, double actionStartDistance, double endDistance, double coordinateDistance, int priority, int bearing,
            int speedLimit, long poiId, int minutesSinceLastUpdate, String lastUpdateUserName, boolean qualifiable) {

        super(latitude, longitude, vigilanceStartDistance, actionStartDistance, endDistance, coordinateDistance, priority);

        this.bearing = bearing;
        this.speedLimit = speedLimit;
        this.poiId = poiId;
        this.minutesSinceLastUpdate = minutesSinceLastUpdate;
        this.lastUpdateUserName = lastUpdateUserName;
        this.qualifiable = qualifiable;
        // The range starts 100 metres before the coordinate and spans 200, so a coordinate of 4500
        // gives 4400 to 4600. Road works and traffic jams overwrite it after this call.
        this.range = new CommunityRange(coordinateDistance - QUALIFIABLE_RANGE, 2 * QUALIFIABLE_RANGE);    
    }
    
    
    public CommunityInformation(Parcel in) {
        super(in);
        
        // Fields are read after the superclass part, in exactly the order writeToParcel writes
        // them; changing one side without the other misreads every later field.
        bearing = in.readInt();
        speedLimit = in.readInt();
        poiId = in.readLong();
        minutesSinceLastUpdate = in.readInt();
        lastUpdateUserName  = in.readString();
        qualifiable = in.readByte() != 0;
              
    }
    

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        
        dest.writeInt(bearing);
        dest.writeInt(speedLimit);
        dest.writeLong(poiId);
        dest.writeInt(minutesSinceLastUpdate);
        dest.writeString(lastUpdateUserName);
        // The boolean is stored as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte((byte) (qualifiable ? 1 : 0));    
    }

    
    @Override
    public boolean equals(Object o) {
        
        
        if (this == o) return true;
        if (!(o instanceof CommunityInformation)) return false;
        if (!super.equals(o)) return false;

        CommunityInformation that = (CommunityInformation) o;

        // Equality covers the superclass state and these five fields, but not qualifiable or
        // range, so a copy that differs only in qualifiable compares equal.
        if (bearing != that.bearing) return false;
        if (poiId != that.poiId) return false;
        if (speedLimit != that.speedLimit) return false;
        if (minutesSinceLastUpdate != that.minutesSinceLastUpdate) return false;
        return lastUpdateUserName != null ? lastUpdateUserName.equals(that.lastUpdateUserName) : that.lastUpdateUserName == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + bearing;
        result = 31 * result + speedLimit;
        // Folds the 64-bit id into an int by XOR of its high and low halves; hashCode uses the
        // same fields as equals.
        result = 31 * result + (int) (poiId ^ (poiId >>> 32));
        result = 31 * result + minutesSinceLastUpdate;
        result = 31 * result + (lastUpdateUserName != null ? lastUpdateUserName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        String prioritizedInstructionStr = super.toString();
        prioritizedInstructionStr +=" | poiId : " + poiId;
        prioritizedInstructionStr+=" | qualifiable : "+qualifiable;
        prioritizedInstructionStr+=" | username : "+lastUpdateUserName;

        return prioritizedInstructionStr;
    }


    public int getBearing() {
        return bearing;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public long getPoiId() {
        return poiId;
    }

    public int getMinutesSinceLastUpdate() {
        return minutesSinceLastUpdate;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    /**
     * This is the default for types without their own code. Accidents, road works and traffic jams
     * override it, while radars keep it.
     */
    public int getEventCode() {
        return -1;
    }

    public abstract EventType getEventType();
    
    public boolean isQualifiable() {
        return qualifiable;
    }

    public CommunityRange getRange() {
        return range;
    }
    
}
