/*
 * Declares an empty controller class with no fields or methods.
 */
package net.alsatro.english.controller;

public class FontController {

}
