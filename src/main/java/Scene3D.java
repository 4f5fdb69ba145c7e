/*
 * Draws a Figure through a shared layout, with each instance keeping a world transform built from
 * a position and a Y rotation. drawTransformed and renderFigure combine GameScene.camera with that
 * world transform into the shared viewTransform and load it into the layout before drawing; draw
 * and drawFigure reuse whatever the layout last received. The light and the three effects are
 * static, so each new instance replaces them for all instances.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class Scene3D {
    public static FigureLayout layout = new FigureLayout();
    public static Transform3D viewTransform = new Transform3D();
    public static Light light;
    public static Effect3D[] effects = new Effect3D[3];

    public Vector3D position = new Vector3D();
    public Vector3D rotation = new Vector3D();

    public Transform3D worldTransform = new Transform3D();

    public Figure figure;

    public Scene3D() {
        Vector3D direction = new Vector3D(-100, 100, 100);
        direction.unit();

        // The direction is normalised to length 4096; the directional intensity 0x1000 is 1.0 in
        // 4096 fixed point, and the ambient is 2000.
        light = new Light(direction, 0x1000, 2000);

        // Index 0 is lit, 1 is unlit, and 2 is unlit with semi-transparency turned on; callers
        // pass these indexes as effect.
        effects[1] = new Effect3D(null, 0, false, null);
        effects[0] = new Effect3D(light, 0, false, null);

        effects[2] = new Effect3D(null, 0, true, null);
    }

    public final void draw(Graphics3D graphics) {
        drawFigure(graphics, 1);
    }

    public final void drawTransformed(Graphics3D graphics, int effect) {
        viewTransform.multiply(GameScene.camera, worldTransform);
        layout.setAffineTrans(viewTransform);

        graphics.drawFigure(figure, 0, 0, layout, effects[effect]);
    }

    public final void drawFigure(Graphics3D graphics, int effect) {
        graphics.drawFigure(figure, 0, 0, layout, effects[effect]);
    }

    public final void renderFigure(Graphics3D graphics, int effect) {
        viewTransform.multiply(GameScene.camera, worldTransform);
        layout.setAffineTrans(viewTransform);

        // renderFigure queues the figure until the Graphics3D is flushed, while drawFigure draws
        // at once.
        graphics.renderFigure(figure, 0, 0, layout, effects[effect]);
    }

    public static final void resetCamera() {
        viewTransform.reset();
        viewTransform.multiply(GameScene.camera);
    }

    public final void setPosition(int x, int y, int z, int rotationY) {
        position.x = x;
        position.y = y;
        position.z = z;
        rotation.y = rotationY;

        // The translation is written after reset and the Y rotation is multiplied in afterwards,
        // which leaves the translation column as it is, so the figure turns about its own origin
        // and is then moved to position.
        worldTransform.reset();
        worldTransform.setTranslation(position.x, position.y, position.z);
        worldTransform.rotateY(rotationY);
    }
}
