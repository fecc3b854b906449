// Stand-in for the script engine's cache (util.Cache): a synchronized key/value table.
package com.jallador.m2active.client.util;

import java.util.Hashtable;

public class Cache extends Hashtable<Object, Object> {
}
