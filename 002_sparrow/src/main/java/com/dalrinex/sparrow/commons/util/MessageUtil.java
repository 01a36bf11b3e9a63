/*
 * Formats rows of strings as a fixed-width text table on a PrintStream, and asks yes/no questions
 * on the console. printMessageList sizes each column with getMaxLength, then prints a title banner
 * of '=', each row aligned with the pad helpers, a '-' rule after the first row, and a closing '='
 * line. The pad helpers share padString, which pads or truncates to an exact width.
 */
package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.List;

public class MessageUtil implements SparrowLogger {

    /**
     * A longer string keeps its last len characters, so ("abcdef", 4) gives "cdef". A shorter one
     * gains spaces one at a time, so ("ab", 5, true) gives "   ab".
     */
    private static String padString(String str, int len, boolean leftPadding) {
        if (str.length() == len) {
            return str;
        }
        if (len < str.length()) {
            return str.substring(str.length() -len, str.length());
        }

        len -= str.length();
        for (int i = 0; i < len; i++) {
            if (leftPadding) {
                str = " " + str;
            } else {
                str = str + " ";
            }
        }
        return str;
    }

    public static String lpadString(String str, int len) {
        return padString(str, len, true);
    }

    public static String rpadString(String str, int len) {
        return padString(str, len, false);
    }

    public static String centString(String str, int len) {
        if (len < 0) {
            len = 0;
        }

        // An odd leftover space goes on the left. For ("ab", 7), n is 2, left-padding to 5 gives "
        // ab", and right-padding to 7 gives "   ab  ".
        int n = (len-str.length())/2;
        return padString(padString(str,len-n,true),len,false);
    }

    public static int getMaxLength(Collection<String> messageCollection) {
        int maxLen = 0;

        for (String message : messageCollection) {
            if (maxLen < message.length()) {
                maxLen = message.length();
            }
        }
        // The two extra columns leave room for the space that left or right alignment adds, plus
        // one more.
        return maxLen+2;
    }

    public static int getMaxLength(List<String[]> messageList, int ndx) {
        int maxLen = 0;

        for (String[] message : messageList) {
            if (maxLen < message[ndx].length()) {
                maxLen = message[ndx].length();
            }
        }
        return maxLen+2;
    }

    /**
        align = { "L" left, "R" right, "C" centering }
        ex) align = {"L", "L", "L", "L" }
     */
    public static void printMessageList(PrintStream out, String title, String[] align, List<String[]> messageList) {
        StringBuilder message = new StringBuilder();
        StringBuilder dash1 = new StringBuilder();
        StringBuilder dash2 = new StringBuilder();

        if (messageList == null || messageList.isEmpty()) {
            return;
        }

        String[] tmp = messageList.get(0);
        int[] maxLen = new int[tmp.length];
        int totLen = 0;
        for (int i = 0; i < tmp.length; i++) {
            maxLen[i] = getMaxLength(messageList, i);
            totLen += maxLen[i];
        }

        // The title starts after c - 1 '=' signs, and x marks its last position. For totLen 20 and
        // a four-letter title, c is 8, which gives 7 '=', the title, then 9 '=' from i = 11. A
        // title within one character of the table width, or wider, makes c at most 0, so only '='
        // signs are printed.
        int c = (totLen-title.length())/2;
        int x = c;
        for (int i = 0; i < totLen; i++) {
            dash1.append("=");
            dash2.append("-");

            if (i+1 < c) {
                message.append("=");
            }
            if (i > x) {
                message.append("=");
            }
            if (i+1 == c) {
                message.append(title);
                x = i + title.length()-1; 
            }
        }
        out.println(message);
        message = new StringBuilder();

        for (int i = 0; i < messageList.size(); i++) {
            String[] msg = messageList.get(i);

            for (int j = 0; j < msg.length; j++) {
                // Any exception on a cell, such as align having fewer entries than the row, drops
                // that cell from the line. An unknown align code adds nothing.
                try {
                    if (align[j].equals("L")) {
                        message.append(rpadString(" "+msg[j],maxLen[j]));
                    } else if (align[j].equals("R")) {
                        message.append(lpadString(msg[j]+" ",maxLen[j]));
                    } else if (align[j].equals("C")) {
                        message.append(centString(msg[j],maxLen[j]));
                    }
                } catch (Exception e) {
                }
            }
            out.println(message);

            if (i == 0) {
                out.println(dash2);
            }

            message = new StringBuilder();
        }

        out.println(dash1);
    }

    public static boolean confirm(String message) {
        try {
            System.out.print(message);
            char in = ( char) System.in.read();

            if (OSValidator.isWindows()) {
                // bypass return key of windows
                System.in.read();
            }

            // bypass return key
            System.in.read();

            // Only a first character of Y or y confirms. An IOException is logged and counts as
            // no.
            if (in == 'Y' || in == 'y') {
                return true;
            }
        } catch (IOException e) {
            logger.error(e, e);
        }
        return false;
    }
}
