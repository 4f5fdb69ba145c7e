// Stand-in for MascotCapsule micro3d v3, used so the game runs in MicroEmulator.
// Only the members the game calls.
package com.mascotcapsule.micro3d.v3;

public class Light {
    Vector3D direction;
    int dirIntensity;
    int ambIntensity;

    public Light(Vector3D dir, int dirIntensity, int ambIntensity) {
        direction = dir;
        this.dirIntensity = dirIntensity;
        this.ambIntensity = ambIntensity;
    }
}
