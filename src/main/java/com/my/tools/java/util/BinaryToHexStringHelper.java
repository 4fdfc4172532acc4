package com.my.tools.java.util;

/**
 * Turns digest bytes into text: two lower-case hex digits a byte.
 */
class BinaryToHexStringHelper
{
    private static final char HEX_DIGITS[] = "0123456789abcdef".toCharArray();

    public static final String BinaryToHexString(byte[] data)
    {
        char str[] = new char[data.length * 2];
        int k = 0;
        for (int i = 0; i < data.length; i++)
        {
            // The byte is sign-extended before >>>, so & 0xf keeps the high nibble; -1 gives "ff".
            str[k++] = HEX_DIGITS[data[i] >>> 4 & 0xf];
            str[k++] = HEX_DIGITS[data[i] & 0xf];
        }
        return new String(str);
    }
}
