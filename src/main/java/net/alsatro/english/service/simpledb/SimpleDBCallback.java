/*
 * Callback contract for SimpleDB results, where onSuccess and onFail each receive a list of items.
 */
package net.alsatro.english.service.simpledb;

import com.amazonaws.services.simpledb.model.Item;

import java.util.List;

public interface SimpleDBCallback {

    void onSuccess(List<Item> items);

    void onFail(List<Item> items);
}
