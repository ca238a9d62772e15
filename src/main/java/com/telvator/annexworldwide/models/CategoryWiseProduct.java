/*
 * A product row of six string fields plus a cart flag. writeToParcel and the Parcel constructor
 * move the six strings in one shared order, and CREATOR uses that constructor to rebuild items
 * from a parcel.
 */
package com.telvator.annexworldwide.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryWiseProduct implements Parcelable {
    public String id;
    public String stock;
    public String name;
    public String price;
    public String point;
    public String pic;
    /**
     * This flag is not written to the parcel, so any copy rebuilt through CREATOR starts with
     * false, whatever the sender's value was.
     */
    private boolean addedTocart = false;

    public CategoryWiseProduct() {
    }

    public CategoryWiseProduct(Parcel in) {
        id = in.readString();
        stock = in.readString();
        name = in.readString();
        price = in.readString();
        point = in.readString();
        pic = in.readString();
    }

    public static final Creator<CategoryWiseProduct> CREATOR = new Creator<CategoryWiseProduct>() {
        @Override
        public CategoryWiseProduct createFromParcel(Parcel in) {
            return new CategoryWiseProduct(in);
        }

        @Override
        public CategoryWiseProduct[] newArray(int size) {
            return new CategoryWiseProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isAddedTocart() {
        return addedTocart;
    }

    /**
     * The flag is private, and within this class only this setter changes it; no other method
     * reads or resets it.
     */
    public void setAddedTocart(boolean addedTocart) {
        this.addedTocart = addedTocart;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(stock);
        parcel.writeString(name);
        parcel.writeString(price);
        parcel.writeString(point);
        parcel.writeString(pic);
    }
}
