/*
 * Connects native game code to Android views and system services on the game activity. A lazily
 * built singleton stacks four full-screen LinearLayouts over the content: two for images, and two
 * above them for tint masks. On demand it fills them with a left and a right ImageView, each with
 * a matching mask View. Every UI call goes through runOnUiThread, so calls from one thread run in
 * call order: init, then addImageViews, then setPosAndSize or an image setter. Decoded bitmaps are
 * shared per path in one map, and the dialog, video, URL and process helpers stand alone, with
 * native methods carrying results back.
 */
package com.obnolia.zhishangtanbing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.solrelor.android.zstb.dk.R;
import cc.solrelor.android.zstb.dk.zhishangtanbing;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SGMultipleResolutionImp {
    /**
     * Single shared instance, created and initialised on the first call to
     * sharedMultipleResolutionImp.
     */
    private static SGMultipleResolutionImp _instance = null;
    private LinearLayout m_leftImageViewLayout = null;
    private LinearLayout m_rightImageViewLayout = null;
    private ImageView m_leftImageView = null;
    private ImageView m_rightImageView = null;

    private LinearLayout m_leftMaskViewLayout = null;
    private LinearLayout m_rightMaskViewLayout = null;
    private View m_leftMaskView = null;
    private View m_rightMaskView = null;

    /**
     * Cache of decoded bitmaps keyed by the exact path string given to the setters. It is created
     * inside init's UI-thread block, and no method here removes entries, so a repeated path reuses
     * the same Bitmap.
     */
    private Map<String,Bitmap> mPathToBitmap;

    /**
     * Lazy creation behind a plain null check that is not synchronized. The result is typed
     * Object, so callers cast it. Off the UI thread, init only queues its setup, so the layouts
     * and cache may not exist yet when this returns.
     */
    public static Object sharedMultipleResolutionImp() {
        if (_instance == null) {
            _instance = new SGMultipleResolutionImp();
            _instance.init();
        }
        return _instance;
    }

    public void init() {
        Log.e("SGMultipleResolutionImp", "init");
        // runOnUiThread runs the block at once when already on the UI thread, and otherwise queues
        // it ahead of any UI work posted later from the same thread.
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity curActivity = zhishangtanbing.getJavaActivity();
                // Each layout fills the content area and is added after the existing content, so
                // it draws on top of it. The mask layouts are added last and therefore sit above
                // the image layouts.
                m_leftImageViewLayout = new LinearLayout(curActivity);
                curActivity.addContentView(m_leftImageViewLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                m_rightImageViewLayout = new LinearLayout(curActivity);
                curActivity.addContentView(m_rightImageViewLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                m_leftMaskViewLayout = new LinearLayout(curActivity);
                curActivity.addContentView(m_leftMaskViewLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                m_rightMaskViewLayout = new LinearLayout(curActivity);
                curActivity.addContentView(m_rightMaskViewLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                mPathToBitmap = new HashMap<String,Bitmap>();
            }
        });
    }

    /**
     * Must run after init's setup, since it uses the four layouts. The views are created once and
     * reused, but every call adds them again. A second call without removeImageViews in between
     * makes addView throw, because a view can have only one parent.
     */
    public void addImageViews() {
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("SGMultipleResolutionImp", "addImageViews");
                Activity curActivity = zhishangtanbing.getJavaActivity();
                if (m_leftImageView == null) m_leftImageView = new ImageView(curActivity);
                // Adding to a LinearLayout gives the child LinearLayout.LayoutParams, which
                // setPosAndSize later casts and edits.
                m_leftImageViewLayout.addView(m_leftImageView);

                if (m_leftMaskView == null) m_leftMaskView = new View(curActivity);
                m_leftMaskViewLayout.addView(m_leftMaskView);

                if (m_rightImageView == null) m_rightImageView = new ImageView(curActivity);
                m_rightImageViewLayout.addView(m_rightImageView);

                if (m_rightMaskView == null) m_rightMaskView = new View(curActivity);
                m_rightMaskViewLayout.addView(m_rightMaskView);
            }
        });
    }

    public void removeImageViews() {
        Log.e("SGMultipleResolutionImp", "removeImageViews");
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only detaches the views: the view objects and cached bitmaps stay, so
                // addImageViews can reattach the same ones.
                m_leftImageViewLayout.removeAllViews();
                m_rightImageViewLayout.removeAllViews();
                m_leftMaskViewLayout.removeAllViews();
                m_rightMaskViewLayout.removeAllViews();

            }
        });

    }

    /**
     * Places one image and its mask on the same rectangle, using margins from the layout's
     * top-left. For example, x=100, y=50, width=300, height=200 puts both views at (100,50), sized
     * 300x200. Requires addImageViews to have run, or the views and their params are null.
     */
    public void setPosAndSize(final int x,final int y,final int width,final int height,final boolean isLeftView) {
        Log.e("SGMultipleResolutionImp", "setPosAndSize");
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isLeftView) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_leftImageView.getLayoutParams();
                    params.leftMargin = x;
                    params.topMargin = y;
                    params.width = width;
                    params.height = height;
                    m_leftImageView.setLayoutParams(params);

                    LinearLayout.LayoutParams maskParams = (LinearLayout.LayoutParams) m_leftMaskView.getLayoutParams();
                    maskParams.leftMargin = x;
                    maskParams.topMargin = y;
                    maskParams.width = width;
                    maskParams.height = height;
                    m_leftMaskView.setLayoutParams(maskParams);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_rightImageView.getLayoutParams();
                    params.leftMargin = x;
                    params.topMargin = y;
                    params.width = width;
                    params.height = height;
                    m_rightImageView.setLayoutParams(params);

                    LinearLayout.LayoutParams maskParams = (LinearLayout.LayoutParams) m_rightMaskView.getLayoutParams();
                    maskParams.leftMargin = x;
                    maskParams.topMargin = y;
                    maskParams.width = width;
                    maskParams.height = height;
                    m_rightMaskView.setLayoutParams(maskParams);
                }
            }
        });

    }

    /**
     * Loads an image from the app's assets and decodes it only on a cache miss. An IOException
     * from open is printed and the image is left unchanged.
     */
    public void setImageFromAssets(final String imagePath,final boolean isLeftImage) {
        Log.e("SGMultipleResolutionImp", "setImage:".concat(imagePath));
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = mPathToBitmap.get(imagePath);
                    // A failed decode stores null, which get returns the same as a miss, so the
                    // same path is decoded again on the next call.
                    if(bitmap == null){
                        InputStream fileStream = zhishangtanbing.getJavaActivity().getAssets().open(imagePath);
                        bitmap  = BitmapFactory.decodeStream(fileStream);
                        fileStream.close();
                        mPathToBitmap.put(imagePath, bitmap);
                    }

                    if(isLeftImage) {
                        m_leftImageView.setImageBitmap(bitmap);
                    }else {
                        m_rightImageView.setImageBitmap(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Reads a filesystem path instead of an asset. decodeFile returns null instead of throwing, so
     * a missing file clears the image via setImageBitmap(null) and is retried on the next call.
     */
    public void setImageFromFullPath(final String imagePath,final boolean isLeftImage) {
        Log.e("SGMultipleResolutionImp", "setImage:".concat(imagePath));
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {  

                Bitmap bitmap = mPathToBitmap.get(imagePath);
                if(bitmap == null){
                     bitmap  = BitmapFactory.decodeFile(imagePath);
                     mPathToBitmap.put(imagePath, bitmap);
                }
                    
                if(isLeftImage) {
                    m_leftImageView.setImageBitmap(bitmap);
                }else {
                    m_rightImageView.setImageBitmap(bitmap);
                }                
            }
        });

    }

    /**
     * Current display width in pixels: getSize on newer platforms, the older getWidth call
     * otherwise.
     */
    @SuppressLint("NewApi")
    public int getScreenWidth(){
        int width=0;
        Point pt=new Point();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
          {            
            zhishangtanbing.getJavaActivity().getWindowManager().getDefaultDisplay().getSize(pt);
            width=pt.x;
          }          
        else
          width=zhishangtanbing.getJavaActivity().getWindowManager().getDefaultDisplay().getWidth();
        
        Log.d("ScreenWidth", String.valueOf(width));
        return width;
    }
    /**
     * Same approach as getScreenWidth, taking the height from the display.
     */
    @SuppressLint("NewApi")
    public int getScreenHeight(){
        int height=0;
        Point pt=new Point();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)        
          {            
            zhishangtanbing.getJavaActivity().getWindowManager().getDefaultDisplay().getSize(pt);
            height=pt.y;
          }
        else
          height=zhishangtanbing.getJavaActivity().getWindowManager().getDefaultDisplay().getHeight();

        Log.d("ScreenHeight", String.valueOf(height));
        return height;
    }
    		
	/**
	 * msg is only logged; the video itself comes from SGVideoImp's own layout.
	 */
	public void playVideo(final String msg){
		Log.d("playVideo",msg);
		zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
			@Override
            public void run() {				
			Intent i = new Intent();
			i.setClass(zhishangtanbing.getJavaActivity(), SGVideoImp.class);
			zhishangtanbing.getJavaActivity().startActivity(i);		
			}
		});
	}		

    /**
     * Each component is truncated to int and passed to Color.argb, so each should be 0 to 255. For
     * example, a=127.9 becomes 127, about half opacity. A mask not yet created is skipped, so the
     * colour is not kept for it.
     */
    public void setMaskViewColor(final float r,final float g,final float b,final float a) {
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_leftMaskView!=null) {
                    m_leftMaskView.setBackgroundColor(Color.argb((int)a, (int)r, (int)g, (int)b));
                }
                if(m_rightMaskView!=null) {
                    m_rightMaskView.setBackgroundColor(Color.argb((int)a, (int)r, (int)g, (int)b));
                }
            }
        });

    }

    /**
     * Yes hands off to PartnerHelper.onExit. No has an empty listener, so the dialog just
     * dismisses.
     */
    public void showQuitGameDialog() {
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The game activity must be a Cocos2dxActivity, or this cast throws.
                Cocos2dxActivity theActivity = (Cocos2dxActivity) zhishangtanbing.getJavaActivity();
                new AlertDialog.Builder(theActivity)
                        .setTitle(theActivity.getString(R.string.QuitDlgTitle))
                        .setMessage(theActivity.getString(R.string.QuitDlgContent))
                        .setPositiveButton(theActivity.getString(R.string.DlgBtnYes),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((PartnerHelper) PartnerHelper.sharedPartnerHelper()).onExit();
                                    }
                                })
                        .setNegativeButton(theActivity.getString(R.string.DlgBtnNo), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            }
        });

    }

    /**
     * Only Yes reports back, through the native callback with the caller's tag and result 1. No
     * sends nothing, so native code gets no reply when the user declines.
     */
    public void showYesNoDialog(final String msg ,final int tag) {
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxActivity theActivity = (Cocos2dxActivity) zhishangtanbing.getJavaActivity();
                new AlertDialog.Builder(theActivity)
                        .setTitle("")
                        .setMessage(msg)
                        .setPositiveButton(theActivity.getString(R.string.DlgBtnYes),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SGMultipleResolutionImp.this.showYesNoDialogCallback(tag, 1);
                                    }
                                })
                        .setNegativeButton(theActivity.getString(R.string.DlgBtnNo), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            }
        });
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException if no app does.
     */
    public void openUrl(final String url) {
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                zhishangtanbing.getJavaActivity().startActivity(it);
            }
        });
    }

    /**
     * Forwards to the native terminateApp through the singleton rather than through this.
     */
    public void terminateAppStub() {
        _instance.terminateApp();
    }

    /**
     * Declared native: the bodies come from a loaded native library. showYesNoDialogCallback
     * receives the tag passed to showYesNoDialog.
     */
    public native void pauseApp();

    public native void resumeApp();

    public native void terminateApp();

    public native void showYesNoDialogCallback(int tag, int result);

    /**
     * Compares running process names with the first prgNum entries of prgNames, which must not
     * exceed the array's length. The match ignores case but must cover the whole name, so
     * "com.Foo" matches "com.foo" but not "com.foo.bar". Returns true at the first match and false
     * if nothing matches.
     */
    public static boolean isProgressRunning(String[] prgNames,int prgNum)
    {
        boolean retFlag = false;
        for(int i=0;i<prgNum;i++)
        {
            Log.e("Process", prgNames[i]);
        }

        ActivityManager am = (ActivityManager)zhishangtanbing.getJavaActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        // The inner break leaves only the name loop, so retFlag is checked again to leave this
        // loop too. Names that did not match are logged as they are passed.
        for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo:infos) {
            for(int i=0;i<prgNum;i++)
            {
                if(runningAppProcessInfo.processName.compareToIgnoreCase(prgNames[i])==0)
                {                    
                    retFlag=true;
                    break;
                }
            }
            if(retFlag)
            {
                break;
            }
            Log.e("Process", runningAppProcessInfo.processName);
        }
        return retFlag;
    }

    /**
     * Reports an emulator when the model equals "sdk", or the product equals "sdk" or contains
     * "_sdk" or "sdk_", all ignoring case. For example, product "google_sdk" matches through
     * "_sdk". A null model or product is skipped.
     */
    public static boolean isEmulator() {
        String model = Build.MODEL;
        String product = Build.PRODUCT;

        boolean result=false;
        if(result==false)
        {
            if (model != null)
            {
                result=model.toLowerCase().equals("sdk");
            }
        }
        if(result==false)
        {
            if (product != null) {
                product = product.toLowerCase();
                result = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
            }
        }

        return result;

    }

}
