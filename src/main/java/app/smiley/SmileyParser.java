/*
 * Turns smiley text and Unicode emoji into drawable images. The constructor reads each pack's
 * string array from resources and pairs every text with the drawable ID at the same index in the
 * pack's static array. It also compiles two regex alternations. All of this must finish before any
 * other method runs, and any length mismatch aborts construction. Afterwards the maps are only
 * read. getSmileyBitmap and getBitmapForPack decode one bitmap; applyEmojiSpans and
 * applyEmojiSpansInPlace cover Unicode emoji in text with image spans; the get...Items and
 * get...Array methods return ordered text and drawable ID pairs as EmojiItem objects.
 */
package app.smiley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import cn.garmevio.communitylib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.emoji.CenteredImageSpan;
import app.util2.CommonUtils;

/**
 * One instance holds every lookup map and pattern, plus the Context it was built with. Build it
 * once and reuse it, since the constructor reads many string arrays and fills every map each time.
 */
public class SmileyParser
{
    /**
     * Holds 50 drawable IDs, paired by index with default_smiley_texts, so that array must hold
     * exactly 50 strings. The first 50 entries of unicodeIds are the same drawables in the same
     * order.
     */
    public static final int[] defaultIds = new int[]
            {
                    R.drawable.emoji_001,R.drawable.emoji_002,R.drawable.emoji_003,R.drawable.emoji_004,
                    R.drawable.emoji_005,R.drawable.emoji_006,R.drawable.emoji_007,R.drawable.emoji_008,
                    R.drawable.emoji_009,R.drawable.emoji_010,R.drawable.emoji_011,R.drawable.emoji_012,
                    R.drawable.emoji_013,R.drawable.emoji_014,R.drawable.emoji_015,R.drawable.emoji_016,
                    R.drawable.emoji_017,R.drawable.emoji_018,R.drawable.emoji_019,R.drawable.emoji_020,
                    R.drawable.emoji_021,R.drawable.emoji_022,R.drawable.emoji_023,R.drawable.emoji_024,
                    R.drawable.emoji_025,R.drawable.emoji_026,R.drawable.emoji_027,R.drawable.emoji_028,
                    R.drawable.emoji_029,R.drawable.emoji_030,R.drawable.emoji_031,R.drawable.emoji_032,
                    R.drawable.emoji_033,R.drawable.emoji_034,R.drawable.emoji_035,R.drawable.emoji_036,
                    R.drawable.emoji_037,R.drawable.emoji_038,R.drawable.emoji_039,R.drawable.emoji_040,
                    R.drawable.emoji_041,R.drawable.emoji_042,R.drawable.emoji_043,R.drawable.emoji_044,
                    R.drawable.emoji_045,R.drawable.emoji_046,R.drawable.emoji_047,R.drawable.emoji_048,
                    R.drawable.emoji_049,R.drawable.emoji_050,
            };

    /**
     * Holds 16 IDs paired by index with custom_smiley_texts. getSmileyBitmap searches this pack
     * first, so its texts win over any duplicates in later packs.
     */
    public static final int[] customIds = new int[]
            {
                    R.drawable.tm_101,R.drawable.tm_102,R.drawable.tm_103,R.drawable.tm_104,
                    R.drawable.tm_105,R.drawable.tm_106,R.drawable.tm_107,R.drawable.tm_108,
                    R.drawable.tm_109,R.drawable.tm_110,R.drawable.tm_111,R.drawable.tm_112,
                    R.drawable.tm_113,R.drawable.tm_114,R.drawable.tm_115,R.drawable.tm_116,
            };

    /**
     * Holds 17 entries, one more than most packs here, so bm_smiley_texts must also hold 17
     * strings or buildBmIdMap throws.
     */
    public static final int[] bmIds = new int[]
            {
                    R.drawable.bm_101,R.drawable.bm_102,R.drawable.bm_103,R.drawable.bm_104,
                    R.drawable.bm_105,R.drawable.bm_106,R.drawable.bm_107,R.drawable.bm_108,
                    R.drawable.bm_109,R.drawable.bm_110,R.drawable.bm_111,R.drawable.bm_112,
                    R.drawable.bm_113,R.drawable.bm_114,R.drawable.bm_115,R.drawable.bm_116,
                    R.drawable.bm_117,
            };

    /**
     * Holds 16 IDs paired by index with ren1_smiley_texts; this is the third map in the
     * getSmileyBitmap search order.
     */
    public static final int[] ren1Ids = new int[]
            {
                    R.drawable.ren_101,R.drawable.ren_102,R.drawable.ren_103,R.drawable.ren_104,
                    R.drawable.ren_105,R.drawable.ren_106,R.drawable.ren_107,R.drawable.ren_108,
                    R.drawable.ren_109,R.drawable.ren_110,R.drawable.ren_111,R.drawable.ren_112,
                    R.drawable.ren_113,R.drawable.ren_114,R.drawable.ren_115,R.drawable.ren_116,
            };

