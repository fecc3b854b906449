/*
 * Contract for SimpleDB requests: a METHOD kind plus the query string to run.
 */
package net.alsatro.english.service.simpledb;

public interface SimpleDBResquest {

    enum METHOD { GET, PUT , DELETE , UPDATE };

    void setMethod(METHOD method);

    void setQuery(String query);
}
