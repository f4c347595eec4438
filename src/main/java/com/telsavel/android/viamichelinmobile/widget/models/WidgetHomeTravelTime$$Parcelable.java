/*
 * Writes a WidgetHomeTravelTime to a Parcel and back: an identity int, then the remaining time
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

public class WidgetHomeTravelTime$$Parcelable implements Parcelable, ParcelWrapper<WidgetHomeTravelTime> {

	private WidgetHomeTravelTime widgetHomeTravelTime;

	public WidgetHomeTravelTime$$Parcelable(WidgetHomeTravelTime widgetHomeTravelTime) {
		this.widgetHomeTravelTime = widgetHomeTravelTime;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		write(widgetHomeTravelTime, dest, flags, new IdentityCollection());
	}

	public static void write(WidgetHomeTravelTime widgetHomeTravelTime, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int __parcelableId = identityCollection.getKey(widgetHomeTravelTime);
		// Already written in this pass, so the id alone stands for the object.
		if (__parcelableId != -1) {
			parcel.writeInt(__parcelableId);
		} else {
			int __stashedId = identityCollection.put(widgetHomeTravelTime);
			parcel.writeInt(__stashedId);
			parcel.writeString(widgetHomeTravelTime.remainingTime);
			parcel.writeInt(widgetHomeTravelTime.resTrafficDrawable);
			// The enum is stored by its name, so OK is written as the string OK; a null status is
			// written as a null string.
			parcel.writeString(widgetHomeTravelTime.status == null ? null : widgetHomeTravelTime.status.name());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public WidgetHomeTravelTime getParcel() {
		return widgetHomeTravelTime;
	}

	public static final Creator$$2 CREATOR = new Creator$$2();

	public static final class Creator$$2 implements Creator<WidgetHomeTravelTime$$Parcelable> {

		@Override
		public WidgetHomeTravelTime$$Parcelable createFromParcel(Parcel source) {
			return new WidgetHomeTravelTime$$Parcelable(read(source, new IdentityCollection()));
		}

		@Override
		public WidgetHomeTravelTime$$Parcelable[] newArray(int size) {
			return new WidgetHomeTravelTime$$Parcelable[size];
		}
	}

	public static WidgetHomeTravelTime read(Parcel source, IdentityCollection identityCollection) {
		WidgetHomeTravelTime widgetHomeTravelTime;
		int identity = source.readInt();
		if (identityCollection.containsKey(identity)) {
			// A reserved id means the object is still being built, so a reference back to it is a
			// loop and reading stops.
			if (identityCollection.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			widgetHomeTravelTime = (WidgetHomeTravelTime) identityCollection.get(identity);
		} else {
			// The key is reserved before the fields are read, so it matches the key that put gave
			// this object on write.
			int stashedId = identityCollection.reserve();
			String remainingTime = source.readString();
			int resTrafficDrawable = source.readInt();
			String value = source.readString();
			// Enum.valueOf throws IllegalArgumentException for a name that is not a Status
			// constant; a null string gives a null status.
			WidgetHomeTravelTime.Status status = value == null ? null : Enum.valueOf(WidgetHomeTravelTime.Status.class, value);
			widgetHomeTravelTime = new WidgetHomeTravelTime(remainingTime, resTrafficDrawable, status);
			identityCollection.put(stashedId, widgetHomeTravelTime);
		}
		return widgetHomeTravelTime;
	}

}
