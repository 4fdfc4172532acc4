package com.my.tools.java.util;

/**
 * Hex MD5 helpers; any failure is printed and reported as null, so callers must check for null.
 */
class MD5Utils
{
    /**
     * Returns the MD5 digest for the String in question.
     *
     **/
    public static final String digest(String s, String szCharsetName)
    {
        try
        {
            // An unknown charset name and a null string both end in the catch below and yield
            // null.
            return digest(s.getBytes(szCharsetName));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null array fails inside update and also returns null.
     */
    public static final String digest(byte[] b)
    {
        try
        {
            java.security.MessageDigest mdInst = java.security.MessageDigest.getInstance("MD5");
            mdInst.update(b);
            byte[] md = mdInst.digest();

            // MD5 gives 16 bytes, so a result is always 32 lower-case hex characters.
            return BinaryToHexStringHelper.BinaryToHexString(md);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
