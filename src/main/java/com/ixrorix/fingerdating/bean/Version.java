package com.ixrorix.fingerdating.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanenix.lib.utils.UpdateManager;

/**
 * The newest published app version as the server gives it (all strings; version_code is the
 * manifest versionCode it was built with).
 */
public class Version implements Parcelable {
    public String version_code;
    public String version_name;
    /** 更新内容 */
    public String content;
    /** 下载地址 */
    public String url;

    public Version() {
    }

    /**
     * The same version in the form UpdateManager compares and shows.
     */
    public UpdateManager.UpdateInfo covert() {
        return new UpdateManager.UpdateInfo(Integer.parseInt(version_code), version_name, content, url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version_code);
        dest.writeString(this.version_name);
        dest.writeString(this.content);
        dest.writeString(this.url);
    }

    protected Version(Parcel in) {
        this.version_code = in.readString();
        this.version_name = in.readString();
        this.content = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
