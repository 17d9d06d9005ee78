/*
 * Runs a full-screen camera viewfinder with zoom, screen brightness, filter, flash and frame
 * controls, a take-and-save photo flow, and a banner ad. onCreate connects the controls to
 * listeners that use CameraHolder's shared camera, the CameraSurfaceView and the PrefsStore held
 * in the static settings field. A shutter tap runs takePicture. The camera hands the JPEG bytes to
 * PhotoCallback, which keeps them in photoBundle and shows the save button, and savePhoto then
 * writes them to external storage and asks the media scanner to index the file. captureState and
 * photoReady track that cycle, and resumePreview, a second shutter tap, Back or onResume return
 * the screen to preview. onResume re-reads settings, so changes made in SettingsActivity appear on
 * return.
 */
package com.quanera.tedafgd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanera.tedafgd.camera.CameraHolder;
import com.quanera.tedafgd.filter.FilterTools;
import com.quanera.tedafgd.cpu.activity.MainActivity;
import com.quanera.tedafgd.kedu.KeduView;
import com.quanera.tedafgd.kedu.ZoomListener;
import com.quanera.tedafgd.kedu.zoom.ZoomMath;
import com.quanera.tedafgd.widget.CameraSurfaceView;
import com.gfewszidewj.dasfksh.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Turns off lint's API-level checks for the whole class, including the Activity permission calls
 * made by the save button.
 */
@SuppressLint("NewApi")
public class VideoRecordActivity extends Activity {

    /**
     * Root layout whose background drawable is the frame image; onResume sets it from the selected
     * index and the light button swaps or clears it.
     */
    RelativeLayout background;          //布灯
    private ImageView flashButton;      //闪光灯
    private ImageView lockButton;       //锁定按钮
    private TextView zoomText;          //缩放比例
    private KeduView scaleView;         //刻度尺
    private ImageView settingsButton;   //设置按钮
    private ImageView filterButton;     //滤镜按钮
    /**
     * Kept so the exposure bar can change screenBrightness and reapply the same attributes object
     * on every move.
     */
    WindowManager.LayoutParams windowParams;  //窗口参数
    private SeekBar zoomBar;            //焦距调节条
    private SeekBar exposureBar;        //曝光调节条
    /**
     * Created in onCreate before any shutter tap can happen, because takePicture passes it to the
     * camera as the JPEG callback.
     */
    private PhotoCallback photoCallback;        //照相回调
    private ImageView shutterButton;    //快门
    private ImageView saveButton;       //保存按钮
    private ImageView cpuButton;        //进入CPU模拟
    private RawPictureCallback rawCallback = new RawPictureCallback();
    private ImageView lightButton;      //布灯按钮

    /**
     * Only the preference written through PrefsStore.setFlashlight and the icon follow this flag
     * here, and onPause forces it back to false.
     */
    private boolean flashOn = false;    //打开闪光灯开关
    private boolean locked = false;     //锁定缩放
    boolean pictureTaken = false;       //照相完毕
    private boolean frozen = false;     //冻结
    private boolean lightOn = true;     //屏幕开－关
    /**
     * Set once the JPEG has arrived. The shutter button and Back only resume preview when it is
     * true, so shutter taps made while a capture is still running do nothing.
     */
    boolean photoReady = false;         //照相是否结束
    /**
     * Back makes the shutter, exposure bar, zoom bar and light button visible again only when this
     * is true.
     */
    boolean controlsHidden = false;     //按钮已隐藏
    /**
     * Starts at 0, so the first Back press is always outside the 2000 ms window and only shows the
     * toast.
     */
    private long lastBackPressTime;     //上次按下返回按钮的时间


    private CameraSurfaceView cameraView;   //渲染预览view

    private View frameTop;                  //边框顶部
    private View frameLeft;                 //边框左部
    private View frameRight;                //边框右部
    private View frameBottom;               //边框底部
    private ImageView innerFrame;           //边框

    private RelativeLayout bannerContainer; //广告view布局
    private UnifiedBannerView bannerAd = null; //广告view
    private int adErrorCount=0;         //广告管理标识:错误计数
    /**
     * This is 0 while previewing and 1 from takePicture until resumePreview or onResume sets it
     * back.
     */
    private int captureState=0;         //拍照状态

