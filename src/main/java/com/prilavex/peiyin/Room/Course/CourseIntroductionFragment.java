/*
 * Shows the course description, then one line per editor with a clickable nickname, then an
 * optional copy line. Tapping the text or the arrow collapses or expands it. The course comes from
 * the arguments in onViewCreated or from onActivityDataPrepared, and setView runs only once both a
 * view and a course exist. Tapping a nickname opens that editor's SpaceActivity page and records
 * an event chosen by the editor's title.
 */
package com.prilavex.peiyin.Room.Course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.course.CourseEditor;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.view.LinkMovementMethodOverride;

import roboguice.inject.InjectView;

@SuppressLint("InflateParams")
public class CourseIntroductionFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.tv_introduction)
    TextView tvIntroduction;
    @InjectView(R.id.img_arrow)
    ImageView imgArrow;

    private Course mCourse;
    /**
     * False means collapsed to two lines with the arrow at 0 degrees, so the first tap expands.
     */
    private boolean isExpand = false;
    private boolean hasViewBeenCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_introduction, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hasViewBeenCreated = true;
        getBundleData();
        // Listeners are attached before setView so taps work as soon as text appears. The arrow is
        // made visible only by setView.
        initView();
        if (mCourse != null) {
            setView();
        }
    }

    private void initView() {
        tvIntroduction.setOnClickListener(this);
        imgArrow.setOnClickListener(this);
        tvIntroduction.setOnTouchListener(new LinkMovementMethodOverride());
    }

    private void setView() {
        if (mCourse != null) {
            // setText replaces the old content before appending, so a second call rebuilds the
            // text rather than doubling it. Example: description "D", one editor titled "T" with
            // nickname "N", and copy "C" yield "D\nT : N\nC", with only "N" clickable.
            tvIntroduction.setText(mCourse.description);
            if (mCourse.editors != null && !mCourse.editors.isEmpty()) {
                for (CourseEditor courseEditor : mCourse.editors) {
                    tvIntroduction.append("\n" + courseEditor.title + " : ");
                    // An editor with an empty nickname still gets its "title : " line, just with
                    // no link.
                    if (!TextUtils.isEmpty(courseEditor.nickname)) {
                        SpannableString spannableString = new SpannableString(courseEditor.nickname);
                        UserClickableSpan userClickableSpan = new UserClickableSpan(getActivity(), courseEditor);
                        // The span covers the whole nickname.
                        spannableString.setSpan(userClickableSpan, 0, courseEditor.nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvIntroduction.append(spannableString);
                    }
                }
            }
            if (!TextUtils.isEmpty(mCourse.copy)) {
                tvIntroduction.append("\n" + mCourse.copy);
            }
            imgArrow.setVisibility(View.VISIBLE);
        }
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCourse = (Course) bundle.getSerializable("Course");
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until a course is set.
        if (mCourse != null) {
            switch (view.getId()) {
                case R.id.tv_introduction:
                case R.id.img_arrow:
                    if (isExpand) {
                        imgArrow.setRotation(0);
                        tvIntroduction.setMaxLines(2);
                        isExpand = false;
                    } else {
                        imgArrow.setRotation(180);
                        // 100 lines is the expanded limit, so text longer than that stays cut off.
                        tvIntroduction.setMaxLines(100);
                        isExpand = true;
                    }
                    YouMengEvent.youMengEvent("Video_detail", "Tap", "profile");
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityDataPrepared(Bundle bundle) {
        mCourse = (Course) bundle.getSerializable("Course");
        // With no view yet, the course is only stored; onViewCreated then reads the arguments
        // instead.
        if (mCourse != null && hasViewBeenCreated) {
            setView();
        }
    }

    /**
     * Link for one editor's nickname, drawn in color c1 without an underline.
     */
    private class UserClickableSpan extends ClickableSpan {

        private Context context;
        private CourseEditor courseEditor;

        public UserClickableSpan(Context context, CourseEditor courseEditor) {
            this.context = context;
            this.courseEditor = courseEditor;
        }

        @Override
        public void onClick(View widget) {
            // Opens SpaceActivity with the editor's uid and nickname, then records one event for
            // the matching title. A title that matches none of the four strings records nothing.
            if (courseEditor != null) {
                startActivity(SpaceActivity.createIntent(context, courseEditor.uid, courseEditor.nickname));
                if (getString(R.string.text_editor).equals(courseEditor.title)) {
                    YouMengEvent.youMengEvent("Video_detail", "Tap", "editor");
                } else if (getString(R.string.text_upload).equals(courseEditor.title)) {
                    YouMengEvent.youMengEvent("Video_detail", "Tap", "upload");
                } else if (getString(R.string.text_dictation).equals(courseEditor.title)) {
                    YouMengEvent.youMengEvent("Video_detail", "Tap", "dictation");
                } else if (getString(R.string.text_reviser).equals(courseEditor.title)) {
                    YouMengEvent.youMengEvent("Video_detail", "Tap", "reviser");
                }
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Overrides the link color and underline that super.updateDrawState applies.
            ds.setColor(context.getResources().getColor(R.color.c1));
            ds.setUnderlineText(false);
        }

    }
}
