/*
 * Boot broadcast receiver that hands everything to the ad library's BootReceiver; the override
 * adds no behaviour of its own.
 */
package com.example.ads;

import android.content.Context;
import android.content.Intent;

import info.brilarix.adlib.receiver.BootReceiver;

public class CustomBootReceiver
        extends BootReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