    /**
     * Holds 16 IDs paired by index with ren2_smiley_texts.
     */
    public static final int[] ren2Ids = new int[]
            {
                    R.drawable.ren_201,R.drawable.ren_202,R.drawable.ren_203,R.drawable.ren_204,
                    R.drawable.ren_205,R.drawable.ren_206,R.drawable.ren_207,R.drawable.ren_208,
                    R.drawable.ren_209,R.drawable.ren_210,R.drawable.ren_211,R.drawable.ren_212,
                    R.drawable.ren_213,R.drawable.ren_214,R.drawable.ren_215,R.drawable.ren_216,
            };
    /**
     * Holds 16 IDs paired with custom_smiley5_texts. custom5Ids through custom13Ids each hold 16
     * entries, so each matching text array needs 16 strings.
     */
    public static final int[] custom5Ids = new int[]
            {
                    R.drawable.nd_101,R.drawable.nd_102,R.drawable.nd_103,R.drawable.nd_104,
                    R.drawable.nd_105,R.drawable.nd_106,R.drawable.nd_107,R.drawable.nd_108,
                    R.drawable.nd_109,R.drawable.nd_110,R.drawable.nd_111,R.drawable.nd_112,
                    R.drawable.nd_113,R.drawable.nd_114,R.drawable.nd_115,R.drawable.nd_116,
            };
    /**
     * Paired by index with custom_smiley6_texts; getBitmapForPack reaches this pack through the
     * code "BTZ1703".
     */
    public static final int[] custom6Ids = new int[]
            {
                    R.drawable.rb_101,R.drawable.rb_102,R.drawable.rb_103,R.drawable.rb_104,
                    R.drawable.rb_105,R.drawable.rb_106,R.drawable.rb_107,R.drawable.rb_108,
                    R.drawable.rb_109,R.drawable.rb_110,R.drawable.rb_111,R.drawable.rb_112,
                    R.drawable.rb_113,R.drawable.rb_114,R.drawable.rb_115,R.drawable.rb_116,
            };
    /**
     * Paired by index with custom_smiley7_texts; there is no list getter for this pack, but both
     * bitmap lookups read its map.
     */
    public static final int[] custom7Ids = new int[]
            {
                    R.drawable.jj_01,R.drawable.jj_02,R.drawable.jj_03,R.drawable.jj_04,
                    R.drawable.jj_05,R.drawable.jj_06,R.drawable.jj_07,R.drawable.jj_08,
                    R.drawable.jj_09,R.drawable.jj_10,R.drawable.jj_11,R.drawable.jj_12,
                    R.drawable.jj_13,R.drawable.jj_14,R.drawable.jj_15,R.drawable.jj_16,
            };
    /**
     * Paired by index with custom_smiley8_texts.
     */
    public static final int[] custom8Ids = new int[]
            {
                    R.drawable.qr_01,R.drawable.qr_02,R.drawable.qr_03,R.drawable.qr_04,
                    R.drawable.qr_05,R.drawable.qr_06,R.drawable.qr_07,R.drawable.qr_08,
                    R.drawable.qr_09,R.drawable.qr_10,R.drawable.qr_11,R.drawable.qr_12,
                    R.drawable.qr_13,R.drawable.qr_14,R.drawable.qr_15,R.drawable.qr_16,
            };
    /**
     * Paired by index with custom_smiley9_texts; getBitmapForPack reaches it through "BCT1703".
     */
    public static final int[] custom9Ids = new int[]
            {
                    R.drawable.qt_001,R.drawable.qt_002,R.drawable.qt_003,R.drawable.qt_004,
                    R.drawable.qt_005,R.drawable.qt_006,R.drawable.qt_007,R.drawable.qt_008,
                    R.drawable.qt_009,R.drawable.qt_010,R.drawable.qt_011,R.drawable.qt_012,
                    R.drawable.qt_013,R.drawable.qt_014,R.drawable.qt_015,R.drawable.qt_016,
            };
    /**
     * Paired by index with custom_smiley10_texts.
     */
    public static final int[] custom10Ids = new int[]
            {
                    R.drawable.xm_101,R.drawable.xm_102,R.drawable.xm_103,R.drawable.xm_104,
                    R.drawable.xm_105,R.drawable.xm_106,R.drawable.xm_107,R.drawable.xm_108,
                    R.drawable.xm_109,R.drawable.xm_110,R.drawable.xm_111,R.drawable.xm_112,
                    R.drawable.xm_113,R.drawable.xm_114,R.drawable.xm_115,R.drawable.xm_116,
            };
    /**
     * Paired by index with custom_smiley11_texts.
     */
    public static final int[] custom11Ids = new int[]
            {
                    R.drawable.pz_001,R.drawable.pz_002,R.drawable.pz_003,R.drawable.pz_004,
                    R.drawable.pz_005,R.drawable.pz_006,R.drawable.pz_007,R.drawable.pz_008,
                    R.drawable.pz_009,R.drawable.pz_010,R.drawable.pz_011,R.drawable.pz_012,
                    R.drawable.pz_013,R.drawable.pz_014,R.drawable.pz_015,R.drawable.pz_016,
            };
    /**
     * Paired by index with custom_smiley12_texts.
     */
    public static final int[] custom12Ids = new int[]
            {
                    R.drawable.fd_101,R.drawable.fd_102,R.drawable.fd_103,R.drawable.fd_104,
                    R.drawable.fd_105,R.drawable.fd_106,R.drawable.fd_107,R.drawable.fd_108,
                    R.drawable.fd_109,R.drawable.fd_110,R.drawable.fd_111,R.drawable.fd_112,
                    R.drawable.fd_113,R.drawable.fd_114,R.drawable.fd_115,R.drawable.fd_116,
            };
    /**
     * Paired by index with custom_smiley13_texts; this is the last map getSmileyBitmap checks.
     */
    public static final int[] custom13Ids = new int[]
            {
                    R.drawable.cat_101,R.drawable.cat_102,R.drawable.cat_103,R.drawable.cat_104,
                    R.drawable.cat_105,R.drawable.cat_106,R.drawable.cat_107,R.drawable.cat_108,
                    R.drawable.cat_109,R.drawable.cat_110,R.drawable.cat_111,R.drawable.cat_112,
                    R.drawable.cat_113,R.drawable.cat_114,R.drawable.cat_115,R.drawable.cat_116,
            };
    /**
     * Holds 20 IDs paired by index with gif_smiley_texts.
     */
    public static final int[] gifIds = new int[]
            {
                    R.drawable.lt_001,R.drawable.lt_002,R.drawable.lt_003,R.drawable.lt_004,
                    R.drawable.lt_005,R.drawable.lt_006,R.drawable.lt_007,R.drawable.lt_008,
                    R.drawable.lt_009,R.drawable.lt_010,R.drawable.lt_011,R.drawable.lt_012,
                    R.drawable.lt_013,R.drawable.lt_014,R.drawable.lt_015,R.drawable.lt_016,
                    R.drawable.lt_017,R.drawable.lt_018,R.drawable.lt_019,R.drawable.lt_020,
            };

    /**
     * Holds 20 IDs, each the _s drawable of the gifIds entry at the same index. They are keyed by
     * the same texts, because gifAltTexts is read from the same array resource.
     */
    public static final int[] gifAltIds = new int[]
            {
                    R.drawable.lt_001_s,R.drawable.lt_002_s,R.drawable.lt_003_s,R.drawable.lt_004_s,
                    R.drawable.lt_005_s,R.drawable.lt_006_s,R.drawable.lt_007_s,R.drawable.lt_008_s,
                    R.drawable.lt_009_s,R.drawable.lt_010_s,R.drawable.lt_011_s,R.drawable.lt_012_s,
                    R.drawable.lt_013_s,R.drawable.lt_014_s,R.drawable.lt_015_s,R.drawable.lt_016_s,
                    R.drawable.lt_017_s,R.drawable.lt_018_s,R.drawable.lt_019_s,R.drawable.lt_020_s,
            };

