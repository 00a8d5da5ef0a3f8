/*
 * Stand-in for the reactive location library (not served by any registry), with only the member
 * the app calls. The fixes come from Android's LocationManager: the GPS provider for a
 * high-accuracy request, else the network provider. They are delivered on the main thread, never
 * during subscribe(), up to the request's number of updates and until its duration runs out;
 * unsubscribing stops the updates.
 */
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class ReactiveLocationProvider {

    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }

    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(final Subscriber<? super Location> subscriber) {
                final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                final Handler handler = new Handler(Looper.getMainLooper());
                final Runnable expiry = new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onCompleted();
                    }
                };
                final LocationListener listener = new LocationListener() {
                    private int updates;

                    @Override
                    public void onLocationChanged(Location location) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onNext(location);
                        if (++updates >= request.getNumUpdates()) {
                            subscriber.onCompleted();
                        }
                    }

                    // Abstract before API 30.
                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        manager.removeUpdates(listener);
                        handler.removeCallbacks(expiry);
                    }
                }));
                String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                        ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                manager.requestLocationUpdates(provider, request.getInterval(), 0, listener, Looper.getMainLooper());
                if (request.getDurationMillis() != Long.MAX_VALUE) {
                    handler.postDelayed(expiry, request.getDurationMillis());
                }
            }
        });
    }
}
