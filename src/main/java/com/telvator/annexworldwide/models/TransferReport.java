/*
 * Seven public string fields moved through an Android Parcel. CREATOR rebuilds instances with the
 * Parcel constructor, which depends on writeToParcel writing the same fields in the same order.
 */
package com.telvator.annexworldwide.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferReport implements Parcelable {
    public String idate;
    public String desc;
    public String sender;
    public String debit;
    public String credit;
    public String account;
    public String remark;

    public TransferReport() {
    }

    /**
     * The read order is idate, desc, sender, debit, credit, account, remark. Because every field
     * is a string, a mismatch would not fail but would put values in the wrong fields.
     */
    public TransferReport(Parcel in) {
        idate = in.readString();
        desc = in.readString();
        sender = in.readString();
        debit = in.readString();
        credit = in.readString();
        account = in.readString();
        remark = in.readString();
    }

    public static final Creator<TransferReport> CREATOR = new Creator<TransferReport>() {
        @Override
        public TransferReport createFromParcel(Parcel in) {
            return new TransferReport(in);
        }

        @Override
        public TransferReport[] newArray(int size) {
            return new TransferReport[size];
        }
    };

    /**
     * Returns 0 because the object holds only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(idate);
        parcel.writeString(desc);
        parcel.writeString(sender);
        parcel.writeString(debit);
        parcel.writeString(credit);
        parcel.writeString(account);
        parcel.writeString(remark);
    }
}
