/*
 * Looks up the Google Play advertising ID on a background thread. On the UI thread it then stores
 * the ID in the shared static Consts.ATOM_ADVERTISING_ID and notifies an optional listener. Set
 * the listener before execute(), because onPostExecute reads mListener when the lookup ends.
 */
package com.jalbevel.atom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdIDTask extends AsyncTask<Void, Integer, String> {
	private final String TAG = "com.jalbevel.atom.AdIDTask";
    private ProgressDialog dialog;
    private Context mContext;
    /**
     * This field is static, so it holds the language of the last context passed to any instance. A
     * null context leaves it unchanged.
     */
    private static String sLanguage = "";

    private OnIDReceiveListener mListener;
    interface OnIDReceiveListener {
        public void onReceive();
    }
    void setOnIDReceiveListener(OnIDReceiveListener listener) {
        mListener = listener;
    }
    AdIDTask(Context context) {
        mContext = context;

        if (mContext != null) {
            sLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
        }
    }

    @Override
    protected void onPostExecute(String Id) {
        if (dialog != null) dialog.dismiss();

        // A failed lookup yields null, which keeps the previously stored ID in place. The listener
        // is still notified.
        if (Id != null) {
            Consts.ATOM_ADVERTISING_ID = Id;
        }

        if (mListener != null) {
            mListener.onReceive();
        }

        super.onPostExecute(Id);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        return getIdThread(mContext);
    }

    public String getIdThread(final Context context) {
        AdvertisingIdClient.Info adInfo = null;
        String id = null;
        // IO and Play services errors are swallowed, leaving adInfo null, so the method returns
        // null.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {

        } catch (GooglePlayServicesRepairableException e) {

        } catch (GooglePlayServicesNotAvailableException e) {

        }
        if (adInfo == null) {
            Log.w(TAG, "google play service update");
        } else {
            Log.d(TAG, "isLimitAdTrackingEnabled : " + adInfo.isLimitAdTrackingEnabled());
            id = adInfo.getId();
        }
        return id;
    }
}
