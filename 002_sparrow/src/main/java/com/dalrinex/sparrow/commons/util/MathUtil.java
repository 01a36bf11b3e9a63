/*
 * Integer minimum, maximum and index-of-maximum helpers over varargs, lists and collections, plus
 * comparisons that accept nulls. A null argument counts as empty, so min then returns
 * Integer.MAX_VALUE and max returns Integer.MIN_VALUE.
 */
package com.dalrinex.sparrow.commons.util;

import java.util.Collection;
import java.util.List;

public class MathUtil {

    /**
     * min(4, -2, 9) gives -2; min() with no arguments gives Integer.MAX_VALUE.
     */
    public static int min(int... args) {
        int retVal = Integer.MAX_VALUE;
        if (args != null) {
            for (int arg : args) {
                if (arg < retVal) {
                     retVal = arg;
                }
            }
        }
        return retVal;
    }

    public static int min(List<Integer> list) {
        int retVal = Integer.MAX_VALUE;
        if (list != null) {
            for (int arg : list) {
                if (arg < retVal) {
                     retVal = arg;
                }
            }
        }
        return retVal;
    }

    public static int max(int... args) {
        int retVal = Integer.MIN_VALUE;
        if (args != null) {
            for (int arg : args) {
                if (retVal < arg) {
                     retVal = arg;
                }
            }
        }
        return retVal;
    }


    public static int max(Collection<Integer> collection) {
        int retVal = Integer.MIN_VALUE;
        if (collection != null) {
            for (int arg : collection) {
                if (retVal < arg) {
                     retVal = arg;
                }
            }
        }
        return retVal;
    }

    public static int max(List<Integer> list) {
        int retVal = Integer.MIN_VALUE;
        if (list != null) {
            for (int arg : list) {
                if (retVal < arg) {
                     retVal = arg;
                }
            }
        }
        return retVal;
    }

    /**
     * The strict comparison keeps the first position of the largest value, so [3, 7, 7] gives 1. A
     * null or empty list gives 0.
     */
    public static int maxValueIndex(List<Integer> list) {
        double compareValue = Integer.MIN_VALUE;
        int retVal = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (compareValue < list.get(i)) {
                    compareValue = list.get(i);
                    retVal = i;
                }
            }
        }
        return retVal;
    }

    /**
     * Nulls order after every non-null value: compare(null, "a") is 1, compare("a", null) is -1,
     * and two nulls are equal.
     */
    public static int compare(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return 0;
        }
        if (s1 == null) {
            return 1;
        }
        if (s2 == null) {
            return -1;
        }

        return s1.compareTo(s2);
    }

    /**
     * Uses the same null ordering as the String version, so a sort with it puts null entries at
     * the end.
     */
    public static int compare(Integer i1, Integer i2) {
        if (i1 == null && i2 == null) {
            return 0;
        }
        if (i1 == null) {
            return 1;
        }
        if (i2 == null) {
            return -1;
        }

        return i1.compareTo(i2);
    }
}
