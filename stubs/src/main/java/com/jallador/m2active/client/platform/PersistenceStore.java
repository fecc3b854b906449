// Stand-in for the script engine's persistence contract (platform.PersistenceStore), which
// AndroidPersistenceManager implements: named tables, fonts, bitmaps, bytecode and archives.
package com.jallador.m2active.client.platform;

import a.a.a.a.b_2;

import com.jallador.m2active.client.core.errors.FileException;
import com.jallador.m2active.client.core.errors.ReadException;
import com.jallador.m2active.client.core.errors.WriteException;
import com.jallador.m2active.client.core.resources.ResourceTypes;

import script.vm.Archive;

public interface PersistenceStore {
    void deleteFile(String name) throws FileException;
    boolean fileExists(String name) throws FileException;
    b_2 retrieve(String name) throws ReadException, FileException;
    ResourceTypes.Bitmap2 retrieveBitmap(String name) throws ReadException, FileException;
    byte[] retrieveBytecode(String name) throws ReadException, FileException;
    ResourceTypes.Font retrieveFont(String name) throws ReadException, FileException;
    void store(String name, b_2 data) throws WriteException, FileException;
    void store(String name, ResourceTypes.Font resource) throws WriteException, FileException;
    void store(String name, ResourceTypes.Bitmap2 resource) throws WriteException, FileException;
    void store(String name, Archive archive) throws WriteException, FileException;
}
