/*
 * Holds fixed beauty settings as static factories. createDefaultBeautyData fills a BeautyData2
 * with skin, teeth, clarity and eye-bag amounts. presetForLevel maps a level number to one of nine
 * FaceShapeData builders. Each builder makes a new object, sets the same 21 strength indices in
 * the same order and then sets the oval eye type, so the presets differ only in their values.
 */
package jallatec;

import cn.garmevio.camera3.beauty.data.BeautyData2;
import cn.garmevio.camera3.beauty.data.IShapeDataImpl;

public class BeautyPresets {

    public static BeautyData2 createDefaultBeautyData() {
        BeautyData2 data = new BeautyData2();

        // Global beauty defaults
        data.setSmoothSkin(55f);
        data.setTeethWhitening(20f);
        data.setSkinWhitening(50f);
        data.setClarityAlpha(0f);
        // Taken from defaultEyeBags, so the value is 50.
        data.setEyeBags(defaultEyeBags());

        return data;
    }

    /**
     * Returns the face shape preset for the given level; unknown levels get the default preset.
     */
    public static FaceShapeData presetForLevel(int level) {
        // Levels 1 to 6 and 8 map to their numbered builders, and 288 maps to
        // buildPresetVariant288; every other int, such as 0, 7 or -1, falls to buildDefaultPreset.
        // For example, presetForLevel(3) returns index 0 at 95, while presetForLevel(7) returns it
        // at 0.
        switch (level) {
            case 1:
                return buildPresetLevel1();
            case 2:
                return buildPresetLevel2();
            case 3:
                return buildPresetLevel3();
            case 4:
                return buildPresetLevel4();
            case 5:
                return buildPresetLevel5();
            case 6:
                return buildPresetLevel6();
            case 288:
                return buildPresetVariant288();
            case 8:
                return buildPresetLevel8();
            default:
                return buildDefaultPreset();
        }
    }

    /**
     * Gives the eye-bag amount that createDefaultBeautyData applies.
     */
    public static float defaultEyeBags() {
        return 50f;
    }

    public static FaceShapeData buildPresetLevel1() {
        // A fresh object on each call, so a caller can change the returned preset without
        // affecting later results.
        FaceShapeData face = new FaceShapeData();
        // Indices 24, 23, 21 and 25 (at 50) and 37, 65 and 14 (at 0) hold the same values in every
        // builder; changing one of them means editing all nine.
        face.setStrength(24, 50f);
        face.setStrength(23, 50f);

        // This group of five, together with indices 9 to 13, 8, 0, 7 and 5 below, carries the
        // values that tell the presets apart.
        face.setStrength(3, 8f);
        face.setStrength(4, 0f);
        face.setStrength(6, 58f);
        face.setStrength(2, 10f);
        face.setStrength(1, 15f);

        face.setStrength(9, 50f);
        face.setStrength(10, 50f);
        face.setStrength(13, 50f);
        face.setStrength(11, 50f);
        face.setStrength(12, 50f);
        face.setStrength(21, 50f);
        face.setStrength(25, 50f);
        face.setStrength(37, 0f);
        face.setStrength(65, 0f);
        face.setStrength(8, 10f);
        face.setStrength(0, 20f);
        face.setStrength(14, 0f);
        face.setStrength(7, 50f);
        face.setStrength(5, 50f);
        face.setEyeType(IShapeDataImpl.EyeType.OvalEyes);
        return face;
    }

    public static FaceShapeData buildPresetLevel6() {
        FaceShapeData face = new FaceShapeData();
        face.setStrength(24, 50f);
        face.setStrength(23, 50f);

        // Compared with level 1, this preset raises 3, 4, 6, 0 and 5, drops 2 and 1 to zero, and
        // lowers 7 to 35.
        face.setStrength(3, 15f);
        face.setStrength(4, 20f);
        face.setStrength(6, 60f);
        face.setStrength(2, 0f);
        face.setStrength(1, 0f);

        face.setStrength(9, 50f);
        face.setStrength(10, 50f);
        face.setStrength(13, 50f);
        face.setStrength(11, 50f);
        face.setStrength(12, 50f);
        face.setStrength(21, 50f);
        face.setStrength(25, 50f);
        face.setStrength(37, 0f);
        face.setStrength(65, 0f);
        face.setStrength(8, 10f);
        face.setStrength(0, 25f);
        face.setStrength(14, 0f);
        face.setStrength(7, 35f);
        face.setStrength(5, 70f);
        face.setEyeType(IShapeDataImpl.EyeType.OvalEyes);
        return face;
    }

