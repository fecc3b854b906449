/*
 * Empty model class in the article package, with no fields or methods.
 */
package net.alsatro.english.model.article;

public class Person {
}
