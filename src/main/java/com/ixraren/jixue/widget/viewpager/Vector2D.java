package com.ixraren.jixue.widget.viewpager;

import android.graphics.PointF;

import com.ixraren.jixue.dialog.Logger;

/**
 * Mutable 2D float vector. normalize changes its argument in place.
 */
public class Vector2D {

    private float x;
    private float y;

    public Vector2D() { // create a null vector
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The vector points from p1 to p2.
     */
    public Vector2D(PointF p1, PointF p2) { // create a vector out of two points
        this(p2.x - p1.x, p2.y - p1.y);
    }

    /*********** Static Functions ***********/

    public static float length(Vector2D vector) {
        return (float) Math.sqrt(Math.pow(vector.x, 2) + Math.pow(vector.y, 2));
    }

    public static float angle(Vector2D vector) {
        return (float) Math.atan2(vector.y, vector.x);
    }

    public static Vector2D sum(Vector2D... vectors) {
        Vector2D sum = new Vector2D();
        for (int i = 0; i < vectors.length; i++) {
            sum.x += vectors[i].x;
            sum.y += vectors[i].y;
        }
        return sum;
    }

    public static float dot(Vector2D v1, Vector2D v2) {
        return v1.x * v2.x + v1.y * v2.y;
    }

    /**
     * Modifies and returns the given vector. A zero-length vector is returned unchanged.
     */
    public static Vector2D normalize(Vector2D vector) {
        float length = length(vector);
        if (length != 0) {
            vector.x = vector.x / length;
            vector.y = vector.y / length;
        }
        return vector;
    }

    /**
     * Degrees between two vectors
     * 
     * @return signed degree in [-180,180], 0 if either vector is null
     */

    public static float angleBetween(Vector2D v1, Vector2D v2) {

        float degrees = 0.0f;

        float l1 = length(v1);
        float l2 = length(v2);
        if (l1 != 0 && l2 != 0) {
            double a1 = angle(v1); // [-pi,pi]
            double a2 = angle(v2); // [-pi,pi]
            double sign = 1;
            if (v1.x * v2.y - v1.y * v2.x < 0) { // logic is opposite to the coordinate axis due to
                           // different coordinate system
                sign = -1;
            }
            // acos gives the magnitude in [0, π], and the cross product sign above picks the sign.
            // For example, (1,0) and (0,1) give +90. A ratio rounded past ±1 yields NaN, which is
            // reported as 0.
            double radians = Math.acos(dot(v1, v2) / (l1 * l2));
            radians = radians * sign;
            if (Double.isNaN(radians)) {
                degrees = 0;
                Logger.error("degree Nan");
            } else {
                // Values already lie within [-180, 180], so % 360 leaves them unchanged.
                degrees = (float) (Math.toDegrees(radians) % 360);
            }
        }

        return degrees;
    }
}
