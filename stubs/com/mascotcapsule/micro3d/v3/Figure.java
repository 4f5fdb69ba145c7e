// Stand-in for MascotCapsule micro3d v3, used so the game runs in MicroEmulator.
// Only the members the game calls. Keeps the model file's bytes; nothing is drawn from them.
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;
import java.io.InputStream;

public class Figure {
    byte[] data;
    Texture texture;

    /** Reads the resource name (e.g. "/court.mbac"); IOException when it is missing. */
    public Figure(String name) throws IOException {
        data = readResource(name);
    }

    /**
     * Takes any texture, even null, unchecked; micro3d rejects null and non-model textures.
     */
    public final void setTexture(Texture t) {
        texture = t;
    }

    static byte[] readResource(String name) throws IOException {
        InputStream in = Figure.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name);
        }
        try {
            byte[] buf = new byte[4096];
            int n = 0;
            int r;
            while ((r = in.read(buf, n, buf.length - n)) > 0) {
                n += r;
                if (n == buf.length) {
                    byte[] b = new byte[buf.length * 2];
                    System.arraycopy(buf, 0, b, 0, n);
                    buf = b;
                }
            }
            byte[] out = new byte[n];
            System.arraycopy(buf, 0, out, 0, n);
            return out;
        } finally {
            in.close();
        }
    }
}
