/*
 * Static string helpers used across the app: display-width counting, URL and file-name tidying,
 * placeholder substitution, lookups over parallel arrays and lists of maps, hex and stream
 * conversion, joining, simple formatting, and a check for colon-separated device addresses. The
 * methods share no state. getNameFromList relies on getPos to find an index into a list that must
 * line up with the ids array.
 */
package com.sytera.d8.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final public class StringUtil {

    /**
     * 返回字符串的显示长度，中文字符算两位，非中文字符算一位
     * @param para
     * @return
     */
    public static int getStrlength(String para) {
        int res = 0;
        String regex =  "";
        // Each single-character substring counts 2 if it matches regex and 1 otherwise, so the
        // result is at least para.length().
        for (int i = 0; i < para.length(); i++) {
            String s = para.substring(i, i+1);
            if (s.matches(regex)) {
                res += 2;
            } else {
                res += 1;
            }
        }
        return res;
    }

    /**
     * 去除网址里面的空格
     * @param url
     * @return
     */
    public static String removeBlankUrl(String url) {
        // Only spaces are encoded, e.g. "a b.png" becomes "a%20b.png"; other characters pass
        // through.
        return url.replaceAll(" ", "%20");
    }

    /**
     * 根据URL里面的文件名
     * @param para
     * @return
     */
    public static String replaceFileName(String para) {
        String res = "tmp";
        if (para != null) {
            res = para;
        }
        // Null becomes tmp; the name is lowercased, double spaces are collapsed and spaces become
        // hyphens, so "My  File" gives "my-file".
        res = res.toLowerCase();
        res = res.replaceAll("  ", " ");
        res = res.replaceAll(" ", "-");
        return res;
    }

    /**
     * 组装URL
     * @param url
     * @param paras
     * @return
     */
    public static String replaceParas2Url(String url, String[] paras) {
        String res = "";
        if (paras == null || paras.length == 0) {
            return res;
        }
        int index = 0;
        for (String val : paras) {
            // Placeholders are {0}, {1} and so on, matched to array positions, e.g. "/u/{0}/p/{1}"
            // with 7 and 3 gives "/u/7/p/3"; any null value makes the whole result empty.
            String matchStr = "{" + index + "}";
            if (val == null) {
                res = "";
                return res;
            } else {
                url = url.replace(matchStr, val);
                index ++;
            }
        }
        res = url;
        return res;
    }

    public static String[] getStrFromMap(List<Map<String, String>> list, String key) {
        String[] res = new String[list.size()];
        int i = 0;
        for(Map<String, String> m : list) {
            // Maps without the key yield null at that position, keeping the array aligned with the
            // list.
            res[i] = m.get(key);
            i++;
        }
        return res;
    }

    public static int getPos(String[] ids, String key) {
        int res = -1;
        if(ids == null) {
            return res;
        }

        int len = ids.length;
        for(int i = 0; i < len; i ++) {
            // Returns the first matching index, or -1 when ids is null or has no match.
            if (ids[i].equals(key)){
                res = i;
                break;
            }
        }
        return res;
    }

    public static int getPos(int[] ids, int key) {
        int res = -1;
        if(ids == null) {
            return res;
        }

        int len = ids.length;
        for(int i = 0; i < len; i ++) {
            if (ids[i] == key){
                res = i;
                break;
            }
        }
        return res;
    }

    public static String getNameFromList(List<Map<String, String>> list, String[] ids, String idkey, String nameKey) {
        String res = "";
        int pos = getPos(ids, idkey);
        if(list == null || list.size() <= 0 || pos <= -1) {
            return res;
        }

        // The position found in ids is used directly as the list index, so ids and list must be in
        // the same order.
        Map<String, String> m = list.get(pos);
        res = m.get(nameKey);
        return res;

    }

    /**
     * byte[] to hex string
     *
     * @param bytes
     * @return
     */
    public static String fromBytes(byte[] bytes) {

        StringBuffer stringBuilder = new StringBuffer("");
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i];
            // Adding 256 maps signed bytes to 0-255, e.g. -1 to 255, which is written as lowercase
            // ff.
            if(v < 0) {
                v = 256 + v;
            }
            if (v < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(v));
        }
        return stringBuilder.toString();
    }

    /**
     * Converts stream to string
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static String getFromStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                is));
        StringBuilder total = new StringBuilder();
        char[] buffer = new char[40 * 1024];
        int read = 0;
        // Reads up to 40K chars at a time until read returns -1, then closes the reader and with
        // it the stream.
        while ((read = bufferedReader.read(buffer, 0, buffer.length)) > 0) {
            total.append(buffer, 0, read);
        }
        bufferedReader.close();
        return total.toString();
    }

    public static String getValueOrDefault(String value, String defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        return  value;
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static String join(Collection<String> collection, String separator) {
        if (collection.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = collection.iterator();
        while (iterator.hasNext()) {
            // A separator follows every item and the last character is deleted afterwards, e.g.
            // items a and b with "," give "a,b".
            builder.append(iterator.next()).append(separator);
        }
        if (builder.length() > 0) {
            builder.delete(builder.length() -1, builder.length());
        }
        return builder.toString();
    }

    public  static String simpleFormat(String pattern, Object[] args) {
        String[] psegs = pattern.split("");
        if (psegs.length > 2) {
            StringBuilder returnStr = new StringBuilder();
            int pnum = args.length;
            for (int i = 0; i < psegs.length; i ++) {
                returnStr.append(psegs[i]);
                // Segment i is followed by args[i] while arguments remain; patterns with two or
                // fewer segments are returned unchanged.
                if (i < pnum) {
                    returnStr.append(args[i]);
                }
            }
            return returnStr.toString();
        }
        return pattern;
    }

    public static boolean checkDevice(String uuid) {
        boolean returnV = false;
        String pattS = ":";

        String[] valueS = uuid.split(pattS);
        // Requires exactly six colon-separated parts whose remaining characters are all ASCII
        // letters or digits, so "AA:BB:CC:DD:EE:FF" passes.
        if (valueS.length == 6) {
            returnV = true;
            String wholePart = uuid.replace(pattS, "");
            // 只允许字母和数字
            for (int i = 0; i < wholePart.length(); i ++) {
                char temVstr = wholePart.charAt(i);
                if (!( (temVstr >= 65 && temVstr <= 90) ||
                        (temVstr >= 97 && temVstr <= 122) ||
                        (temVstr >= 48 && temVstr <= 57))) {
                    returnV = false;
                    break;
                }
            }
        }
        return  returnV;
    }
}
