/*
 * An activity that only inflates activity_record_video_activty on creation, with no other
 * behaviour defined here.
 */
package org.zendeno.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.zendeno.R;

public class RecordVideoActivty extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video_activty);
    }

}
