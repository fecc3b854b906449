/*
 * Category subclass adding nothing; its group list stays raw, untyped.
 */
package net.telvavan.android.core.model;

public class AJGroupItems extends AJCategoryInfo {
}
