// Stand-in for MascotCapsule micro3d v3, used so the game runs in MicroEmulator.
// Only the members the game calls. Angles: 4096 units per full turn; results in 4096 fixed point.
package com.mascotcapsule.micro3d.v3;

public class Util3D {
    private static final int[] SIN = new int[4096];

    static {
        for (int i = 0; i < 4096; i++) {
            SIN[i] = (int) Math.floor(Math.sin(i * Math.PI / 2048.0) * 4096.0 + 0.5);
        }
    }

    public static final int sin(int angle) {
        return SIN[angle & 4095];
    }

    /**
     * Package-private here; micro3d's Util3D.cos is public.
     */
    static final int cos(int angle) {
        return SIN[(angle + 1024) & 4095];
    }
}
