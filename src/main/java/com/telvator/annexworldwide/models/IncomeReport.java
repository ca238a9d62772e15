/*
 * Seven public string fields carried through an Android Parcel. CREATOR rebuilds instances by
 * calling the Parcel constructor, which reads the fields in the order writeToParcel writes them.
 */
package com.telvator.annexworldwide.models;

import android.os.Parcel;
import android.os.Parcelable;

public class IncomeReport implements Parcelable {
    /**
     * Kept as a string; nothing in this class converts it to a number or a date.
     */
    public String earn_date_unix;
    public String earn_by;
    public String earn_amount;
    public String earn_balance;
    public String earn_credit;
    public String earn_debit;
    public String final_vat;

    public IncomeReport() {
    }

    /**
     * The read order earn_date_unix, earn_by, earn_amount, earn_balance, earn_credit, earn_debit,
     * final_vat matches both the declaration order and writeToParcel.
     */
    public IncomeReport(Parcel in) {
        earn_date_unix = in.readString();
        earn_by = in.readString();
        earn_amount = in.readString();
        earn_balance = in.readString();
        earn_credit = in.readString();
        earn_debit = in.readString();
        final_vat = in.readString();
    }

    public static final Creator<IncomeReport> CREATOR = new Creator<IncomeReport>() {
        @Override
        public IncomeReport createFromParcel(Parcel in) {
            return new IncomeReport(in);
        }

        // Returns an array of nulls of the requested size for the framework to fill.
        @Override
        public IncomeReport[] newArray(int size) {
            return new IncomeReport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(earn_date_unix);
        parcel.writeString(earn_by);
        parcel.writeString(earn_amount);
        parcel.writeString(earn_balance);
        parcel.writeString(earn_credit);
        parcel.writeString(earn_debit);
        parcel.writeString(final_vat);
    }
}
