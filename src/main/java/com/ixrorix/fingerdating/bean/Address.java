/*
 * Parcelable value that carries a named map location between screens. Its three fields are written
 * and read in one fixed order.
 */
package com.ixrorix.fingerdating.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked on the map: its name and coordinates.
 */
public class Address implements Parcelable {
    public String name;
    public double latitude;
    public double longitude;

    public Address() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: name, then latitude, then longitude.
     * Reordering either side would swap the coordinates or misread the stream.
     */
    protected Address(Parcel in) {
        this.name = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
