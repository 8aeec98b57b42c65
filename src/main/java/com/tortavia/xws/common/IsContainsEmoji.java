package com.tortavia.xws.common;

public class IsContainsEmoji {
    /** True when the text holds an emoji: a pictograph, a symbol/dingbat, a flag or an emoji joiner. */
    public static boolean containsEmoji(String source) {
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF) || cp == 0x200D || cp == 0xFE0F) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
