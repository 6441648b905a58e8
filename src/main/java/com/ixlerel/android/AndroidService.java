package com.ixlerel.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.ixlerel.common.IContextProvider;

/**
 * Static helpers that take their Activity from the provider; getActivity() must not return null
 * here.
 */
public class AndroidService {
    public static boolean isWifi(IContextProvider provider) {
        ConnectivityManager connectivityManager = (ConnectivityManager)provider.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active network, report false rather than dereferencing null.
        if (networkInfo == null) {
            return false;
        }

        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void toast(IContextProvider provider, String message) {
        // Must run on a thread with a Looper, usually the UI thread.
        Toast.makeText(provider.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
