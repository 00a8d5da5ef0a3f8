package com.dalroza.enterprise.client.common;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Play services never load under Robolectric: a GoogleMap over a delegate that records the markers
 * and camera moves the app asks for, in place of the map the device would draw.
 */
public final class FakeGoogleMap {

    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<LatLng> camera = new ArrayList<>();
    public final GoogleMap map;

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
                    } else if (method.getName().startsWith("animateCamera") || method.getName().equals("moveCamera")) {
                        Object target = ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) args[0]);
                        if (target instanceof LatLng) {
                            camera.add((LatLng) target);
                        }
                    }
                    return null;
                }));
    }
}
