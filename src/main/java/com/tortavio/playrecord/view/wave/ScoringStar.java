package com.tortavio.playrecord.view.wave;

/**
 * A star sprite on the score panel, centred at (x, y) in view pixels. The type picks its colour:
 * 4 blue, 5 green, 6 orange, 7 purple.
 */
public class ScoringStar {
    public static final int TYPE_BLUE = 4;
    public static final int TYPE_GREEN = 5;
    public static final int TYPE_ORANGE = 6;
    public static final int TYPE_PURPLE = 7;

    public float x;
    public float y;
    private final int type;

    public ScoringStar(float x, float y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The colour a sentence score earns: purple from 90, orange from 80, green from 70, else blue.
     */
    public static int typeForScore(int score) {
        if (score >= 90) {
            return TYPE_PURPLE;
        } else if (score >= 80) {
            return TYPE_ORANGE;
        } else if (score >= 70) {
            return TYPE_GREEN;
        }
        return TYPE_BLUE;
    }
}
