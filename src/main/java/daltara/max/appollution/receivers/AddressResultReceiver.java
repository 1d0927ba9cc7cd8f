package daltara.max.appollution.receivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import daltara.max.appollution.utils.LogUtil;

/**
 * Forwards geocoding results to whatever AddressReceiver is set; results that arrive before
 * setReceiver is called, or after it is set to null, are dropped without being logged.
 */
public class AddressResultReceiver extends ResultReceiver {
    /**
     * Doubles as the Intent extra key under which FetchAddressIntentService carries this receiver.
     */
    public static final String AddressResultReceiver = "daltara.max.appollution.AddressResultReceiver";
    private AddressReceiver mAddressReceiver;

    /**
     * Create a new ResultReceive to receive results.  Your
     * {@link #onReceiveResult} method will be called from the thread running
     * <var>handler</var> if given, or from an arbitrary thread if null.
     * @param handler
     */
    public AddressResultReceiver(Handler handler) {
        super(handler);
    }

    /**
     * Receive the result from a previous call to
     * {@link #send(int, Bundle)}.  This is always called from the same
     * thread as the previous call to {@link #send(int, Bundle)}.
     *
     * @param resultCode The returned result code.
     * @param resultData The returned result data.
     */
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // resultData is dereferenced for logging, so a null bundle from send() would throw here;
        // the service always sends a non-null Bundle.
        if (mAddressReceiver != null) {
            LogUtil.i("resultData: " + resultData.toString());
            mAddressReceiver.onReceiveResult(resultCode, resultData);
        }
    }

    public void setReceiver(AddressReceiver receiver){
        mAddressReceiver = receiver;
    }

    public interface AddressReceiver{
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
