/*
 * Pairs a name with a list of activities and has no behaviour of its own.
 */
package com.ixrorix.fingerdating.bean;

import java.util.List;

public class ActiveGroup {
    public String name;
    public List<Active> activeList;
}
