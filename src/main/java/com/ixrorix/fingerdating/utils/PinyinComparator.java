package com.ixrorix.fingerdating.utils;

import com.ixrorix.fingerdating.bean.User;

import java.util.Comparator;

/**
 * Orders users by sortLetters, A to Z, with "#" (names not starting with a letter) last.
 */
public class PinyinComparator implements Comparator<User> {

    @Override
    public int compare(User o1, User o2) {
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        }
        if ("#".equals(o1.sortLetters)) {
            return 1;
        }
        if ("#".equals(o2.sortLetters)) {
            return -1;
        }
        return o1.sortLetters.compareTo(o2.sortLetters);
    }
}
