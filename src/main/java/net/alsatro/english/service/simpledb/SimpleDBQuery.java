/*
 * Wraps one SimpleDB call in an RxJava observable. Callers set the method and either a query or a
 * put/delete request, then subscribe to getObservable. Nothing runs until someone subscribes. Each
 * subscription runs the call again on the io scheduler and reads the fields as they are at that
 * moment.
 */
package net.alsatro.english.service.simpledb;

import com.amazonaws.services.simpledb.AmazonSimpleDB;
import com.amazonaws.services.simpledb.model.DeleteAttributesRequest;
import com.amazonaws.services.simpledb.model.Item;
import com.amazonaws.services.simpledb.model.PutAttributesRequest;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.amazonaws.services.simpledb.model.SelectResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * One SimpleDB request, run when its observable is subscribed to (on the io scheduler): GET selects
 * the query's items (all pages, consistent read), PUT saves and DELETE deletes the given request's
 * attributes; the last two give an empty list.
 */
public class SimpleDBQuery implements SimpleDBResquest {

    /**
     * Defaults to GET, so an instance that only had setQuery called runs a select.
     */
    private METHOD method = METHOD.GET;
    private String query;
    private PutAttributesRequest putRequest;
    private DeleteAttributesRequest deleteRequest;

    @Override
    public void setMethod(METHOD method) {
        this.method = method;
    }

    @Override
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Read only by PUT and UPDATE; DELETE uses deleteRequest instead.
     */
    public void save(PutAttributesRequest request) {
        this.putRequest = request;
    }

    public void delete(DeleteAttributesRequest request) {
        this.deleteRequest = request;
    }

    public Observable<List<Item>> getObservable() {
        return Observable.fromCallable(this::run).subscribeOn(Schedulers.io());
    }

    private List<Item> run() {
        AmazonSimpleDB simpleDB = AmazonSimpleDBHelper.getSimpleDB();
        List<Item> items = new ArrayList<>();
        switch (method) {
            case GET:
                // The first select goes out with no token. Each result's next token then requests
                // the following page, until SimpleDB returns null. Example: a result split over
                // three pages takes three selects and returns every item in page order.
                String nextToken = null;
                do {
                    SelectResult result = simpleDB.select(new SelectRequest(query).withConsistentRead(true).withNextToken(nextToken));
                    items.addAll(result.getItems());
                    nextToken = result.getNextToken();
                } while (nextToken != null);
                break;
            // UPDATE falls through to PUT, so both write putRequest's attributes.
            case PUT:
            case UPDATE:
                simpleDB.putAttributes(putRequest);
                break;
            case DELETE:
                simpleDB.deleteAttributes(deleteRequest);
                break;
        }
        // For PUT, UPDATE and DELETE the list stays empty. Exceptions from the SDK are not caught
        // here, so fromCallable delivers them to the subscriber as an error.
        return items;
    }
}
