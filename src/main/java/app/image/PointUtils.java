/*
 * Converts between float arrays and delimited text, and reads keypoint coordinate pairs from
 * template files stored as assets or on disk. Both readers expect the same line format. Numbers
 * are collected only from lines after one containing "{" and before one containing "}". Each such
 * line must hold exactly two space-separated numbers, which are appended as x then y to one flat
 * array.
 */
package app.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PointUtils {

    /**
     * Example: {1.5f, 2f} joined with "," gives "1.5,2.0". A null or empty array or an empty
     * separator gives "".
     */
    public static String joinFloats(float[] points, String seperator) {
        String text = "";
        if (points != null && points.length > 0 && !TextUtils.isEmpty(seperator)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < points.length; i++) {
                builder.append(points[i]);
                if (i != points.length - 1) {
                    builder.append(seperator);
                }
            }
            text = builder.toString();
        }
        return text;
    }

    /**
     * True for null or an empty String; every other object, including whitespace-only strings,
     * counts as non-empty.
     */
    public static boolean isEmptyValue(Object value) {
        return value != null ? (value instanceof String && ((String) value).length() == 0) : true;
    }

    /**
     * The separator is used as a regular expression. "1,2.5" with "," gives {1.0, 2.5}. If a piece
     * fails to parse, the array is still returned, with the remaining slots left at 0. Empty text
     * or an empty separator gives null.
     */
    public static float[] splitFloats(String text, String seperator) {
        float[] floats = null;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(seperator)) {
            String[] strs = text.split(seperator);
            try {
                floats = new float[strs.length];
                for (int i = 0; i < strs.length; i++) {
                    floats[i] = Float.parseFloat(strs[i]);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return floats;
    }

    /**
     * 读取assets用到的模板中的关键点坐标
     */
    public static float[] readPointsFromAsset(Context context, String path) {
        // Example: the lines "{", "1 2", "3 4", "}" produce {1, 2, 3, 4}, and later brace blocks
        // are appended to the same array. Returns null when no pair was read.
        ArrayList<Float> list = new ArrayList<>();
        AssetManager assets = context.getAssets();
        try {
            InputStream is = assets.open(path);
            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                String line;
                boolean flag = false;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("{")) {
                        flag = true;
                        continue;
                    } else if (line.contains("}")) {
                        flag = false;
                    }

                    // 存入数据
                    if (flag) {
                        String[] strs = line.split(" ");
                        if (strs != null && strs.length == 2) {
                            // A number that fails to parse ends reading through the outer catch,
                            // and the pairs collected so far are still returned.
                            list.add(Float.parseFloat(strs[0]));
                            list.add(Float.parseFloat(strs[1]));
                        }
                    }
                }
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        float[] points = null;
        if (list.size() > 0) {
            points = new float[list.size()];
            for (int i = 0; i < list.size(); i++) {
                points[i] = list.get(i);
            }
        }
        return points;
    }

    /**
     * 读取文件中模板的关键点坐标
     */
    public static float[] readPointsFromFile(String path) {
        ArrayList<Float> list = new ArrayList<>();
        File file = new File(path);
        try {
            InputStream is = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            String line;
            boolean flag = false;
            while ((line = reader.readLine()) != null) {
                if (line.contains("{")) {
                    flag = true;
                    continue;
                } else if (line.contains("}")) {
                    flag = false;
                }

                // 存入数据
                if (flag) {
                    String[] strs = line.split(" ");
                    if (strs != null && strs.length == 2) {
                        list.add(Float.parseFloat(strs[0]));
                        list.add(Float.parseFloat(strs[1]));
                    }
                }
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        float[] points = null;
        if (list.size() > 0) {
            points = new float[list.size()];
            for (int i = 0; i < list.size(); i++) {
                points[i] = list.get(i);
            }
        }
        return points;

    }

}
