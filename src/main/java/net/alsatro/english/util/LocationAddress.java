package net.alsatro.english.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.alsatro.english.controller.AnalyticsController;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public final class LocationAddress {
    private static final String TAG = "LocationAddress";

    private LocationAddress() {}

    /**
     * Reverse geocodes the location coordinates to its address. This operation is performed on the io scheduler and
     * will set the location address data map in the Analytics Controller.
     * @param latitude the location latitude coordinate.
     * @param longitude the location longitude coordinate.
     * @param context the context that originated the request.
     */
    public static void getAddressFromLocation(final double latitude, final double longitude, final Context context) {
        // Nothing is emitted to the subscriber; only the side effect matters.
        Observable.create(subscriber -> {
            final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // getFromLocation blocks on network I/O, which is why the work is subscribed on
                // the io scheduler. At most one result is requested.
                final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                // A null or empty result leaves the analytics address data unchanged.
                if (addresses != null && !addresses.isEmpty()) {
                    AnalyticsController.setAddressDataMap(addresses.get(0));
                }
            } catch (IOException e) {
                // IOException is logged here, so it never reaches the subscribe error handler.
                // Other exceptions, such as out-of-range coordinates, do.
                Timber.tag(TAG).e(e, "Unable connect to Geocoder");
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribe(item -> { }, throwable -> Timber.tag(TAG).e(throwable, "Unable to geocode location"));
    }
}
