/*
 * Picks which sprite to show for an elapsed time, wrapping around for looping playback and holding
 * the last frame otherwise.
 */
package com.Meldeto;

import android.media.Image;

public class Animation
{
    private Image[] sprites;
    private float frameDuration;
    public static final int ANIMATION_LOOPING = 0;
    public static final int ANIMATION_NONLOOPING = 1;

    public Animation( Image[] sprites , float frameDuration)
    {
        this.sprites = sprites;
        this.frameDuration = frameDuration;
    }

    public Image getKeyFrame( float StateTime , int mode)
    {
        // With frameDuration 0.1 and StateTime 0.45 the index is 4; with 3 sprites, looping yields
        // 1 and non-looping yields 2.
        int frameNum = (int)(StateTime / frameDuration);
        if (mode == ANIMATION_NONLOOPING)
            frameNum = Math.min(sprites.length - 1, frameNum);
        else
            frameNum = frameNum % sprites.length;

        return sprites[frameNum];
    }
}