    /**
     * Holds 124 IDs paired by index with unicodeEmojis. Both arrays are defined in this class, so
     * adding an emoji means adding to both in the same position.
     */
    public static final int[] unicodeIds = new int[]
            {
                    R.drawable.emoji_001,R.drawable.emoji_002,R.drawable.emoji_003,R.drawable.emoji_004,
                    R.drawable.emoji_005,R.drawable.emoji_006,R.drawable.emoji_007,R.drawable.emoji_008,
                    R.drawable.emoji_009,R.drawable.emoji_010,R.drawable.emoji_011,R.drawable.emoji_012,
                    R.drawable.emoji_013,R.drawable.emoji_014,R.drawable.emoji_015,R.drawable.emoji_016,
                    R.drawable.emoji_017,R.drawable.emoji_018,R.drawable.emoji_019,R.drawable.emoji_020,
                    R.drawable.emoji_021,R.drawable.emoji_022,R.drawable.emoji_023,R.drawable.emoji_024,
                    R.drawable.emoji_025,R.drawable.emoji_026,R.drawable.emoji_027,R.drawable.emoji_028,
                    R.drawable.emoji_029,R.drawable.emoji_030,R.drawable.emoji_031,R.drawable.emoji_032,
                    R.drawable.emoji_033,R.drawable.emoji_034,R.drawable.emoji_035,R.drawable.emoji_036,
                    R.drawable.emoji_037,R.drawable.emoji_038,R.drawable.emoji_039,R.drawable.emoji_040,
                    R.drawable.emoji_041,R.drawable.emoji_042,R.drawable.emoji_043,R.drawable.emoji_044,
                    R.drawable.emoji_045,R.drawable.emoji_046,R.drawable.emoji_047,R.drawable.emoji_048,
                    R.drawable.emoji_049,R.drawable.emoji_050,R.drawable.emoji_051,R.drawable.emoji_052,
                    R.drawable.emoji_053,R.drawable.emoji_054,R.drawable.emoji_055,R.drawable.emoji_056,
                    R.drawable.emoji_057,R.drawable.emoji_058,R.drawable.emoji_059,R.drawable.emoji_060,
                    R.drawable.emoji_061,R.drawable.emoji_062,R.drawable.emoji_063,R.drawable.emoji_064,
                    R.drawable.emoji_065,R.drawable.emoji_066,R.drawable.emoji_067,R.drawable.emoji_068,
                    R.drawable.emoji_069,R.drawable.emoji_070,R.drawable.emoji_071,R.drawable.emoji_072,
                    R.drawable.emoji_073,R.drawable.emoji_074,R.drawable.emoji_075,R.drawable.emoji_076,
                    R.drawable.emoji_077,R.drawable.emoji_078,R.drawable.emoji_079,R.drawable.emoji_080,
                    R.drawable.emoji_081,R.drawable.emoji_082,R.drawable.emoji_083,R.drawable.emoji_084,
                    R.drawable.emoji_085,R.drawable.emoji_086,R.drawable.emoji_087,R.drawable.emoji_088,
                    R.drawable.emoji_089,R.drawable.emoji_090,R.drawable.emoji_091,R.drawable.emoji_092,
                    R.drawable.emoji_093,R.drawable.emoji_094,R.drawable.emoji_095,R.drawable.emoji_096,
                    R.drawable.emoji_097,R.drawable.emoji_098,R.drawable.emoji_099,R.drawable.emoji_100,
                    R.drawable.emoji_101,R.drawable.emoji_102,R.drawable.emoji_103,R.drawable.emoji_104,
                    R.drawable.emoji_105,R.drawable.emoji_106,R.drawable.emoji_107,R.drawable.emoji_108,
                    R.drawable.emoji_109,R.drawable.emoji_110,R.drawable.emoji_111,R.drawable.emoji_112,
                    R.drawable.emoji_113,R.drawable.emoji_114,R.drawable.emoji_115,R.drawable.emoji_116,
                    R.drawable.emoji_117,R.drawable.emoji_118,R.drawable.emoji_119,R.drawable.emoji_120,
                    R.drawable.emoji_121,R.drawable.emoji_122,R.drawable.emoji_123,R.drawable.emoji_124,
            };

    /**
     * These are resource IDs of string arrays. The constructor reads them, and each text array is
     * matched by index against the ID array or text array of the same pack.
     */
    public static final int defaultTextsRes = R.array.default_smiley_texts;
    public static final int qqTextsRes = R.array.default_smiley_texts_qq;
    public static final int facebookTextsRes = R.array.default_smiley_texts_facebook;
    public static final int iosTextsRes = R.array.transform_ios;
    public static final int gifTextsRes = R.array.gif_smiley_texts;
    public static final int chatEmojiTextsRes = R.array.emoji_smiley_texts_chat;
    public static final int customTextsRes = R.array.custom_smiley_texts;
    public static final int bmTextsRes = R.array.bm_smiley_texts;
    public static final int ren1TextsRes = R.array.ren1_smiley_texts;
    public static final int ren2TextsRes = R.array.ren2_smiley_texts;
    public static final int custom5TextsRes = R.array.custom_smiley5_texts;
    public static final int custom6TextsRes = R.array.custom_smiley6_texts;
    public static final int custom7TextsRes = R.array.custom_smiley7_texts;
    public static final int custom8TextsRes = R.array.custom_smiley8_texts;
    public static final int custom9TextsRes = R.array.custom_smiley9_texts;
    public static final int custom10TextsRes = R.array.custom_smiley10_texts;
    public static final int custom11TextsRes = R.array.custom_smiley11_texts;
    public static final int custom12TextsRes = R.array.custom_smiley12_texts;
    public static final int custom13TextsRes = R.array.custom_smiley13_texts;

    /**
     * Kept after construction to decode bitmaps and load drawables.
     */
    private Context context;
    /**
     * Read once in the constructor from the Context's resources and never reloaded. It supplies
     * the default pattern alternatives and the keys of defaultIdMap, defaultQqMap and
     * defaultFacebookMap.
     */
    private String[] defaultTexts;
    /**
     * Must have the same length as defaultTexts, since buildDefaultQqMap pairs them index by
     * index.
     */
    private String[] qqTexts;
    /**
     * Must have the same length as defaultTexts, since buildDefaultFacebookMap pairs them index by
     * index.
     */
    private String[] facebookTexts;
    private String[] customTexts;
    private String[] bmTexts;
    private String[] ren1Texts;
    private String[] ren2Texts;
    private String[] custom5Texts;
    private String[] custom6Texts;
    private String[] custom7Texts;
    private String[] custom8Texts;
    private String[] custom9Texts;
    private String[] custom10Texts;
    private String[] custom11Texts;
    private String[] custom12Texts;
    private String[] custom13Texts;
    /**
     * Supplies the keys of gifIdMap; must hold 20 strings to match gifIds.
     */
    private String[] gifTexts;
    /**
     * Assigned from the same string array as gifTexts, so it holds the same strings.
     */
    private String[] gifAltTexts;
    /**
     * Refers to the static unicodeEmojis array rather than a copy. Both the Unicode pattern and
     * unicodeIdMap are built from it, which keeps every pattern match a valid map key.
     */
    private String[] unicodeTexts;
    /**
     * Maps smiley text to drawable ID. Each ID map below is filled once in the constructor; for a
     * text that repeats within a pack, the later index wins.
     */
    private HashMap<String, Integer> defaultIdMap;
    /**
     * Maps text to text: each default smiley text to the string at the same index in qqTexts.
     */
    private HashMap<String, String> defaultQqMap;
    /**
     * Maps each default smiley text to the string at the same index in facebookTexts.
     */
    private HashMap<String, String> defaultFacebookMap;
    /**
     * getSmileyBitmap checks this map first, and getBitmapForPack reads it for the code "BMR1703".
     */
    private HashMap<String, Integer> customIdMap;
    private HashMap<String, Integer> custom5IdMap;
    private HashMap<String, Integer> custom6IdMap;
    private HashMap<String, Integer> custom7IdMap;
    private HashMap<String, Integer> custom8IdMap;
    private HashMap<String, Integer> custom9IdMap;
    private HashMap<String, Integer> custom10IdMap;
    private HashMap<String, Integer> custom11IdMap;
    private HashMap<String, Integer> custom12IdMap;
    private HashMap<String, Integer> custom13IdMap;
    private HashMap<String, Integer> bmIdMap;
    private HashMap<String, Integer> ren1IdMap;
    private HashMap<String, Integer> ren2IdMap;
    /**
     * gifIdMap and gifAltIdMap have identical keys, and for each key they give the gifIds and
     * gifAltIds entry at the same index.
     */
    private HashMap<String, Integer> gifIdMap;
    private HashMap<String, Integer> gifAltIdMap;
    /**
     * Maps each single-code-point emoji string to its drawable. applyEmojiSpans and
     * applyEmojiSpansInPlace unbox its results directly, relying on every pattern match being a
     * key.
     */
    private HashMap<String, Integer> unicodeIdMap;
    /**
     * A literal alternation over all defaultTexts, wrapped in one capturing group.
     */
    private Pattern defaultPattern;
    /**
     * A literal alternation over all unicodeTexts; applyEmojiSpans, applyEmojiSpansInPlace and
     * containsEmoji all scan with it.
     */
    private Pattern unicodePattern;

