/*
 * Writes a WidgetWorkTravelTime to a Parcel and back: an identity int, then the remaining time
 * string, the drawable resource int and the status name. A shared IdentityCollection makes a
 * repeated instance go out as its id only and come back as the same object. WidgetAllTravelTime's
 * helper calls write and read here, passing its own collection.
 */
package com.telsavel.android.viamichelinmobile.widget.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WidgetWorkTravelTime$$Parcelable implements Parcelable, ParcelWrapper<WidgetWorkTravelTime> {

	private WidgetWorkTravelTime widgetWorkTravelTime;

	public WidgetWorkTravelTime$$Parcelable(WidgetWorkTravelTime widgetWorkTravelTime) {
		this.widgetWorkTravelTime = widgetWorkTravelTime;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		write(widgetWorkTravelTime, dest, flags, new IdentityCollection());
	}

	public static void write(WidgetWorkTravelTime widgetWorkTravelTime, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int __parcelableId = identityCollection.getKey(widgetWorkTravelTime);
		// Already written in this pass, so the id alone stands for the object.
		if (__parcelableId != -1) {
			parcel.writeInt(__parcelableId);
		} else {
			int __stashedId = identityCollection.put(widgetWorkTravelTime);
			parcel.writeInt(__stashedId);
			parcel.writeString(widgetWorkTravelTime.remainingTime);
			parcel.writeInt(widgetWorkTravelTime.resTrafficDrawable);
			// The enum is stored by its name, so UNPROVIDED is written as the string UNPROVIDED; a
			// null status is written as a null string.
			parcel.writeString(widgetWorkTravelTime.status == null ? null : widgetWorkTravelTime.status.name());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public WidgetWorkTravelTime getParcel() {
		return widgetWorkTravelTime;
	}

	public static final Creator$$0 CREATOR = new Creator$$0();

	public static final class Creator$$0 implements Creator<WidgetWorkTravelTime$$Parcelable> {

		@Override
		public WidgetWorkTravelTime$$Parcelable createFromParcel(Parcel source) {
			return new WidgetWorkTravelTime$$Parcelable(read(source, new IdentityCollection()));
		}

		@Override
		public WidgetWorkTravelTime$$Parcelable[] newArray(int size) {
			return new WidgetWorkTravelTime$$Parcelable[size];
		}
	}

	public static WidgetWorkTravelTime read(Parcel source, IdentityCollection identityCollection) {
		WidgetWorkTravelTime widgetWorkTravelTime;
		int identity = source.readInt();
		if (identityCollection.containsKey(identity)) {
			// A reserved id means the object is still being built, so a reference back to it is a
			// loop and reading stops.
			if (identityCollection.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			widgetWorkTravelTime = (WidgetWorkTravelTime) identityCollection.get(identity);
		} else {
			// The key is reserved before the fields are read, so it matches the key that put gave
			// this object on write.
			int stashedId = identityCollection.reserve();
			String remainingTime = source.readString();
			int resTrafficDrawable = source.readInt();
			String value = source.readString();
			// Enum.valueOf throws IllegalArgumentException for a name that is not a Status
			// constant; a null string gives a null status.
			WidgetWorkTravelTime.Status status = value == null ? null : Enum.valueOf(WidgetWorkTravelTime.Status.class, value);
			widgetWorkTravelTime = new WidgetWorkTravelTime(remainingTime, resTrafficDrawable, status);
			identityCollection.put(stashedId, widgetWorkTravelTime);
		}
		return widgetWorkTravelTime;
	}

}
