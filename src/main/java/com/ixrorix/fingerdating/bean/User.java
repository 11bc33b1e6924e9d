/*
 * Describes one user with their hobbies and their created and joined activities, plus two fields
 * that exist only on the client, and supports both Parcel transfer and shallow copying. The Parcel
 * constructor reads fields in the same order that writeToParcel writes them. Active parcels its
 * invites as User and User parcels its activities as Active, so nested objects are written
 * recursively.
 */
package com.ixrorix.fingerdating.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class User implements Parcelable, Cloneable {
    /** 个人id */
    public String user_id;
    /** 个人的名称 */
    public String realname;
    /** 个人的性别标识 */
    public String sex;
    /** 个人头像 */
    public String avatar;
    /** 个人的联系方式 */
    public String phone;
    /** 个人的简介 */
    public String intro;
    /** 被关注的数量 */
    public String attention;
    /** 是否关注标识 */
    public String attention_flag;
    /** 粉丝的数量 */
    public String fans;
    /** 导入手机通讯录标识 */
    public String import_flag;
    /** 个人的爱好 */
    public List<Hobby> hobby;
    /** 个人发起的活动 */
    public List<Active> create_active;

    /** 参与的活动 */
    public List<Active> join_active;

    /** 索引字段，用于联系人排序 */
    public String sortLetters;

    /** 是否选中，用于邀请好友界面 */
    public boolean isChecked;

    /**
     * Builds a user that carries only an id; all other fields stay null.
     */
    public User(String user_id) {
        this.user_id = user_id;
    }

    public User() {
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the hobby and activity lists with the
     * original, and a change to a list through one is seen through the other. The class implements
     * Cloneable, so the catch is never entered and the result is not null.
     */
    @Override
    public User clone() {
        User user = null;
        try {
            user = (User) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.realname);
        dest.writeString(this.sex);
        dest.writeString(this.avatar);
        dest.writeString(this.phone);
        dest.writeString(this.intro);
        dest.writeString(this.attention);
        dest.writeString(this.attention_flag);
        dest.writeString(this.fans);
        dest.writeString(this.import_flag);
        dest.writeTypedList(this.hobby);
        dest.writeTypedList(this.create_active);
        dest.writeTypedList(this.join_active);
        dest.writeString(this.sortLetters);
        // isChecked goes through one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected User(Parcel in) {
        this.user_id = in.readString();
        this.realname = in.readString();
        this.sex = in.readString();
        this.avatar = in.readString();
        this.phone = in.readString();
        this.intro = in.readString();
        this.attention = in.readString();
        this.attention_flag = in.readString();
        this.fans = in.readString();
        this.import_flag = in.readString();
        this.hobby = in.createTypedArrayList(Hobby.CREATOR);
        this.create_active = in.createTypedArrayList(Active.CREATOR);
        this.join_active = in.createTypedArrayList(Active.CREATOR);
        this.sortLetters = in.readString();
        this.isChecked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
