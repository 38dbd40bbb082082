package com.tortavio.playrecord.view.wave;

/**
 * A spark thrown from (x, y) in view pixels along (directionX, directionY) at speed pixels per
 * second, from startTime (seconds on the renderer's clock). bufferOffset is its first float in
 * the renderer's particle ring.
 */
public class ScoringParticle {
    public float x;
    public float y;
    public float directionX;
    public float directionY;
    public float speed;
    public float startTime;
    public int bufferOffset;

    public ScoringParticle(float x, float y, float directionX, float directionY, float speed, float startTime) {
        this.x = x;
        this.y = y;
        this.directionX = directionX;
        this.directionY = directionY;
        this.speed = speed;
        this.startTime = startTime;
    }
}
