/*
 * Maps file locations, each a root code plus a relative path, onto Android storage, then lists,
 * creates, checks, reads, writes and deletes files there. Root 2 is served from the APK's
 * read-only assets through AssetManager. Roots 3, 4 and 5 are the app's internal files, external
 * files and cache directories on the file system. Saving and loading go through FileEntry paths
 * and convert data by MIME type into strings or tables. Tables come from Lua table, JSON or XML
 * content. One SAX parser factory is created on first use and shared under a static lock.
 */
package com.jallador.m2active.client.android.hal;

import android.content.res.AssetManager;
import android.util.Log;

import com.jallador.m2active.client.core.LuaTableCodec;
import com.jallador.m2active.client.core.errors.ReadException;
import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.hal.FileManager;
import com.jallador.m2active.client.media.ImageData;
import com.jallador.m2active.client.file.FileEntry;
import com.jallador.m2active.client.file.FileLocation;
import com.jallador.m2active.client.file.MimeTypes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import a.a.a.a.b_2;
import a.a.a.a.d;

public class AndroidFileManager implements FileManager {
	
	/**
	 * Guards the lazy creation of saxParserFactory and each parser taken from it, because
	 * SAXParserFactory is not guaranteed to be thread-safe.
	 */
	private static final Object lock = new Object();
	/**
	 * Created on the first XML load and reused by every later one.
	 */
	private static SAXParserFactory saxParserFactory = null;

	private String
	concatPaths(
			String pathA,
			String pathB)
	{
		// Joins two paths, adding a slash only where pathA does not already end with one.
		String slash = "/";
		// For example, ("content", "ui") gives "content/ui", ("dir/", "x") gives "dir/x", and
		// ("a", "") gives "a".
		if (pathA.length() == 0)
			return pathB;
		else if (pathB.length() > 0)
			return (pathA.endsWith(slash) ? pathA : pathA + slash) + pathB;
		else
			return pathA;
	}
	
	private String
	makeDevicePath(
			FileLocation location)
	{
      // For root 2 the result is relative to the assets folder, such as "content/ui"; for the
      // other roots it is an absolute path.
      return concatPaths(locationPath(location.root), location.path);
	}

	/**
	 * Returns the base path for root codes 2 to 5, and null for any other code.
	 */
	public String 
	locationPath(
			int root)
	{
		String path = null;
		switch (root) {
		case 2:
			path = "content";
			break;
		case 3:
			path = M2ActiveClient.activity.getFilesDir().getAbsolutePath();
			break;
		case 4:
			path = M2ActiveClient.activity.getExternalFilesDir(null).getAbsolutePath();
			break;
		case 5:
			path = M2ActiveClient.activity.getCacheDir().getAbsolutePath();
			break;
		}
		return path;
	}

	@Override
	public b_2 
	listDir(FileLocation location) {
		b_2 table = new d();
		if (location.root==2) {
			//
			// The content location is read from the APK's assets,
			// not from the file system.
			// 
			String devicePath = makeDevicePath(location);
			AssetManager mgr = M2ActiveClient.activity.getResources().getAssets();
			try {
				// AssetManager.list returns bare child names, so each name is joined back onto
				// devicePath. A plain file or a missing path gives an empty array, and so an empty
				// table.
				String[] list = mgr.list(devicePath);
				for (int i = 0; i < list.length; i++) {
					String name = list[i];
					String prefixedName = concatPaths(location.prefix, name);
					String path = concatPaths(devicePath, name);

					FileEntry entry = new FileEntry(prefixedName, path,
							MimeTypes.mimeTypeOf(path), location.root == 2);

					// Keys are Double values counting from 1 in listing order, so the third name
					// is stored under 3.0.
					table.rawset(new Double(i+1), entry);
				}
			} catch (IOException e) {
				Log.i("FileManager", " 4 " + e.getMessage());
				throw new ReadException();
			}
			
			
		} else {
			String devicePath = makeDevicePath(location);
			if (devicePath == null)
				throw new ReadException();
			// listFiles returns null when the path is not a readable directory, and that case is
			// reported as ReadException rather than as an empty table.
			File[] array = new File(devicePath).listFiles();
			if (array == null)
				throw new ReadException();
			for (int i = 0; i < array.length; i++) {
				File f = array[i];
				String prefixedName = concatPaths(location.prefix, f.getName());
				
				FileEntry entry = new FileEntry(prefixedName,
						new AndroidFile(f), MimeTypes.mimeTypeOf(f.getName()));
				
				table.rawset(new Double(i+1), entry);
			}
			
		}
		return table;
	}

