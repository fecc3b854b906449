/*
 * Fixes the build's language to English: only isVersionEnglish returns true, and getConfigEndPoint
 * returns the EnglishEndPoint class.
 */
package net.alsatro.english.controller;

import net.alsatro.english.config.EnglishEndPoint;

public class LenguageController {

    public static boolean isVersionArabic() {
        return false;
    }

    public static boolean isVersionEnglish() {
        return true;
    }

    public static boolean isVersionBalkans() {
        return false;
    }


    public Class getConfigEndPoint() {
        return EnglishEndPoint.class;
    }
}
