/*
 * Callback that receives a chosen date as a Calendar, extending Utils.onDateSelectedListener.
 */
package com.dalroza.enterprise.client.util;

import java.util.Calendar;

public interface OnDateSelectListener extends Utils.onDateSelectedListener {
    void onDateSelected(Calendar selectedDate);
}