    /**
     * Created in onCreate with File.createTempFile; it is left null if that call throws.
     */
    private static File tempFile;            //临时照片文件
    private int unusedIndex = -1;
    /**
     * Last zoom index written by the zoom bar. -1 means none, and it is reset to -1 whenever Back
     * leaves the activity. Because it is static it outlives this instance.
     */
    public static int zoomIndex = -1;        //缩放比例索引

    /**
     * Static, and replaced with a new PrefsStore in every onCreate. savePhoto, the filter dialog,
     * adjustFrameSizes, the launch counter and onResume all read it.
     */
    public static PrefsStore settings=null; //当前设置读写类
    /**
     * Ruler value that maps to 1.0X. onZoomChanged computes (scale - 480 + 10) / 10, so 480 gives
     * 1.0 and 500 gives 3.0. onInited uses the same offset to set the ruler's maximum.
     */
    private int zoomOffset = 480;           //刻度尺显示偏移值
    /**
     * Cleared only in the no-banner branch of onCreate. resumePreview and onResume check it so
     * they do not show the hidden CPU button again.
     */
    private boolean cpuButtonVisible=true;  //控制CPU按钮是否可见

    /**
     * Asks the system media scanner to index a newly written file so that other apps can find it.
     * Only one connection is kept in mediaScanner, and while one is pending, further calls return
     * without scanning their path.
     */
    private void scanMediaFile(final String path) {
// 扫描
        try {
            if (mediaScanner == null) {
                MediaScannerConnection ms = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {

                    @Override
                    public void onMediaScannerConnected() {
                        // Runs once the service is bound. The file is scanned with a null MIME
                        // type, which leaves the scanner to infer the type from the .jpg
                        // extension.
                        mediaScanner.scanFile(path, null);
                    }

                    @Override
                    public void onScanCompleted(String scanpath, Uri uri) {
                        // Disconnects only for the path this connection was asked to scan, then
                        // clears the field so the next save can open a new connection.
                        if (scanpath.equals(path)) {
                            mediaScanner.disconnect();
                            mediaScanner = null;
                        }
                    }
                });
                // Set before connect: onMediaScannerConnected may run inside connect() and reads
                // the field.
                mediaScanner = ms;
                // Binding and scanning errors are only printed and never reach saveImageBytes, so
                // a written file is reported as saved even if it is never indexed.
                try {
                    ms.connect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters capture state. It hides the filter, settings, flash, lock and CPU buttons, turns the
     * shutter into a go-back icon and asks the camera for a picture. PhotoCallback later sets
     * photoReady, after which the shutter button or Back calls resumePreview.
     */
    private void takePicture() {
        // Set before the camera call, so a shutter tap made during the capture goes to the resume
        // branch instead of starting a second capture.
        captureState=1;
        filterButton.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
        flashButton.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
        cpuButton.setVisibility(View.GONE);
        shutterButton.setBackgroundResource(R.drawable.goback);
        if(CameraHolder.getInstance().getCamera()!=null){
            try {
                // The third argument is the JPEG callback, so photoCallback receives the
                // compressed bytes that savePhoto writes as a .jpg file. rawCallback fills the
                // raw slot.
                CameraHolder.getInstance().getCamera().takePicture(null, rawCallback, photoCallback);
            }catch (Exception ex) {
                // If takePicture throws, resumePreview undoes the state and the hidden controls
                // set above.
                Log.i("telescope_log",Log.getStackTraceString(ex));
                resumePreview();
            }
        }

    }

    /**
     * Leaves the capture state and restores the controls hidden by takePicture.
     */
    private void resumePreview() {
        frozen = false;
        captureState=0;
        filterButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);
        lockButton.setVisibility(View.VISIBLE);
        if(cpuButtonVisible)
        cpuButton.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (saveButton.getVisibility() == View.VISIBLE) {
            saveButton.setVisibility(View.INVISIBLE);
        }
        shutterButton.setBackgroundResource(R.drawable.shutter);
        // Preview has to be started again here because onPictureTaken stopped it.
        if(CameraHolder.getInstance().getCamera()!=null){
            CameraHolder.getInstance().getCamera().startPreview();
        }

    }

    /**
     * Writes the captured JPEG under a timestamp name and reports the result in a toast. It is
     * called from the save button when write permission is already held, or from
     * onRequestPermissionsResult after the permission is granted.
     */
    public void savePhoto() {
        try {
            // Before any capture photoBundle is still null, so this call throws and the catch
            // shows the failure toast.
            if (getPhotoBytes() != null) {
                Date date=new Date();
                // The pattern gives a 14-digit local timestamp. Two saves within the same second
                // get the same name, and the second overwrites the first file.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String timestr = format.format(date);
                String name =timestr+".jpg";
                saveImageBytes(getPhotoBytes(),name);
                String saveLocation = settings.getSaveLocation();
                if (saveLocation != null) {
                    Toast.makeText(getApplicationContext(), "图片已保存至" + saveLocation + name, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "图片已保存", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "由于未知原因，图片未保存", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "由于未知原因，图片未保存", Toast.LENGTH_LONG).show();
        } finally {
            // Runs after success and failure alike, so the save button disappears after one
            // attempt and only reappears after the next capture.
            frozen = true;
            saveButton.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Writes the bytes to a file called filename in a Telescope folder at the root of external
     * storage, then passes the path to scanMediaFile.
     */
    public void saveImageBytes(byte[] photoBytes,String filename) {
        // Any exception in this block is passed on to the caller as a RuntimeException.
        try {
            File saveLocation = new File( Environment.getExternalStorageDirectory() + "/Telescope/");
            if (!(saveLocation.exists())) {
                // mkdir creates only this last folder and its result is not checked. If the folder
                // still does not exist, the FileOutputStream below throws and the caller receives
                // the error.
                saveLocation.mkdir();
            }
            File photo=new File(saveLocation, filename);
            // try-with-resources closes the stream even when write throws.
            try (FileOutputStream outputStream = new FileOutputStream(photo)) {
                outputStream.write(photoBytes);
            }
            scanMediaFile(photo.getAbsolutePath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the size of the four frame strips from settings.getBeiguangSize(): 0 selects the big
     * dimensions, 2 the small ones, and any other value the medium ones. onResume calls it, so a
     * change made in SettingsActivity takes effect on return.
     */
    public void adjustFrameSizes() {
        ViewGroup.LayoutParams topParams = frameTop.getLayoutParams();
        ViewGroup.LayoutParams bottomParams = frameBottom.getLayoutParams();
        ViewGroup.LayoutParams leftParams = frameLeft.getLayoutParams();
        ViewGroup.LayoutParams rightParams = frameRight.getLayoutParams();
        if (settings.getBeiguangSize() == 0) {
            topParams.height = (int) getResources().getDimension(R.dimen.light_frame_top_margin_big);
            bottomParams.height = (int) getResources().getDimension(R.dimen.light_frame_bottom_margin2_big);
            leftParams.width = (int) getResources().getDimension(R.dimen.light_frame_left_margin_big);
            rightParams.width = (int) getResources().getDimension(R.dimen.light_frame_right_margin_big);
        } else if (settings.getBeiguangSize() == 2) {
            topParams.height = (int) getResources().getDimension(R.dimen.light_frame_top_margin_small);
            bottomParams.height = (int) getResources().getDimension(R.dimen.light_frame_bottom_margin2_small);
            leftParams.width = (int) getResources().getDimension(R.dimen.light_frame_left_margin_small);
            rightParams.width = (int) getResources().getDimension(R.dimen.light_frame_right_margin_small);
        } else {
            topParams.height = (int) getResources().getDimension(R.dimen.light_frame_top_margin_medium);
            bottomParams.height = (int) getResources().getDimension(R.dimen.light_frame_bottom_margin2_medium);
            leftParams.width = (int) getResources().getDimension(R.dimen.light_frame_left_margin_medium);
            rightParams.width = (int) getResources().getDimension(R.dimen.light_frame_right_margin_medium);
        }
        // Each changed params object has to be set back on its view so the layout is redone with
        // the new sizes.
        frameTop.setLayoutParams(topParams);
        frameBottom.setLayoutParams(bottomParams);
        frameLeft.setLayoutParams(leftParams);
        frameRight.setLayoutParams(rightParams);
    }


    /**
     * Receives the JPEG from takePicture and keeps it in photoBundle under the key bytes for
     * getPhotoBytes. It then shows the save button and stops preview until resumePreview starts it
     * again.
     */
    public class PhotoCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            pictureTaken = true;
            try {
                // A new Bundle is made for each picture, so only the latest capture is kept.
                photoBundle = new Bundle();
                photoBundle.putByteArray("bytes", data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            filterButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
            // The visibility change is posted through runOnUiThread, which runs it immediately
            // when already on the UI thread.
            runOnUiThread(
                    new Runnable() {
                        public void run() {
                            saveButton.setVisibility(View.VISIBLE);
                        }
                    }
            );
            // Once this is true, the shutter button and Back return to preview instead of doing
            // nothing.
            photoReady = true;
            //disable preview
            CameraHolder.getInstance().getCamera().stopPreview();
        }
    }

    /**
     * Null until the first picture arrives; getPhotoBytes reads it without a null check.
     */
    Bundle photoBundle=null;
    MediaScannerConnection mediaScanner=null;

    /**
     * Returns the bytes stored by PhotoCallback and throws NullPointerException if no picture has
     * been taken yet.
     */
    public byte[] getPhotoBytes() {
        return photoBundle.getByteArray("bytes");
    }

    /**
     * Uses a double-press rule: a press shows a toast and records the time, and a second press
     * within 2000 ms resets zoomIndex to -1 and leaves. For example, presses at 10000 and 11500 ms
     * exit because 12000 > 11500, while a second press at 12500 ms only shows the toast again. In
     * capture state a press first restores any hidden controls and, when the photo is ready,
     * returns to preview instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if(captureState==0){
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                zoomIndex=-1;
                super.onBackPressed();
            }
            else {
                Toast.makeText(getBaseContext(), "再按一次退出" + getResources().getString(com.qq.e.R.string.app_name), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        }else {
            if (controlsHidden) {  //显示被隐藏的按钮
                shutterButton.setVisibility(View.VISIBLE);
                exposureBar.setVisibility(View.VISIBLE);
                zoomBar.setVisibility(View.VISIBLE);
                lightButton.setVisibility(View.VISIBLE);
                controlsHidden = false;
            }
            if(photoReady){
                resumePreview();
                photoReady=false;
            }else {
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    zoomIndex=-1;
                    super.onBackPressed();
                } else {
                    Toast.makeText(getBaseContext(), "再按一次退出" + getResources().getString(com.qq.e.R.string.app_name), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Builds the whole screen in order: window flags, layout and settings, then each control's
     * listener, the camera callbacks and finally the banner. Every view is looked up here before
     * any listener that uses it can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
        //去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_video_record);
        // Reassigns the static settings for every new instance.
        settings = new PrefsStore(this, "wangyuanjing");

        background=(RelativeLayout)findViewById(R.id.backgroud);

        //闪光灯////////////////////////////////////////////////////////////////////////////////
        flashButton = (ImageView) findViewById(R.id.flash_light);
        flashButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag only toggles the saved preference and the icon; nothing here
                        // changes the camera's flash mode.
                        if (!flashOn) {
                            flashOn = true;
                            PrefsStore.setFlashlight(getApplicationContext(), true);
                            flashButton.setBackgroundResource(R.drawable.light_open);
                        } else {//flashOn==true
                            flashOn = false;
                            PrefsStore.setFlashlight(getApplicationContext(), false);
                            flashButton.setBackgroundResource(R.drawable.light_close);
                        }
                    }
                }
        );

        //缩放锁定////////////////////////////////////////////////////////////////////////////////
        lockButton = (ImageView) findViewById(R.id.lock);
        lockButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ruler's lock, the icon and the locked flag are always changed
                        // together, which keeps them in step.
                        if(!locked) {
                            scaleView.setLock(true);
                            lockButton.setBackgroundResource(R.drawable.lock_on);
                            locked=true;
                        }else{
                            scaleView.setLock(false);
                            lockButton.setBackgroundResource(R.drawable.lock_off);
                            locked=false;
                        }
                    }
                }
        );

        //放大倍数/////////////////////////////////////////////////////////////////////////////////
        zoomText=(TextView)findViewById(R.id.zoom_ratio);
        //刻度尺////////////////////////////////////////////////////////////////////////////////
        scaleView = (KeduView) findViewById(R.id.kedu_view);
        ZoomListener listener=new ZoomListener() {
            @Override
            public void onZoomChanged(float scale) {
                // The int cast drops any fraction of scale, so zoom moves in 0.1 steps. For
                // example, ruler value 490 gives 490 - 480 + 10 = 20, which is 2.0X.
                int intScale=(int)scale-zoomOffset;
                intScale+=10;
                float zoom=intScale/10.0f;
                zoomText.setText(zoom+" X");
                try{
                    if (CameraHolder.getInstance().getCamera() != null) {
                        // ZoomMath converts the ratio into a camera zoom index. The parameters are
                        // read, changed and written back, and any camera error is only logged.
                        int index= ZoomMath.toIndex(zoom);
                        Camera.Parameters params= CameraHolder.getInstance().getCamera().getParameters();
                        if(params.isZoomSupported()) {
                            params.setZoom(index);
                            CameraHolder.getInstance().getCamera().setParameters(params);

                        }
                    }
                }catch (Exception ex) {
                    Log.i("telescope_log",Log.getStackTraceString(ex));
                }
            }
        };
        scaleView.setCallback(listener);
        ////////////////////////////////////////////////////////////////////////////////////////////
        settingsButton= (ImageView) findViewById(R.id.settings);
        View.OnClickListener onSettingsListener = new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(VideoRecordActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        };
        settingsButton.setOnClickListener(onSettingsListener);
        /////滤镜///////////////////////////////////////////////////////////////////////////////////
        filterButton = (ImageView) findViewById(R.id.mirror_style);
        // The order of these items sets the index passed to applyFilter and stored with setLvjing,
        // from 0 to 6.
        final String[] filterStyles={"普通","青春","明媚","柔美","怀旧","黄昏","忧郁"};
        View.OnClickListener onFilterListener = new View.OnClickListener(){
            public void onClick(View v) {
                int lvjing=settings.getLvjing();
                // The saved filter index is preselected in the dialog. Picking an item applies it
                // to the preview, saves it and closes the dialog, while Cancel changes nothing.
                new AlertDialog.Builder(VideoRecordActivity.this)
                        .setTitle("望远镜风格")
                        .setNegativeButton("取消",null)
                        .setSingleChoiceItems(filterStyles, lvjing, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cameraView.applyFilter(FilterTools.FilterType.ToneCurve,which);
                                settings.setLvjing(which);
                                dialog.dismiss();
                            }
                        }
                        ).create().show();
            }
        };
        filterButton.setOnClickListener(onFilterListener);
        ///////////////////////////////////////////////////////////////////////////////////////////
        photoCallback = new PhotoCallback();

        //创建临时文件
        try {
            // A failure is only printed and leaves tempFile null.
            tempFile = File.createTempFile("temp", ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }

        cameraView = (CameraSurfaceView) findViewById(R.id.camera2);
        // When the preview is ready, sets the ruler's maximum so that its top maps to
        // ZoomMath.maxScale(). If that returned 4.0, maxZoom = (4 - 1) * 10 + 480 = 510, and
        // onZoomChanged maps 510 back to (510 - 480 + 10) / 10 = 4.0X. The int cast turns 4.5 into
        // 4. Nothing happens while no camera is held.
        CameraSurfaceView.InitedCallBack c=new CameraSurfaceView.InitedCallBack() {
            @Override
            public void onInited() {
                if (CameraHolder.getInstance().getCamera() != null) {
                    int maxZoom = (int)ZoomMath.maxScale()-1;
                    maxZoom=maxZoom*10+zoomOffset;
                    scaleView.setMaxScale(maxZoom);
                    scaleView.refresh();
                }
            }
        };
        cameraView.setInitedCallBack(c);
        // Applies the saved filter at start-up so the preview matches the item the dialog shows as
        // selected.
        cameraView.applyFilter(FilterTools.FilterType.ToneCurve,settings.getLvjing());


        frameTop = findViewById(R.id.light_frame_top);
        frameBottom = findViewById(R.id.light_frame_bottom2);
        frameLeft = findViewById(R.id.light_frame_left);
        frameRight = findViewById(R.id.light_frame_right);
        innerFrame = (ImageView) findViewById(R.id.light_frame_inner);

        shutterButton = (ImageView) findViewById(R.id.freeze_button);

        //布灯开关//////////////////////////////////////////////////////////////////////////////////
        lightButton=(ImageView)findViewById(R.id.light_button);
        lightButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches the background between no drawable and xiaofangda. onResume
                        // later replaces it with the selected jingjia drawable, and lightOn keeps
                        // its value when that happens.
                        if(lightOn){
                            background.setBackgroundResource(0);
                            lightOn=false;
                        }else {
                            background.setBackgroundResource(R.drawable.xiaofangda);
                            lightOn=true;
                        }
                    }
                }
        );

        /////////////////////////////////////////////////////////////////////////////////////////
        shutterButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One button handles both directions. In preview it captures; in capture
                        // state it returns to preview once photoReady is true, and otherwise the
                        // tap does nothing.
                        if(captureState==0){
                            takePicture();
                            }
                        else{
                            if(photoReady) {
                                resumePreview();
                                photoReady = false;
                            }
                        }
                    }
                }
        );

        //曝光调节条///////////////////////////////////////////////////////////////////////////

        //获取当前的最大值
        exposureBar = (SeekBar) findViewById(R.id.exposure_bar);
        // The bar starts in the middle and brightness starts at 0.5, both set before the listener
        // is attached, so setProgress does not trigger it. With a max of 100 the two starting
        // levels match.
        int mx=exposureBar.getMax();

        //设置当前值
        exposureBar.setProgress(mx/2);
        windowParams = getWindow().getAttributes();
        windowParams.screenBrightness = 0.5f;
        getWindow().setAttributes(windowParams);

        exposureBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Brightness is progress / 100, so with a max of 100 the bar covers
                            // 0.0 to 1.0, and a progress of 75 gives 0.75.
                            windowParams.screenBrightness=(float) progress/100;
                            getWindow().setAttributes(windowParams);
                    }
                }
        );

        ///焦距调节条///////////////////////////////////////////////////////////////////////////
        zoomBar = (SeekBar) findViewById(R.id.zoom_bar);

        zoomBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if(CameraHolder.getInstance().getCamera()!=null) {
                            Camera.Parameters params = CameraHolder.getInstance().getCamera().getParameters();
                            if (params.isZoomSupported()) {
                                int maxZoom=params.getMaxZoom();

                                Log.i("telescope_log","params.getZoomRatios() is "+params.getZoomRatios().toString());

                                // Maps progress linearly onto 0 to getMaxZoom(). With maxZoom 30
                                // and progress 50 of 100 the result is 30 * 50 / 100 = 15, and
                                // integer division rounds down. The index is also stored in the
                                // static zoomIndex.
                                int zoomIndex=maxZoom*progress/seekBar.getMax();
                                params.setZoom(zoomIndex);
                                VideoRecordActivity.zoomIndex=zoomIndex;
                                CameraHolder.getInstance().getCamera().setParameters(params);
                            }
                        }
                    }
                }
        );

        ///保存按钮/////////////////////////////////////////////////////////////////////////////////
        saveButton = (ImageView) findViewById(R.id.saveit);
        View.OnClickListener onSaveListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Requests storage permission with code 1500. If it is granted,
                // onRequestPermissionsResult runs savePhoto later.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//请求权限
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1500);
                } else {
                    savePhoto();
                }
            }
        };
        saveButton.setOnClickListener(onSaveListener);

        ////CPU缩放//////////////////////////////////////////////////////////////////////////
        cpuButton= (ImageView) findViewById(R.id.cpu);
        View.OnClickListener onCpuClickListener = new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(VideoRecordActivity.this, MainActivity.class);
                startActivity(intent);
            }
        };
        cpuButton.setOnClickListener(onCpuClickListener);


        /////////////////////////////////////////////////////////////////////////////////////////////
        Calendar currentDate = Calendar.getInstance();
        int year = currentDate.get(Calendar.YEAR);
        int month = currentDate.get(Calendar.MONTH);
        int day = currentDate.get(Calendar.DAY_OF_MONTH);

        //控制无广告日期
        if (2021==year && 2==month && day >=17 && day<=17) {
            // On the matching day, each of the first seven launches raises the saved count and
            // hides the CPU button without a banner: 0 becomes 1, and so on until 6 becomes 7.
            // From the eighth launch the count stays at 7 and a banner loads.
            int i=settings.getCount();
            if(i <= 6) {
                i++;
                settings.setCount(i);
                cpuButton.setVisibility(View.INVISIBLE);
                cpuButtonVisible=false;
            }else{
                //横幅广告
                bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
                // Each failed load retries at once until there have been 30 failures in a row. A
                // received ad resets the count to 0, so later failures get another 30 retries.
                bannerAd = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        adErrorCount++;
                        if(adErrorCount<=30)
                            bannerAd.loadAD();
                    }
                    @Override
                    public void onADReceive() {
                        adErrorCount=0;
                    }
                    @Override
                    public void onADExposure() {

                    }
                    @Override
                    public void onADClosed() {

                    }
                    @Override
                    public void onADClicked() {

                    }
                    @Override
                    public void onADLeftApplication() {

                    }
                    @Override
                    public void onADOpenOverlay() {

                    }
                    @Override
                    public void onADCloseOverlay() {

                    }
                });

                bannerAd.loadAD();
                // The banner fills its container.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bannerContainer.addView(bannerAd, layoutParams);
            }
        }else
        {
            // On any other day a count of 0 or below is raised by one, larger counts stay the
            // same, and the banner is always loaded.
            int i=settings.getCount();
            if(i<=0) {
                i++;
                settings.setCount(i);
            }
            bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
            bannerAd = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    // Same retry rule as the other branch: up to 30 retries in a row, reset to 0
                    // by a received ad.
                    adErrorCount++;
                    if(adErrorCount<=30)
                    bannerAd.loadAD();
                }

                @Override
                public void onADReceive() {
                    adErrorCount=0;
                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onADClicked() {

                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADOpenOverlay() {

                }

                @Override
                public void onADCloseOverlay() {

                }
            });
            bannerAd.loadAD();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bannerContainer.addView(bannerAd, layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the preview view's resources before the activity is torn down.
        cameraView.release();
        super.onDestroy();
    }


    /**
     * Dismisses and drops any dialog that CameraHolder holds, resets its state to 0 and saves the
     * flash as off, so the activity always resumes with flash off. cameraView is paused before
     * super.onPause.
     */
    @Override
    protected void onPause() {

        if(CameraHolder.getInstance().dialog!=null){
            CameraHolder.getInstance().dialog.dismiss();
            CameraHolder.getInstance().dialog=null;
        }
        CameraHolder.getInstance().state=0;
        flashOn = false;
        PrefsStore.setFlashlight(getApplicationContext(), false);
        flashButton.setBackgroundResource(R.drawable.light_close);
        cameraView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1500:{
                if( grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    savePhoto();
                }else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.picker_str_save);
                    builder.setCancelable(false);
                    builder.setNegativeButton(getString(R.string.picker_str_permission_refuse_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(getString(R.string.picker_str_permission_go_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI built from this app's package name selects its details
                            // page.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    AlertDialog alertDialog=builder.create();
                    alertDialog.show();
                }
                break;
            }
        }
        // super is called for every request code, including those not handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reapplies what SettingsActivity may have changed: the frame background from getJingjiaIndex,
     * where 0 to 13 select jingjia01 to jingjia14 and any other value keeps the current
     * background, and the frame sizes. It then resumes the preview view and, if the activity was
     * left during a capture, clears the capture state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int select = settings.getJingjiaIndex();
        if(select==0) background.setBackgroundResource(R.drawable.jingjia01);
        else if(select==1) background.setBackgroundResource(R.drawable.jingjia02);
        else if(select==2) background.setBackgroundResource(R.drawable.jingjia03);
        else if(select==3) background.setBackgroundResource(R.drawable.jingjia04);
        else if(select==4) background.setBackgroundResource(R.drawable.jingjia05);
        else if(select==5) background.setBackgroundResource(R.drawable.jingjia06);
        else if(select==6) background.setBackgroundResource(R.drawable.jingjia07);
        else if(select==7) background.setBackgroundResource(R.drawable.jingjia08);
        else if(select==8) background.setBackgroundResource(R.drawable.jingjia09);
        else if(select==9) background.setBackgroundResource(R.drawable.jingjia10);
        else if(select==10) background.setBackgroundResource(R.drawable.jingjia11);
        else if(select==11) background.setBackgroundResource(R.drawable.jingjia12);
        else if(select==12) background.setBackgroundResource(R.drawable.jingjia13);
        else if(select==13) background.setBackgroundResource(R.drawable.jingjia14);

        cameraView.onResume();
        frozen = false;
        if (saveButton.getVisibility() == View.VISIBLE) {
            saveButton.setVisibility(View.INVISIBLE);
        }
        adjustFrameSizes();
        // photoReady is cleared along with the state, and the save button was hidden above, so it
        // only returns after the next capture.
        if(captureState==1) {
            //恢复按钮，不重新开启预览
            captureState=0;
            photoReady=false;
            filterButton.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
            if(cpuButtonVisible)
            cpuButton.setVisibility(View.VISIBLE);
            shutterButton.setBackgroundResource(R.drawable.shutter);
        }
    }
}
