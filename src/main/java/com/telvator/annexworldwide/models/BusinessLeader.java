/*
 * Five public string fields that travel through an Android Parcel. writeToParcel and the Parcel
 * constructor share one field order, and CREATOR lets the framework rebuild instances and arrays
 * from it.
 */
package com.telvator.annexworldwide.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessLeader implements Parcelable {
    public String user_is_active;
    public String user_name;
    public String login_name;
    public String user_level;
    public String create_date;

    public BusinessLeader() {
    }

    /**
     * The parcel order is user_name, login_name, user_is_active, user_level, create_date, which is
     * not the declaration order; keep this constructor and writeToParcel in step when adding
     * fields.
     */
    public BusinessLeader(Parcel in) {
        user_name = in.readString();
        login_name = in.readString();
        user_is_active = in.readString();
        user_level = in.readString();
        create_date = in.readString();
    }

    public static final Creator<BusinessLeader> CREATOR = new Creator<BusinessLeader>() {
        @Override
        public BusinessLeader createFromParcel(Parcel in) {
            return new BusinessLeader(in);
        }

        @Override
        public BusinessLeader[] newArray(int size) {
            return new BusinessLeader[size];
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
        parcel.writeString(user_is_active);
        parcel.writeString(user_level);
        parcel.writeString(create_date);
    }
}
