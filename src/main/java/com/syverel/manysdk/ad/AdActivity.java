/*
 * Shows one image ad in a dialog over this activity and opens an app or a link when the image is
 * tapped. onCreate calls playAds("button"), which records the app files directory and asks
 * RequestAPI for ad data. The success listener derives a file name from the image URL and stores
 * the image path, jump address and target package in a SharedPreferences file of that same name.
 * It then shows the cached image at once, or downloads the image first and shows it when the
 * download finishes. The sharedPref field carries the ad's preferences from that listener to the
 * download callback, so displayAd reads the ad that was stored last.
 */
package com.syverel.manysdk.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.syverel.manysdk.R;
import com.syverel.manysdk.listener.GetAdListener;
import com.syverel.manysdk.model.AdInfo;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.network.BFHttpClient;
import com.syverel.manysdk.network.core.BFRequest;
import com.syverel.manysdk.network.core.BFRequestCallBack;
import com.syverel.manysdk.network.core.BFResponse;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.ui.BaseActivity;
import com.syverel.manysdk.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AdActivity extends BaseActivity {
    /**
     * Set by playAds before the ad request starts; every image path built in this class starts
     * with it, so playAds has to run first.
     */
    File imageDir;
    /**
     * Holds the bitmap decoded by the last successful image download and is replaced on each one.
     */
    private Bitmap mBitmap;
    /**
     * Preferences of the most recently received ad, assigned in getAdListener.onSuccess and read
     * by displayAd when a download started there finishes.
     */
    SharedPreferences sharedPref;
    /**
     * A new client is built for every image download and stored here.
     */
    protected BFHttpClient bfHttpClient;
    ImageButton imageButton;
    /**
     * Only the "button" model is handled, so opening this activity always starts the
     * request-and-show flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playAds("button");
    }

    public void playAds(String model){
        //获取文件的存放根目录
        imageDir = getFilesDir();
        // Any other model only sets imageDir and requests nothing.
        if("button".equals(model)){
            requestAndSaveFile();
        }
    }

    /**
     * Handles ad data for the first showing; a failure is only logged, so no dialog appears.
     */
    GetAdListener getAdListener = new GetAdListener() {
        @Override
        public void onFailure(ErrorInfo reason) {
            LogUtils.e("获取广告数据失败");
        }

        @Override
        public void onSuccess(AdInfo adInfo) {
            LogUtils.i("获取到的广告数据是：" + adInfo.toString());
            // The sanitized URL serves both as the image file name under imageDir and as the
            // preferences file name, so each image URL gets its own preferences file.
            String fileName = toFilePath(adInfo.imageUrl);
            String imagePath = imageDir + "/" + fileName;
            String targetPackageName = adInfo.packageName;
            String jumpAddress = adInfo.jumpAddress;
            sharedPref = getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("imagePath", imagePath);
            editor.putString("jumpAddress", jumpAddress);
            editor.putString("targetPackageName",targetPackageName);
            editor.commit();
            editor.clear();
            try {
               // Reads back the path just committed, so the branch below turns on whether that
               // image file is already on disk.
               String storagePath = sharedPref.getString("imagePath" ,"");
                //用于判断是否获取到了广告的图片链接
                if ("".equals(storagePath) || !imageExists(storagePath)) {
                    //请求图片并保存到本地，请求成功后需要显示弹窗
                    requestAndSaveImage(adInfo.imageUrl, imagePath, true);
                } else {
                    //如果本地已有这张广告
                    displayAd(sharedPref);
                }
            } catch (Exception e) {
                // Errors from creating the image file or from building the dialog end here, and
                // nothing is shown.
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches another ad, overwrites the three keys in the given preferences with it and downloads
     * its image if the file is missing, without showing it because shouldDisplay is false. The
     * editor is created once, before the request, and used inside the callback.
     */
    private void refreshAd(SharedPreferences sharedPref) {
        SharedPreferences.Editor editor = sharedPref.edit();
        RequestAPI.getInstance().requestAd(new GetAdListener() {
            @Override
            public void onFailure(ErrorInfo reason) {
                LogUtils.e("获取下一次广告数据失败");
            }

            @Override
            public void onSuccess(AdInfo adInfo) {
                LogUtils.i("获取下一次广告数据成功");
                String fileName = toFilePath(adInfo.imageUrl);
                String imagePath = imageDir + "/" + fileName;
                String targetPackageName = adInfo.packageName;
                String jumpAddress = adInfo.jumpAddress;
                editor.remove("imagePath");
                editor.remove("jumpAddress");
                editor.remove("targetPackageName");
                editor.putString("imagePath", imagePath);
                editor.putString("jumpAddress", jumpAddress);
                editor.putString("targetPackageName", targetPackageName);
                editor.commit();
                editor.clear();
                try {
                    String storagePath = sharedPref.getString("imagePath" ,"");
                    if ("".equals(storagePath) || !imageExists(storagePath)) {
                        requestAndSaveImage(adInfo.imageUrl, imagePath, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * True only when all three keys hold non-empty strings and the stored image file exists; a
     * missing key counts as empty through the "" default.
     */
    private boolean containsAd(SharedPreferences sharedPref) {
        return !"".equals(sharedPref.getString("imagePath", ""))
                && !"".equals(sharedPref.getString("jumpAddress",""))
                && !"".equals(sharedPref.getString("targetPackageName", "")) && imageExists(sharedPref.getString("imagePath", ""));
    }
    /**
     * Starts the asynchronous ad request; its result arrives in getAdListener.
     */
    public void requestAndSaveFile(){
        RequestAPI.getInstance().requestAd(getAdListener);
    }

    /**
     * Creates the target file before downloading. From then on, imageExists(imagePath) is true
     * while the file is still empty; a failed download deletes it, so the next showing downloads
     * again. createNewFile throws if imageDir is missing, and the callers catch that.
     */
    public void requestAndSaveImage(String imageUrl,String imagePath, boolean shouldDisplay  ) throws Exception {
        File image = new File(imagePath);
        if (!image.exists()) {
            image.createNewFile();
        }

        bfHttpClient = BFHttpClient.builder();
        bfHttpClient.url(imageUrl);
        BFRequest request = new BFRequest("GET" ,null ,null);
        bfHttpClient.request(request);
        bfHttpClient.execute(new BFRequestCallBack() {
            @Override
            public void success(BFResponse response) {

                // The response body is turned into bytes and decoded; BitmapFactory returns null
                // when the bytes are not a decodable image.
                mBitmap = BitmapFactory.decodeByteArray(response.getBody().getBytes(), 0,
                        response.getBody().getBytes().length );
                try {
                    BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(image));
                    // Re-encodes the downloaded image as JPEG at quality 80, whatever format it
                    // arrived in.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    bos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtils.i("下载图片完毕, 保存到本地的地址为："+ image.toString());
                //判断是否需要显示
                if(shouldDisplay){
                    // Uses the sharedPref field, the preferences stored by getAdListener, not a
                    // parameter of this method.
                    displayAd(sharedPref);
                }
            }

            @Override
            public void error(BFResponse response) {
                LogUtils.i("下载图片失败");
                image.delete();
            }
        });
    }

    /**
     * Builds the ad dialog from the three stored values. The image comes from the cached file, and
     * the click target is chosen only when the image is tapped.
     */
    private void displayAd(SharedPreferences sharedPref){
        String storagePath = sharedPref.getString("imagePath" ,"");
        String targetPackageName = sharedPref.getString("targetPackageName" ,"");
        String jumpAddress = sharedPref.getString("jumpAddress" ,"");
        LogUtils.i("在显示广告的地方的值为："+ storagePath+"    "+targetPackageName+"    "+jumpAddress);
        Dialog dialog = new Dialog(AdActivity.this, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.activity_start_dialog);
        imageButton = (ImageButton)dialog.findViewById(R.id.start_img);
        imageButton.setBackgroundResource(R.mipmap.iv_android);
        imageButton.setBackground(getImage(storagePath));
        dialog.show();
        // Touching outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Offsets the window 40 pixels vertically from its gravity position; the change is applied
        // by onWindowAttributesChanged after show.
        layoutParams.x = 0;
        layoutParams.y = 40;
        dialog.onWindowAttributesChanged(layoutParams);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An installed target app is started through its launcher intent; if the package
                // has no launcher intent, the tap does nothing.
                if(isAppInstalled(targetPackageName)){ //判断应用是否安装
                    //跳转app
                    Intent targetIntent = getPackageManager().getLaunchIntentForPackage(targetPackageName);
                    if (targetIntent != null) {
                        startActivity(targetIntent);
                    }
                }else{
                    //指向下载地址
                    Uri uri = Uri.parse(jumpAddress);
                    Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(downloadIntent);
                }

            }
        });
    }


    /**
     * Returns null when the file cannot be opened; otherwise decodes the file and closes the
     * stream before wrapping the bitmap.
     */
    private Drawable getImage(String storagePath){
        LogUtils.i("从本地获取图片的地址是："+ storagePath);
        File file = new File(storagePath);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
        try {
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(bitmap);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    private boolean isAppInstalled(String packageName){
        try {
            getPackageManager().getPackageInfo(packageName,0);
            return true;
        } catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }
    /**
     * An ACTION_DOWN for which isOutOfBounds returns true finishes the activity and is reported as
     * not handled; other events get the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            finish();
            return false;
        }
        return super.onTouchEvent(event);
    }
    public String toFilePath(String str){
        return str.replaceAll("[^a-zA-Z0-9._]", "");
    }
    /**
     * Checks presence only, not size or content.
     */
    public boolean imageExists(String path){
        return new File(path).exists();
    }
}