    public static FaceShapeData buildPresetLevel4() {
        FaceShapeData face = new FaceShapeData();
        face.setStrength(24, 50f);
        face.setStrength(23, 50f);

        face.setStrength(3, 0f);
        face.setStrength(4, 20f);
        face.setStrength(6, 60f);
        face.setStrength(2, 0f);
        face.setStrength(1, 60f);

        // Index 3 is zero here while index 1 is 60, and indices 9 and 10 drop below the 50 that
        // most presets use (44 and 30).
        face.setStrength(9, 44f);
        face.setStrength(10, 30f);
        face.setStrength(13, 50f);
        face.setStrength(11, 50f);
        face.setStrength(12, 50f);
        face.setStrength(21, 50f);
        face.setStrength(25, 50f);
        face.setStrength(37, 0f);
        face.setStrength(65, 0f);
        face.setStrength(8, 5f);
        face.setStrength(0, 40f);
        face.setStrength(14, 0f);
        face.setStrength(7, 45f);
        face.setStrength(5, 55f);
        face.setEyeType(IShapeDataImpl.EyeType.OvalEyes);
        return face;
    }

    public static FaceShapeData buildPresetLevel5() {
        FaceShapeData face = new FaceShapeData();
        face.setStrength(24, 50f);
        face.setStrength(23, 50f);

        face.setStrength(3, 30f);
        face.setStrength(4, 40f);
        face.setStrength(6, 50f);
        face.setStrength(2, 0f);
        face.setStrength(1, 0f);

        // Index 9 at 53 is the only value above 50 for that index in any preset.
        face.setStrength(9, 53f);
        face.setStrength(10, 50f);
        face.setStrength(13, 50f);
        face.setStrength(11, 50f);
        face.setStrength(12, 50f);
        face.setStrength(21, 50f);
        face.setStrength(25, 50f);
        face.setStrength(37, 0f);
        face.setStrength(65, 0f);
        face.setStrength(8, 10f);
        face.setStrength(0, 45f);
        face.setStrength(14, 0f);
        face.setStrength(7, 40f);
        face.setStrength(5, 65f);
        face.setEyeType(IShapeDataImpl.EyeType.OvalEyes);
        return face;
    }

    public static FaceShapeData buildPresetLevel2() {
        FaceShapeData face = new FaceShapeData();
        face.setStrength(24, 50f);
        face.setStrength(23, 50f);

        face.setStrength(3, 30f);
        face.setStrength(4, 35f);
        face.setStrength(6, 70f);
        face.setStrength(2, 15f);
        face.setStrength(1, 70f);

        face.setStrength(9, 45f);
        face.setStrength(10, 45f);
        // Indices 13 and 12 are reduced to 32 and 40 here; the 32 for index 13 matches level 3.
        face.setStrength(13, 32f);
        face.setStrength(11, 50f);
        face.setStrength(12, 40f);
        face.setStrength(21, 50f);
        face.setStrength(25, 50f);
        face.setStrength(37, 0f);
        face.setStrength(65, 0f);
        face.setStrength(8, 10f);
        face.setStrength(0, 45f);
        face.setStrength(14, 0f);
        face.setStrength(7, 35f);
        face.setStrength(5, 50f);
        face.setEyeType(IShapeDataImpl.EyeType.OvalEyes);
        return face;
    }

