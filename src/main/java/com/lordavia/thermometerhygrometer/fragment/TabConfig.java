package com.lordavia.thermometerhygrometer.fragment;

/**
 * Sets the number of tabs at four, matching the four tab texts that Start walks through.
 */
public class TabConfig {
    public static final int TAB_COUNT = 4;
}
