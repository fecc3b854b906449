// Stand-in for the script engine's platform contract (platform.Platform), which AndroidPlatform
// implements: device facts, native views, pickers and contacts.
package com.jallador.m2active.client.platform;

import com.jallador.m2active.client.contacts.Contact;
import com.jallador.m2active.client.file.FileEntry;
import com.jallador.m2active.client.media.ImageData;
import com.jallador.m2active.client.ui.NativeView;

import script.engine.runtime.core.Bytecode;

public interface Platform {
    NativeView getNativeView(String viewId, Object[] parameters);
    byte[] decrypt(byte[] subject);
    String getPlatformName();
    boolean requiresExitKey();
    void exitApplication();
    String getDeviceName();
    String getOsVersion();
    int getActiveConnection();
    String getUniqueDeviceId();
    boolean invokeApplicationForFile(FileEntry fileEntry);
    boolean invokeApplicationForMedia(ImageData imageData);
    boolean supportsNativeComponent(String componentId);
    boolean supportsNativeView(String viewId);
    void pickPhoto(int maxSize, double scale, Bytecode callback);
    void pickVideo(int maxSize, int maxDuration, Bytecode callback);
    void pickDate(int mode, int min, boolean minSet, int max, boolean maxSet, String name);
    void pickTime(int mode, String name, int dateField);
    void pickDateTime(int mode, int min, boolean minSet, int max, boolean maxSet, String name, int dateField);
    void dismiss();
    String getLocaleLanguageCode();
    String getLocaleCountryCode();
    String getDeviceLanguageCode();
    String getBundleVersion();
    void pickContact(int mode, Bytecode callback);
    Contact[] getContactList();
}
