package com.prilavex.peiyin.nicetalk;

import android.app.Activity;
import android.os.Bundle;

import com.prilavex.peiyin.me.SpaceActivity;

/**
 * A teacher's detail page, opened with the extra "teacherInfo" (TeacherItem): a teacher's details
 * are their space, so this opens SpaceActivity for the teacher and closes.
 */
public class TeacherDetailInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeacherItem teacher = (TeacherItem) getIntent().getSerializableExtra("teacherInfo");
        if (teacher != null) {
            startActivity(SpaceActivity.createIntent(this, teacher.getTeacherId()));
        }
        finish();
    }
}
