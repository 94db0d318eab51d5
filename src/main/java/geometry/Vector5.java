/*
 * Adds a second x/y pair to Vector3; the constructor takes z last.
 */
package geometry;

public class Vector5 extends Vector3
{
    public float extraX, extraY;

    public Vector5(float x, float y, float x1, float y1, float z)
    {
        super(x, y, z);
        extraX = x1;
        extraY = y1;
    }
}
