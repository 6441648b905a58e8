package com.pridalio.android.analytics.common.network;

import com.pridalio.android.analytics.common.interfaces.IRequest;

/**
 * Runs one IRequest on the calling thread and hands its result, as T, or its failure to the
 * listeners before execute() returns.
 */
public abstract class RequestOperation<T> {
    public interface IOnCompleteListener<T> {
        void onComplete(T result);
    }

    public interface IOnFailListener {
        void onFail(Exception e);
    }

    private IOnCompleteListener<T> mOnCompleteListener;
    private IOnFailListener mOnFailListener;
    private IRequest mRequest;

    public void setOnCompleteListener(IOnCompleteListener<T> listener) {
        mOnCompleteListener = listener;
    }

    public void setOnFailListener(IOnFailListener listener) {
        mOnFailListener = listener;
    }

    public void setRequest(IRequest request) {
        mRequest = request;
    }

    protected abstract T parseResponse(String response) throws Exception;

    public void execute() {
        T result;
        try {
            result = parseResponse(mRequest.request());
        } catch (Exception e) {
            if (mOnFailListener != null) {
                mOnFailListener.onFail(e);
            }
            return;
        } finally {
            mRequest.close();
        }
        if (mOnCompleteListener != null) {
            mOnCompleteListener.onComplete(result);
        }
    }
}