    /**
     * Order matters: entry i pairs with unicodeIds[i]. Character.toChars gives a surrogate pair of
     * two chars for code points above 0xFFFF and one char otherwise, so a match is 1 or 2 chars
     * long.
     */
    private static final String[] unicodeEmojis = new String[]{
                                                                    new String(Character.toChars(0x1F60C)),
                                                                    new String(Character.toChars(0x1F628)),
                                                                    new String(Character.toChars(0x1F637)),
                                                                    new String(Character.toChars(0x1F633)),
                                                                    new String(Character.toChars(0x1F612)),
                                                                    new String(Character.toChars(0x1F630)),
                                                                    new String(Character.toChars(0x1F60A)),
                                                                    new String(Character.toChars(0x1F603)),
                                                                    new String(Character.toChars(0x1F61E)),
                                                                    new String(Character.toChars(0x1F620)),
                                                                    new String(Character.toChars(0x1F61C)),
                                                                    new String(Character.toChars(0x1F60D)),
                                                                    new String(Character.toChars(0x1F631)),
                                                                    new String(Character.toChars(0x1F613)),
                                                                    new String(Character.toChars(0x1F625)),
                                                                    new String(Character.toChars(0x1F60F)),
                                                                    new String(Character.toChars(0x1F614)),
                                                                    new String(Character.toChars(0x1F601)),
                                                                    new String(Character.toChars(0x1F609)),
                                                                    new String(Character.toChars(0x1F623)),
                                                                    new String(Character.toChars(0x1F616)),
                                                                    new String(Character.toChars(0x1F62A)),
                                                                    new String(Character.toChars(0x1F61D)),
                                                                    new String(Character.toChars(0x1F632)),
                                                                    new String(Character.toChars(0x1F62D)),
                                                                    new String(Character.toChars(0x1F602)),
                                                                    new String(Character.toChars(0x1F622)),
                                                                    new String(Character.toChars(0x263A)),
                                                                    new String(Character.toChars(0x1F604)),
                                                                    new String(Character.toChars(0x1F621)),
                                                                    new String(Character.toChars(0x1F61A)),
                                                                    new String(Character.toChars(0x1F618)),
                                                                    new String(Character.toChars(0x1F44F)),
                                                                    new String(Character.toChars(0x1F44D)),
                                                                    new String(Character.toChars(0x1F44C)),
                                                                    new String(Character.toChars(0x1F44E)),
                                                                    new String(Character.toChars(0x1F4AA)),
                                                                    new String(Character.toChars(0x1F44A)),
                                                                    new String(Character.toChars(0x1F446)),
                                                                    new String(Character.toChars(0x270C)),
                                                                    new String(Character.toChars(0x270B)),
                                                                    new String(Character.toChars(0x1F4A1)),
                                                                    new String(Character.toChars(0x1F339)),
                                                                    new String(Character.toChars(0x1F384)),
                                                                    new String(Character.toChars(0x1F6A4)),
                                                                    new String(Character.toChars(0x1F48A)),
                                                                    new String(Character.toChars(0x1F6C1)),
                                                                    new String(Character.toChars(0x2B55)),
                                                                    new String(Character.toChars(0x274C)),
                                                                    new String(Character.toChars(0x2753)),
                                                                    new String(Character.toChars(0x2757)),
                                                                    new String(Character.toChars(0x1F6B9)),
                                                                    new String(Character.toChars(0x1F6BA)),
                                                                    new String(Character.toChars(0x1F48B)),
                                                                    new String(Character.toChars(0x2764)),
                                                                    new String(Character.toChars(0x1F494)),
                                                                    new String(Character.toChars(0x1F498)),
                                                                    new String(Character.toChars(0x1F381)),
                                                                    new String(Character.toChars(0x1F389)),
                                                                    new String(Character.toChars(0x1F4A4)),
                                                                    new String(Character.toChars(0x1F4A8)),
                                                                    new String(Character.toChars(0x1F525)),
                                                                    new String(Character.toChars(0x1F4A6)),
                                                                    new String(Character.toChars(0x2B50)),
                                                                    new String(Character.toChars(0x1F3C0)),
                                                                    new String(Character.toChars(0x26BD)),
                                                                    new String(Character.toChars(0x1F3BE)),
                                                                    new String(Character.toChars(0x1F374)),
                                                                    new String(Character.toChars(0x1F35A)),
                                                                    new String(Character.toChars(0x1F35C)),
                                                                    new String(Character.toChars(0x1F370)),
                                                                    new String(Character.toChars(0x1F354)),
                                                                    new String(Character.toChars(0x1F382)),
                                                                    new String(Character.toChars(0x1F359)),
                                                                    new String(Character.toChars(0x2615)),
                                                                    new String(Character.toChars(0x1F37B)),
                                                                    new String(Character.toChars(0x1F349)),
                                                                    new String(Character.toChars(0x1F34E)),
                                                                    new String(Character.toChars(0x1F34A)),
                                                                    new String(Character.toChars(0x1F353)),
                                                                    new String(Character.toChars(0x2600)),
                                                                    new String(Character.toChars(0x2614)),
                                                                    new String(Character.toChars(0x1F319)),
                                                                    new String(Character.toChars(0x26A1)),
                                                                    new String(Character.toChars(0x26C4)),
                                                                    new String(Character.toChars(0x2601)),
                                                                    new String(Character.toChars(0x1F3C3)),
                                                                    new String(Character.toChars(0x1F6B2)),
                                                                    new String(Character.toChars(0x1F68C)),
                                                                    new String(Character.toChars(0x1F685)),
                                                                    new String(Character.toChars(0x1F695)),
                                                                    new String(Character.toChars(0x1F699)),
                                                                    new String(Character.toChars(0x2708)),
                                                                    new String(Character.toChars(0x1F478)),
                                                                    new String(Character.toChars(0x1F531)),
                                                                    new String(Character.toChars(0x1F451)),
                                                                    new String(Character.toChars(0x1F48D)),
                                                                    new String(Character.toChars(0x1F48E)),
                                                                    new String(Character.toChars(0x1F484)),
                                                                    new String(Character.toChars(0x1F485)),
                                                                    new String(Character.toChars(0x1F460)),
                                                                    new String(Character.toChars(0x1F462)),
                                                                    new String(Character.toChars(0x1F452)),
                                                                    new String(Character.toChars(0x1F457)),
                                                                    new String(Character.toChars(0x1F380)),
                                                                    new String(Character.toChars(0x1F45C)),
                                                                    new String(Character.toChars(0x1F340)),
                                                                    new String(Character.toChars(0x1F49D)),
                                                                    new String(Character.toChars(0x1F436)),
                                                                    new String(Character.toChars(0x1F42E)),
                                                                    new String(Character.toChars(0x1F435)),
                                                                    new String(Character.toChars(0x1F42F)),
                                                                    new String(Character.toChars(0x1F43B)),
                                                                    new String(Character.toChars(0x1F437)),
                                                                    new String(Character.toChars(0x1F430)),
                                                                    new String(Character.toChars(0x1F424)),
                                                                    new String(Character.toChars(0x1F42C)),
                                                                    new String(Character.toChars(0x1F433)),
                                                                    new String(Character.toChars(0x1F3B5)),
                                                                    new String(Character.toChars(0x1F4F7)),
                                                                    new String(Character.toChars(0x1F3A5)),
                                                                    new String(Character.toChars(0x1F4BB)),
                                                                    new String(Character.toChars(0x1F4F1)),
                                                                    new String(Character.toChars(0x1F552)),};

