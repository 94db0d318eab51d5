/*
 * Converts between byte arrays and standard Base64 text using A–Z, a–z, 0–9, '+' and '/' with '='
 * padding. A static block fills a 64-entry encode table and a 128-entry decode table in which -1
 * marks a character outside the alphabet, and both directions index these tables. decode drops
 * spaces, tabs, CR and LF first and returns null for malformed input instead of throwing. encode
 * never inserts line breaks.
 */
package app.util2;

public final class Base64Codec {
    /**
     * Index is a 6-bit value 0..63 and the entry is its character.
     */
    private static final char[] encodeTable = new char[64];
    /**
     * Covers ASCII only; isBase64Char checks c < 128 before indexing, so higher characters cannot
     * run past the table.
     */
    private static final byte[] decodeTable = new byte[128];

    static {
// initialise the decode table to all invalid characters
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
// initialise upper case characters
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
// initialise lower case characters
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
// initialise digits
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
// initialise the encode table
        int j = 0;
        for (int i = 'A'; i <= 'Z'; i++, j++) {
            encodeTable[j] = (char) i;
        }
        for (int i = 'a'; i <= 'z'; i++, j++) {
            encodeTable[j] = (char) i;
        }
        for (int i = '0'; i <= '9'; i++, j++) {
            encodeTable[j] = (char) i;
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Null input gives null. After whitespace is stripped, the length must be a multiple of 4 or
     * the result is null. Each 4-character group yields 3 bytes, and the final group is handled
     * after the loop.
     */
    public static byte[] decode(String s) {
        if (s == null) {
            return null;
        }
// empty String is a valid encoding for byte[0]
        char[] sChars = s.toCharArray();
        int sLength = stripWhitespace(sChars);
        if (sLength % 4 != 0) {
            return null;
        }
        // Example: 8 non-whitespace characters give 2 groups and a 6-byte buffer; if the last
        // group ends in "==", the result is cut to 3 * 1 + 1 = 4 bytes.
        int numberQuadruple = sLength / 4;
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        byte[] dArray = new byte[3 * numberQuadruple];
        // every group except the last one, which may hold padding
        int numTriplets = numberQuadruple - 1;
        int sPos = 0;
        int dPos = 0;
        boolean valid = true;
        // Any character outside the alphabet, including '=' in a non-final group, rejects the
        // whole input.
        for (int i = 0; i < numTriplets; i++) {
            char c1 = sChars[sPos++];
            char c2 = sChars[sPos++];
            char c3 = sChars[sPos++];
            char c4 = sChars[sPos++];
            valid = isBase64Char(c1) && isBase64Char(c2) && isBase64Char(c3) && isBase64Char(c4);
            if (!valid) {
                return null;
            }
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            byte b4 = decodeTable[c4];
            // Packs four 6-bit values into 24 bits. The first byte is b1 plus the top 2 bits of
            // b2, the second is the low 4 bits of b2 plus the top 4 of b3, and the third is the
            // low 2 bits of b3 plus b4. The values are 0..63, so no sign masking is needed, and
            // the byte cast drops bits above 8.
            dArray[dPos++] = (byte) ((b1 << 2) | (b2 >> 4));
            dArray[dPos++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            dArray[dPos++] = (byte) ((b3 << 6) | b4);
        }
        // The first two characters of the last group must be real alphabet characters, because
        // padding can only take the third and fourth places.
        char c1 = sChars[sPos++];
        char c2 = sChars[sPos++];
        if (!isBase64Char(c1) || !isBase64Char(c2)) {
            return null;
        }
        byte b1 = decodeTable[c1];
        byte b2 = decodeTable[c2];
        c1 = sChars[sPos++];
        c2 = sChars[sPos++];
        // With no padding the group is a full 3 bytes and the preallocated buffer is already
        // exactly sized.
        if (isBase64Char(c1) && isBase64Char(c2)) {
            byte b3 = decodeTable[c1];
            byte b4 = decodeTable[c2];
            dArray[dPos++] = (byte) ((b1 << 2) | (b2 >> 4));
            dArray[dPos++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            dArray[dPos++] = (byte) ((b4 | (b3 << 6)));
            return dArray;
        }
        // "xx==" encodes one byte, and the low 4 bits of b2 must be zero or the group is rejected.
        // dPos equals 3 * numTriplets here, so the byte lands right after the copied groups.
        if (isPadding(c1) && isPadding(c2)) {
            if ((b2 & 0xf) != 0) {
                return null;
            }
            byte[] tmp = new byte[3 * numTriplets + 1];
            System.arraycopy(dArray, 0, tmp, 0, 3 * numTriplets);
            tmp[dPos] = (byte) ((b1 << 2) | (b2 >> 4));
            return tmp;
        }
        // "xxx=" encodes two bytes, and the low 2 bits of b3 must be zero. Any other mix, such as
        // '=' followed by a data character, falls through to null.
        if (!isPadding(c1) && isPadding(c2)) {
            if (!isBase64Char(c1)) {
                return null;
            }
            byte b3 = decodeTable[c1];
            if ((b3 & 0x3) != 0) {
                return null;
            }
            byte[] tmp = new byte[3 * numTriplets + 2];
            System.arraycopy(dArray, 0, tmp, 0, 3 * numTriplets);
            tmp[dPos++] = (byte) ((b1 << 2) | (b2 >> 4));
            tmp[dPos] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            return tmp;
        }
        return null;
    }

    /**
     * Null gives null and an empty array gives "". The output has 4 characters for each started
     * 3-byte group, so 4 bytes give 8 characters.
     */
    public static String encode(byte[] b) {
        if (b == null) {
            return null;
        }
        // Length in bits, so a remainder of 8 or 16 modulo 24 means one or two bytes are left
        // after the full groups.
        int bLength = 8 * b.length;
        if (bLength == 0) {
            return "";
        }
        int numberTriplets = bLength / 24;
        int numOctets = (bLength % 24 == 0) ? bLength / 24 : bLength / 24 + 1;
        int chLength = 4 * numOctets;
        char[] ch = new char[chLength];
        int bPos = 0;
        int chPos = 0;
        for (int i = 0; i < numberTriplets; i++) {
            byte b0 = b[bPos++];
            byte b1 = b[bPos++];
            byte b2 = b[bPos++];
            byte l0 = (byte) (b1 & 0xf);
            byte l1 = (byte) (b0 & 0x3);
            // Java bytes are signed, so >> sign-extends a negative byte, and the XOR clears those
            // copied high bits to keep the index in 0..63. Example: 0xFF shifts to -1, and -1 ^
            // 0xc0 cast to byte is 63. h1 and h2 use 0xf0 and 0xfc the same way for 4- and 2-bit
            // results.
            byte h0 = ((b0 & 0x80) == 0) ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0);
            byte h1 = ((b1 & 0x80) == 0) ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xf0);
            byte h2 = ((b2 & 0x80) == 0) ? (byte) (b2 >> 6) : (byte) ((b2 >> 6) ^ 0xfc);
            // l1 carries the low 2 bits of b0 into the second character, and l0 carries the low 4
            // bits of b1 into the third.
            ch[chPos++] = encodeTable[h0];
            ch[chPos++] = encodeTable[(h1 | (l1 << 4))];
            ch[chPos++] = encodeTable[((l0 << 2) | h2)];
            ch[chPos++] = encodeTable[b2 & 0x3f];
        }
        // One leftover byte fills two characters, the second holding only its low 2 bits shifted
        // up, and two '=' complete the group.
        if (bLength % 24 == 8) {
            byte b0 = b[bPos];
            byte l1 = (byte) (b0 & 0x3);
            byte h0 = ((b0 & 0x80) == 0) ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0);
            ch[chPos++] = encodeTable[h0];
            ch[chPos++] = encodeTable[l1 << 4];
            ch[chPos++] = '=';
            ch[chPos] = '=';
        } else if (bLength % 24 == 16) {
            byte b0 = b[bPos++];
            byte b1 = b[bPos];
            byte l0 = (byte) (b1 & 0xf);
            byte l1 = (byte) (b0 & 0x3);
            byte h0 = ((b0 & 0x80) == 0) ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0);
            byte h1 = ((b1 & 0x80) == 0) ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xf0);
            ch[chPos++] = encodeTable[h0];
            ch[chPos++] = encodeTable[(h1 | (l1 << 4))];
            ch[chPos++] = encodeTable[(l0 << 2)];
            ch[chPos] = '=';
        }
        return new String(ch);
    }

    /**
     * Also false for '=' and whitespace, since both map to -1.
     */
    private static boolean isBase64Char(char c) {
        return ((c < 128) && (decodeTable[c] != -1));
    }

    private static boolean isPadding(char c) {
        return (c == '=');
    }

    private static boolean isWhitespace(char c) {
        return ((c == ' ') || (c == '\r') || (c == '\n') || (c == '\t'));
    }

    /**
     * Compacts non-whitespace characters to the front of data in place and returns their count;
     * decode ignores the stale characters past that count. Null gives 0.
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }
        int size = data.length;
        int pos = 0;
        for (int i = 0; i < size; i++) {
            if (!isWhitespace(data[i])) {
                data[pos++] = data[i];
            }
        }
        return pos;
    }
}
