// Stand-in for MascotCapsule micro3d v3, used so the game runs in MicroEmulator.
// Only the members the game calls. A 3x4 affine matrix in 4096 (= 1.0) fixed point;
// a point p maps to R*p + t with R = m00..m22 and t = (m03, m13, m23).
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    /** Identity. */
    public AffineTrans() {
        m00 = m11 = m22 = 4096;
    }

    /** From three rows of four values. */
    public AffineTrans(int[][] a) {
        m00 = a[0][0]; m01 = a[0][1]; m02 = a[0][2]; m03 = a[0][3];
        m10 = a[1][0]; m11 = a[1][1]; m12 = a[1][2]; m13 = a[1][3];
        m20 = a[2][0]; m21 = a[2][1]; m22 = a[2][2]; m23 = a[2][3];
    }

    /** this = this * b */
    public final void multiply(AffineTrans b) {
        multiply(this, b);
    }

    /** this = a * b (a or b may be this) */
    public final void multiply(AffineTrans a, AffineTrans b) {
        int r00 = (int) (((long) a.m00 * b.m00 + (long) a.m01 * b.m10 + (long) a.m02 * b.m20) >> 12);
        int r01 = (int) (((long) a.m00 * b.m01 + (long) a.m01 * b.m11 + (long) a.m02 * b.m21) >> 12);
        int r02 = (int) (((long) a.m00 * b.m02 + (long) a.m01 * b.m12 + (long) a.m02 * b.m22) >> 12);
        int r03 = (int) ((((long) a.m00 * b.m03 + (long) a.m01 * b.m13 + (long) a.m02 * b.m23) >> 12) + a.m03);
        int r10 = (int) (((long) a.m10 * b.m00 + (long) a.m11 * b.m10 + (long) a.m12 * b.m20) >> 12);
        int r11 = (int) (((long) a.m10 * b.m01 + (long) a.m11 * b.m11 + (long) a.m12 * b.m21) >> 12);
        int r12 = (int) (((long) a.m10 * b.m02 + (long) a.m11 * b.m12 + (long) a.m12 * b.m22) >> 12);
        int r13 = (int) ((((long) a.m10 * b.m03 + (long) a.m11 * b.m13 + (long) a.m12 * b.m23) >> 12) + a.m13);
        int r20 = (int) (((long) a.m20 * b.m00 + (long) a.m21 * b.m10 + (long) a.m22 * b.m20) >> 12);
        int r21 = (int) (((long) a.m20 * b.m01 + (long) a.m21 * b.m11 + (long) a.m22 * b.m21) >> 12);
        int r22 = (int) (((long) a.m20 * b.m02 + (long) a.m21 * b.m12 + (long) a.m22 * b.m22) >> 12);
        int r23 = (int) ((((long) a.m20 * b.m03 + (long) a.m21 * b.m13 + (long) a.m22 * b.m23) >> 12) + a.m23);
        m00 = r00; m01 = r01; m02 = r02; m03 = r03;
        m10 = r10; m11 = r11; m12 = r12; m13 = r13;
        m20 = r20; m21 = r21; m22 = r22; m23 = r23;
    }

    /** Rotation about the x axis by angle (4096 per turn); translation zero. */
    public final void rotationX(int angle) {
        int s = Util3D.sin(angle);
        int c = Util3D.cos(angle);
        m00 = 4096; m01 = 0; m02 = 0;  m03 = 0;
        m10 = 0;    m11 = c; m12 = -s; m13 = 0;
        m20 = 0;    m21 = s; m22 = c;  m23 = 0;
    }

    /** Rotation about the z axis by angle (4096 per turn); translation zero. */
    public final void rotationZ(int angle) {
        int s = Util3D.sin(angle);
        int c = Util3D.cos(angle);
        m00 = c; m01 = -s;   m02 = 0;    m03 = 0;
        m10 = s; m11 = c;    m12 = 0;    m13 = 0;
        m20 = 0; m21 = 0;    m22 = 4096; m23 = 0;
    }

    /** Rotation about the y axis by angle (4096 per turn); translation zero. */
    public final void rotationY(int angle) {
        int s = Util3D.sin(angle);
        int c = Util3D.cos(angle);
        m00 = c;  m01 = 0;    m02 = s; m03 = 0;
        m10 = 0;  m11 = 4096; m12 = 0; m13 = 0;
        m20 = -s; m21 = 0;    m22 = c; m23 = 0;
    }

    /**
     * View matrix of a camera at position looking along the direction look (not a target
     * point), with up giving the upward direction. Camera space: z along look, y down, x = y cross z.
     */
    public final void lookAt(Vector3D position, Vector3D look, Vector3D up) {
        Vector3D z = new Vector3D(look.x, look.y, look.z);
        z.unit();
        Vector3D u = new Vector3D(up.x, up.y, up.z);
        u.unit();
        // x = z cross up, y = z cross x
        Vector3D x = new Vector3D((z.y * u.z - z.z * u.y) >> 12, (z.z * u.x - z.x * u.z) >> 12, (z.x * u.y - z.y * u.x) >> 12);
        x.unit();
        Vector3D y = new Vector3D((z.y * x.z - z.z * x.y) >> 12, (z.z * x.x - z.x * x.z) >> 12, (z.x * x.y - z.y * x.x) >> 12);
        m00 = x.x; m01 = x.y; m02 = x.z;
        m10 = y.x; m11 = y.y; m12 = y.z;
        m20 = z.x; m21 = z.y; m22 = z.z;
        m03 = (int) -(((long) m00 * position.x + (long) m01 * position.y + (long) m02 * position.z) >> 12);
        m13 = (int) -(((long) m10 * position.x + (long) m11 * position.y + (long) m12 * position.z) >> 12);
        m23 = (int) -(((long) m20 * position.x + (long) m21 * position.y + (long) m22 * position.z) >> 12);
    }

    /** Returns a new vector: this matrix applied to the point v. */
    public final Vector3D transPoint(Vector3D v) {
        return new Vector3D(
                (int) ((((long) m00 * v.x + (long) m01 * v.y + (long) m02 * v.z) >> 12) + m03),
                (int) ((((long) m10 * v.x + (long) m11 * v.y + (long) m12 * v.z) >> 12) + m13),
                (int) ((((long) m20 * v.x + (long) m21 * v.y + (long) m22 * v.z) >> 12) + m23));
    }
}
