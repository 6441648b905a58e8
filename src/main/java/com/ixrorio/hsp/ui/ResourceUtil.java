/*
 * Caches the application context, its Resources, a LayoutInflater and the package name, set once
 * by initialize, and resolves resource names to ids through getIdentifier in that package. Getters
 * fall back when the id is 0, which happens for unknown names and before initialize has run: an
 * empty string, null, or white for colors. The current activity is held separately through
 * setActivity and removeActivity. All of these static methods take the same lock, so lookups never
 * overlap with initialisation.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorio.hsp.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides methods to get resources like string/layout/color/xml.
 */
public final class ResourceUtil {
    private static final String TAG = "ResourceUtil";
    
    private ResourceUtil() {
    }
    
    /**
     * The empty array serves only as a monitor object.
     */
    private static final Object[] lock = new Object[]{};

    private static Context sAppContext;
    private static Activity sActivity;

    private static Resources sResources;
    private static LayoutInflater sLayoutInflater;
    private static String sPackageName;

    public static void initialize(final Context context) {
        synchronized (lock) {
            // Only the first call takes effect; later calls, even with another context, change
            // nothing. The application context is stored rather than the one passed in.
            if (sAppContext == null) {
                sAppContext = context.getApplicationContext();
                sPackageName = sAppContext.getPackageName();

                sResources = sAppContext.getResources();
                sLayoutInflater = LayoutInflater.from(sAppContext);

                // Initialize UI Thread util.
                UiThreadUtil.init();
            }
        }
    }

    /**
     * Stays set until removeActivity; getActivity returns null before and after.
     */
    static void setActivity(Activity activity) {
        synchronized (lock) {
            sActivity = activity;
        }
    }

    static void removeActivity() {
        synchronized (lock) {
            sActivity = null;
        }
    }

    public static Context getContext() {
        synchronized (lock) {
            return sAppContext;
        }
    }

    public static Activity getActivity() {
        synchronized (lock) {
            return sActivity;
        }
    }

    public static String getString(final String name) {
        synchronized (lock) {
            int id = getResourceId(name, "string");
            // An unknown name gives "", whereas an id that resolves but then fails to load gives
            // "Not Defined String".
            if (id == 0) {
                return "";
            }

            try {
                return sResources.getString(id);
            }
            catch (Resources.NotFoundException e) {
                Log.e(TAG, e.toString(), e);
            }

            return "Not Defined String";
        }
    }

    public static String getString(final String name, final Object... formatArgs) {
        synchronized (lock) {
            int id = getResourceId(name, "string");
            if (id == 0) {
                return "";
            }

            try {
                // Formats through Context.getString, which applies String.format rules to the
                // arguments; the fallbacks match the plain version.
                return sAppContext.getString(id, formatArgs);
            }
            catch (Resources.NotFoundException e) {
                Log.e(TAG, e.toString(), e);
            }

            return "Not Defined String";
        }
    }

    public static View getLayout(final String name) {
        synchronized (lock) {
            int id = getResourceId(name, "layout");
            if (id == 0) {
                return null;
            }

            // With a null root the inflated view has no parent, and its root element's layout
            // parameters are not applied.
            return sLayoutInflater.inflate(id, null);
        }
    }

    public static View getLayout(final Activity activity, final String name) {
        synchronized (lock) {
            int id = getResourceId(name, "layout");
            // Uses the activity's own inflater, so the activity theme applies; a null activity or
            // an unknown name gives null.
            if(activity == null) {
                return null;
            }
            if (id == 0) {
                return null;
            }

            LayoutInflater inflater = activity.getLayoutInflater();

            return inflater.inflate(id, null);
        }
    }

    public static View getLayout(final String name, final ViewGroup root, final boolean attachToRoot) {
        synchronized (lock) {
            int id = getResourceId(name, "layout");
            if (id == 0) {
                return null;
            }

            // When attachToRoot is true, LayoutInflater returns root rather than the inflated
            // view.
            return sLayoutInflater.inflate(id, root, attachToRoot);
        }
    }

    public static int getColor(final String name) {
        synchronized (lock) {
            int id = getResourceId(name, "color");
            if (id == 0) {
                // Unknown color names give Color.WHITE instead of failing.
                return Color.WHITE;
            }

            return sResources.getColor(id);
        }
    }
    
    public static Drawable getDrawable(final String name) {
        synchronized ( lock ){
            int id = getResourceId(name, "drawable");
            if ( id == 0 )
                return null;
            
            return sResources.getDrawable(id);
        }
    }
    
    public static XmlResourceParser getXml(final String name) {
        synchronized ( lock ){
            int id = getResourceId(name, "xml");
            if ( id == 0 )
                return null;
            
            return sResources.getXml(id);
        }
    }
    
    public static InputStream openAsset(final String name) throws IOException {
        synchronized ( lock ){
            // Returns null before initialize; a missing asset raises IOException from
            // AssetManager.open.
            if (sAppContext == null)
                return null;
            
            return sAppContext.getAssets().open(name);
        }
    }

    public static InputStream openRawResource(final String name, final String type)
            throws Resources.NotFoundException {
        synchronized (lock) {
            int id = getResourceId(name, type);

            // Null before initialize or for an unknown name; a resolved id that cannot be opened
            // can still raise the declared NotFoundException.
            if (sAppContext == null || id == 0) {
                return null;
            }

            return sResources.openRawResource(id);
        }
    }

    public static int getResourceId(final String name, final String defType) {
        synchronized (lock) {
            // Returns 0 before initialize; getIdentifier also returns 0 for unknown names.
            if (sResources == null) {
                return 0;
            }
            return sResources.getIdentifier(name, defType, sPackageName);
        }
    }

    public static int[] getMultiResourcesId(final String name, final String defType) {
        synchronized (lock) {
            // Before initialize the result is the single-element array {0}; otherwise the name is
            // resolved with defType and that integer-array resource is read.
            int[] retInts = {0};
            if (sResources == null) {
                return retInts;
            }
            return sResources.getIntArray(sResources.getIdentifier(name, defType, sPackageName));
        }
    }
}
