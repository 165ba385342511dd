/*
 * Formats values and byte ranges as text. toHexString gives eight uppercase hex digits, and
 * dumpHexString uses it for the offset at the start of each line.
 */
package org.zendeno;

public class HexDump {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(int value) {
        return String.format("%08X", value);
    }

    /**
     * Lines of up to 16 bytes: the offset, the bytes in hex, then the printable characters.
     */
    public static String dumpHexString(byte[] array, int offset, int length) {
        StringBuilder result = new StringBuilder();
        for (int line = offset; line < offset + length; line += 16) {
            int end = Math.min(line + 16, offset + length);
            // Every line is preceded by "\n", so a dump starts with a line break, and a zero
            // length gives "".
            result.append("\n0x").append(toHexString(line)).append(' ');
            for (int i = line; i < line + 16; i++) {
                if (i < end) {
                    // The masks keep sign extension out, so byte -1 prints "FF".
                    result.append(HEX_DIGITS[(array[i] >> 4) & 0x0F]).append(HEX_DIGITS[array[i] & 0x0F]).append(' ');
                } else {
                    // A short last line gets three spaces per missing byte, so its character
                    // column lines up.
                    result.append("   ");
                }
            }
            for (int i = line; i < end; i++) {
                char c = (char) (array[i] & 0xFF);
                result.append(c >= ' ' && c <= '~' ? c : '.');
            }
        }
        return result.toString();
    }
}
