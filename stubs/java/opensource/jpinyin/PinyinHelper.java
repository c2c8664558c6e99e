// Stand-in for JPinyin's old-package opensource.jpinyin.PinyinHelper (no registry serves that
// package): hands each call on to the served com.github.stuxuhai.jpinyin 1.0 PinyinHelper, which
// has the same calls and, like the callers expect, throws no checked exception.
package opensource.jpinyin;

public class PinyinHelper {

    /** The pinyin of each character of str, joined by separator (e.g. "zhongguo" for 中国). */
    public static String convertToPinyinString(String str, String separator, PinyinFormat pinyinFormat) {
        return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, separator, pinyinFormat.format);
    }

    /** The first letter of each character's pinyin (e.g. "zg" for 中国). */
    public static String getShortPinyin(String str) {
        return com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin(str);
    }
}
