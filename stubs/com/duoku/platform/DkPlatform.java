/*
 * Stand-in for the Duoku platform SDK (sign-in and billing service), which is not in this
 * repository and is not rebuilt. It logs what it is given and keeps one local session: a login
 * signs a user in with a fresh uid and session id, the account centre signs the user out, and the
 * charge centre takes no money, so the user leaves it unpaid unless a test's own call says paid.
 */
package com.duoku.platform;

import android.app.Activity;
import android.util.Log;

import com.duoku.platform.DkProCallbackListener.OnExitChargeCenterListener;
import com.duoku.platform.DkProCallbackListener.OnLoginProcessListener;
import com.duoku.platform.DkProCallbackListener.OnUserLogoutLister;

import java.util.UUID;

public class DkPlatform {
    private static final int LOGIN_SUCCESS = 1021;

    private static final String TAG = "DkPlatform";
    private static DkPlatform sInstance;

    private OnUserLogoutLister mLogoutListener;
    private String mUid;
    private String mSessionId;
    private int mLoginAnswer = LOGIN_SUCCESS;
    private boolean mPaidAnswer = false;

    public static DkPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new DkPlatform();
        }
        return sInstance;
    }

    public void init(Activity activity, DkPlatformSettings settings) {
        Log.i(TAG, "init " + settings);
    }

    public void dkSetScreenOrientation(int orientation) {
        Log.i(TAG, "dkSetScreenOrientation " + orientation);
    }

    public void dkSetOnUserLogoutListener(OnUserLogoutLister listener) {
        this.mLogoutListener = listener;
    }

    /** For tests only: the code that the next dkLogin answers with. */
    public void setLoginAnswer(int resultCode) {
        this.mLoginAnswer = resultCode;
    }

    /** For tests only: whether the user leaves the charge centre as paid. */
    public void setPaidAnswer(boolean paid) {
        this.mPaidAnswer = paid;
    }

    public void dkLogin(Activity activity, OnLoginProcessListener listener) {
        int answer = mLoginAnswer;
        mLoginAnswer = LOGIN_SUCCESS;
        if (answer == LOGIN_SUCCESS) {
            mUid = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 100000000L));
            mSessionId = UUID.randomUUID().toString();
        } else {
            endSession();
        }
        Log.i(TAG, "dkLogin " + answer + " uid=" + mUid);
        listener.onLoginProcess(answer);
    }

    public boolean dkIsLogined() {
        return mUid != null;
    }

    public String dkGetLoginUid() {
        return mUid;
    }

    public String dkGetSessionId() {
        return mSessionId;
    }

    /** The account centre, where the user signs out. */
    public void dkAccountManager(Activity activity) {
        Log.i(TAG, "dkAccountManager uid=" + mUid);
        endSession();
        if (mLogoutListener != null) {
            mLogoutListener.onUserLogout();
        }
    }

    public void dkUniPayForCoin(Activity activity, int rate, String productName, String orderId,
            int price, String extra, OnExitChargeCenterListener listener) {
        Log.i(TAG, "dkUniPayForCoin " + productName + " " + orderId + " " + price);
        boolean paid = mPaidAnswer;
        mPaidAnswer = false;
        listener.doOrderCheck(paid, orderId);
    }

    public void dkReleaseResource(Activity activity) {
        Log.i(TAG, "dkReleaseResource");
        endSession();
    }

    private void endSession() {
        mUid = null;
        mSessionId = null;
    }
}
