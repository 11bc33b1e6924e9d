/*
 * Holds one token string and makes it Parcelable, so that it can travel between Android
 * components, for example in an Intent extra.
 */
package com.ixrorix.fingerdating.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QiniuToken implements Parcelable {

    public String token;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
    }

    public QiniuToken() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; with only token, that
     * order is trivial.
     */
    protected QiniuToken(Parcel in) {
        this.token = in.readString();
    }

    public static final Creator<QiniuToken> CREATOR = new Creator<QiniuToken>() {
        public QiniuToken createFromParcel(Parcel source) {
            return new QiniuToken(source);
        }

        public QiniuToken[] newArray(int size) {
            return new QiniuToken[size];
        }
    };
}
