/*
 * Keeps client data as files under the app's private files directory. Every operation resolves its
 * name through pathToFile, which roots it at the canonical files directory and creates any missing
 * parent directories. All writes funnel into storeBytes: b_2 tables are encoded by LuaTableCodec,
 * fonts and bitmaps turn themselves into bytes, and archives copy out their bytecode. Reads open
 * the file and decode it with LuaTableCodec, the resource types' fromBytes, or a raw read of the
 * whole file. Failure to resolve or open a target becomes a FileException, while failures while
 * reading or writing become ReadException or WriteException.
 */
package com.jallador.m2active.client.android.hal;

import com.jallador.m2active.client.core.errors.FileException;
import com.jallador.m2active.client.core.LuaTableCodec;
import com.jallador.m2active.client.core.errors.ReadException;
import com.jallador.m2active.client.core.errors.WriteException;
import com.jallador.m2active.client.core.resources.ResourceTypes;
import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.platform.PersistenceStore;
import com.jallador.io.StreamReader;
import script.vm.Archive;
import a.a.a.a.b_2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidPersistenceManager implements PersistenceStore {
	
    public void storeBytes(String filename, byte[] contents) throws WriteException, FileException {

    	FileOutputStream os;
		// FileOutputStream replaces any existing content; a path that cannot be resolved or opened
		// raises FileException before anything is written.
		try {
            File outputFile = pathToFile(filename);
			os = new FileOutputStream( outputFile );
		} catch (IOException e) {
			throw new FileException();
		}
		
		try {
			os.write(contents, 0, contents.length);
			os.close();
		} catch (IOException e) {
			throw new WriteException();
		} finally {
			// The finally block closes the stream even when the write failed, and it ignores any
			// error from that close.
			try {
				os.close();
			} catch (IOException e) {}
		}
    }

    @Override
    public void deleteFile(String contextName) throws FileException {
        try {
            File pathToFile = pathToFile(contextName);
            // The boolean from delete is ignored, so a missing file is not reported; only a path
            // resolution error raises FileException.
            pathToFile.delete();
        } catch (IOException e) {
            throw new FileException();
        }
    }

    @Override
    public boolean fileExists(String fileName) throws FileException {
        try {
            File pathToFile = pathToFile(fileName);
            // pathToFile creates parent directories, so even this existence check can create
            // directories on disk.
            return pathToFile.exists();
        } catch (IOException e) {
            e.printStackTrace();
            throw new FileException();
        }
    }

    @Override
    public b_2 retrieve(String name) throws ReadException {
        
        InputStream is = null;
        // Unlike the bitmap, font and bytecode reads, there is no fileExists pre-check; a missing
        // file surfaces as FileNotFoundException and becomes ReadException.
        try {
            File inputFile = pathToFile(name);
            is = new FileInputStream( inputFile );
            return LuaTableCodec.read(is);
        } catch (FileNotFoundException e) {
            throw new ReadException();
        } catch (IOException e) {
            throw new ReadException();
        } finally {
        	if(is != null) {
        		try {
					is.close();
				} catch (IOException e) {}
        	}
        }
    }
    
    @Override
    public ResourceTypes.Bitmap2 retrieveBitmap(String name) throws ReadException, FileException {
        InputStream is = null;
        // A missing file raises ReadException, while a path that cannot be resolved raises
        // FileException from fileExists.
        if (!fileExists(name)) {
            throw new ReadException();
        }
        
        try {
            File inputFile = pathToFile(name);
            is = new FileInputStream( inputFile );
            // StreamReader reads the whole stream into memory before the bitmap is decoded from
            // those bytes.
            return ResourceTypes.Bitmap2.fromBytes(StreamReader.read(is));
        } catch (FileNotFoundException e) {
            throw new ReadException();
        } catch (IOException e) {
            throw new ReadException();
        } finally {
        	if(is != null) {
        		try {
					is.close();
				} catch (IOException e) {}
        	}
        }
    }
    
    @Override
    public byte[] retrieveBytecode(String name) throws ReadException, FileException {
        DataInputStream dis =  null;
        InputStream fis = null;
        byte[] result = null;
        
        if (!fileExists(name)) {
            throw new ReadException();
        }
        try {
            File inputFile = pathToFile(name);
            fis = new FileInputStream( inputFile );
            dis = new DataInputStream(fis);
            // The buffer is sized from the file length, so readFully must fill it exactly; an
            // empty file yields a zero-length array, and a file that shrinks while being read
            // raises EOFException, which becomes ReadException.
            byte[] buffer = new byte[(int) inputFile.length()];
            dis.readFully(buffer);
            result = buffer;        
        } catch (FileNotFoundException e) {
            throw new ReadException();
        } catch (IOException e) {
            throw new ReadException();
        } finally {
            try {
                if(fis != null) 
                    fis.close();
                if(dis != null) 
                    fis.close();
            } catch (IOException e) {
                // ignore
            }
        }
        return result;
    }

    @Override
    public ResourceTypes.Font retrieveFont(String name) throws ReadException, FileException {
        InputStream is = null;
        if (!fileExists(name)) {
            throw new ReadException();
        }
        
        try {
            File inputFile = pathToFile(name);
            is = new FileInputStream( inputFile );
            return ResourceTypes.Font.fromBytes(StreamReader.read(is));
        } catch (FileNotFoundException e) {
            throw new ReadException();
        } catch (IOException e) {
            throw new ReadException();
        } finally {
        	if(is != null) {
        		try {
					is.close();
				} catch (IOException e) {}
        	}
        }
    }

    @Override
    public void store(String filename, b_2 data) throws WriteException, FileException {
        // The table is fully encoded in memory before anything is written to disk.
        storeBytes(filename, LuaTableCodec.write(data).toBytes());
    }
    
    @Override
    public void store(String name, ResourceTypes.Font resource) throws WriteException, FileException {
        storeBytes(name, resource.toBytes());
    }
    
    @Override
    public void store(String name, ResourceTypes.Bitmap2 resource) throws WriteException, FileException {
        storeBytes(name, resource.toBytes());
    }
    
    @Override
    public void store(String name, Archive archive) throws WriteException, FileException{
    	// The archive's bytecode is first copied into an in-memory buffer, and that buffer is then
    	// written out as a single byte array.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	try {
			archive.bytecode.writeTo(baos);
			storeBytes(name, baos.toByteArray());
			baos.close();
		} catch (IOException e) {
			// ignore
		}
    }
    
    
    /*
     * Helper to convert a filename to an absolute path and
     * assure that any intermediate directories exist.
     */
    public static File pathToFile(String filename) throws IOException {
        // For a name such as "saves/a.dat", the result is the canonical files directory joined
        // with "/saves/a.dat", and the "saves" directory is created if it is absent.
        File homeDir = M2ActiveClient.activity.getFilesDir();
        String filesDir = homeDir.getCanonicalPath();
        File file = new File(filesDir + '/' + filename);
        File parent = file.getParentFile();
        if (parent!=null) {
            parent.mkdirs();
        }
        return file;
    }
}