	@Override
	public FileEntry 
	openFile(
			FileLocation location) {
		// The file's existence is not checked here.
		String devicePath = makeDevicePath(location);
		// The MIME type comes from the extension of the full device path. The last argument marks
		// entries under root 2 as coming from the assets.
		return new FileEntry(location.prefix, devicePath, MimeTypes.mimeTypeOf(devicePath),
				location.root == 2);
	}

	@Override
	public int 
	newDir(
			FileLocation location) {
		// Returns 0 after creating the folder and any missing parents. Returns 7 if anything
		// already exists at the path, 6 if mkdirs fails, and 4 for the read-only asset root.
		int result;
		if (location.root == 2)
			result = 4;
		else
		{
			String devicePath = makeDevicePath(location);
			if (devicePath == null)
				result = 4;
			else
			{
				File f = new File(devicePath);
				if (f.exists())
					result = 7;
				else if (!f.mkdirs())
					result = 6;
				else
					result = 0;
			}
		}
		return result;
	}

	@Override
	public boolean 
	fileExists(
			FileLocation location) {
		String devicePath = makeDevicePath(location);
		if (location.root == 2) {
			// The content location is read from the APK's assets: a folder lists its files, a
			// file opens.
			try {
				AssetManager mgr = M2ActiveClient.activity.getResources().getAssets();
				// A non-empty listing means a folder. An empty one may be a file or nothing, so
				// open decides, and a missing asset throws IOException and gives false.
				if (mgr.list(devicePath).length == 0)
					mgr.open(devicePath).close();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
		return devicePath == null ? false : new File(devicePath).exists();
	}

	@Override
	public boolean 
	isDir(
			FileLocation location) {
		String devicePath = makeDevicePath(location);
		if (location.root == 2) {
			try {
				// Only an asset path with children counts as a folder, so an asset file gives
				// false.
				return M2ActiveClient.activity.getResources().getAssets().list(devicePath).length > 0;
			} catch (IOException e) {
				return false;
			}
		}
		return devicePath == null ? false : new File(devicePath).isDirectory();
	}

	@Override
	public void 
	clearTmpDir() {
		// Root 5 is the app's cache directory.
		String folderPath = locationPath(5);
		// Clears the contents of the temp folder, the folder itself stays.
		File[] files = new File(folderPath).listFiles();
		for (File file: files)
			deleteRecursive(file);
	}

	@Override
	public int 
	saveFile(
			FileEntry entry,
			Object data) {
		// Returns 0 on success, 5 when a source entry yields no bytes, 4 for an unsupported type
		// or image, and 6 when opening, writing or closing fails.
		byte[] bytes = null;
		
		Object mimeType;
		if (data instanceof FileEntry)
		{
			// Copying from another entry takes its raw bytes whatever the target's MIME type.
			bytes = loadBytes((FileEntry)data);
			if (bytes == null)
				return 5;
		}
		else if (data instanceof ImageData) {
			ImageData image = (ImageData)data;
			if (entry.mimeType() != "image/jpeg")
				return 4;
			// Only format 1 images going into a JPEG entry are accepted, and their stored bytes
			// are written without re-encoding.
			if (image.format() != 1)
				return 4;
			bytes = image.data();
		}
		else if (("text/plain" == (mimeType = entry.mimeType())) || "text/html" == mimeType)
		{
			String s = (String) data;
			// getBytes uses the platform default charset, which on Android is UTF-8.
			bytes = s.getBytes();
		}
		else if ("application/luatable" == mimeType)
		{
			bytes = LuaTableCodec.encode((b_2)data).toBytes();
		}
		else
			return 4;
		
		
		File file = new File(entry.path());
		FileOutputStream out = null;
		try {
			// FileOutputStream replaces any existing content but does not create missing parent
			// folders; that failure arrives as FileNotFoundException and returns 6.
			out = new FileOutputStream(file);
			out.write(bytes);
		} catch (FileNotFoundException e1) {
			return 6;
		} catch (IOException e2) {
			return 6;
		}
		finally {
			// Closing happens even after a failed write. A failed close returns 6 even when the
			// write succeeded.
			if (out != null)
				try {
					out.close();
				} catch (IOException e3) {
					return 6;
				}
		}
		return 0;
	}

	@Override
	public Object 
	loadFile(
			FileEntry entry) {
		Object result;
		// Returns a String for text and HTML, a table for Lua table, JSON and XML content, and
		// null for unreadable bytes or any other MIME type.
		if (entry.mimeType() == "application/luatable") {
			File file = new File(entry.path());
		    FileInputStream fIn = null;
	        try {
				fIn = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				return null;
			}
			// Lua table files are decoded from a stream on entry.path() rather than through
			// loadBytes.
			result = LuaTableCodec.decode(fIn);
			try {
				fIn.close();
			} catch (IOException e) {
			}
		}
		else
		{
			// Every other type is read into memory whole before conversion.
			byte[] bytes = loadBytes(entry);
			if (bytes == null)
				result = null;
			else if (entry.mimeType() == "text/plain" || entry.mimeType() == "text/html") 
			{
				String s = new String(bytes);
				result = s;
			}
			else if (entry.mimeType() == "application/json") 
			{
				String s = new String(bytes);

				// Only an object or an array is accepted at the top level.
			    Object json = null;
			    try {
			    	// Only the first character is tested, so text such as " [1]", with a leading
			    	// space, returns null without being parsed.
			    	if (s.startsWith("{"))
				       json = new JSONObject(s);
			    	else if (s.startsWith("["))
				         json = new JSONArray(s);
				     else
				    	 return null;
			         
			         if (json != null) {
			            return 
			               (b_2)JsonTableConverter.convert(json);
			         }
			    } catch (JSONException e) {
			          System.out.println("JSON ERROR: " + e.getMessage());
			          e.printStackTrace();
			    } 
			    
			    result = null;
			}
			else if (entry.mimeType() == "application/xml")
			{
				SAXParser saxParser = null;
		        /* get a saxParser object from the factory */
		        synchronized(lock) {
		           // Make sure that parser objects are not instantiated concurrently.
		           if (saxParserFactory == null) {
		              saxParserFactory = SAXParserFactory.newInstance();
		              try {
		                 // External entities are not resolved.
		                 saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		                 saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		              } catch (ParserConfigurationException e) {
		                 // The factory keeps its defaults.
		              } catch (SAXException e) {
		                 // The factory keeps its defaults.
		              }
		           }
		           try {
		              // A new parser is made for each load inside the lock, so every use of the
		              // shared factory is serialized.
		              saxParser = saxParserFactory.newSAXParser();
		           } catch (ParserConfigurationException e) {
		                System.out.println("XML ERROR: "+e.getMessage());
		                e.printStackTrace();
		                return null;
		           } catch (SAXException e) {
		                System.out.println("XML ERROR: "+e.getMessage());
		                e.printStackTrace();
		                return null;
		           }
		        }
		        XmlTableHandler dh = new XmlTableHandler();
		        if (saxParser != null) {
		           try {
		              ByteArrayInputStream is      = new ByteArrayInputStream(bytes);
		              InputStreamReader reader = new InputStreamReader(is);
		              saxParser.parse(new InputSource(reader), dh);
		           } catch (SAXParseException err) {
		              // A parse error does not return here. Control falls through to dh.result(),
		              // so whatever the handler built before the error is returned.
		              System.out.println("SAX error : " + err.getMessage());
		              System.out.println("Line: " + err.getLineNumber());
		              System.out.println("Col : "+ err.getColumnNumber());
		              err.printStackTrace();
		           } catch (org.xml.sax.SAXException e) {
		               System.out.println("SaxException: " + e.getMessage());
		               e.printStackTrace();
		               return null;
		           } catch (IOException e) {
		              e.printStackTrace();
		              return null;
		           }
		        }
		        result = dh.result();
			}
			else
				// Unsupported content type.
				result = null;
		}
		return result;
	}

	@Override
	public byte[] 
	loadBytes(
			FileEntry entry) {
		// Delegates to FileEntry.bytes(). saveFile treats a null result as an unreadable source.
		return entry.bytes();
	}
	
    public boolean
    deleteFile(
    		FileEntry entry) {
        File file = new File(entry.path());
        // File.delete removes only a file or an empty folder, so a folder with contents gives
        // false.
        return file.delete();
    }
    
    private boolean
    deleteRecursive(
    		File fileOrDirectory) {
        // Children are deleted depth-first before the folder itself, so delete() finds it empty.
        // Only the top-level result is returned, so a failed child shows up as the parent failing.
        if (fileOrDirectory.isDirectory()) {
        	String[] children = fileOrDirectory.list();
        	for (int i = 0; i < children.length; i++) {
        		deleteRecursive(new File(fileOrDirectory, children[i]));
        	}
        }
        return fileOrDirectory.delete();
    }
    
    @Override
    public boolean
    deleteFile(
    		FileLocation location) {
		String devicePath = makeDevicePath(location);
        // Unlike the FileEntry overload, this removes a folder together with all of its contents.
        return deleteRecursive(new File(devicePath));
    }


}
