/*
 * Writes a WidgetAllTravelTime to an Android Parcel and rebuilds it: an identity int, then the
 * home part, then the work part, each through its own parcel helper. One IdentityCollection is
 * shared across a whole write or read, so an object seen twice is stored as its id alone and read
 * back as the same instance. read must consume the fields in the order write produced them.
 */
package com.telsavel.android.viamichelinmobile.widget.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WidgetAllTravelTime$$Parcelable implements Parcelable, ParcelWrapper<WidgetAllTravelTime> {

	private WidgetAllTravelTime widgetAllTravelTime;

	public WidgetAllTravelTime$$Parcelable(WidgetAllTravelTime widgetAllTravelTime) {
		this.widgetAllTravelTime = widgetAllTravelTime;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		write(widgetAllTravelTime, dest, flags, new IdentityCollection());
	}

	public static void write(WidgetAllTravelTime widgetAllTravelTime, Parcel parcel, int flags, IdentityCollection identityCollection) {
		// getKey gives -1 for an object not yet written in this pass; otherwise only its id is
		// written.
		int __parcelableId = identityCollection.getKey(widgetAllTravelTime);
		if (__parcelableId != -1) {
			parcel.writeInt(__parcelableId);
		} else {
			// The id is assigned before the nested parts are written. The parent takes the first
			// key, home the second and work the third, which is the same order in which read
			// reserves them.
			int __stashedId = identityCollection.put(widgetAllTravelTime);
			parcel.writeInt(__stashedId);
			WidgetHomeTravelTime$$Parcelable.write(widgetAllTravelTime.homeTravelTime, parcel, flags, identityCollection);
			WidgetWorkTravelTime$$Parcelable.write(widgetAllTravelTime.workTravelTime, parcel, flags, identityCollection);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public WidgetAllTravelTime getParcel() {
		return widgetAllTravelTime;
	}

	public static final Creator$$1 CREATOR = new Creator$$1();

	public static final class Creator$$1 implements Creator<WidgetAllTravelTime$$Parcelable> {

		@Override
		public WidgetAllTravelTime$$Parcelable createFromParcel(Parcel source) {
			// Each parcel read starts a fresh IdentityCollection, so instances are shared only
			// within one parcel.
			return new WidgetAllTravelTime$$Parcelable(read(source, new IdentityCollection()));
		}

		@Override
		public WidgetAllTravelTime$$Parcelable[] newArray(int size) {
			return new WidgetAllTravelTime$$Parcelable[size];
		}
	}

	public static WidgetAllTravelTime read(Parcel source, IdentityCollection identityCollection) {
		WidgetAllTravelTime widgetAllTravelTime;
		int identity = source.readInt();
		if (identityCollection.containsKey(identity)) {
			// A reserved id belongs to an object still being built, so a nested field points back
			// to it; since the object is only made through its constructor, that loop cannot be
			// resolved.
			if (identityCollection.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			widgetAllTravelTime = (WidgetAllTravelTime) identityCollection.get(identity);
		} else {
			// The key is reserved before the nested reads take theirs, so keys come out in the
			// same order as on write.
			int stashedId = identityCollection.reserve();
			WidgetHomeTravelTime homeTravelTime = WidgetHomeTravelTime$$Parcelable.read(source, identityCollection);
			WidgetWorkTravelTime workTravelTime = WidgetWorkTravelTime$$Parcelable.read(source, identityCollection);
			widgetAllTravelTime = new WidgetAllTravelTime(homeTravelTime, workTravelTime);
			identityCollection.put(stashedId, widgetAllTravelTime);
		}
		return widgetAllTravelTime;
	}

}
