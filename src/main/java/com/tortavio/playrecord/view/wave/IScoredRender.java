package com.tortavio.playrecord.view.wave;

/**
 * A renderer that shows the singing score sentence by sentence.
 */
public interface IScoredRender {

    /** Called when the sentence at index has been scored; plays its rating and counts the combo. */
    void updateScoreState(int index);

    /** The score of the last scored sentence, 0 to 100. */
    int getSentenceScore();

    /** Clears the score and the combo, as for a new recording. */
    void resetScore();

    /** Starts timing at startTime (ms) from the sentence currLabel. */
    void startAt(long startTime, int currLabel);

    /** Forgets the drawn score so the next frame draws it again. */
    void resetScoreTracking();

    /** The simple layout shows only the score strip, without panel, stars or animations. */
    void setSimpleLayout(boolean on);
}
