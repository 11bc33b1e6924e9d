/*
 * Maps join-state codes to two constants; getState(String) searches them and returns UN_JOIN for
 * any unmatched or null code.
 */
package com.ixrorix.fingerdating.bean;

public enum  JoinType {
    JOINED("1"), UN_JOIN("2");

    private String state;

    JoinType(String state) {
        this.state = state;
    }

    public static JoinType getState(String state) {
        for (JoinType t : values()) {
            if (t.getState().equals(state)) {
                return t;
            }
        }
        return UN_JOIN;
    }

    public String getState() {
        return state;
    }
}
