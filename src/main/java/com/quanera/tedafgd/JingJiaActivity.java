/*
 * Shows every entry of FRAMES in a grid and, on a tap, saves the tapped position as the frame
 * index in the shared settings before closing. The stored value is a position in FRAMES, so
 * reordering or removing entries changes which picture an already saved index points at.
 */
package com.quanera.tedafgd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.gfewszidewj.dasfksh.R;

/** Frame picker: the 14 frame pictures in square cells; a tap stores that frame and returns. */
public class JingJiaActivity extends Activity {
    static final int[] FRAMES = {R.drawable.jingjia01, R.drawable.jingjia02, R.drawable.jingjia03,
            R.drawable.jingjia04, R.drawable.jingjia05, R.drawable.jingjia06, R.drawable.jingjia07,
            R.drawable.jingjia08, R.drawable.jingjia09, R.drawable.jingjia10, R.drawable.jingjia11,
            R.drawable.jingjia12, R.drawable.jingjia13, R.drawable.jingjia14};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingjia);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        GridView grid = (GridView) findViewById(R.id.jingjia_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return FRAMES.length;
            }

            @Override
            public Object getItem(int position) {
                return FRAMES[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell keeps its view and only gets a new picture. A convertView
                // reaching this adapter is always a SquareImageView, because that is the only view
                // getView returns.
                SquareImageView cell = convertView != null ? (SquareImageView) convertView : new SquareImageView(JingJiaActivity.this);
                cell.setImageResource(FRAMES[position]);
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // The grid position is the FRAMES index directly. VideoRecordActivity.settings must
            // already hold a PrefsStore when this screen is used.
            VideoRecordActivity.settings.setJingjiaIndex(position);
            finish();
        });
    }
}