    /**
     * Loads every text array first, then the maps, then the patterns. The map builders read the
     * text fields and the pattern builders read defaultTexts and unicodeTexts. Moving any build
     * call above the assignment it reads would hit a null array and throw NullPointerException. A
     * length mismatch in any builder throws IllegalStateException out of the constructor, so no
     * half-filled parser is returned.
     */
    public SmileyParser(Context context)
    {
        this.context = context;
        // getStringArray resolves the array through the Context's resources, so the strings follow
        // that Context's configuration at construction time.
        this.defaultTexts = this.context.getResources().getStringArray(this.defaultTextsRes);
        this.qqTexts = this.context.getResources().getStringArray(this.qqTextsRes);
        this.facebookTexts = this.context.getResources().getStringArray(this.facebookTextsRes);
        this.customTexts = this.context.getResources().getStringArray(this.customTextsRes);
        this.bmTexts = this.context.getResources().getStringArray(this.bmTextsRes);
        this.ren1Texts = this.context.getResources().getStringArray(this.ren1TextsRes);
        this.ren2Texts = this.context.getResources().getStringArray(this.ren2TextsRes);
        this.custom5Texts = this.context.getResources().getStringArray(this.custom5TextsRes);
        this.custom6Texts = this.context.getResources().getStringArray(this.custom6TextsRes);
        this.custom7Texts = this.context.getResources().getStringArray(this.custom7TextsRes);
        this.custom8Texts = this.context.getResources().getStringArray(this.custom8TextsRes);
        this.custom9Texts = this.context.getResources().getStringArray(this.custom9TextsRes);
        this.custom10Texts = this.context.getResources().getStringArray(this.custom10TextsRes);
        this.custom11Texts = this.context.getResources().getStringArray(this.custom11TextsRes);
        this.custom12Texts = this.context.getResources().getStringArray(this.custom12TextsRes);
        this.custom13Texts = this.context.getResources().getStringArray(this.custom13TextsRes);
        this.gifTexts = this.context.getResources().getStringArray(this.gifTextsRes);
        // Reads gifTextsRes, the same resource as the line above, so gifAltTexts has the same
        // length and strings as gifTexts. gifAltIds must therefore also hold as many entries as
        // gif_smiley_texts.
        this.gifAltTexts = this.context.getResources().getStringArray(this.gifTextsRes);
        // Shares the static array. Nothing here writes to it, so the pattern and the map built
        // from it stay in step.
        this.unicodeTexts = this.unicodeEmojis;
        // Each builder checks its own pair of arrays, so the first mismatch in this order is the
        // one that throws. For example, a 49-string default_smiley_texts fails here, before any
        // custom map is built.
        this.defaultIdMap = this.buildDefaultIdMap();
        this.defaultQqMap = this.buildDefaultQqMap();
        this.defaultFacebookMap = this.buildDefaultFacebookMap();
        this.customIdMap = this.buildCustomIdMap();
        this.custom5IdMap = this.buildCustom5IdMap();
        this.custom6IdMap = this.buildCustom6IdMap();
        this.custom7IdMap = this.buildCustom7IdMap();
        this.custom8IdMap = this.buildCustom8IdMap();
        this.custom9IdMap = this.buildCustom9IdMap();
        this.custom10IdMap = this.buildCustom10IdMap();
        this.custom11IdMap = this.buildCustom11IdMap();
        this.custom12IdMap = this.buildCustom12IdMap();
        this.custom13IdMap = this.buildCustom13IdMap();
        this.bmIdMap = this.buildBmIdMap();
        this.ren1IdMap = this.buildRen1IdMap();
        this.ren2IdMap = this.buildRen2IdMap();
        this.gifIdMap = this.buildGifIdMap();
        this.gifAltIdMap = this.buildGifAltIdMap();
        this.unicodeIdMap = this.buildUnicodeIdMap();
        // Built last; only defaultTexts and unicodeTexts feed these two patterns, and both are
        // already assigned.
        this.defaultPattern = this.buildDefaultPattern();
        this.unicodePattern = this.buildUnicodePattern();
    }

    /**
     * Pairs bmTexts[i] with bmIds[i] for every index. With 17 IDs, bm_smiley_texts must hold
     * exactly 17 strings.
     */
    private HashMap<String, Integer> buildBmIdMap() {
        // This equal-length rule is what keeps the index pairing meaningful. Without it, a shorter
        // ID array would throw ArrayIndexOutOfBoundsException partway through the loop, and a
        // longer one would silently leave drawables unmapped.
        if (SmileyParser.bmIds.length != this.bmTexts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        // The initial capacity is only a sizing hint; the map still grows as entries are added.
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.bmTexts.length);
        // put overwrites, so a text listed twice keeps only the ID from its later index, and the
        // map can end up with fewer entries than the array.
        for (int i = 0; i < this.bmTexts.length; ++i)
            result.put(this.bmTexts[i], SmileyParser.bmIds[i]);
        return result;
    }

    /**
     * Uses the same index pairing as buildBmIdMap, for custom10Texts and the 16 custom10Ids.
     */
    private HashMap<String, Integer> buildCustom10IdMap() {
        if (SmileyParser.custom10Ids.length != this.custom10Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.custom10Texts.length);
        for (int i = 0; i < this.custom10Texts.length; ++i)
            result.put(this.custom10Texts[i], SmileyParser.custom10Ids[i]);
        return result;
    }

    /**
     * Uses the same index pairing, for custom11Texts and custom11Ids; a mismatch throws before any
     * entry is added.
     */
    private HashMap<String, Integer> buildCustom11IdMap() {
        if (SmileyParser.custom11Ids.length != this.custom11Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.custom11Texts.length);
        for (int i = 0; i < this.custom11Texts.length; ++i)
            result.put(this.custom11Texts[i], SmileyParser.custom11Ids[i]);
        return result;
    }
    /**
     * Uses the same index pairing, for custom12Texts and custom12Ids.
     */
    private HashMap<String, Integer> buildCustom12IdMap() {
        if (SmileyParser.custom12Ids.length != this.custom12Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.custom12Texts.length);
        for (int i = 0; i < this.custom12Texts.length; ++i)
            result.put(this.custom12Texts[i], SmileyParser.custom12Ids[i]);
        return result;
    }private HashMap<String, Integer> buildCustom13IdMap() {
        // Uses the same index pairing, for custom13Texts and custom13Ids. This map is the last one
        // in the getSmileyBitmap search.
        if (SmileyParser.custom13Ids.length != this.custom13Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.custom13Texts.length);
        for (int i = 0; i < this.custom13Texts.length; ++i)
            result.put(this.custom13Texts[i], SmileyParser.custom13Ids[i]);
        return result;
    }

    /**
     * Uses the same index pairing, for custom5Texts and custom5Ids; getBitmapForPack reaches it
     * through "BND1703".
     */
    private HashMap<String, Integer> buildCustom5IdMap() {
        if (SmileyParser.custom5Ids.length != this.custom5Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.custom5Texts.length);
        for (int i = 0; i < this.custom5Texts.length; ++i)
            result.put(this.custom5Texts[i], SmileyParser.custom5Ids[i]);
        return result;
    }

