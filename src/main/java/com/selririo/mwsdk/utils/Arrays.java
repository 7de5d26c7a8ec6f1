/*
 * Tests array membership by equals through a fixed-size list view over the array.
 */
package com.selririo.mwsdk.utils;

public class Arrays {

    /**
     * 数组中是否包含该元素（按 equals 比较）
     */
    public static <T> boolean contain(T[] array, T value) {
        return java.util.Arrays.asList(array).contains(value);
    }
}
