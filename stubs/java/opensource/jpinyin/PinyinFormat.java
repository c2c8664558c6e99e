// Stand-in for JPinyin's old-package opensource.jpinyin.PinyinFormat (no registry serves that
// package): names the output format and maps it onto the served com.github.stuxuhai.jpinyin one.
package opensource.jpinyin;

public enum PinyinFormat {
    WITHOUT_TONE(com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE);

    final com.github.stuxuhai.jpinyin.PinyinFormat format;

    PinyinFormat(com.github.stuxuhai.jpinyin.PinyinFormat format) {
        this.format = format;
    }
}
