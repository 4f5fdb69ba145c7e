/*
 * An AffineTrans that starts as the identity and is built up by multiplying rotations onto itself,
 * with the translation written straight into the last column. A single static AffineTrans is the
 * scratch matrix for every rotation, so each call overwrites it and all instances share it.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;

public final class Transform3D extends AffineTrans {
    // Identity matrix in 4096 fixed point
    public static int identityValues[][] = {
        {4096, 0,    0, 0},
        {   0, 4096, 0, 0},
        {   0, 0,    4096, 0},
    };

    public static AffineTrans axisRotation = new AffineTrans(identityValues);

    public Transform3D() {
        reset();
    }

    /**
     * Copies the identity so that m03, m13 and m23 become 0 and the diagonal becomes 4096, which
     * also drops any translation.
     */
    public final void reset() {
        super.m00 = identityValues[0][0];
        super.m01 = identityValues[0][1];
        super.m02 = identityValues[0][2];
        super.m03 = identityValues[0][3];
        super.m10 = identityValues[1][0];
        super.m11 = identityValues[1][1];
        super.m12 = identityValues[1][2];
        super.m13 = identityValues[1][3];
        super.m20 = identityValues[2][0];
        super.m21 = identityValues[2][1];
        super.m22 = identityValues[2][2];
        super.m23 = identityValues[2][3];
    }

    public final void rotateYAxis(int angle, int x, int y) {
        axisRotation.rotationY(angle);
        super.multiply(axisRotation);
    }

    public final void rotateY(int angle) {
        // Multiplying on the right applies the new rotation in the transform's local frame, after
        // the rotations already in it.
        axisRotation.rotationY(angle);
        super.multiply(axisRotation);
    }

    // turns the transform by angleY, then angleX, then angleZ (callers reset it first)
    public final void rotateYXZ(int angleY, int angleX, int angleZ) {
        rotateY(angleY);
        axisRotation.rotationX(angleX);
        super.multiply(axisRotation);
        axisRotation.rotationZ(angleZ);
        super.multiply(axisRotation);
    }

    /**
     * Only the translation column is written; the rotation part stays as it was.
     */
    public final void setTranslation(int dx, int dy, int dz) {
        super.m03 = dx;
        super.m13 = dy;
        super.m23 = dz;
    }
}
