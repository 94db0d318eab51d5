/*
 * Pairs a bitmap with an integer status, a name and a loaded flag that starts false.
 */
package app.image2;

import android.graphics.Bitmap;

public class CachedImage
{
    public int status;
    public String name;

    public Bitmap bitmap;

    public boolean loaded = false;

    public CachedImage(int job_id, String job_name)
    {
        status = job_id;
        name = job_name;
    }
}
