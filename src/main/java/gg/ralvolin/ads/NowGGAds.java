/*
 * Binds the app to an ads service in another package over an AIDL interface, forwards show-ad
 * requests to it, and passes the service's ad events to app listeners. The static entry points all
 * go through one lazily created singleton. Initialize binds the service and reports READY or
 * NOT_READY to an initialization listener. The show calls send the app's package name to the bound
 * service. The service reports back through two callback stubs, which post each event to the main
 * thread and deliver it to the listener stored by the latest show request. In debug mode,
 * initialization reports READY without binding, and show calls that find no connection display a
 * local timed dialog that raises the same listener events.
 */
package gg.ralvolin.ads;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class NowGGAds {
    private static final String TAG = NowGGAds.class.getSimpleName();
    private final Context mContext;
    /**
     * Non-null from the start of a bind until a failed bind clears it; startConnection unbinds any
     * earlier one before binding again.
     */
    private ServiceConnection mServiceConnection;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; isReady needs it non-null.
     */
    private IAdsInterface mService;
    /**
     * Static and set only by enableDebugMode, so it applies to the singleton whenever that is
     * created; nothing resets it.
     */
    private static boolean debugMode = false;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientState {
        /** The client is initialized but not connected to the ads service. */
        int DISCONNECTED = 0;
        /** The client is attempting to connect to the ads service. */
        int CONNECTING = 1;
        /** The client is connected to the ads service. */
        int CONNECTED = 2;
        /** The client has been closed and can't be reused. */
        int CLOSED = 3;
    }

    /**
     * Goes from DISCONNECTED to CONNECTING in startConnection, to CONNECTED once the service
     * callbacks are registered, and back to DISCONNECTED on a failed bind or a service disconnect;
     * no code here sets CLOSED.
     */
    @ClientState private int mClientState = ClientState.DISCONNECTED;
    /**
     * Carries the reward status of the current rewarded ad into onAdDismissed, then is cleared so
     * the next ad starts at false.
     */
    private boolean mRewardEarned = false;
    /**
     * Each show call overwrites the listener of its kind, so service events reach the listener of
     * the latest request of that kind.
     */
    private RewardedAdStatusListener mRewardedAdStatusListener;
    private InterstitialAdStatusListener mInterstitialAdStatusListener;
    /**
     * Created once with the client and registered on every connection, so the service always calls
     * back into these same objects.
     */
    private final RewardedAdCallBackImpl mCallbackImplRewardedAd = new RewardedAdCallBackImpl();
    private final InterstitialAdCallBackImpl mCallbackImplInterstitialAd = new InterstitialAdCallBackImpl();

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile NowGGAds mNowGGAds;

    private NowGGAds(Context context) {
        mContext = context;
    }

    /**
     * The first context passed creates the instance and is kept for its lifetime; contexts passed
     * later are ignored. The second null check inside the lock makes sure only one instance is
     * built when threads race.
     */
    private static NowGGAds getInstance(Context context) {
        Log.d(TAG, "NowGGAds version : " + BuildConfig.ADS_MODULE_VERSION_NAME);
        if (mNowGGAds == null) {
            synchronized (NowGGAds.class) {
                if (mNowGGAds == null) {
                    mNowGGAds = new NowGGAds(context);
                }
            }
        }
        return mNowGGAds;
    }

    /**
     * Calling this before initialize skips binding; it also lets show calls fall back to the test
     * dialog.
     */
    public static void enableDebugMode() {
        debugMode = true;
    }

    public static void initialize(Context context, OnInitializationCompleteListener onInitializationCompleteListener) {
        getInstance(context).startConnection(onInitializationCompleteListener);
    }

    private boolean isReady() {
        // All three must hold; a non-null mService alone is not enough, because the state turns
        // CONNECTED only after callback registration succeeds.
        return mClientState == ClientState.CONNECTED && mServiceConnection != null && mService != null;
    }

    private void startConnection(
            OnInitializationCompleteListener listener) {
        // Debug mode reports READY without binding, so isReady stays false and later show calls
        // use the test dialog, unless a real connection was made earlier.
        if(debugMode) {
            listener.onInitializationComplete(new InitializationStatus(State.READY, "CONNECTED"));
            return;
        }
        if (isReady()) {
            listener.onInitializationComplete(new InitializationStatus(State.READY, "CONNECTED"));
            return;
        } else if (mClientState == ClientState.CONNECTING) {
            Log.e(TAG, "Client is already in the process of connecting to billing service.");
            // A second call while a bind is pending gets NOT_READY "CONNECTING" at once; the first
            // caller's listener still receives the bind result.
            listener.onInitializationComplete(new InitializationStatus(State.NOT_READY, "CONNECTING"));
            return;
        } else if (mClientState == ClientState.CLOSED) {
            Log.e(TAG,
                    "Client was already closed and can't be reused. Please create another instance.");
            listener.onInitializationComplete(new InitializationStatus(State.NOT_READY, "CLOSED"));
            return;
        }

        // If no service resolves or bindService returns false, the listener gets NOT_READY
        // "DISCONNECTED" and the state goes back to DISCONNECTED, so a later call can try again.
        mClientState = ClientState.CONNECTING;
        // A binding left from a service that disconnected is released before binding again.
        if (mServiceConnection != null) {
            mContext.unbindService(mServiceConnection);
        }
        // The new connection holds this call's listener, so connect and disconnect events go to
        // the latest initialize caller.
        mServiceConnection = new RewardsServiceConnection(listener);

        Intent serviceIntent = new Intent("gg.ralvolin.ads.service.AdsService.BIND");
        serviceIntent.setPackage("gg.ralvolin.ads.service");

        // Resolve the service first so it can be bound with an explicit intent.
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> intentServices = pm.queryIntentServices(serviceIntent, 0);
        if (intentServices != null && !intentServices.isEmpty()) {
            // Only the first resolved service is tried, using its package and class to build an
            // explicit intent.
            ResolveInfo resolveInfo = intentServices.get(0);
            if (resolveInfo.serviceInfo != null) {
                String packageName = resolveInfo.serviceInfo.packageName;
                String className = resolveInfo.serviceInfo.name;
                Log.d(TAG, "packageName : " + packageName + " className: " + className);
                Intent explicitServiceIntent = new Intent(serviceIntent);
                explicitServiceIntent.setComponent(new ComponentName(packageName, className));
                // BIND_AUTO_CREATE starts the service if needed; true means the bind is pending
                // and onServiceConnected reports the result later.
                boolean isBindAccepted = mContext.bindService(explicitServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                if (isBindAccepted) {
                    Log.d(TAG, "Service was bonded successfully.");
                    return;
                } else {
                    Log.e(TAG, "Connection to Rewards service is blocked.");
                    // A refused bind still holds the connection until it is unbound.
                    mContext.unbindService(mServiceConnection);
                }
            }
            else
                Log.e(TAG, "gg.ralvolin.player not found ");
        }
        // Reached when nothing resolves, the first match has no service info, or the bind is
        // refused.
        mServiceConnection = null;
        mClientState = ClientState.DISCONNECTED;
        listener.onInitializationComplete(new InitializationStatus(State.NOT_READY, "DISCONNECTED"));
    }

    private void showRewardedAdInternal(RewardedAdStatusListener listener) {
        Log.d(TAG, "showAdInternal() called with: listener = [" + listener + "]");
        if (listener == null) {
            Log.e(TAG, "showRewardedAd request failed: Must pass a valid listener");
            return;
        }

        // Stored before the readiness check so service callbacks for this request reach it; a null
        // listener returns earlier and leaves the stored one in place.
        mRewardedAdStatusListener = listener;
        if (isReady()) {
            Log.d(TAG, "Sending showAd request... ");
            try {
                // The service receives the app's package name; an empty one is sent as the literal
                // string "null".
                String pkgName = mContext.getPackageName();
                if (!TextUtils.isEmpty(pkgName))
                    mService.showRewardedAd(pkgName);
                else
                    mService.showRewardedAd("null");

            }
            catch(Exception ex) {
                // A failure while sending, such as a RemoteException from a dead binder, reaches
                // this listener as "Internal Error".
                listener.onAdFailedToLoad("Internal Error");
                ex.printStackTrace();
            }
        } else {
            // When not connected, debug mode shows the local test dialog in place of a service ad;
            // otherwise the listener fails with "Service not connected".
            if(debugMode) {
                Log.d(TAG, "Showing Test ad");
                showTestAd("Showing Rewarded Ad", true);
            }
            else {
                Log.e(TAG, "RewardsService may not be connected.. please try to connect again");
                listener.onAdFailedToLoad("Service not connected");
            }
        }
    }

    private void showInterstitialAdInternal(InterstitialAdStatusListener listener) {

        Log.d(TAG, "showAdInternal() called with: listener = [" + listener + "]");
        if (listener == null) {
            Log.e(TAG, "showRewardedAd request failed: Must pass a valid listener");
            return;
        }

        // Same flow as the rewarded path, but it stores the interstitial listener and calls the
        // service's interstitial method.
        mInterstitialAdStatusListener = listener;
        if (isReady()) {
            Log.d(TAG, "Sending showAd request... ");
            try {
                String pkgName = mContext.getPackageName();
                if (!TextUtils.isEmpty(pkgName))
                    mService.showInterstitialAd(pkgName);
                else
                    mService.showInterstitialAd("null");

            }
            catch(Exception ex) {
                listener.onAdFailedToLoad("Internal Error");
                ex.printStackTrace();
            }
        } else {
            if(debugMode) {
                Log.d(TAG, "Showing Test ad");
                showTestAd("Showing Interstitial Ad", false);
            }
            else {
                Log.e(TAG, "RewardsService may not be connected.. please try to connect again");
                listener.onAdFailedToLoad("Service not connected");
            }
        }
    }

    private void showTestAd(String title, boolean rewarded) {

        // The dialog is 90% of the screen in each dimension, for example 972 by 1944 pixels on a
        // 1080 by 2160 display.
        int width = (int)(mContext.getResources().getDisplayMetrics().widthPixels * 0.90);
        int height = (int)(mContext.getResources().getDisplayMetrics().heightPixels * 0.90);
        AlertDialog testAdDialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage("This ad will self close in 30 seconds")
                .setNeutralButton("Skip Ad", (dialog, which) -> {
                })
                .show();
        testAdDialog.getWindow().setLayout(width, height);


        // This fires however the dialog closes: Skip button, timer or back press. An interstitial
        // test ad reports to the interstitial listener, on the main thread like the dialog.
        testAdDialog.setOnDismissListener(dialogInterface -> {
            if (rewarded) TestOnAdDismissedCallback();
            else mInterstitialAdStatusListener.onAdDismissed();
        });

        // Rewarded events go through the same callback object the service uses, so they are posted
        // to the main thread and update mRewardEarned as a real ad would; interstitial events call
        // the listener directly.
        if (rewarded) TestOnAdShownCallback();
        else mInterstitialAdStatusListener.onAdShownToUser();
        // Ticks about every 1,000 ms over 10,000 ms; the seconds shown are truncated, so 9,990 ms
        // remaining displays 9.
        new CountDownTimer(10000L, 1000) {
            public void onTick(long millisUntilFinished) {
                testAdDialog.setMessage("This ad will self close in " + millisUntilFinished / 1000 + " seconds");

                // A rewarded ad grants its reward once, at the first tick with 5,000 ms or less
                // remaining, and only while the dialog is still open. Skipping earlier earns nothing.
                if(rewarded && !mRewardEarned) {
                    if (millisUntilFinished <= 5000L) {
                        if (testAdDialog.isShowing()) {
                            TestOnRewardEarnedCallback();
                        }
                    }
                }
             }

            public void onFinish() {
                if (testAdDialog.isShowing()) {
                    // Dismissing here runs the dismiss listener set above, so a timeout reports
                    // dismissal the same way Skip does.
                    testAdDialog.dismiss();
                }
            }}.
                start();
    }

    public static void showRewardedAd(Context context, RewardedAdStatusListener listener) {
        getInstance(context).showRewardedAdInternal(listener);
    }

    public static void showInterstitialAd(Context context, InterstitialAdStatusListener listener) {
        getInstance(context).showInterstitialAdInternal(listener);
    }

    /**
     * Tied to the listener of one initialize call; a null listener is rejected with a
     * RuntimeException.
     */
    private final class RewardsServiceConnection implements ServiceConnection {
        private final OnInitializationCompleteListener mListener;

        private RewardsServiceConnection(OnInitializationCompleteListener listener) {
            if (listener == null) {
                throw new RuntimeException("Please specify a listener");
            }
            this.mListener = listener;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                Log.i(TAG, "Billing service connected. ");
                // Both callback stubs are registered before the state turns CONNECTED, so isReady
                // is true only once the service can call back. If a step throws, the exception is
                // printed and the later steps, including the READY report, do not run.
                mService = IAdsInterface.Stub.asInterface(service);
                mService.registerRewardedAdCallbacks(mCallbackImplRewardedAd);
                mService.registerInterstitialAdCallbacks(mCallbackImplInterstitialAd);
                mClientState = ClientState.CONNECTED;
                mListener.onInitializationComplete(new InitializationStatus(State.READY, "CONNECTED"));
            }
            catch (Exception ex) {
               ex.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
           try {
               Log.w(TAG, "Billing service disconnected.");
               // The connection object is kept, and startConnection unbinds it before the next
               // bind. The listener hears NOT_READY "CLOSED" while the state becomes DISCONNECTED,
               // so initialize can be called again.
               mService = null;
               mClientState = ClientState.DISCONNECTED;
               mListener.onInitializationComplete(new InitializationStatus(State.NOT_READY, "CLOSED"));
           }
           catch(Exception ex) {
               ex.printStackTrace();
           }
        }
    }

    /**
     * Public hooks that drive the rewarded callback stub directly, as showTestAd does, printing
     * any exception rather than throwing it.
     */
    public void TestOnAdShownCallback() {
        try {
            mCallbackImplRewardedAd.onAdShownCallback();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void TestOnAdDismissedCallback() {
        try {
            mCallbackImplRewardedAd.adDismissedCallback();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void TestOnRewardEarnedCallback() {
        try {
            mCallbackImplRewardedAd.rewardEarnedCallback();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives rewarded-ad events, which may arrive on a binder thread, and posts each to the main
     * looper. Each posted task reads the listener field when it runs, so it reaches whatever
     * listener is stored at that moment.
     */
    class RewardedAdCallBackImpl extends RewardedAdCallbackListener.Stub {

        @Override
        public void onAdShownCallback() throws RemoteException {
            if (mRewardedAdStatusListener != null) {
                try {
                    Log.d(TAG, "Received onAdShownCallback:");
                    new Handler(Looper.getMainLooper()).post(() -> mRewardedAdStatusListener.onAdShownToUser());
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Log.d(TAG, "onAdShownCallback() called mAdStatusListener null ");
            }
        }

        @Override
        public void adFailedCallback(String errorMessage) throws RemoteException {
            if (mRewardedAdStatusListener != null) {
                try {
                    Log.d(TAG, "Received adFailedCallback:");
                    new Handler(Looper.getMainLooper()).post(() -> mRewardedAdStatusListener.onAdFailedToLoad(errorMessage));
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Log.d(TAG, "adFailedCallback: mAdStatusListener null");
            }
        }

        @Override
        public void adDismissedCallback() throws RemoteException {
            if (mRewardedAdStatusListener != null) {
                try {
                    Log.d(TAG, "Received adDismissedCallback: mRewardEarned: " + mRewardEarned);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // The reward flag is read and cleared in the same main-thread task, so the
                        // next rewarded ad starts at false.
                        mRewardedAdStatusListener.onAdDismissed(mRewardEarned);
                        mRewardEarned = false;
                    });
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Log.d(TAG, "adDismissedCallback: mAdStatusListener null");
            }
        }

        @Override
        public void rewardEarnedCallback() throws RemoteException {
            if (mRewardedAdStatusListener != null) {
                try {
                    Log.d(TAG, "Received rewardEarnedCallback:");
                    // Set on the calling thread before posting, so a dismissed event posted
                    // afterwards reads true; with no listener stored, the flag stays unchanged.
                    mRewardEarned = true;
                    new Handler(Looper.getMainLooper()).post(() -> mRewardedAdStatusListener.onUserEarnedReward());
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the service's interstitial events the same way as the rewarded stub, but keeps no
     * reward flag.
     */
    class InterstitialAdCallBackImpl extends InterstitialAdCallbackListener.Stub {

        @Override
        public void onAdShownCallback() throws RemoteException {
            if (mInterstitialAdStatusListener != null) {
                try {
                    Log.d(TAG, "Received onAdShownCallback:");
                    new Handler(Looper.getMainLooper()).post(() -> mInterstitialAdStatusListener.onAdShownToUser());
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Log.d(TAG, "onAdShownCallback() called mInterstitialAdStatusListener null ");
            }
        }

        @Override
        public void onAdFailedCallback(String errorMessage) throws RemoteException {
            if (mInterstitialAdStatusListener != null) {
                try {
                    Log.d(TAG, "Received adFailedCallback:");
                    new Handler(Looper.getMainLooper()).post(() -> mInterstitialAdStatusListener.onAdFailedToLoad(errorMessage));
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Log.d(TAG, "adFailedCallback: mAdStatusListener null");
            }
        }

        @Override
        public void onAdDismissedCallback() throws RemoteException {
            if (mInterstitialAdStatusListener != null) {
                try {
                    Log.d(TAG, "Received adDismissedCallback");
                    new Handler(Looper.getMainLooper()).post(() -> mInterstitialAdStatusListener.onAdDismissed());
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Log.d(TAG, "adDismissedCallback: mAdStatusListener null");
            }
        }
    }
}