    /**
     * Uses the same index pairing, for custom6Texts and custom6Ids.
     */
    private HashMap<String, Integer> buildCustom6IdMap() {
        if (SmileyParser.custom6Ids.length != this.custom6Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.custom6Texts.length);
        for (int i = 0; i < this.custom6Texts.length; ++i)
            result.put(this.custom6Texts[i], SmileyParser.custom6Ids[i]);
        return result;
    }
    /**
     * Uses the same index pairing, for custom7Texts and custom7Ids; "BJJ1703" selects it in
     * getBitmapForPack.
     */
    private HashMap<String, Integer> buildCustom7IdMap() {
        if (SmileyParser.custom7Ids.length != this.custom7Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.custom7Texts.length);
        for (int i = 0; i < this.custom7Texts.length; ++i)
            result.put(this.custom7Texts[i], SmileyParser.custom7Ids[i]);
        return result;
    }
    /**
     * Uses the same index pairing, for custom8Texts and custom8Ids.
     */
    private HashMap<String, Integer> buildCustom8IdMap() {
        if (SmileyParser.custom8Ids.length != this.custom8Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.custom8Texts.length);
        for (int i = 0; i < this.custom8Texts.length; ++i)
            result.put(this.custom8Texts[i], SmileyParser.custom8Ids[i]);
        return result;
    }
    /**
     * Uses the same index pairing, for custom9Texts and custom9Ids.
     */
    private HashMap<String, Integer> buildCustom9IdMap() {
        if (SmileyParser.custom9Ids.length != this.custom9Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.custom9Texts.length);
        for (int i = 0; i < this.custom9Texts.length; ++i)
            result.put(this.custom9Texts[i], SmileyParser.custom9Ids[i]);
        return result;
    }
    /**
     * Pairs customTexts[i] with customIds[i]; custom_smiley_texts must hold 16 strings.
     */
    private HashMap<String, Integer> buildCustomIdMap() {
        if (SmileyParser.customIds.length != this.customTexts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.customTexts.length);
        for (int i = 0; i < this.customTexts.length; ++i)
            result.put(this.customTexts[i], customIds[i]);
        return result;
    }

    /**
     * Keys come from gifAltTexts, which holds the same strings as gifTexts. So for a key t, this
     * map gives the _s drawable and gifIdMap gives the plain one at the same index.
     */
    private HashMap<String, Integer> buildGifAltIdMap() {
        if (SmileyParser.gifAltIds.length != this.gifAltTexts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.gifAltTexts.length);
        for (int i = 0; i < this.gifAltTexts.length; ++i)
            result.put(this.gifAltTexts[i], SmileyParser.gifAltIds[i]);
        return result;
    }

    /**
     * Pairs gifTexts[i] with gifIds[i]; neither bitmap lookup method reads this map.
     */
    private HashMap<String, Integer> buildGifIdMap() {
        if (SmileyParser.gifIds.length != this.gifTexts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.gifTexts.length);
        for (int i = 0; i < this.gifTexts.length; ++i)
            result.put(this.gifTexts[i], SmileyParser.gifIds[i]);
        return result;
    }

    /**
     * Maps text to text rather than text to ID. For example, if defaultTexts[0] is A and
     * facebookTexts[0] is B, get(A) returns B. The check compares the two text arrays, so
     * facebook_texts must hold as many strings as the default array.
     */
    private HashMap<String, String> buildDefaultFacebookMap() {
        if (this.facebookTexts.length != this.defaultTexts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, String> result = new HashMap<String, String>(this.defaultTexts.length);
        for (int i = 0; i < this.defaultTexts.length; ++i)
            result.put(this.defaultTexts[i], this.facebookTexts[i]);
        return result;
    }

    /**
     * Pairs defaultTexts[i] with defaultIds[i]. Because defaultIds has 50 entries,
     * default_smiley_texts must hold 50 strings. Through the qq and facebook checks, those two
     * arrays must hold 50 strings as well.
     */
    private HashMap<String, Integer> buildDefaultIdMap()
    {
        if(this.defaultIds.length != this.defaultTexts.length) throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.defaultTexts.length);

        for(int i=0; i < this.defaultTexts.length; ++i)
        {
            result.put(this.defaultTexts[i], this.defaultIds[i]);
        }

        return result;
    }

    /**
     * Both arrays are static in this class with 124 entries each, so this check does not depend on
     * any resource file.
     */
    private HashMap<String, Integer> buildUnicodeIdMap(){
        if(this.unicodeIds.length != this.unicodeTexts.length) throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.unicodeTexts.length);

        for(int i=0; i < this.unicodeTexts.length; ++i)
        {
            // Each key is a one- or two-char string from unicodeEmojis; entry 0 maps to emoji_001,
            // entry 1 to emoji_002, and so on.
            result.put(this.unicodeTexts[i], this.unicodeIds[i]);
        }

