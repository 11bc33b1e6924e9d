/*
 * Parcelable holder of one comment's author and text, so comments can travel in Intents or
 * Bundles. Every field is a String, written and read by position.
 */
package com.ixrorix.fingerdating.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message left on an activity or a spitslot. create_time is epoch milliseconds as a string.
 */
public class Comment implements Parcelable {
    public String id;
    public String user_id;
    public String realname;
    public String user_avatar;
    public String content;
    public String create_time;

    public Comment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.user_id);
        dest.writeString(this.realname);
        dest.writeString(this.user_avatar);
        dest.writeString(this.content);
        dest.writeString(this.create_time);
    }

    /**
     * The read order must match writeToParcel field for field. Since all six are strings, a
     * mismatch would not fail; it would put each value in the wrong field.
     */
    protected Comment(Parcel in) {
        this.id = in.readString();
        this.user_id = in.readString();
        this.realname = in.readString();
        this.user_avatar = in.readString();
        this.content = in.readString();
        this.create_time = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild Comment objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
