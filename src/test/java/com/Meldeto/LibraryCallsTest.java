/*
 * Plain JUnit checks with fixed numbers; each test builds its own objects, so nothing is shared
 * and order doesn't matter.
 */
package com.Meldeto;

import static org.junit.Assert.*;

import android.media.Image;

import com.Ixdavik.ValueFormatter;
import com.Ixdavik.WalkinGuy;

import org.junit.Test;

import java.lang.reflect.Field;

/** Animation.getKeyFrame, WalkinGuy.update and ValueFormatter. */
public class LibraryCallsTest {
    /** A frame that is only told apart by identity. */
    private static class Frame extends Image {
        public int getFormat() { return 0; }
        public int getWidth() { return 1; }
        public int getHeight() { return 1; }
        public long getTimestamp() { return 0; }
        public int getTransform() { return 0; }
        public int getScalingMode() { return 0; }
        public Plane[] getPlanes() { return new Plane[0]; }
        public void close() { }
    }

    @Test
    public void keyFrameLoopsRoundOrHoldsTheLastFrame() {
        Image[] frames = {new Frame(), new Frame(), new Frame()};
        Animation animation = new Animation(frames, 0.1f);
        // 0.15 s over 0.1 s frames falls in frame 1.
        assertSame(frames[1], animation.getKeyFrame(0.15f, Animation.ANIMATION_LOOPING));
        // 0.45 s gives frame 4; looping over three frames wraps it to 4 mod 3 = 1.
        assertSame(frames[1], animation.getKeyFrame(0.45f, Animation.ANIMATION_LOOPING));
        // Without looping the same time holds the last frame, index 2.
        assertSame(frames[2], animation.getKeyFrame(0.45f, Animation.ANIMATION_NONLOOPING));
    }

    @Test
    public void walkerMovesBySpeedTimesSecondsTruncated() throws Exception {
        WalkinGuy guy = new WalkinGuy(10, 0, 120);
        // 120 per second over 16 ms is 1.92, truncated to 1, so x goes from 10 to 11.
        guy.update(16);
        Field xpos = WalkinGuy.class.getDeclaredField("xpos");
        xpos.setAccessible(true);
        assertEquals(11, xpos.getInt(guy));
        // 500 ms adds 120 × 0.5 = 60, giving 71.
        guy.update(500);
        assertEquals(71, xpos.getInt(guy));
    }

    @Test
    public void valueLabelShowsAboveMinus100Only() {
        ValueFormatter formatter = new ValueFormatter("Home");
        assertEquals("Home", formatter.getFormattedValue(-99.5f, null, 0, null));
        // At exactly -100, the fill floor, the label is empty.
        assertEquals("", formatter.getFormattedValue(-100f, null, 0, null));
    }
}
