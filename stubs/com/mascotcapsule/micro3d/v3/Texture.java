// Stand-in for MascotCapsule micro3d v3, used so the game runs in MicroEmulator.
// Only the members the game calls. Keeps the texture bytes.
package com.mascotcapsule.micro3d.v3;

public class Texture {
    byte[] data;
    boolean isForModel;

    public Texture(byte[] data, boolean isForModel) {
        this.data = data;
        this.isForModel = isForModel;
    }
}
