/*
 * Holds one lyric line for two singers, left and right, with each word broken into
 * single-character entries whose times split that word's span evenly. The LrcSentence constructor
 * rewrites the words lists of the objects it is given, after copying the left sentence into a
 * snapshot. The Sentence constructor builds new LrcSentence objects and spreads the whole line's
 * duration across its characters. Start and end times are read from the left sentence alone.
 */
package com.tortavio.module.ktv.liveroom.component.snatchmic.lrc.view;

import com.tortavio.playrecord.view.LrcSentence;
import com.tortavio.playrecord.view.LrcWord;
import com.tortavio.playrecord.view.Sentence;

import java.util.ArrayList;
import java.util.List;

public class VerbatimLrcLineModel {

    /**
     * Set only by the LrcSentence constructor when the left sentence is non-null. Its words list
     * is a new list, but it holds the same LrcWord objects as the original.
     */
    private LrcSentence snapshot;               //拆分前的歌词拷贝
    private LrcSentence leftSentence, rightSentence;

    public VerbatimLrcLineModel(LrcSentence leftSentence, LrcSentence rightSentence) {
        if (leftSentence != null) {
            //保存拆分前的歌词
            snapshot = new LrcSentence();
            snapshot.words = new ArrayList<>(leftSentence.words);
            snapshot.fulltxt = leftSentence.fulltxt;
            snapshot.fakeFlag = leftSentence.fakeFlag;
            snapshot.start = leftSentence.start;
            snapshot.stop = leftSentence.stop;

            // Replaces the words of the caller's own object, so the same sentence elsewhere also
            // shows character-level words from here on.
            leftSentence.words = splitWordsFromSentence(leftSentence);
        }

        if (rightSentence != null) {
            rightSentence.words = splitWordsFromSentence(rightSentence);
        }

        this.leftSentence = leftSentence;
        this.rightSentence = rightSentence;
    }

    public VerbatimLrcLineModel(Sentence leftSentence, Sentence rightSentence) {
        if (leftSentence != null) {
            LrcSentence s = new LrcSentence();
            s.fulltxt = leftSentence.getContent();
            s.start = (int) leftSentence.getFromTime();
            s.stop = (int) leftSentence.getToTime();
            s.words = splitWords(leftSentence);
            this.leftSentence = s;
        }

        if (rightSentence != null) {
            LrcSentence s = new LrcSentence();
            s.fulltxt = rightSentence.getContent();
            s.start = (int) rightSentence.getFromTime();
            s.stop = (int) rightSentence.getToTime();
            s.words = splitWords(rightSentence);
            this.rightSentence = s;
        }
    }

    public LrcSentence getSnapshot() {
        return snapshot;
    }

    public LrcSentence getLeftSentence() {
        return leftSentence;
    }

    public LrcSentence getRightSentence() {
        return rightSentence;
    }

    /**
     * Returns 0 when the left sentence is absent or has no words; the right sentence is never
     * consulted.
     */
    public int getStartTime() {
        if (leftSentence != null && !leftSentence.words.isEmpty())
            return leftSentence.words.get(0).start;

        return 0;
    }

    public int getEndTime() {
        if (leftSentence != null && !leftSentence.words.isEmpty()) {
            int size = leftSentence.words.size();
            return leftSentence.words.get(size - 1).stop;
        }

        return 0;
    }

    /**
     * For example, content "abc" from 1000 to 1100 gives an interval of 100/3 = 33 and entries
     * 1000–1033, 1033–1066 and 1066–1100. The last stop is pinned to the line's end, so the
     * remainder of the integer division goes to the final character.
     */
    private static List<LrcWord> splitWords(Sentence sentence) {
        List<LrcWord> wordList = new ArrayList<>();

        String content = sentence.getContent();
        int start = (int) sentence.getFromTime();

        // Empty content gives an interval of 0 instead of dividing by zero, and the loop then adds
        // nothing.
        int intervalTime = content.length() > 0
                ? ((int) sentence.getToTime() - (int) sentence.getFromTime()) / content.length()
                : 0;
        for (int i = 0; i < content.length(); i++) {
            LrcWord tmpWord = new LrcWord();
            tmpWord.word = content.substring(i, i + 1);
            tmpWord.start = start;
            if (i == (content.length() - 1)) {
                tmpWord.stop = (int) sentence.getToTime();
            } else {
                tmpWord.stop = start + intervalTime;
            }
            start += intervalTime;
            wordList.add(tmpWord);
        }

        return wordList;
    }

    /**
     * Works like splitWords but per word, so the word "ab" spanning 0–101 becomes 0–50 and 50–101.
     * A null or empty word adds no entries.
     */
    private static List<LrcWord> splitWordsFromSentence(LrcSentence sentence) {
        List<LrcWord> wordList = new ArrayList<>();

        for (int index = 0; index < sentence.words.size(); index++) {
            LrcWord wordItem = sentence.words.get(index);
            String word = wordItem.word;
            int start = wordItem.start;

            int intervalTime = wordItem.stop - wordItem.start;
            if (word != null && word.length() > 0)
                intervalTime /= word.length();

            for (int i = 0; word != null && i < word.length(); i++) {
                LrcWord tmpWord = new LrcWord();
                tmpWord.word = word.substring(i, i + 1);
                tmpWord.start = start;
                if (i == (word.length() - 1)) {
                    tmpWord.stop = wordItem.stop;
                } else {
                    tmpWord.stop = start + intervalTime;
                }
                start += intervalTime;
                wordList.add(tmpWord);
            }
        }

        return wordList;
    }
}
