/*
 * Plain mutable float x, y, z triple with public fields.
 */
package geometry;

public class Vector3
{
    public float coordX, coordY, coordZ;
    public Vector3(float x, float y, float z)
    {
        coordX = x;coordY = y;coordZ = z;
    }
}
