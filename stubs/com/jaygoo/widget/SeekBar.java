/*
 * Stand-in for one thumb of the RangeSeekBar library (com.jaygoo.widget), which no registry serves:
 * its value and the label drawn above it.
 */
package com.jaygoo.widget;

public class SeekBar {
    private final RangeSeekBar owner;
    float progress;
    String indicatorText;

    SeekBar(RangeSeekBar owner, float progress) {
        this.owner = owner;
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        owner.invalidate();
    }
}
