package com.dalroza.enterprise.client.gps.adapter;

import android.content.Context;

import com.dalroza.enterprise.client.gps.search.RecentHistoryData;

import java.util.List;

/**
 * The recent GPS searches, one GPSListAdapter row each; the ItemRenderer gives each row's text and
 * handles its taps.
 */
public class RecentHistoryAdapter extends GPSListAdapter {

    public RecentHistoryAdapter(Context context, List<RecentHistoryData> list, ItemRenderer listener) {
        super(context, list, listener);
    }
}
