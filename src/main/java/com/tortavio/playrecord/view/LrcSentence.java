package com.tortavio.playrecord.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行逐字歌词：整行文字、起止时间（毫秒）和其中的字
 */
public class LrcSentence {
    public List<LrcWord> words = new ArrayList<>();
    public String fulltxt;
    /**
     * true for a line that is not sung (a filler shown between parts)
     */
    public boolean fakeFlag;
    public int start;
    public int stop;
}
