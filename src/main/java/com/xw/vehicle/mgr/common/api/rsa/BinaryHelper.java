/*
 * Converts between byte arrays and hexadecimal text: each byte becomes two hex digits, and parsing
 * reverses this through the HEX_DIGITS lookup, upper-casing the input first so either case is
 * accepted. The RSA key and ciphertext strings in SecurityRSA pass through these methods.
 */
package com.xw.vehicle.mgr.common.api.rsa;

public class BinaryHelper
{
    /**
     * <p>
     * 将一个byte数组转换成HEX格式的字符串
     * </p>
     *
     * @param binary
     * @param isUpperCase

     */
    public static String BytesToHexString(byte[] binary, boolean isUpperCase)
    {
        String ret = null;
        // Null or empty input yields null rather than an empty string.
        if (binary != null && binary.length != 0)
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < binary.length; i++)
            {
                // Masking with 0xFF turns a negative byte such as -1 into 255 (ff) instead of a
                // sign-extended ffffffff; values below 16 get a leading zero, so 0x0A becomes 0a.
                String hex = Integer.toHexString(binary[i] & 0xFF);
                if (hex.length() < 2)
                {
                    sb.append(0);
                }
                sb.append(hex);
            }

            if (isUpperCase)
            {
                ret = sb.toString().toUpperCase();
            }
            else
            {
                ret = sb.toString().toLowerCase();
            }
        }
        return ret;
    }

    /**
     * <p>
     * 将一个byte数组从offset处将size个字节转换成HEX格式的字符串
     * </p>
     *
     * @param binary
     * @param offset
     * @param size
     * @param isUpperCase

     */
    public static String BytesToHexString(byte[] binary, int offset, int size, boolean isUpperCase)
    {
        String ret = null;
        // The caller must keep offset + size within the array; otherwise indexing throws.
        if (binary != null && binary.length != 0 && size > 0 && offset >= 0)
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++)
            {
                String hex = Integer.toHexString(binary[offset + i] & 0xFF);
                if (hex.length() < 2)
                {
                    sb.append(0);
                }
                sb.append(hex);
            }
            if (isUpperCase)
            {
                ret = sb.toString().toUpperCase();
            }
            else
            {
                ret = sb.toString().toLowerCase();
            }
        }
        return ret;
    }

    /**
     * <p>
     * 将单个大写十六进制字符转换成byte,如'A'转成0xA,'B'转成0xB
     * </p>
     *
     * @param c

     */
    public static byte CharToByte(char c)
    {
        // A digit's position in HEX_DIGITS is its value; a character not in that string gives
        // indexOf's -1.
        return (byte) HEX_DIGITS.indexOf(c);
    }

    /**
     * <p>
     * 将HEX格式的字符串转换成byte数组
     * </p>
     *
     * @param hexString

     */
    public static byte[] HexStringToBytes(String hexString)
    {
        byte[] ret = null;
        if (hexString != null && !"".equals(hexString))
        {
            hexString = hexString.toUpperCase();
            char[] hexCharacters = hexString.toCharArray();
            // Two characters form one byte, so an odd-length string drops its last character; "1F"
            // gives 1 shifted left 4 (0x10) OR 0xF, which is 0x1F.
            ret = new byte[hexString.length() / 2];
            int tmp;
            int index;
            for (int i = 0; i < ret.length; i++)
            {
                index = i * 2;
                tmp = BinaryHelper.CharToByte(hexCharacters[index]) << 4;
                ret[i] = (byte) (tmp | BinaryHelper.CharToByte(hexCharacters[index + 1]));
            }
        }
        return ret;
    }

    /**
     * 十六进制字符串
     */
    private static final String HEX_DIGITS = "0123456789ABCDEF";

}
