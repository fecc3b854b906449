/*
 * Holds one key and one value as public, mutable string fields.
 */
package net.alsatro.english.model;

public class AboutUsItem {

    public String key;
    public String value;

    public AboutUsItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
