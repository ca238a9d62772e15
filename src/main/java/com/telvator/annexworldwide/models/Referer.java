/*
 * Five public string fields carried through an Android Parcel. writeToParcel and the Parcel
 * constructor share one field order, and CREATOR rebuilds instances from it.
 */
package com.telvator.annexworldwide.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Referer implements Parcelable {
    public String user_name;
    public String login_name;
    public String user_cell_no;
    public String user_created;
    public String user_id;

    public Referer() {
    }

    /**
     * Reads user_name, login_name, user_cell_no, user_created, user_id, in the same order as the
     * declarations and writeToParcel; a new field must be added at the same position in both
     * methods.
     */
    public Referer(Parcel in) {
        user_name = in.readString();
        login_name = in.readString();
        user_cell_no = in.readString();
        user_created = in.readString();
        user_id = in.readString();
    }

    public static final Creator<Referer> CREATOR = new Creator<Referer>() {
        @Override
        public Referer createFromParcel(Parcel in) {
            return new Referer(in);
        }

        @Override
        public Referer[] newArray(int size) {
            return new Referer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(user_name);
        parcel.writeString(login_name);
        parcel.writeString(user_cell_no);
        parcel.writeString(user_created);
        parcel.writeString(user_id);
    }
}
