// Stand-in for MascotCapsule micro3d v3, used so the game runs in MicroEmulator.
// Only the members the game calls. This is the renderer, and it draws nothing:
// bind/release track the target Graphics, the draw calls and flush do nothing.
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    Graphics target;

    public Graphics3D() {
    }

    public final void bind(Graphics g) {
        target = g;
    }

    public final void release(Graphics g) {
        target = null;
    }

    public final void flush() {
    }

    public final void drawFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
    }

    public final void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
    }

    public final void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect,
            int command, int numPrimitives, int[] vertexCoords, int[] normals, int[] textureCoords, int[] colors) {
    }
}
