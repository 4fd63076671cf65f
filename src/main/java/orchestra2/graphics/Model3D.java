/*
 * Builds a wire-frame surface from a grid of heights, keeps its edges as packed pairs of point
 * indices, and draws them through a Matrix3D. The caller sets mat, may call compress to drop
 * shared edges, and then paints. Points are transformed on the first paint only, so transformed
 * has to be cleared before a later change to mat can show. findBB gives the bounds of the
 * untransformed points.
 */
package orchestra2.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Arrays;

/**
 * A wire surface over an xdim by ydim grid: point (i, j) sits at x=i, y=j with height z=data[i][j].
 */
class Model3D {
    /**
     * The x, y and z of each point in turn, so point p starts at 3 * p.
     */
    float[] vert;
    int[] tvert;
    int nvert;
    /** Edges, each the two point indices packed in a long, smaller index first. */
    long[] con;
    int ncon;
    Matrix3D mat = new Matrix3D();
    boolean transformed;
    float xmin, xmax, ymin, ymax, zmin, zmax;

    /** Grey levels by the transformed depth, which ThreeD's matrix puts near 0..15. */
    static final Color[] shades = new Color[16];
    static {
        for (int i = 0; i < 16; i++) shades[i] = new Color(95 + 10 * i, 95 + 10 * i, 95 + 10 * i);
    }

    /** min and max are the data's range before scaling; the surface does not use them. */
    Model3D(double[][] data, int xdim, int ydim, double min, double max) {
        nvert = xdim * ydim;
        vert = new float[nvert * 3];
        tvert = new int[nvert * 3];
        for (int j = 0; j < ydim; j++)
            for (int i = 0; i < xdim; i++) {
                // Points run along x first, so point (i, j) has index j * xdim + i.
                int p = (j * xdim + i) * 3;
                vert[p] = i;
                vert[p + 1] = j;
                vert[p + 2] = (float) data[i][j];
            }
        // There are four edges per cell, and these are where compress later finds its duplicates.
        con = new long[4 * Math.max(0, xdim - 1) * Math.max(0, ydim - 1)];
        for (int j = 0; j < ydim - 1; j++)
            for (int i = 0; i < xdim - 1; i++) {
                // a, b, c and d are the cell's corners, going around from (i, j). Each edge is
                // added with its smaller index first, so an edge shared by two cells gets the same
                // long both times.
                int a = j * xdim + i, b = a + 1, c = b + xdim, d = a + xdim;
                add(a, b);
                add(b, c);
                add(d, c);
                add(a, d);
            }
    }

    void add(int p1, int p2) {
        // p2 fills the low 32 bits and p1 the high ones. Grid indices are never negative, so no
        // sign bits spill into p1.
        con[ncon++] = ((long) p1 << 32) | p2;
    }

    void findBB() {
        // On a grid with no points, the bounds stay at these extremes.
        xmin = ymin = zmin = Float.MAX_VALUE;
        xmax = ymax = zmax = -Float.MAX_VALUE;
        for (int p = 0; p < nvert * 3; p += 3) {
            xmin = Math.min(xmin, vert[p]);
            xmax = Math.max(xmax, vert[p]);
            ymin = Math.min(ymin, vert[p + 1]);
            ymax = Math.max(ymax, vert[p + 1]);
            zmin = Math.min(zmin, vert[p + 2]);
            zmax = Math.max(zmax, vert[p + 2]);
        }
    }

    /** Drops the edges that neighbouring cells share. Works in place, as a paint may be running. */
    void compress() {
        // Sorting brings equal edges together. For a 3 by 3 grid, the 16 edges of its 4 cells
        // shrink to 12.
        Arrays.sort(con, 0, ncon);
        int n = 0;
        for (int i = 0; i < ncon; i++)
            if (n == 0 || con[i] != con[n - 1]) con[n++] = con[i];
        ncon = n;
    }

    void paint(Graphics g) {
        if (!transformed) {
            mat.transform(vert, tvert, nvert);
            transformed = true;
        }
        for (int i = 0; i < ncon; i++) {
            // The shift gives back the first index and the int cast the second, each multiplied by
            // 3 for its place in tvert.
            int p1 = (int) (con[i] >> 32) * 3, p2 = (int) con[i] * 3;
            // The transformed z picks the grey level, clamped to 0..15, and the greys run from 95
            // to 245.
            g.setColor(shades[Math.max(0, Math.min(15, tvert[p1 + 2]))]);
            g.drawLine(tvert[p1], tvert[p1 + 1], tvert[p2], tvert[p2 + 1]);
        }
    }
}
