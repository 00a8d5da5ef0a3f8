package com.dalroza.enterprise.server.components.geocoder.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.geocoder.model.GeoCoderData;

public interface GeoCoder {

    /**
     * Resolves an address to coordinates through the geocoding service.
     */
    void getLocationFromAddress(Context context, String address, RPSResponse<GeoCoderData> response);
}
