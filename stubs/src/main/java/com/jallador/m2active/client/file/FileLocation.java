// Stand-in for the script engine's file location (file.FileLocation): a root (2 bundled content,
// 3 files, 4 external files, 5 cache), a path under it, and the prefix scripts see names under.
package com.jallador.m2active.client.file;

public class FileLocation {
    public int root;
    public String path;
    public String prefix;

    public FileLocation(int root, String path, String prefix) {
        this.root = root;
        this.path = path;
        this.prefix = prefix;
    }
}
