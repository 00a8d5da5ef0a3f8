package com.dalroza.enterprise.client.common;

import android.graphics.Point;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Play services never load under Robolectric: a GoogleMap over a delegate that records the markers
 * and camera moves the app asks for, in place of the map the device would draw, and taps a placed
 * marker through the app's marker click listener.
 */
public final class FakeGoogleMap {

    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<LatLng> camera = new ArrayList<>();
    public final GoogleMap map;
    /** The map's own handle of each placed marker, and the click listener the app set. */
    private final List<Object> placed = new ArrayList<>();
    private Object markerClicks;
    private Method onMarkerClick;

    public FakeGoogleMap() {
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICameraUpdateFactoryDelegate.class}, (proxy, method, args) -> {
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof LatLng) {
                            return ObjectWrapper.wrap(arg);
                        }
                    }
                    return ObjectWrapper.wrap(method.getName());
                }));
        map = new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addMarker")) {
                        markers.add((MarkerOptions) args[0]);
                        placed.add(marker(method.getReturnType(), (MarkerOptions) args[0]));
                        return placed.get(placed.size() - 1);
                    } else if (method.getName().equals("setOnMarkerClickListener")) {
                        markerClicks = args[0];
                        onMarkerClick = method.getParameterTypes()[0].getDeclaredMethods()[0];
                    } else if (method.getName().equals("getProjection")) {
                        // Each position shows at one fixed point of the screen.
                        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IProjectionDelegate.class},
                                (projection, call, position) -> ObjectWrapper.wrap(new Point(160, 240)));
                    } else if (method.getName().startsWith("animateCamera") || method.getName().equals("moveCamera")) {
                        Object target = ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) args[0]);
                        if (target instanceof LatLng) {
                            camera.add((LatLng) target);
                        }
                    }
                    return null;
                }));
    }

    /** A placed marker: its position, and equal only to itself. */
    private Object marker(Class<?> type, MarkerOptions options) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (marker, method, args) -> {
            Class<?> answer = method.getReturnType();
            if (answer == LatLng.class) {
                return options.getPosition();
            } else if (answer == int.class) {
                return System.identityHashCode(marker);
            } else if (answer == boolean.class) {
                return args != null && args.length == 1 && args[0] == marker;
            } else if (answer == float.class) {
                return 0f;
            }
            return null;
        });
    }

    /** Taps the marker placed index-th, as the map does: the app's listener gets it. */
    public void tapMarker(int index) throws Exception {
        onMarkerClick.invoke(markerClicks, placed.get(index));
    }
}
