/*
 * Connects the game's native code to the DkPlatform SDK through a singleton created on first use.
 * init must run first, from the activity's onCreate: it configures the SDK, shows a full-screen
 * splash image from assets, and three seconds later removes it and calls the native afterInitSDK
 * on the GL thread. Payment, user-center and BBS requests are posted to the UI thread. SDK
 * callbacks are posted back to the GL thread and reported through native methods such as
 * sendNotification and cancelPurchaseWaiting. Account queries return the SDK's session or user id,
 * or "404" when no user is logged in.
 */
package com.obnolia.zhishangtanbing;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cc.solrelor.android.zstb.dk.zhishangtanbing;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkPlatformSettings.GameCategory;
import com.duoku.platform.DkProCallbackListener.OnExitChargeCenterListener;
import com.duoku.platform.DkProCallbackListener.OnLoginProcessListener;
import com.duoku.platform.DkProCallbackListener.OnUserLogoutLister;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PartnerHelper {
    /**
     * Sent to the SDK as a decimal string in init and returned the same way by getAppId.
     */
    private static final int APP_ID = 1766;

    private static final String APP_KEY = "YOUR_DUOKU_APP_KEY";

    /**
     * Only returned by getPlatformId; this class never passes it to the SDK.
     */
    private static final int PLATFORM_ID = 11;

    private static final String BBS_URL = "http://bbs.duoku.com/?R=653&v=2&pageid=Gvqgoxc4&barid=25966&uid=385FFFBCF5EA6DBC907476B854ED1459&netFlag=cmnet&dkfrc=27";

    /**
     * Returns Object, so callers must cast to PartnerHelper as the activity does. The instance is
     * created on the first call and reused afterwards.
     */
    public static Object sharedPartnerHelper() {
        if (PartnerHelper._instance == null) {
            PartnerHelper._instance = new PartnerHelper();
        }
        return PartnerHelper._instance;
    }

    public void init(Activity mainActivity) {
        // Every later method that passes mMainActivity to the SDK depends on this assignment, so
        // they must not be called before init.
        this.mMainActivity = mainActivity;
        DkPlatformSettings appInfo = new DkPlatformSettings();
        appInfo.setGameCategory(GameCategory.ONLINE_Game);
        appInfo.setmAppid(String.valueOf(PartnerHelper.APP_ID));
        appInfo.setmAppkey(PartnerHelper.APP_KEY);
        DkPlatform.getInstance().init(this.mMainActivity, appInfo);

        DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);

        // The SDK can log the user out at any time. The callback hops to the Cocos2dx GL thread so
        // the native sendNotification runs there rather than on the SDK's calling thread.
        DkPlatform.getInstance().dkSetOnUserLogoutListener(new OnUserLogoutLister() {

            @Override
            public void onUserLogout() {
                Cocos2dxActivity theActivity = (Cocos2dxActivity) zhishangtanbing.getJavaActivity();
                theActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        PartnerHelper.this.sendNotification(PartnerHelper.NOTIFICATION_LOGOUT_OK);

                    }

                });
            }
        });

        // Overlays a full-screen layout on top of the game's content view. FIT_XY stretches the
        // image to fill it whatever the image's aspect ratio.
        Activity curActivity = this.mMainActivity;
        this.mImageViewLayout = new LinearLayout(curActivity);
        LayoutParams layoutParam = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        curActivity.addContentView(this.mImageViewLayout, layoutParam);
        this.mImageView = new ImageView(curActivity);
        this.mImageViewLayout.addView(this.mImageView);
        this.mImageView.setScaleType(ScaleType.FIT_XY);
        layoutParam = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        layoutParam.gravity = Gravity.CENTER;
        this.mImageView.setLayoutParams(layoutParam);

        InputStream stream = null;
        // 加载图片
        String imagePath = "dk_screen.png";
        // If the asset cannot be opened, the exception is printed and the view stays blank. If
        // decoding returns null, the bitmap is simply not set. Either way the delayed task below
        // still runs.
        try {
            stream = zhishangtanbing.getJavaActivity().getAssets().open(imagePath);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            if (bitmap != null) {
                this.mImageView.setImageBitmap(bitmap);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // The Handler binds to the calling thread's looper, here the UI thread from onCreate.
        // About 3000 ms later the task empties the splash layout and then asks the GL thread to
        // run afterInitSDK.
        Handler handler = new Handler();
        Runnable afterInitTask = new Runnable() {

            @Override
            public void run() {
                PartnerHelper.this.mImageViewLayout.removeAllViews();
                PartnerHelper.this.mImageView = null;

                Cocos2dxActivity theActivity = (Cocos2dxActivity) zhishangtanbing.getJavaActivity();
                theActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        PartnerHelper.this.afterInitSDK();
                    }
                });
            }
        };
        handler.postDelayed(afterInitTask, 3000);
        // Stored in a field and passed to every dkUniPayForCoin call. Whatever needcheck is, it
        // calls native cancelPurchaseWaiting(0) on the GL thread, which ends the game's purchase
        // wait.
        this.mOnExitChargeCenterListener = new OnExitChargeCenterListener() {

            @Override
            public void doOrderCheck(boolean needcheck, String orderid) {
                Log.d("test", "orderid == " + orderid);
                if (needcheck) {
                    Cocos2dxActivity theActivity = (Cocos2dxActivity) zhishangtanbing.getJavaActivity();
                    theActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelPurchaseWaiting(0);
                        }
                    });
                } else {
                    Cocos2dxActivity theActivity = (Cocos2dxActivity) zhishangtanbing.getJavaActivity();
                    theActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelPurchaseWaiting(0);
                        }
                    });
                }

            }

        };

    }

    /**
     * Called from the activity's onDestroy to release SDK resources tied to the stored activity.
     * The singleton and its fields are kept.
     */
    public void destroy() {
        Log.d(TAG, "Destroy...");
        DkPlatform.getInstance().dkReleaseResource(this.mMainActivity);
    }

    public void onPause() {
    }

    public void onExit() {
        ((SGMultipleResolutionImp) SGMultipleResolutionImp.sharedMultipleResolutionImp()).terminateAppStub();
    }

    public void showFloatButtonImp(boolean shouldShow) {
    }

    /**
     * Chooses the item name from the order id. The text after the first underscore is parsed as an
     * integer, and 1 selects the first name. Any other number, or an id with no underscore,
     * selects the second. For example "ord_1" gives id 1 and the first name, while "ord_3" and
     * "ord" give the second. A non-numeric suffix such as "ord_x" makes parseInt throw
     * NumberFormatException. The order id and price are passed to the SDK unchanged.
     */
    private void payGoodImp(String orderId, int price) {
        int idx = orderId.indexOf("_");
        if (idx != -1) {
            String id = orderId.substring(idx + 1);
            if (Integer.parseInt(id) == 1) {
                DkPlatform.getInstance().dkUniPayForCoin(this.mMainActivity, 10,
                        "\u6708\u5361", orderId, price, "none", this.mOnExitChargeCenterListener);
            } else {
                DkPlatform.getInstance().dkUniPayForCoin(this.mMainActivity, 10,
                        "\u5143\u5b9d", orderId, price, "none", this.mOnExitChargeCenterListener);
            }
        } else {
            DkPlatform.getInstance().dkUniPayForCoin(this.mMainActivity, 10,
                    "\u5143\u5b9d", orderId, price, "none", this.mOnExitChargeCenterListener);
        }
    }

    /**
     * Unlike showUserCenter and payGood, this calls the SDK on the caller's own thread. Result
     * codes other than the two handled below are ignored.
     */
    public void showLoginView() {
        Log.d(TAG, "showLoginView");
        DkPlatform.getInstance().dkLogin(this.mMainActivity, new OnLoginProcessListener() {
            @Override
            public void onLoginProcess(int resultCode) {
                switch (resultCode) {
                    // login succeeded
                    case 1021: {
                        Cocos2dxActivity theActivity = (Cocos2dxActivity) zhishangtanbing.getJavaActivity();
                        theActivity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {

                                PartnerHelper.this.sendNotification(PartnerHelper.NOTIFICATION_LOGIN_OK);

                            }
                        });
                        break;
                    }
                    // logged out
                    case 1106: {
                        Cocos2dxActivity theActivity = (Cocos2dxActivity) zhishangtanbing.getJavaActivity();
                        theActivity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                PartnerHelper.this.sendNotification(PartnerHelper.NOTIFICATION_LOGOUT_OK);
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    /**
     * Checks the login state first. When nobody is logged in the literal "404" is returned instead
     * of a session id, and the caller must recognise it.
     */
    public String getToken() {
        if (DkPlatform.getInstance().dkIsLogined()) {
            return DkPlatform.getInstance().dkGetSessionId();
        }
        else {
            return "404";
        }
    }

    public int getPlatformId() {
        return PartnerHelper.PLATFORM_ID;
    }

    public void showFloatButton(boolean shouldShow) {
        Log.d(TAG, "showFloatButton");
        this.showFloatButtonImp(shouldShow);
    }

    public String getAppId() {
        return String.valueOf(PartnerHelper.APP_ID);
    }

    /**
     * Follows the same rule as getToken: the SDK login uid, or "404" when not logged in.
     */
    public String getUserId() {
        if (DkPlatform.getInstance().dkIsLogined()) {
            return DkPlatform.getInstance().dkGetLoginUid();
        }
        else {
            return "404";
        }
    }

    /**
     * Reads the TDGA_CHANNEL_ID entry from the application's manifest meta-data. If the package
     * lookup fails, or the app has no meta-data bundle so metaData is null, the exception is
     * caught and "ANDROID DK" is returned instead.
     */
    public String getChanelName() {
        String s;
        try {
            ApplicationInfo appInfo = this.mMainActivity.getPackageManager()
                    .getApplicationInfo(this.mMainActivity.getPackageName(), PackageManager.GET_META_DATA);
            s = appInfo.metaData.getString("TDGA_CHANNEL_ID");
            Log.d(TAG, "getChanelName");
            Log.d(TAG, s);
        }
        catch (Exception e) {
            e.printStackTrace();
            s = "ANDROID DK";
        }
        return s;
    }

    public void showUserCenter() {
        Log.d(TAG, "showLoginView");
        // Posted to the UI thread so the SDK's account screen is created there, whatever thread
        // calls this method.
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DkPlatform.getInstance().dkAccountManager(PartnerHelper.this.mMainActivity);
            }

        });
    }

    public void showBBS() {
        Log.d(TAG, "showBBS");
        // Hands the fixed BBS_URL to SGMultipleResolutionImp's openUrl on the UI thread.
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((SGMultipleResolutionImp) SGMultipleResolutionImp.sharedMultipleResolutionImp()).openUrl(BBS_URL);
            }

        });
    }

    /**
     * Resolved in native code. It is called once, on the GL thread, after the splash delay in
     * init.
     */
    public native void afterInitSDK();

    /**
     * The parameters are final so the posted Runnable can capture them. The SDK payment screen
     * then opens on the UI thread through payGoodImp.
     */
    public void payGood(final String orderId, final int price) {
        Log.d(TAG, "payGood");
        Log.d(TAG, orderId);
        Log.d(TAG, String.valueOf(price));
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PartnerHelper.this.payGoodImp(orderId, price);
            }
        });
    }

    protected static final String NOTIFICATION_CHECK_PURCHASE_RESULT = "NOTIFICATION_CHECK_PURCHASE_RESULT";

    /**
     * Sent through sendNotification after login result 1021 in showLoginView.
     */
    protected static final String NOTIFICATION_LOGIN_OK = "NOTIFICATION_LOGIN_OK";

    /**
     * Sent after login result 1106 and also from the SDK logout listener set in init.
     */
    protected static final String NOTIFICATION_LOGOUT_OK = "NOTIFICATION_LOGOUT_OK";

    /**
     * Called with 0 from the purchase listener once the SDK's charge center exits.
     */
    public native void cancelPurchaseWaiting(int errorCode);

    public native String getGameAccountAddress();

    public native String getGameUserId();

    public native String getGameUserName();

    public native String getPartnerId();

    public native String getPartnerToken();

    public native void sendNotification(String name);

    private static final String TAG = "PartnerHelper";

    /**
     * Set by init and null until then. Later methods pass it to the SDK as the owning activity.
     */
    private Activity mMainActivity = null;

    /**
     * Holds the splash overlay. After the delayed task it stays in the content view but is empty.
     */
    private LinearLayout mImageViewLayout = null;

    private ImageView mImageView = null;

    private OnExitChargeCenterListener mOnExitChargeCenterListener;

    private static PartnerHelper _instance = null;

}
