package com.ixrorix.fingerdating.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image: img is the full picture (a URL, or a local path before upload), thumbnail its small
 * copy (empty until uploaded). isCheck is selection state on the image picker.
 */
public class Img implements Parcelable {
    public String img;
    public String thumbnail;
    public boolean isCheck;

    public Img() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img);
        dest.writeString(this.thumbnail);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    protected Img(Parcel in) {
        this.img = in.readString();
        this.thumbnail = in.readString();
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Img> CREATOR = new Parcelable.Creator<Img>() {
        @Override
        public Img createFromParcel(Parcel source) {
            return new Img(source);
        }

        @Override
        public Img[] newArray(int size) {
            return new Img[size];
        }
    };
}