        return result;
    }

    /**
     * Pairs ren1Texts[i] with ren1Ids[i]; a ren1 text that also appears in customTexts or bmTexts
     * is never reached by getSmileyBitmap.
     */
    private HashMap<String, Integer> buildRen1IdMap() {
        if (SmileyParser.ren1Ids.length != this.ren1Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.ren1Texts.length);
        for (int i = 0; i < this.ren1Texts.length; ++i)
            result.put(this.ren1Texts[i], SmileyParser.ren1Ids[i]);
        return result;
    }

    /**
     * Pairs ren2Texts[i] with ren2Ids[i], using the same rules as the other ID maps.
     */
    private HashMap<String, Integer> buildRen2IdMap() {
        if (SmileyParser.ren2Ids.length != this.ren2Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, Integer> result = new HashMap<String, Integer>(this.ren2Texts.length);
        for (int i = 0; i < this.ren2Texts.length; ++i)
            result.put(this.ren2Texts[i], SmileyParser.ren2Ids[i]);
        return result;
    }

    /**
     * Compiles one regex that matches any default smiley text literally, as an alternation inside
     * a single capturing group.
     */
    private Pattern buildDefaultPattern()
    {
        // Allows three chars per text as a starting size; the builder grows as needed once the
        // quoted texts run longer.
        StringBuilder patternString = new StringBuilder(this.defaultTexts.length * 3);
        patternString.append('(');

        // Java regex alternation tries alternatives left to right, so at a given position the
        // first listed text that fits wins. If a shorter text comes before a longer text it
        // prefixes, the longer one is never matched whole, which makes the resource array order
        // part of the behavior.
        for (final String s : this.defaultTexts)
        {
            // Pattern.quote wraps the text in \Q and \E, so characters such as parentheses, colons
            // or brackets in smileys match literally instead of acting as regex syntax.
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }

        // Swaps the trailing '|' for ')'. For texts a and b the result is (\Qa\E|\Qb\E). With an
        // empty array the only char, '(', would be replaced, leaving ")", which Pattern.compile
        // rejects with PatternSyntaxException.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    /**
     * Builds the same kind of literal alternation over the 124 Unicode emoji strings. Each
     * alternative is exactly one code point, so none is a prefix of another and the order does not
     * change which emoji matches. The array is fixed and never empty, so the ")" case from the
     * default pattern cannot occur here.
     */
    private Pattern buildUnicodePattern()
    {
        StringBuilder patternString = new StringBuilder(this.unicodeTexts.length * 3);
        patternString.append('(');

        for (final String s : this.unicodeTexts)
        {
            // Quoting is not strictly needed for these code points, but it keeps the builder
            // identical to buildDefaultPattern and safe if a symbol with regex meaning is ever
            // added.
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }

        // Replaces the final '|' with ')', closing the group opened above.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    /**
     * Pairs defaultTexts[i] with qqTexts[i] into a text-to-text map; qqTexts must match the
     * default array's length, or construction fails.
     */
    private HashMap<String, String> buildDefaultQqMap()
    {
        if(this.qqTexts.length != this.defaultTexts.length) throw new IllegalStateException("Smiley resource ID/text mismatch");
        HashMap<String, String> result = new HashMap<String, String>(this.defaultTexts.length);

        for(int i=0; i < this.defaultTexts.length; ++i)
        {
            result.put(this.defaultTexts[i], this.qqTexts[i]);
        }

        return result;
    }

    /**
     * Returns a new list on every call, in resource order: item i has type custom13Ids[i] and text
     * custom13Texts[i]. The list is not cached, so callers may modify it freely.
     */
    public ArrayList<EmojiItem> getCustom13Items(){
        // This is the same length check that buildCustom13IdMap already passed during
        // construction, repeated here before indexing both arrays.
        if (SmileyParser.custom13Ids.length != this.custom13Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> result = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.custom13Texts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.custom13Ids[i];
            item.text = this.custom13Texts[i];
            result.add(item);
        }
        return result;
    }

    /**
     * Same as getCustom13Items, for the custom5 pack: 16 items, with each type holding a drawable
     * ID.
     */
    public ArrayList<EmojiItem> getCustom5Items(){
        if (SmileyParser.custom5Ids.length != this.custom5Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> result = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.custom5Texts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.custom5Ids[i];
            item.text = this.custom5Texts[i];
            result.add(item);
        }
        return result;
    }
    /**
     * Same construction, for custom6Ids and custom6Texts.
     */
    public ArrayList<EmojiItem> getCustom6Items(){
        if (SmileyParser.custom6Ids.length != this.custom6Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> result = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.custom6Texts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.custom6Ids[i];
            item.text = this.custom6Texts[i];
            result.add(item);
        }
        return result;
    }
    /**
     * Same construction, for custom8Ids and custom8Texts.
     */
    public ArrayList<EmojiItem> getCustom8Items(){
        if (SmileyParser.custom8Ids.length != this.custom8Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> result = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.custom8Texts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.custom8Ids[i];
            item.text = this.custom8Texts[i];
            result.add(item);
        }
        return result;
    }
    /**
     * Same construction, for custom9Ids and custom9Texts.
     */
    public ArrayList<EmojiItem> getCustom9Items(){
        if (SmileyParser.custom9Ids.length != this.custom9Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> result = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.custom9Texts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.custom9Ids[i];
            item.text = this.custom9Texts[i];
            result.add(item);
        }
        return result;
    }

    /**
     * Builds the same text and ID pairs as the list getters for the customIds pack, but returns
     * them as an array of 16 items.
     */
    public EmojiItem[] getCustomArray(){
        if (SmileyParser.customIds.length != this.customTexts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> list = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.customTexts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.customIds[i];
            item.text = this.customTexts[i];
            list.add(item);
        }
        // The array is sized exactly to the list, so toArray fills this array and returns it
        // instead of allocating another.
        EmojiItem[] stuArr = new EmojiItem[list.size()];
        return list.toArray(stuArr);
    }

    /**
     * Returns 124 items; element i holds unicodeEmojis[i] as text and unicodeIds[i] as type.
     */
    public EmojiItem[] getUnicodeArray(){
        if (SmileyParser.unicodeIds.length != this.unicodeTexts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> list = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.unicodeTexts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.unicodeIds[i];
            item.text = this.unicodeTexts[i];
            list.add(item);
        }
        EmojiItem[] stuArr = new EmojiItem[list.size()];
        return list.toArray(stuArr);
    }


    /**
     * Same construction as the other list getters, for ren1Ids and ren1Texts, in resource order.
     */
    public ArrayList<EmojiItem> getRen1Items(){
        if (SmileyParser.ren1Ids.length != this.ren1Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> result = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.ren1Texts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.ren1Ids[i];
            item.text = this.ren1Texts[i];
            result.add(item);
        }
        return result;
    }

    /**
     * Same construction, for ren2Ids and ren2Texts.
     */
    public ArrayList<EmojiItem> getRen2Items(){
        if (SmileyParser.ren2Ids.length != this.ren2Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> result = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.ren2Texts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.ren2Ids[i];
            item.text = this.ren2Texts[i];
            result.add(item);
        }
        return result;
    }

    /**
     * Searches the pack maps in a fixed order: custom, bm, ren1, ren2, then custom5 through
     * custom13. It decodes the drawable from the first map that holds the sequence, so a text
     * found in two packs resolves to the earlier one. The default, GIF and Unicode maps are not
     * searched. Any exception is printed and turns into a null return.
     */
    public Bitmap getSmileyBitmap(CharSequence sequence){
        try {
            // Stays 0 when no map holds the sequence, and that 0 is still passed to decodeResource
            // below.
            int resId = 0;
            // A HashMap lookup uses the argument's hashCode and equals. A String key therefore
            // matches directly, while another CharSequence type matches only if its equals and
            // hashCode agree with String's for the same characters.
            if (this.customIdMap.containsKey(sequence))
                resId = customIdMap.get(sequence);
            else if (this.bmIdMap.containsKey(sequence))
                resId = bmIdMap.get(sequence);
            else if (this.ren1IdMap.containsKey(sequence))
                resId = ren1IdMap.get(sequence);
            else if (this.ren2IdMap.containsKey(sequence))
                resId = ren2IdMap.get(sequence);
            else if (this.custom5IdMap.containsKey(sequence))
                resId = custom5IdMap.get(sequence);
            else if (this.custom6IdMap.containsKey(sequence))
                resId = custom6IdMap.get(sequence);
            else if (this.custom7IdMap.containsKey(sequence))
                resId = custom7IdMap.get(sequence);
            else if (this.custom8IdMap.containsKey(sequence))
                resId = custom8IdMap.get(sequence);
            else if (this.custom9IdMap.containsKey(sequence))
                resId = custom9IdMap.get(sequence);
            else if (this.custom10IdMap.containsKey(sequence))
                resId = custom10IdMap.get(sequence);
            else if (this.custom11IdMap.containsKey(sequence))
                resId = custom11IdMap.get(sequence);
            else if (this.custom12IdMap.containsKey(sequence))
                resId = custom12IdMap.get(sequence);
            else if (this.custom13IdMap.containsKey(sequence))
                resId = custom13IdMap.get(sequence);
            // decodeResource returns null when the resource cannot be decoded as an image, so
            // callers must handle null even when no exception was thrown.
            return BitmapFactory.decodeResource(this.context.getResources(), resId);

        } catch (Exception e) {
            // The exception is only printed; the caller sees it only as the null returned below.
            e.printStackTrace();
        }
        // Reached only through the catch block.
        return null;
    }

    // Looks the sequence up in the given pack only; falls back to getSmileyBitmap when nothing is found
    public Bitmap getBitmapForPack(CharSequence sequence, String pack){
        // A null or empty pack goes straight to the ordered search. Checking this first also keeps
        // a null pack out of the String switch, which would throw NullPointerException.
        if (TextUtils.isEmpty(pack))
            return getSmileyBitmap(sequence);

        try {
            // Stays 0 if the pack code matches no case below.
            int resId = 0;
            // Each pack code selects exactly one map, and the codes do not follow the map names in
            // order. For example, "BMR1703" reads customIdMap and "BBM1703" reads bmIdMap.
            switch (pack) {
                case "BBM1703":
                    // If the sequence is not in the chosen map, get returns null and unboxing it
                    // into int throws NullPointerException. The catch below absorbs this and the
                    // method ends in getSmileyBitmap. For example, pack "BBM1703" with a text
                    // found only in ren1IdMap throws here, and the ordered search then finds it in
                    // ren1IdMap.
                    resId =  bmIdMap.get(sequence);
                    break;
                case "BMR1703":
                    resId =  customIdMap.get(sequence);
                    break;
                case "BNG1703":
                    resId =  ren1IdMap.get(sequence);
                    break;
                case "BNN1703":
                    resId =  ren2IdMap.get(sequence);
                    break;
                case "BND1703":
                    resId =  custom5IdMap.get(sequence);
                    break;
                case "BTZ1703":
                    resId =  custom6IdMap.get(sequence);
                    break;
                case "BJJ1703":
                    resId =  custom7IdMap.get(sequence);
                    break;
                case "BQR1703":
                    resId =  custom8IdMap.get(sequence);
                    break;
                case "BCT1703":
                    resId =  custom9IdMap.get(sequence);
                    break;
                case "BXM1704":
                    resId =  custom10IdMap.get(sequence);
                    break;
                case "BPZ1705":
                    resId =  custom11IdMap.get(sequence);
                    break;
                case "BFD1711":
                    resId =  custom12IdMap.get(sequence);
                    break;
                // This is the only case whose code is eight chars long; each case must match the
                // pack string exactly, including case.
                case "BCAT1711":
                    resId =  custom13IdMap.get(sequence);
                    break;
            }
            // Only an unknown pack code reaches this with 0, since a known code either sets a real
            // ID or has already thrown.
            if (resId == 0) return getSmileyBitmap(sequence);

            // If decoding yields null without throwing, that null is returned as is, with no
            // fallback search.
            return BitmapFactory.decodeResource(this.context.getResources(), resId);

        } catch (Exception e) {
            // Prints the stack trace for every miss in a known pack, not only for real failures,
            // because a missing key ends up here.
            e.printStackTrace();
        }
        // Runs only after an exception, so a text missing from the chosen pack still gets the
        // search across all packs.
        return getSmileyBitmap(sequence);
    }


    /**
     * Copies the text into a SpannableStringBuilder, which keeps any spans the input already has.
     * Every Unicode emoji match is then covered with an image span sized by the scaled value. The
     * input is left unchanged and the builder is returned. A null text fails when the builder is
     * constructed.
     */
    public CharSequence applyEmojiSpans(CharSequence text, int scale)
    {
        // Load the smiley image and set the image span bounds
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The matcher scans the original text while spans go on the copy. Both hold the same
        // characters, so the match offsets line up.
        Matcher matcher = this.unicodePattern.matcher(text);
        while (matcher.find()) {
            Drawable d;
            // This is the exact matched string, one code point long, which is the form the map
            // keys are stored in.
            String key = matcher.group();
            // The key is never missing: the pattern alternatives and the map keys both come from
            // unicodeTexts, and a match equals one alternative exactly, so this unboxing never
            // sees null.
            int resId = this.unicodeIdMap.get(key);
            // getDrawable is called once per match, so setBounds below acts on the drawable
            // obtained for this match.
            d = this.context.getResources().getDrawable(resId);
            // Width and height both come from scaleByScreenWidth(scale), so every image is square.
            // The call is made twice with the same argument.
            d.setBounds(0, 0, CommonUtils.scaleByScreenWidth(scale), CommonUtils.scaleByScreenWidth(scale));

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the match
            // outside the span. A supplementary code point fills two chars, so an emoji at index 5
            // gets a span from 5 to 7; a one-char symbol spans 5 to 6.
            builder.setSpan(new CenteredImageSpan(d), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The declared return type is CharSequence, but the object is the builder, so callers can
        // cast it back to Spannable.
        return builder;
    }

    /**
     * Matches and sizes exactly as applyEmojiSpans does, but sets the spans on the given
     * SpannableString and returns that same instance, so the caller's object is changed. Its
     * existing spans stay in place, and a null argument fails at the matcher.
     */
    public SpannableString applyEmojiSpansInPlace(SpannableString spannable, int scale)
    {
        // Load the smiley image and set the image span bounds
        Matcher matcher = this.unicodePattern.matcher(spannable);
        // Each find resumes after the previous match, so adjacent emoji get separate spans with no
        // overlap.
        while (matcher.find()) {
            Drawable d;
            String key = matcher.group();
            // As in applyEmojiSpans, the matched text is always a key of unicodeIdMap, so this
            // unboxing is sound.
            int resId = this.unicodeIdMap.get(key);
            d = this.context.getResources().getDrawable(resId);
            d.setBounds(0, 0, CommonUtils.scaleByScreenWidth(scale), CommonUtils.scaleByScreenWidth(scale));

            // Spans are added over the match ranges. Calling this twice on the same object stacks
            // a second span on every emoji.
            spannable.setSpan(new CenteredImageSpan(d), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Returns the argument itself, not a copy.
        return spannable;
    }

    /**
     * Reports whether any code point from unicodeTexts occurs anywhere in the text. Default smiley
     * texts and pack texts are not checked. An empty text returns false.
     */
    public boolean containsEmoji(CharSequence text) {
        Matcher matcher = this.unicodePattern.matcher(text);
        // find stops at the first match, so the cost depends on how soon an emoji appears, not on
        // how many there are.
        if (matcher.find()) return true;
        return false;
    }

    /**
     * Returns the 17 bm pairs as a new list in resource order, built the same way as the other
     * list getters.
     */
    public ArrayList<EmojiItem> getBmItems(){
        if (SmileyParser.bmIds.length != this.bmTexts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> result = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.bmTexts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.bmIds[i];
            item.text = this.bmTexts[i];
            result.add(item);
        }
        return result;
    }

    /**
     * Same construction, for custom10Ids and custom10Texts.
     */
    public ArrayList<EmojiItem> getCustom10Items(){
        if (SmileyParser.custom10Ids.length != this.custom10Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> result = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.custom10Texts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.custom10Ids[i];
            item.text = this.custom10Texts[i];
            result.add(item);
        }
        return result;
    }

    /**
     * Same construction, for custom11Ids and custom11Texts.
     */
    public ArrayList<EmojiItem> getCustom11Items(){
        if (SmileyParser.custom11Ids.length != this.custom11Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> result = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.custom11Texts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.custom11Ids[i];
            item.text = this.custom11Texts[i];
            result.add(item);
        }
        return result;
    }

    /**
     * Same construction, for custom12Ids and custom12Texts, in resource order.
     */
    public ArrayList<EmojiItem> getCustom12Items(){
        if (SmileyParser.custom12Ids.length != this.custom12Texts.length)
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        ArrayList<EmojiItem> result = new ArrayList<EmojiItem>();
        for (int i = 0; i < this.custom12Texts.length; ++i){
            EmojiItem item = new EmojiItem();
            item.type = SmileyParser.custom12Ids[i];
            item.text = this.custom12Texts[i];
            result.add(item);
        }
        return result;
    }

}
