/*
 * Stand-in for the Duoku platform SDK (sign-in and billing service), which is not in this
 * repository: the callbacks through which the SDK answers the game.
 */
package com.duoku.platform;

public interface DkProCallbackListener {

    interface OnLoginProcessListener {
        void onLoginProcess(int resultCode);
    }

    interface OnUserLogoutLister {
        void onUserLogout();
    }

    interface OnExitChargeCenterListener {
        void doOrderCheck(boolean needcheck, String orderid);
    }
}
