package com.dalroza.enterprise.server.components.gps.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.gps.model.GPSDetailsResponse;
import com.dalroza.enterprise.server.components.gps.model.GPSLocationDetailsResponse;
import com.dalroza.enterprise.server.components.gps.model.GPSResponse;

import java.util.List;

/**
 * GPS search operations. Every method returns at once and delivers its result later through the
 * RPSResponse callback, on success or on error.
 */
public interface GPS {

    /**
     * The pick lists: states, each with its locations, each with its products.
     */
    void getStateCityProdDropdown(Context context, String authToken,
                                  RPSResponse<GPSResponse> response);

    /**
     * Locations matching the given values; a null value or an empty state is left out of the
     * search. A distance of -1 searches by the other values alone, any other distance searches
     * around the given latitude and longitude.
     */
    void getGPSDetails(Context context, String authToken, Double latitude, Double longitude,
                       Integer productId, Integer locationId, String stateCode, Integer distance,
                       RPSResponse<List<GPSDetailsResponse>> response);

    void getLocationDetails(Context context, String authToken, int locationId,
                            RPSResponse<GPSLocationDetailsResponse> response);
}
