// Stand-in for the script engine's file entry (file.FileEntry; the client also names it
// files.FileEntry, with getFile()/getMimeType()): a script-visible name, its MIME type and the
// file behind it, reached through the platform's file factory when given as a path.
package com.jallador.m2active.client.file;

import com.jallador.m2active.client.hal.HalFile;
import com.jallador.m2active.client.platform.Platform2;

public class FileEntry {
    private final String name;
    private final String path;
    private final String mimeType;
    private final boolean asset;
    private HalFile file;

    public FileEntry(String name, String path, String mimeType, boolean isAsset) {
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
        this.asset = isAsset;
    }

    public FileEntry(String name, HalFile file, String mimeType) {
        this(name, file.devicePath(), mimeType, false);
        this.file = file;
    }

    public String name() {
        return name;
    }

    public String mimeType() {
        return mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String path() {
        return path;
    }

    public HalFile getFile() {
        if (file == null) {
            file = Platform2.getInstance().getFileFactory().getFileFromUrl(path, asset);
        }
        return file;
    }

    /** The file's bytes, or null when it can't be read. */
    public byte[] bytes() {
        return getFile().getBytes();
    }

    @Override
    public String toString() {
        return name;
    }
}
