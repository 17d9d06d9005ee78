/*
 * Shows the startup screen, which asks for privacy consent, requests runtime permissions, fetches
 * a splash ad and then opens VideoRecordActivity. Ad callbacks, lifecycle methods and a delayed
 * timeout all share the flag fields, and those flags decide when the screen may leave. isVisible
 * and readyToJump act as two-step latches: the first signal only sets the flag, and the second one
 * navigates. The timeout runs 5 s after the ad request and leaves the screen if no ad has been
 * presented by then. Presenting an ad cancels it. Failed ad loads are retried, and after that the
 * screen falls back to AdLoader.
 */
package com.quanera.tedafgd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gfewszidewj.dasfksh.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MySplashActivity extends Activity  implements SplashADListener {

    private ViewGroup splashContainer;
    /**
     * Placeholder image that is hidden once either ad reports that it is showing.
     */
    private ImageView splashHolder;
    private SplashAD splashAd;
    /**
     * Set by onADDismissed. It stops onADTick from updating the label or navigating.
     */
    private boolean adDismissed = false;
    /**
     * Once true, skipTimeout does nothing even if it still fires.
     */
    private boolean adPresented = false;
    /**
     * Set when SplashAD retries run out. Only then do onResume and onPause drive the readyToJump
     * latch.
     */
    private boolean fallbackUsed = false;
    /**
     * Latch for the fallback path. The first jumpWhenReady call only sets it, and the second
     * navigates. onResume sets it, and onPause clears it only when fallbackUsed is set.
     */
    public boolean readyToJump = false;
    public boolean hasResumed = false;  // 是否调用过onResume方法
    /**
     * Latch for the SplashAD path. It is true while the activity is resumed, and jumpWhenVisible
     * also sets it when called earlier.
     */
    public boolean isVisible = false;
    private TextView skipView;
    /**
     * Created in onCreate. It is nulled once the timeout is cancelled or has fired, so later
     * cancellation attempts are skipped.
     */
    Handler handler = null;
    private int adLoadRetries = 0;
    /**
     * True between onPause and onResume. The jump helpers, onADTick and skipTimeout check it so
     * they do not start the next screen while paused.
     */
    private boolean isPaused = false;
    /**
     * Set by skipTimeout. After that, SplashAD dismissal and tick callbacks are ignored.
     */
    private boolean timedOut = false;
    public boolean hasPaused = false;  //是否执行过onPause方法
    /**
     * Builds a new SplashAD on each call, replacing the earlier instance, and shows it inside
     * viewGroup. Every caller here passes a fetchDelay of 0.
     */
    private void loadSplashAd(Activity activity,ViewGroup viewGroup, View skipContainer,String appId, String posId, SplashADListener splashADListener, int fetchDelay){


        splashAd = new SplashAD(activity,skipContainer,posId,splashADListener,fetchDelay);
        splashAd.fetchAndShowIn(viewGroup);

    }
    @Override
    public void onADDismissed() {
        // Once the timeout has fired, leaving the screen is already handled, so a late dismissal
        // is dropped.
        if (!this.timedOut) {
            adDismissed = true;
            jumpWhenVisible();
        }
    }

    /**
     * Navigates only when isVisible is already set; otherwise it sets the flag so a later call can
     * navigate. Example: the ad is dismissed while paused, so isVisible is false and only becomes
     * true here. onResume then sees it set, calls this method again, and the activity navigates.
     */
    private void jumpWhenVisible() {  //等待Splash和SDK执行结束，跳转至您的App主界面


        if (isVisible) {
            if (!isPaused){
                Intent intent = new Intent(this,VideoRecordActivity.class);
                startActivity(intent);
                this.finish();
            }

        } else {
            isVisible = true;
        }
    }

    @Override
    public void onNoAD(AdError adError) {


        // The counter goes from 0 to 4 here, so a failed load is retried at most four times before
        // the fallback. While the activity is paused, nothing further is started from this branch.
        if (adLoadRetries <= 3) {
            ++adLoadRetries;
            loadSplashAd(this,splashContainer,skipView,"YOUR_APP_ID","YOUR_SPLASH_POS_ID",this, 0);
        } else {
            if(!isPaused){
                fallbackUsed = true;
                showSkipFallback();
            }

        }

    }

    /**
     * Posted 5000 ms after the ad request in scheduleSplash.
     */
    Runnable skipTimeout = new Runnable() {
        @Override
        public void run() {
            if(!adPresented) {
                if(handler!=null){
                    // Nulling the handler makes the presentation callbacks skip their own removal
                    // later.
                    handler.removeCallbacks(skipTimeout);
                    handler = null;
                }


                timedOut = true;
                // Navigates if the activity has been resumed and is not paused now. Otherwise it
                // marks isVisible so the next onResume jumps through jumpWhenVisible.
                if (!isPaused && hasResumed){

                    startActivity(new Intent(MySplashActivity.this, VideoRecordActivity.class));
                    MySplashActivity.this.finish();

                }else{
                    isVisible = true;
                }
            }
        }
    };

    /**
     * Passes splashContainer and a listener to AdLoader. onReady goes through the readyToJump
     * latch, onError leaves straight away, and onShow cancels the timeout the same way onADPresent
     * does. onShow also makes the skip label a button.
     */
    private void showSkipFallback() {
        // 加载备用广告并显示
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onReady() {
                jumpWhenReady();
            }

            @Override
            public void onError(String error) {
                jumpToRecorder();
            }

            @Override
            public void onShow() {
                adPresented = true;
                if(handler!=null){
                    handler.removeCallbacks(skipTimeout);
                    handler=null;
                }
                splashHolder.setVisibility(View.INVISIBLE);

                // Only the fallback ad makes the skip label clickable. The SplashAD path receives
                // skipView as its skip container instead.
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpToRecorder();
                    }
                });

            }

            @Override
            public void onClick() {

            }
        };

        new AdLoader(this,
                splashContainer,
                listener,
                "YOUR_FALLBACK_APP_ID",
                "YOUR_FALLBACK_AD_ID",
                true);
    }

    /**
     * Leaves at once unless paused. It does not wait on either latch.
     */
    private void jumpToRecorder(){
        if (!isPaused){
            Intent intent = new Intent(this, VideoRecordActivity.class);
            startActivity(intent);
            this.finish();
        }

    }

    /**
     * Example: fallbackUsed is set and the activity is paused, so onPause has cleared readyToJump.
     * onReady sets the flag, and the next onResume sees it and calls this method again, which
     * navigates.
     */
    private void jumpWhenReady() {
        if (readyToJump) {
            if (!isPaused){
                Intent intent = new Intent(this, VideoRecordActivity.class);
                startActivity(intent);
                this.finish();
            }

        } else {
            readyToJump = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        splashContainer = (ViewGroup) this.findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        // Used by scheduleSplash to post skipTimeout.
        handler = new Handler();
        // The ad flow and the permission flow start only after consent.
        showPrivacyDialog();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back and home keys so the splash cannot be left by key. The dialog's
        // decline button calls onBackPressed directly, which is not routed through here and so
        // still finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If consent is already stored, it continues at once. Otherwise it shows a non-cancelable
     * dialog: accepting saves the flag and continues, and declining leaves through onBackPressed.
     */
    private void showPrivacyDialog(){
        PrefsStore store = new PrefsStore(this,"wangyuanjing");
        boolean privacyAgreed = store.isAgreePrivacy();
        if(!privacyAgreed){
            new AlertDialogBuilder(this)
                    .create()
                    .setCancelable(false)
                    .setTitle("服务条款和隐私政策提示")
                    .setMessage("欢迎使用本软件！\n" +
                            "在您使用本软件前，请您认真阅读并了解相应的隐私政策和服务协议，以了解我们的服务内容和对您相关个人信息的处理规则。我们将严格的按照隐私政策和服务协议为您提供服务，保护您的个人信息。\n" +
                            "另外为了更好地使用产品功能，需征求您的允许，获得以下权限：\n" +
                            "设备信息。用户根据不同的设备及系统版本来提供不同的功能和体验，获取产品的使用情况及bug信息，帮助我们不断改进产品功能和体验。\n" +
                            "存储。用户数据存储比如设置的存储等。\n")
                    .setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            store.setAgreePrivacy(true);
                            scheduleSplash();
                        }
                    })
                    .setNegativeButton("不同意并退出>>", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    })
                    .show();
        }else{
            scheduleSplash();
        }
    }

    /**
     * On one hard-coded calendar day, a launch while the stored count is 6 or less increments the
     * count, skips the ad, requests only the camera and goes straight to recording. Later launches
     * on that day, and all launches on other days, load the ad and post the 5 s timeout.
     */
    private void scheduleSplash() {
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        int m = now.get(Calendar.MONTH);
        int d = now.get(Calendar.DAY_OF_MONTH);
        /*弹出广告开始*/
        if(2021 == y && 2 == m && d >= 17 && d <= 17 ){
            PrefsStore store = new PrefsStore(this,"wangyuanjing");
            int splashCount = store.getRsplashCount();
            if(splashCount <= 6){
                ++splashCount;
                store.setRsplashCount(splashCount);
                requestCameraThenJump();
            } else {

                loadSplashWithPermissions();
                // The timer also starts when a permission prompt is shown, so time spent in the
                // prompt counts toward the 5 s.
                handler.postDelayed(skipTimeout, 5000L);
            }
        }else{
            PrefsStore store = new PrefsStore(this,"wangyuanjing");
            int splashCount = store.getRsplashCount();
            // On other days the count is raised only while it is at most 0, for example from 0 to
            // 1.
            if(splashCount <= 0){
                ++splashCount;
                store.setRsplashCount(splashCount);
            }

            loadSplashWithPermissions();
            handler.postDelayed(skipTimeout, 5000L);

        }
        /*弹出广告结束*/


    }
    @SuppressLint("NewApi")
    private void requestCameraThenJump() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 校验所有必要的权限是否已经授予
            List<String> needApplyList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                needApplyList.add(Manifest.permission.CAMERA);
            }
            if (needApplyList.size() == 0) {
                //权限已授予
                Intent intent = new Intent(this, VideoRecordActivity.class);
                startActivity(intent);
                this.finish();
                return;
            }
            // 请求授予未授予的权限
            String[] needApplyPermissions = new String[needApplyList.size()];
            needApplyList.toArray(needApplyPermissions);
            requestPermissions(needApplyPermissions, 1025);
        } else {
            // 6.0以下系统默认授予所有权限
            Intent intent = new Intent(this, VideoRecordActivity.class);
            startActivity(intent);
            this.finish();
        }
    }
    private void loadSplashWithPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestSplashPermissions();
        } else {
            // 6.0以下系统默认授予所有权限
            loadSplashAd(this,splashContainer,skipView,"YOUR_APP_ID","YOUR_SPLASH_POS_ID",this, 0);
        }
    }

    @SuppressLint("NewApi")
    private void requestSplashPermissions(){
        List<String> needApplyList = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            needApplyList.add(Manifest.permission.CAMERA);
        }
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            needApplyList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (needApplyList.size() == 0) {
            //权限已授予
            loadSplashAd(this,splashContainer,skipView,"YOUR_APP_ID","YOUR_SPLASH_POS_ID",this, 0);
        } else {
            // 请求授予未授予的权限
            String[] needApplyPermissions = new String[needApplyList.size()];
            needApplyList.toArray(needApplyPermissions);
            requestPermissions(needApplyPermissions, 1024);
        }

    }
    /**
     * The isVisible and readyToJump checks happen before the flags are set to true, so a signal
     * that arrived while paused causes a jump here, and later signals find the latch already set.
     */
    @Override
    protected void onResume() {
        super.onResume();


        this.hasResumed = true;
        this.isPaused = false;

        if (this.isVisible) {
            jumpWhenVisible();
        }
        this.isVisible = true;

        if (this.readyToJump && fallbackUsed) {
            jumpWhenReady();
        }
        this.readyToJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.hasPaused = true;


        this.isPaused = true;
        this.isVisible = false;


        if (fallbackUsed) {
            this.readyToJump = false;
        }

    }
    @Override
    public void onADTick(long millisUntilFinished) {
        // millisUntilFinished is the remaining time in ms. The label shows it minus 2 s, rounded: 4600 ms gives
        // "点击跳过 3". Below 2 s it shows 0 and leaves early if visible and resumed.
        if(!this.adDismissed && !this.timedOut){
            if (millisUntilFinished >=2000L){
                this.skipView.setText(String.format("点击跳过 %d", Math.round((millisUntilFinished-2000L)/1000f)));
            }else{
                this.skipView.setText(String.format("点击跳过 %d", 0));
            }

            if (millisUntilFinished < 2000L) {
                if (isVisible && !isPaused){
                    Intent intent = new Intent(this,VideoRecordActivity.class);
                    startActivity(intent);
                    this.finish();
                }

            }

        }

    }

    /**
     * For code 1024 only the camera permission decides, so a denied phone-state permission still
     * loads the ad. For code 1025 every result must be granted. Any other outcome shows a toast,
     * opens this app's details page in the system settings and finishes.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 1024 && isCameraGranted(grantResults)){
            loadSplashAd(this,splashContainer,skipView,"YOUR_APP_ID","YOUR_SPLASH_POS_ID",this, 0);
        }else if(requestCode == 1025 && allGranted(grantResults)){
            Intent intent = new Intent(this, VideoRecordActivity.class);
            startActivity(intent);
            this.finish();

        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.parse("package:" + getPackageName()));
            startActivity(i);
            this.finish();
        }

    }

    /**
     * An empty result array returns true.
     */
    private boolean allGranted(int[] grantResults) {
        for(int p : grantResults){
            if(p==PackageManager.PERMISSION_DENIED){
                return false;
            }
        }
        return true;
    }

    @SuppressLint("NewApi")
    private boolean isCameraGranted(int[] grantResults) {
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADLoaded(long expireTimestamp) {

    }

    /**
     * Cancels the 5 s timeout so it cannot leave the screen while the ad is showing, then reveals
     * the ad by hiding the placeholder.
     */
    @Override
    public void onADPresent() {
        adPresented = true;
        if(handler!=null){
            handler.removeCallbacks(skipTimeout);
            handler=null;
        }

        splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {

    }

}
