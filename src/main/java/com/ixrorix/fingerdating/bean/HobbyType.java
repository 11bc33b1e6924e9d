/*
 * Maps fixed hobby codes to labels, and each constant owns one Hobby that its constructor fills
 * in.
 */
package com.ixrorix.fingerdating.bean;

public enum HobbyType {
    EAT("1", "吃"),
    DRINK("2", "喝"),
    PLAY("3", "玩"),
    HAPPY("4", "乐"),
    BUY("5", "购"),
    OTHER("-1", "其他");

    private Hobby mHobby = new Hobby();

    HobbyType(String id, String name) {
        mHobby.hobby_code = id;
        mHobby.hobby_desc = name;
    }

    /**
     * Linear search by code; unknown or null ids return OTHER, because equals against null is
     * false.
     */
    public static HobbyType equal(String id) {
        for (HobbyType t : values()) {
            if (t.getId().equals(id)) {
                return t;
            }
        }
        return OTHER;
    }

    public String getId() {
        return mHobby.hobby_code;
    }

    /**
     * This returns the constant's own Hobby instance, so any change made to it stays for every
     * later use of that constant.
     */
    public Hobby getHobby() {
        return mHobby;
    }
}
