// Stand-in for the script engine's MIME table (file.MimeTypes): the type of a name by its
// extension, as one shared constant per type (the client compares them by identity).
package com.jallador.m2active.client.file;

import java.util.Locale;

public final class MimeTypes {
    private MimeTypes() {
    }

    public static String mimeTypeOf(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        String ext = lower.substring(lower.lastIndexOf('.') + 1);
        switch (ext) {
            case "txt":
                return "text/plain";
            case "htm":
            case "html":
                return "text/html";
            case "json":
                return "application/json";
            case "xml":
                return "application/xml";
            case "luatable":
                return "application/luatable";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            default:
                return "application/octet-stream";
        }
    }
}
