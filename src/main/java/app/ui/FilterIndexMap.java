/*
 * Maps list positions to filter values: loadItems builds the map from adapter items, and valueAt,
 * indexOf and randomValue read it by position, by value or at random. Positions run from 0 upward
 * in insertion order, which the size check in valueAt relies on. After clear sets the map to null,
 * queries return -1 or 0 and loadItems does nothing until reset creates a new map.
 */
package app.ui;

import cn.garmevio.filter4.recycle.FilterAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class FilterIndexMap {
    public LinkedHashMap<Integer, Integer> indexMap = new LinkedHashMap<>();

    public void clear() {
        if(indexMap != null) indexMap.clear();
        indexMap = null;
    }

    public int valueAt(int index) {
        if(indexMap != null && indexMap.size() > index && index >= 0) {
            Integer value = indexMap.get(index);
            if(value != null) return value.intValue();
        }
        return -1;
    }

    public int indexOf(int value) {
        if(indexMap != null) {
            // Items with m_uri -12 are stored as value 0, so the same marker is translated here
            // before searching; the first matching position is returned.
            if (value == -12) value = 0;
            Iterator<Map.Entry<Integer, Integer>> iterator = indexMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Integer> entry = iterator.next();
                if (entry.getValue().intValue() == value) {
                    return entry.getKey().intValue();
                }
            }
        }
        return -1;
    }

    public Random random;
    public int randomValue() {
        if(indexMap == null) return 0;
        int c = count();
        if(c == 0) return 0;

        if(random == null) random = ThreadLocalRandom.current();
        int index = random.nextInt(c);
        // index is already below c, so taking it modulo c + 1 leaves it as is: for c = 5 an index
        // of 4 stays 4.
        c += 1;
        index = index % c;
        return valueAt(index);
    }

    public int count() {
        return indexMap != null ? indexMap.size() : 0;
    }

    public void reset() {
        if(indexMap == null) indexMap = new LinkedHashMap<>();
        else indexMap.clear();
    }

    public void loadItems(ArrayList<FilterAdapter.ItemInfo> infos) {
        if(infos != null && indexMap != null) {
            indexMap.clear();
            int index = 0;
            for(FilterAdapter.ItemInfo info : infos) {
                if (info == null) continue;
                if (info.m_uri == -13 || info.m_uri == -14 || info.m_uri == -15) continue;
                if(info.m_uri == -12) {
                    indexMap.put(index, 0);
                    index += 1;
                    continue;
                }
                // An item with m_uris {7, 8, 9} adds two positions holding 8 and 9; the first
                // element is never stored, and items with fewer than two entries add nothing.
                if(info.m_uris != null && info.m_uris.length > 1) {
                    int count = info.m_uris.length - 1;
                    for(int i = 0; i < count; ++i, ++index) {
                        indexMap.put(index, info.m_uris[i + 1]);
                    }
                }
            }
        }
    }

}
