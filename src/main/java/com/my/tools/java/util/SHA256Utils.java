/*
 * Computes the SHA-256 digest of a string encoded in a named charset, or of raw bytes, and returns
 * it as text formatted by BinaryToHexStringHelper.
 */
package com.my.tools.java.util;

class SHA256Utils
{
    /**
     * Returns the SHA-256 digest for the String in question.
     *
     **/
    public static final String digest(String s, String szCharsetName)
    {
        try
        {
            // An unknown charset name or a null s throws here; the catch below prints the stack
            // trace and returns null instead of passing the exception on.
            byte[] btInput = s.getBytes(szCharsetName);

            java.security.MessageDigest mdInst = java.security.MessageDigest.getInstance("SHA-256");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();

            return BinaryToHexStringHelper.BinaryToHexString(md);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null b fails inside update and is likewise turned into a null result.
     */
    public static final String digest(byte[] b)
    {
        try
        {
            java.security.MessageDigest mdInst = java.security.MessageDigest.getInstance("SHA-256");
            mdInst.update(b);
            byte[] md = mdInst.digest();

            return BinaryToHexStringHelper.BinaryToHexString(md);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
