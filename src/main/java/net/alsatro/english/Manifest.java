package net.alsatro.english;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name, prefixed by the application package.
     */
    public static final String UA_DATA="net.alsatro.english.permission.UA_DATA";
  }
}