    public static FaceShapeData buildPresetLevel3() {
        FaceShapeData face = new FaceShapeData();
        face.setStrength(24, 50f);
        face.setStrength(23, 50f);

        face.setStrength(3, 30f);
        face.setStrength(4, 70f);
        face.setStrength(6, 75f);
        face.setStrength(2, 5f);
        face.setStrength(1, 0f);

        face.setStrength(9, 45f);
        face.setStrength(10, 50f);
        face.setStrength(13, 32f);
        face.setStrength(11, 78f);
        face.setStrength(12, 30f);
        face.setStrength(21, 50f);
        face.setStrength(25, 50f);
        face.setStrength(37, 0f);
        face.setStrength(65, 0f);
        face.setStrength(8, 30f);
        // Index 0 at 95 is the highest value set for that index; index 11 at 78 is the only
        // departure from 50 for index 11.
        face.setStrength(0, 95f);
        face.setStrength(14, 0f);
        face.setStrength(7, 40f);
        face.setStrength(5, 55f);
        face.setEyeType(IShapeDataImpl.EyeType.OvalEyes);
        return face;
    }

    public static FaceShapeData buildPresetLevel8() {
        FaceShapeData face = new FaceShapeData();
        face.setStrength(24, 50f);
        face.setStrength(23, 50f);

        face.setStrength(3, 40f);
        face.setStrength(4, 75f);
        face.setStrength(6, 80f);
        face.setStrength(2, 0f);
        face.setStrength(1, 30f);

        face.setStrength(9, 50f);
        face.setStrength(10, 50f);
        // Index 13 at 21.5 is the only non-integer strength in these presets.
        face.setStrength(13, 21.5f);
        face.setStrength(11, 50f);
        face.setStrength(12, 20f);
        face.setStrength(21, 50f);
        face.setStrength(25, 50f);
        face.setStrength(37, 0f);
        face.setStrength(65, 0f);
        face.setStrength(8, 10f);
        face.setStrength(0, 80f);
        face.setStrength(14, 0f);
        face.setStrength(7, 25f);
        face.setStrength(5, 45f);
        face.setEyeType(IShapeDataImpl.EyeType.OvalEyes);
        return face;
    }

    public static FaceShapeData buildPresetVariant288() {
        FaceShapeData face = new FaceShapeData();
        face.setStrength(24, 50f);
        face.setStrength(23, 50f);

        // Close to level 1, but with 6 at 50, 2 and 1 at 5, and 8 at 0.
        face.setStrength(3, 8f);
        face.setStrength(4, 0f);
        face.setStrength(6, 50f);
        face.setStrength(2, 5f);
        face.setStrength(1, 5f);

        face.setStrength(9, 50f);
        face.setStrength(10, 50f);
        face.setStrength(13, 50f);
        face.setStrength(11, 50f);
        face.setStrength(12, 50f);
        face.setStrength(21, 50f);
        face.setStrength(25, 50f);
        face.setStrength(37, 0f);
        face.setStrength(65, 0f);
        face.setStrength(8, 0f);
        face.setStrength(0, 20f);
        face.setStrength(14, 0f);
        face.setStrength(7, 50f);
        face.setStrength(5, 50f);
        face.setEyeType(IShapeDataImpl.EyeType.OvalEyes);
        return face;
    }

    public static FaceShapeData buildDefaultPreset() {
        FaceShapeData face = new FaceShapeData();
        // Only this builder calls setEnabled(true); the numbered builders leave that flag as
        // FaceShapeData's constructor sets it.
        face.setEnabled(true);
        face.setStrength(24, 50f);
        face.setStrength(23, 50f);
        face.setStrength(3, 0f);
        face.setStrength(4, 0f);
        face.setStrength(6, 50f);
        face.setStrength(2, 0f);
        face.setStrength(1, 0f);

        face.setStrength(9, 50f);
        face.setStrength(10, 50f);
        face.setStrength(13, 50f);
        face.setStrength(11, 50f);
        face.setStrength(12, 50f);
        face.setStrength(21, 50f);
        face.setStrength(25, 50f);

        face.setStrength(37, 0f);
        face.setStrength(65, 0f);
        face.setStrength(8, 0f);
        // Indices 3, 4, 2, 1, 8 and 0 all sit at 0 and the rest at 50 or 0, which are the values
        // any unmatched level receives.
        face.setStrength(0, 0f);
        face.setStrength(14, 0f);
        face.setStrength(7, 50f);
        face.setStrength(5, 50f);
        face.setEyeType(IShapeDataImpl.EyeType.OvalEyes);
        return face;
    }
}
