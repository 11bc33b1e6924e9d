/*
 * Holds one activity as the server describes it, with every scalar field kept as a String, plus
 * nested image, comment and invited-user lists, and carries it between Android components through
 * Parcel. Parcel data has no field names, so writeToParcel and the Parcel constructor must handle
 * the fields in the same order, and CREATOR links the two for the platform. Adding, removing or
 * reordering a field on one side only would misalign every value read after it.
 */
package com.ixrorix.fingerdating.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Active implements Parcelable {
    /** 活动id */
    public String id;
    /** 个人id */
    public String user_id;
    /** 个人昵称 */
    public String realname;
    /** 头像 */
    public String avatar;
    /** 活动的名称 */
    public String active_name;
    /** 活动的介绍 */
    public String introduce;
    /** 活动的开始时间 */
    public String start_time;
    /** 活动的结束时间 */
    public String end_time;

    /** 活动的关闭时间 */
    public String close_time;
    /** 活动的创建时间 */
    public String create_time;
    /** 活动的最后修改时间 */
    public String last_edit_time;
    /** 阅读量 */
    public String read_count;
    /** 评论的数量 */
    public String comment_count;
    /** 转发的数量 */
    public String forward_count;
    /** 报名人数 */
    public String register_count;
    /** 活动最多参与人数 */
    public String max_register;
    /** 地址 */
    public String active_place;
    /** 坐标地址 */
    public String active_y;
    /** 坐标地址 */
    public String active_x;
    /** 邀请人的id */
    public String inviter_id;

    public String inviter_name;

    public String inviter_avatar;
    /** 邀请时间 */
    public String inviter_time;

    /**
     * createActive sends only the thumbnail and img of each element here.
     */
    public List<Img> imgs;

    public List<Comment> comments;

    /**
     * Invited users are parcelled with User.CREATOR, and User in turn parcels lists of Active, so
     * nested data is written recursively.
     */
    public ArrayList<User> invites;
    /** 是否参与的标识 */
    public String regist_flag;

    /**
     * Leaves every field null until the caller assigns it.
     */
    public Active() {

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
        dest.writeString(this.avatar);
        dest.writeString(this.active_name);
        dest.writeString(this.introduce);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.close_time);
        dest.writeString(this.create_time);
        dest.writeString(this.last_edit_time);
        dest.writeString(this.read_count);
        dest.writeString(this.comment_count);
        dest.writeString(this.forward_count);
        dest.writeString(this.register_count);
        dest.writeString(this.max_register);
        dest.writeString(this.active_place);
        dest.writeString(this.active_y);
        dest.writeString(this.active_x);
        dest.writeString(this.inviter_id);
        dest.writeString(this.inviter_name);

        dest.writeString(this.inviter_avatar);
        dest.writeString(this.inviter_time);

        // A null list is written as a null marker, and createTypedArrayList reads it back as null,
        // so null lists come back as null rather than empty.
        dest.writeTypedList(this.imgs);
        dest.writeTypedList(this.comments);
        dest.writeTypedList(this.invites);
        // regist_flag is written after the three lists, so the constructor must read it last as
        // well.
        dest.writeString(this.regist_flag);
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them; CREATOR calls this.
     */
    protected Active(Parcel in) {
        this.id = in.readString();
        this.user_id = in.readString();
        this.realname = in.readString();
        this.avatar = in.readString();
        this.active_name = in.readString();
        this.introduce = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.close_time = in.readString();
        this.create_time = in.readString();
        this.last_edit_time = in.readString();
        this.read_count = in.readString();
        this.comment_count = in.readString();
        this.forward_count = in.readString();
        this.register_count = in.readString();
        this.max_register = in.readString();
        this.active_place = in.readString();
        this.active_y = in.readString();
        this.active_x = in.readString();
        this.inviter_id = in.readString();
        this.inviter_name = in.readString();

        this.inviter_avatar = in.readString();
        this.inviter_time = in.readString();

        // Each list is rebuilt through its element type's CREATOR, so Img, Comment and User must
        // stay Parcelable.
        this.imgs = in.createTypedArrayList(Img.CREATOR);
        this.comments = in.createTypedArrayList(Comment.CREATOR);
        this.invites = in.createTypedArrayList(User.CREATOR);
        this.regist_flag = in.readString();
    }

    /**
     * The platform needs this field to rebuild single objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Active> CREATOR = new Parcelable.Creator<Active>() {
        @Override
        public Active createFromParcel(Parcel source) {
            return new Active(source);
        }

        @Override
        public Active[] newArray(int size) {
            return new Active[size];
        }
    };
}
