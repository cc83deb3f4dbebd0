// Stand-in for PatternLocker: one cell of the 3x3 grid.
package com.github.ihsg.patternlocker;

public class CellBean {
    public final int id;
    public final float centerX;
    public final float centerY;
    public final float radius;
    public boolean isHit;

    public CellBean(int id, float centerX, float centerY, float radius) {
        this.id = id;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }
}
