/*
 * Settings screen that reads and writes the static VideoRecordActivity.settings. It shows the
 * current resolution, save location and frame number, and opens the frame, feedback, privacy and
 * terms screens. Picking a resolution writes the target index at once. The frame label is
 * refreshed on every resume, so a change made in JingJiaActivity shows on return.
 */
package com.quanera.tedafgd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gfewszidewj.dasfksh.R;

public class SettingsActivity extends Activity {
    private RelativeLayout qualityRow,locationRow,jingjiaRow,feedbackRow;
    private ContentResolver resolver;
    private TextView qualityText,locationText,jingjiaText;
    private ImageView backButton;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this,getResources().getColor(R.color.ff5353));
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display on while this screen is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.settings);
        resolver = getContentResolver();
        jingjiaText = (TextView) findViewById(R.id.tv_gray1);
        qualityText = (TextView) findViewById(R.id.tv_gray2);
        locationText = (TextView) findViewById(R.id.tv_gray4);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.this.finish();
            }
        });
        // widths and heights are parallel lists, so entry i becomes a label such as 1920 and 1080
        // giving "1920 x 1080". heights needs at least as many entries as widths.
        String[] resolutions = new String[VideoRecordActivity.settings.widths.size()];
        for (int i = 0; i < VideoRecordActivity.settings.widths.size() ; i++) {
            resolutions[i]=VideoRecordActivity.settings.widths.get(i)+" x "+ VideoRecordActivity.settings.heights.get(i);
        }
        // getTarget must be a valid index into both lists.
        qualityText.setText(VideoRecordActivity.settings.widths.get(VideoRecordActivity.settings.getTarget())+" x "+ VideoRecordActivity.settings.heights.get(VideoRecordActivity.settings.getTarget()));
        qualityRow = (RelativeLayout) findViewById(R.id.setting_quality);
        qualityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(SettingsActivity.this).setTitle("望远镜分辨率")
                        .setNegativeButton("取消", null)
                        .setSingleChoiceItems(resolutions, VideoRecordActivity.settings.getTarget(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VideoRecordActivity.settings.setTarget(which);
                                qualityText.setText(VideoRecordActivity.settings.widths.get(which)+" x "+ VideoRecordActivity.settings.heights.get(which));
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
        String loc = VideoRecordActivity.settings.getSaveLocation();
        // With no saved location, the label keeps the text from the layout.
        if(loc!=null){
            locationText.setText(loc);
        }
        locationRow = (RelativeLayout) findViewById(R.id.setting_location);
        locationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        jingjiaRow = (RelativeLayout) findViewById(R.id.setting_jingjia);
        jingjiaRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SettingsActivity.this, JingJiaActivity.class);
                SettingsActivity.this.startActivity(intent);
            }
        });
        feedbackRow = (RelativeLayout) findViewById(R.id.setting_feedback);
        feedbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
            }
        });
        TextView privacy = (TextView)findViewById(R.id.privacy_btn);
        privacy.setLinksClickable(true);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this,PrivacyActivity.class);
                SettingsActivity.this.startActivity(intent);
            }
        });
        TextView clause = (TextView)findViewById(R.id.clause_btn);
        clause.setLinksClickable(true);
        clause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When ClickGuard.isFastClick reports a rapid repeat tap, the terms screen is not
                // opened.
                if(!ClickGuard.isFastClick()){
                    Intent intent = new Intent(SettingsActivity.this, UserClauseActivity.class);
                    SettingsActivity.this.startActivity(intent);
                }
            }
        });
    }
    private void refreshJingjiaLabel(){
        // The stored index is zero-based, so index 0 shows as "1号镜架".
        this.jingjiaText.setText((VideoRecordActivity.settings.getJingjiaIndex()+1)+"号镜架");
    }
    @Override
    protected void onResume(){
        // Runs on every resume, including the return from JingJiaActivity, so the label shows the
        // frame chosen there.
        refreshJingjiaLabel();
        super.onResume();
    }
}
