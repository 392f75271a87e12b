// Stand-in for the in-app billing helper IabHelper: no billing service here, so the app stays
// unpaid. Setup succeeds, the inventory is always empty, and every purchase flow fails. Results
// come later, on the main thread.
package util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Answers each billing call later on the main looper with a fixed result: setup succeeds, the
 * inventory is empty and every purchase fails, where the real helper asks the Google Play billing
 * service.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    private boolean debugLogging;
    private String asyncOperation;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown by an async call while another one has not ended. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Both arguments are ignored here; the real helper keeps the context and the public key to
     * bind to the service and verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result(true, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("query inventory");
        final Inventory inventory = new Inventory();
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onQueryInventoryFinished(result(true, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String payload)
            throws IabAsyncInProgressException {
        flagStartAsync("launch purchase flow");
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onIabPurchaseFinished(
                        result(false, "Billing is not available: the purchase was not made."), null);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onConsumeFinished(purchase, result(true, "Consumed " + purchase.getSku() + "."));
            }
        });
    }

    /** Ends the async operation in progress, so a new one may start. */
    public void flagEndAsync() {
        asyncOperation = null;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Cannot start " + operation + ": "
                    + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
    }

    private IabResult result(boolean success, String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
        return new IabResult(success, message);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
