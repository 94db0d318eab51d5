package cn.garmevio.login;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Pinyin of the countries' Chinese names, for sorting and grouping the country list.
 */
public class CountryDataManager {

    private static CountryDataManager sInstance;
    private Transliterator transliterator;

    public static synchronized CountryDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new CountryDataManager();
        }
        return sInstance;
    }

    /**
     * Lower-case pinyin without tones, one entry a character ("法国" gives [fa, guo]); null for an
     * empty name.
     */
    public synchronized ArrayList<String> getPinyins(String localName) {
        if (localName == null || localName.trim().isEmpty()) {
            return null;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        ArrayList<String> pinyins = new ArrayList<>();
        for (char c : localName.trim().toCharArray()) {
            pinyins.add(transliterator.transliterate(String.valueOf(c)).trim());
        }
        return pinyins;
    }
}
