// Stand-in for MascotCapsule micro3d v3, used so the game runs in MicroEmulator.
// Only the members the game calls. Keeps the action file's bytes.
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class ActionTable {
    byte[] data;

    /** Reads the resource name (e.g. "/act.mtra"); IOException when it is missing. */
    public ActionTable(String name) throws IOException {
        data = Figure.readResource(name);
    }
}
