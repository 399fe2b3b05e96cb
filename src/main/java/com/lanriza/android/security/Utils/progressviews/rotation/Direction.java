/*
 * Gives each direction a fixed degree value, read through getDegrees; for example, LEFT is 90 + 90
 * = 180.
 */
package com.lanriza.android.security.Utils.progressviews.rotation;

public enum Direction {
    DEFAULT(-90), LEFT(90 + 90), RIGHT(90 - 90), BOTTOM(90);

    int degrees;

    Direction(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }
}
