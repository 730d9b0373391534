/*
 * Moves a horizontal position by a speed scaled by the elapsed time and sums that time.
 */
package com.Ixdavik;

public class WalkinGuy {
    private int xspeed;
    private int xpos;
    private int ypos;
    private float walkingTime = 0;

    public WalkinGuy(int x, int y, int spd) {
        xpos = x;
        ypos = y;
        xspeed = spd;
    }

    public void update(float delta) {
        // Example: xpos 10, speed 50 and delta 100 give 10 + 50 * 0.1 = 15; the cast truncates any
        // fraction on every call.
        xpos = (int) (xpos + xspeed * (delta / 1000.0));
        walkingTime += delta;
    }
}
