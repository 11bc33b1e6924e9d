/*
 * Parcelable triple of strings for one hobby: its code, its description, and the flag saying
 * whether the user has it. The code alone is what UserBiz sends back on a profile update.
 */
package com.ixrorix.fingerdating.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hobby of a user. hobby_flag "0" means the user has it (see YesUtil).
 */
public class Hobby implements Parcelable {
    public String hobby_code;
    public String hobby_desc;
    public String hobby_flag;

    public Hobby() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hobby_code);
        dest.writeString(this.hobby_desc);
        dest.writeString(this.hobby_flag);
    }

    /**
     * Reads code, description and flag in the order writeToParcel writes them. Because all three
     * are strings, a swapped order would go unnoticed.
     */
    protected Hobby(Parcel in) {
        this.hobby_code = in.readString();
        this.hobby_desc = in.readString();
        this.hobby_flag = in.readString();
    }

    public static final Parcelable.Creator<Hobby> CREATOR = new Parcelable.Creator<Hobby>() {
        @Override
        public Hobby createFromParcel(Parcel source) {
            return new Hobby(source);
        }

        @Override
        public Hobby[] newArray(int size) {
            return new Hobby[size];
        }
    };
}
