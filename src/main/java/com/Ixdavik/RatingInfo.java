/*
 * Plain holder of channel text, channel number, rating and node text, with no behavior.
 */
package com.Ixdavik;

public class RatingInfo {
    public String _channelInfo;
    public int ch;
    public int _rating;
    public String nodes;
}
