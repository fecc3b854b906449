/*
 * Empty model class in the settings package, with no fields or methods.
 */
package net.alsatro.english.model.settings;

public class Button {
}
