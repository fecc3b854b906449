// Stand-in for the script engine's picked-image value (media.ImageData; the client also names it
// image.ImageData, with format()/data()). Type 1 carries JPEG bytes, type 2 a file and its URI.
package com.jallador.m2active.client.media;

import com.jallador.m2active.client.hal.HalFile;

public class ImageData {
    private final int type;
    private final int size;
    private final byte[] data;
    private final HalFile file;
    private final String uri;

    public ImageData(int type, int size, byte[] data) {
        this(type, size, data, null, null);
    }

    public ImageData(int type, int size, HalFile file, String uri) {
        this(type, size, null, file, uri);
    }

    private ImageData(int type, int size, byte[] data, HalFile file, String uri) {
        this.type = type;
        this.size = size;
        this.data = data;
        this.file = file;
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public int format() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] data() {
        return data;
    }

    public HalFile getFile() {
        return file;
    }

    public String getUri() {
        return uri;
    }
}
