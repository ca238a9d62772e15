/*
 * Seven public string fields carried through an Android Parcel. The Parcel constructor, reached
 * via CREATOR, reads back exactly what writeToParcel writes, in the same sequence.
 */
package com.telvator.annexworldwide.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponList implements Parcelable {
    public String pack;
    public String coupon;
    public String make_by;
    public String entry_date;
    public String used_by;
    public String used_date;
    public String status;

    public CouponList() {
    }

    /**
     * Fields are read as pack, coupon, make_by, entry_date, used_by, used_date, status. A null
     * field round-trips as null because Parcel's writeString and readString both accept null.
     */
    public CouponList(Parcel in) {
        pack = in.readString();
        coupon = in.readString();
        make_by = in.readString();
        entry_date = in.readString();
        used_by = in.readString();
        used_date = in.readString();
        status = in.readString();
    }

    public static final Creator<CouponList> CREATOR = new Creator<CouponList>() {
        @Override
        public CouponList createFromParcel(Parcel in) {
            return new CouponList(in);
        }

        @Override
        public CouponList[] newArray(int size) {
            return new CouponList[size];
        }
    };

    /**
     * Returns 0 because the fields are all strings, with no file descriptors needing special
     * handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pack);
        parcel.writeString(coupon);
        parcel.writeString(make_by);
        parcel.writeString(entry_date);
        parcel.writeString(used_by);
        parcel.writeString(used_date);
        parcel.writeString(status);
    }
}
