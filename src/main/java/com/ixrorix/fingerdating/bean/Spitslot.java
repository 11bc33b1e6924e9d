/*
 * Holds a post's content and creation time together with the Active it belongs to, and passes all
 * three through Parcel.
 */
package com.ixrorix.fingerdating.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Spitslot implements Parcelable {
    public String content;
    public String create_time;
    public Active main_active;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.create_time);
        // The activity is written as a nested Parcelable that records its class name, and it may
        // be null.
        dest.writeParcelable(this.main_active, 0);
    }

    public Spitslot() {
    }

    protected Spitslot(Parcel in) {
        this.content = in.readString();
        this.create_time = in.readString();
        // Active's class loader is passed so the class name written by writeParcelable can be
        // resolved when it is read back.
        this.main_active = in.readParcelable(Active.class.getClassLoader());
    }

    public static final Parcelable.Creator<Spitslot> CREATOR = new Parcelable.Creator<Spitslot>() {
        @Override
        public Spitslot createFromParcel(Parcel source) {
            return new Spitslot(source);
        }

        @Override
        public Spitslot[] newArray(int size) {
            return new Spitslot[size];
        }
    };
}
