/*
 * Holds four public string fields and flattens them into an Android Parcel. The Parcel
 * constructor, used by CREATOR, must read the fields in the same order that writeToParcel writes
 * them.
 */
package com.telvator.annexworldwide.models;

import android.os.Parcel;
import android.os.Parcelable;

public class APC implements Parcelable {
    public String details;
    public String coupon_code;
    public String entry_date;
    public String status;

    public APC() {
    }

    /**
     * The read order is details, coupon_code, entry_date, status, which mirrors writeToParcel;
     * swapping one line would shift values into the wrong fields.
     */
    public APC(Parcel in) {
        details = in.readString();
        coupon_code = in.readString();
        entry_date = in.readString();
        status = in.readString();
    }

    public static final Creator<APC> CREATOR = new Creator<APC>() {
        @Override
        public APC createFromParcel(Parcel in) {
            return new APC(in);
        }

        @Override
        public APC[] newArray(int size) {
            return new APC[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(details);
        parcel.writeString(coupon_code);
        parcel.writeString(entry_date);
        parcel.writeString(status);
    }
}
