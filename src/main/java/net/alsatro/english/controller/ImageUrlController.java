package net.alsatro.english.controller;

/**
 * Asks the image server for another size by rewriting the width and height parameters of an
 * image URL.
 */
public final class ImageUrlController {

    private ImageUrlController() {
    }

    /**
     * Replaces the values of the "w"/"width" and "h"/"height" query parameters. A URL without them,
     * or a null URL, is returned unchanged.
     */
    public static String replaceUrlDimensions(String url, int width, int height) {
        if (url == null) {
            return null;
        }
        return url.replaceAll("([?&](?:w|width)=)\\d+", "$1" + width)
                .replaceAll("([?&](?:h|height)=)\\d+", "$1" + height);
    }
}
