// Stand-in for the script engine's file manager contract (hal.FileManager). Result codes of
// newDir/saveFile: 0 done, 4 not allowed, 5 no source, 6 write failed, 7 exists.
package com.jallador.m2active.client.hal;

import a.a.a.a.b_2;

import com.jallador.m2active.client.file.FileEntry;
import com.jallador.m2active.client.file.FileLocation;

public interface FileManager {
    b_2 listDir(FileLocation location);
    FileEntry openFile(FileLocation location);
    int newDir(FileLocation location);
    boolean fileExists(FileLocation location);
    boolean isDir(FileLocation location);
    void clearTmpDir();
    int saveFile(FileEntry entry, Object data);
    Object loadFile(FileEntry entry);
    byte[] loadBytes(FileEntry entry);
    boolean deleteFile(FileLocation location);
}
