package com.valronix.nativebridge;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Routes Unity's calls to the handlers that each Bunch registers under (bunch name, method).
 */
public class ProcessorEngine
{
    public interface CallHandler
    {
        void handle(JSONObject params, JSONObject ret) throws Exception;
    }

    private static ProcessorEngine sInstance;

    private final Map<String, Bunch> mBunches = new HashMap<String, Bunch>();
    private final Map<String, CallHandler> mProcessors = new HashMap<String, CallHandler>();

    public static synchronized ProcessorEngine getInstance()
    {
        if (sInstance == null)
            sInstance = new ProcessorEngine();
        return sInstance;
    }

    public synchronized void registerProcessor(String bunchName, String method, CallHandler handler)
    {
        mProcessors.put(bunchName + "." + method, handler);
    }

    /**
     * Unity's entry: runs the method of the bunch (a class of this package, created and handed the
     * current activity the first time it is named) with the JSON params, and returns the reply
     * JSON. A failure is answered in the reply's "error" field, never thrown.
     */
    public static String call(String bunchName, String method, String jsonParams)
    {
        JSONObject ret = new JSONObject();
        try
        {
            CallHandler handler = getInstance().findProcessor(bunchName, method);
            handler.handle(jsonParams == null || jsonParams.isEmpty() ? new JSONObject() : new JSONObject(jsonParams), ret);
        }
        catch (Exception e)
        {
            Log.e("ProcessorEngine", bunchName + "." + method + " failed", e);
            ret = new JSONObject();
            try
            {
                ret.put("error", e.toString());
            }
            catch (Exception ignored)
            {
            }
        }
        return ret.toString();
    }

    private synchronized CallHandler findProcessor(String bunchName, String method) throws Exception
    {
        if (!mBunches.containsKey(bunchName))
        {
            Class<?> bunchClass;
            try
            {
                bunchClass = Class.forName(ProcessorEngine.class.getPackage().getName() + "." + bunchName);
            }
            catch (ClassNotFoundException e)
            {
                throw new IllegalArgumentException("unknown bunch: " + bunchName);
            }
            Bunch bunch = (Bunch) bunchClass.newInstance();
            bunch.setContext(UnityPlayer.currentActivity);
            mBunches.put(bunchName, bunch);
        }
        CallHandler handler = mProcessors.get(bunchName + "." + method);
        if (handler == null)
            throw new IllegalArgumentException("unknown method: " + bunchName + "." + method);
        return handler;
    }
}
