/*
 * Common parent of the information steps: it fixes isInformation to true and rebuilds the right
 * subclass from a parcel. The step type string, written first by BaseInstruction.writeToParcel,
 * selects the class through StepType, and the new instance then reads its own fields.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class InformationInstruction extends BaseInstruction implements Parcelable {

    public static final Parcelable.Creator<InformationInstruction> CREATOR = new Parcelable.Creator<InformationInstruction>() {
        @Override
        public InformationInstruction createFromParcel(final Parcel in) {
            // Consumes the type string first, so readFromParcel starts at the base doubles.
            final String stepType = in.readString();
            final StepType type = StepType.getEnumFromAcronyme(stepType);
            // StepType supplies a fresh, empty instance of the concrete class; its readFromParcel
            // then fills the base fields and any subclass fields.
            final InformationInstruction information = type.getInformationInstruction();
            information.readFromParcel(in);
            return information;
        }

        @Override
        public InformationInstruction[] newArray(final int size) {
            return new InformationInstruction[size];
        }
    };

    /**
     * Final, so every information subclass reports true, and Manoeuvre.isInformation reports
     * false.
     */
    @Override
    public final boolean isInformation() {
        return true;
    }

    public InformationInstruction() {
        super();

    }

    /**
     * Constructor
     * 
     * @param jsonArray
     *            the json array to parse into a information instruction.
     * @throws JSONException
     *             if there is an error when parsing the json array.
     */
    public InformationInstruction(final JSONArray jsonArray) throws JSONException {
        // The base constructor calls set, which dispatches to the subclass override before the
        // subclass's field initializers have run.
        super(jsonArray);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
