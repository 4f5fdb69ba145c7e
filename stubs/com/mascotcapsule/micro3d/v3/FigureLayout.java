// Stand-in for MascotCapsule micro3d v3, used so the game runs in MicroEmulator.
// Only the members the game calls. Holds the view transform, screen centre and perspective.
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    AffineTrans affine;
    int centerX, centerY;
    int zNear, zFar, angle;

    public FigureLayout() {
    }

    public final void setAffineTrans(AffineTrans trans) {
        affine = trans;
    }

    public final void setCenter(int cx, int cy) {
        centerX = cx;
        centerY = cy;
    }

    /**
     * Stores values unchecked; micro3d rejects out-of-range perspective values.
     */
    public final void setPerspective(int zNear, int zFar, int angle) {
        this.zNear = zNear;
        this.zFar = zFar;
        this.angle = angle;
    }
}
