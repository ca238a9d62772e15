/*
 * Eight public string fields moved through an Android Parcel. writeToParcel and the Parcel
 * constructor agree on one order, and CREATOR uses the constructor to rebuild instances.
 */
package com.telvator.annexworldwide.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Income implements Parcelable {
    public String date;
    public String serial;
    public String description;
    public String vat;
    public String amount;
    public String credit;
    public String debit;
    public String balance;

    public Income() {
    }

    /**
     * serial is read before date, the reverse of the declaration order, to match writeToParcel.
     * Values stay strings, so no numeric parsing or rounding happens here.
     */
    public Income(Parcel in) {
        serial = in.readString();
        date = in.readString();
        description = in.readString();
        vat = in.readString();
        amount = in.readString();
        credit = in.readString();
        debit = in.readString();
        balance = in.readString();
    }

    public static final Creator<Income> CREATOR = new Creator<Income>() {
        @Override
        public Income createFromParcel(Parcel in) {
            return new Income(in);
        }

        @Override
        public Income[] newArray(int size) {
            return new Income[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order of serial, date, description, vat, amount, credit, debit, balance is the
     * contract the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(serial);
        parcel.writeString(date);
        parcel.writeString(description);
        parcel.writeString(vat);
        parcel.writeString(amount);
        parcel.writeString(credit);
        parcel.writeString(debit);
        parcel.writeString(balance);
    }
}
