/*
 * Builds up an affine transform from unit, translate, scale and rotations, each applied after
 * those it already holds, and maps float points to int screen points with transform. Only three
 * rows are stored, because the fourth row of the full matrix is always 0 0 0 1.
 */
package orchestra2.graphics;

/**
 * An affine 3D transform: three rows of a 3x3 part and an offset. Every operation is applied
 * after the ones already in the matrix.
 */
class Matrix3D {
    float[][] m = new float[3][4];

    Matrix3D() {
        unit();
    }

    void unit() {
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 4; j++) m[i][j] = i == j ? 1 : 0;
    }

    void translate(float x, float y, float z) {
        // Only the offset column moves, so the translation comes after everything already in the
        // matrix.
        m[0][3] += x;
        m[1][3] += y;
        m[2][3] += z;
    }

    void scale(float x, float y, float z) {
        float[] f = {x, y, z};
        // The offset column is scaled too: translate(2, 0, 0) followed by scale(3, 1, 1) leaves an
        // x offset of 6.
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 4; j++) m[i][j] *= f[i];
    }

    /** A positive angle turns +z towards +y, so a surface with height z tips its top upwards. */
    void xrot(double degrees) {
        rot(1, 2, degrees);
    }

    /** A positive angle turns +z towards +x. */
    void yrot(double degrees) {
        rot(0, 2, degrees);
    }

    void rot(int a, int b, double degrees) {
        float c = (float) Math.cos(Math.toRadians(degrees));
        float s = (float) Math.sin(Math.toRadians(degrees));
        // Rows a and b are mixed using their old values, which are saved first. For xrot(90), the
        // point (0, 0, 1) goes to (0, 1, 0).
        for (int j = 0; j < 4; j++) {
            float ra = m[a][j], rb = m[b][j];
            m[a][j] = c * ra + s * rb;
            m[b][j] = c * rb - s * ra;
        }
    }

    /** Applies rhs after this transform. */
    void mult(Matrix3D rhs) {
        float[][] n = new float[3][4];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 4; j++) {
                // The new offset is rhs's offset plus rhs's 3x3 part times the old offset. The
                // other entries are the plain 3x3 product of rhs and this.
                n[i][j] = j == 3 ? rhs.m[i][3] : 0;
                for (int k = 0; k < 3; k++) n[i][j] += rhs.m[i][k] * m[k][j];
            }
        m = n;
    }

    /** Transforms nvert points (x, y, z triples) of v into the int triples of tv. */
    void transform(float[] v, int[] tv, int nvert) {
        for (int p = 0; p < nvert * 3; p += 3)
            for (int i = 0; i < 3; i++)
                tv[p + i] = (int) (m[i][0] * v[p] + m[i][1] * v[p + 1] + m[i][2] * v[p + 2] + m[i][3]);
    }
}
