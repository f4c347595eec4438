package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Données relatives à l'incidence d'une infraction donnée : nature et message
 * associé.
 */
public class VigilanceMessage implements Parcelable {
	/**
	 * Identifiant de la nature de l'infraction.
	 */
	private final int pictold;

	/**
	 * Message associé à l'infraction (une information supplémentaire à la
	 * nature de l'infraction).
	 */
	private String message;

	/**
	 * String utilisée pour déterminer si le message doit être null.
	 */
	private static final String NULL_AS_STRING = "null";

	/**
	 * Index dans le json de "pictold".
	 */
	private static final int INDEX_PICTOLD = 0;

	/**
	 * Index dans le json de "message".
	 */
	private static final int INDEX_MESSAGE = 1;

	/**
	 * Construction à partir d'un JSONArray.
	 * 
	 * @param json
	 *            Le JSONArray sur lequel la construction est bâtie.
	 * @throws JSONException
	 *             L'exception levée par le JSON.
	 */
	public VigilanceMessage(JSONArray json) throws JSONException {
		this.pictold = json.getInt(INDEX_PICTOLD);
		// optString never returns null here. A missing slot gives an empty string, and a JSON null
		// gives the text "null", which the check below turns back into null.
		this.message = json.optString(INDEX_MESSAGE);

		// The comparison ignores case, so a message text such as "NULL" is also dropped.
		if (this.message.equalsIgnoreCase(NULL_AS_STRING)) {
			this.message = null;
		}
	}

	public VigilanceMessage(Parcel source) {
		// Reads in the same order writeToParcel writes: pictold, then message, which may be null.
		this.pictold = source.readInt();
		this.message = source.readString();

	}

	/**
	 * Accesseur à {@link VigilanceMessage#pictold}.
	 * 
	 * @return {@link VigilanceMessage#pictold}.
	 */
	public int getPictold() {
		return this.pictold;
	}

	/**
	 * Accesseur à {@link VigilanceMessage#message}.
	 * 
	 * @return {@link VigilanceMessage#message}
	 */
	public String getMessage() {
		return this.message;
	}

	@Override
	public String toString() {
		return "VigilanceMessage [pictold=" + this.pictold + ", message="
				+ this.message + "]";
	}

	/**
	 * No file descriptors are written, so there are no content flags.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pictold);
		dest.writeString(message);

	}

	public static final Parcelable.Creator<VigilanceMessage> CREATOR = new Parcelable.Creator<VigilanceMessage>() {
		public VigilanceMessage createFromParcel(Parcel in) {
			return new VigilanceMessage(in);
		}

		public VigilanceMessage[] newArray(int size) {
			return new VigilanceMessage[size];
		}
	};

	public String getContentDescription() {
		return null;
	}

}
