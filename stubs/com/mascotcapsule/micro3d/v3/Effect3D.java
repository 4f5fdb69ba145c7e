// Stand-in for MascotCapsule micro3d v3, used so the game runs in MicroEmulator.
// Only the members the game calls.
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
    Light light;
    int shading;
    boolean semiTransparent;
    Texture sphereMap;

    public Effect3D(Light light, int shading, boolean semiTransparent, Texture sphereMap) {
        this.light = light;
        this.shading = shading;
        this.semiTransparent = semiTransparent;
        this.sphereMap = sphereMap;
    }
}
