/*
 * Orders CountryItem values in one of two ways chosen at construction. True compares their word
 * lists element by element, and false compares their sort key strings character by character; the
 * flag selects the key, not the direction.
 */
package cn.garmevio.login;

import java.util.ArrayList;
import java.util.Comparator;

public class SortKeyComparator implements Comparator<CountryItem> {

	private boolean ascending;

	public SortKeyComparator(boolean ascending){
		this.ascending = ascending;
	}

	private int compareByWords(CountryItem o1, CountryItem o2){
		ArrayList<String> wl = o1.getWords();
		ArrayList<String> wq = o2.getWords();
		// The loop stops at the first differing word and returns its String.compareTo result.
		int minLen = wl.size()<wq.size()?wl.size():wq.size();
		for(int i = 0;i<minLen;i++){
			if(wl.get(i).compareTo(wq.get(i)) != 0){
				return wl.get(i).compareTo(wq.get(i));
			}
		}
		// The shorter prefix sorts first, e.g. ["a"] before ["a","b"]. Equal lengths give 0.
		return Integer.compare(wl.size(), wq.size());
	}
	
	private int compareByChars(CountryItem o1, CountryItem o2){
		char[] chars1 = o1.getSortKey().toCharArray();
		char[] chars2 = o2.getSortKey().toCharArray();
		int minLen = chars1.length<chars2.length?chars1.length:chars2.length;
		for(int i = 0;i<minLen;i++){
			// Comparing one-character strings yields the difference of the two char codes; for
			// example, 'b' against 'd' gives -2. A shorter key that is a prefix of the other sorts
			// first.
			if(String.valueOf(chars1[i]).compareTo(String.valueOf(chars2[i])) != 0){
				return String.valueOf(chars1[i]).compareTo(String.valueOf(chars2[i]));
			}
		}
		return Integer.compare(chars1.length, chars2.length);
	}
	
	
	@Override
	public int compare(CountryItem o1, CountryItem o2) {
		if (this.ascending) {
			return compareByWords(o1, o2);
		} else {
			return compareByChars(o1, o2);
		}
	}

}
