/*
 * Static helpers that turn JSON arrays and comma-separated strings into Java arrays, and that
 * search ad lists by id or by position.
 */
package ads.request;

import com.elnenor.admasterlibs.data.AbsAdRes;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdUtils
{
    /**
     * Returns null for a null array. A failing element stops the loop but keeps the array, so
     * [1.5, "x", 2] gives {1.5, 0, 0}.
     */
    public static float[] toFloatArray(JSONArray array)
    {
        float[] floats = null;
        if (array != null)
        {
            try
            {
                int count = array.length();
                floats = new float[count];
                for (int i = 0; i < count; i++)
                {
                    floats[i] = (float) array.getDouble(i);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        return floats;
    }

    /**
     * Returns null for a null array. An element that fails to convert leaves that slot and all
     * later slots null in the returned array.
     */
    public static String[] toStringArray(JSONArray array)
    {
        String[] strs = null;
        if (array != null)
        {
            try
            {
                int count = array.length();
                strs = new String[count];
                for (int i = 0; i < count; i++)
                {
                    strs[i] = array.getString(i);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        return strs;
    }

    /**
     * Splits on commas and parses each part in the given radix, skipping parts that fail. With
     * radix 16, "a,zz,10" gives {10, 16}; " 5" fails because of its space. Returns null for null
     * input or when no part parses, so "" gives null.
     */
    public static int[] parseIntArray(String numStr, int radix)
    {
        if (numStr != null)
        {
            String[] vals = numStr.split(",");
            ArrayList<Integer> nums = new ArrayList<>();
            for (String val : vals)
            {
                try
                {
                    int num = Integer.parseInt(val, radix);
                    nums.add(num);
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
            int count = nums.size();
            if (count > 0)
            {
                int[] arr = new int[count];
                for (int i = 0; i < count; i++)
                {
                    arr[i] = nums.get(i);
                }
                return arr;
            }
        }
        return null;
    }

    /**
     * Returns the first ad whose id equals adId, or null. Ads with a null id never match.
     */
    public static AbsAdRes findAdById(ArrayList<? extends AbsAdRes> ads, String adId)
    {
        if (ads != null && adId != null)
        {
            for (AbsAdRes ad : ads)
            {
                if (ad.mAdId != null && ad.mAdId.equals(adId))
                {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * Never returns null. Matching ads keep their original order, and a null list or pos gives an
     * empty list.
     */
    public static ArrayList<AbsAdRes> filterAdsByPos(ArrayList<? extends AbsAdRes> list, String pos)
    {
        ArrayList<AbsAdRes> ads = new ArrayList<>();
        if (list != null && pos != null)
        {
            for (AbsAdRes ad : list)
            {
                if (ad.mPos != null && ad.mPos.equals(pos))
                {
                    ads.add(ad);
                }
            }
        }
        return ads;
    }
}
