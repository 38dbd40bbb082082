/*
 * Plain data with public fields and no checks on the times.
 */
package com.tortavio.playrecord.view;

/**
 * 逐字歌词中的一个字（或词），时间单位为毫秒
 */
public class LrcWord {
    public String word;
    public int start;
    public int stop;
}
