/*
 * Lays out child views left to right and wraps to a new row when the next one would pass the right
 * padding, and fills itself with tag chips or member names. onMeasure and onLayout repeat the same
 * walk with a running x position and a row count, so the measured height follows where children
 * are placed. Every row is sized from the height of the child being placed. Chips built from
 * GroupTag objects carry the tag as the view's tag and send clicks to onClick, which flips the
 * tag's choice, repaints the chip and reports it to the ChoiceListener.
 */
package com.prilavex.peiyin.group.groupCreating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.groupTagFormat.GroupTypeAndTagUtils;
import com.prilavex.peiyin.group.wrapper.Member;
import com.prilavex.peiyin.view.CLog;

import java.util.List;

public class AutoNextLineLayout extends ViewGroup implements View.OnClickListener {
    private int textSize;
    /**
     * Gap in pixels after every child and between rows; onLayout also shifts each child up by half
     * of it.
     */
    private int viewMargin = 12;
    private static final int DEFAULT_SIZE = 16;
    private Context context;
    private static final String TAG = "AutoNextLineLayout";
    private ChoiceListener choiceListener;
    /**
     * Last view clicked, used in single-select mode to clear the previous choice; null until the
     * first click.
     */
    private View lastSelected;
    public interface ChoiceListener {
        void textChoice(GroupTag groupTag);
    }
    public AutoNextLineLayout(Context context) {
        super(context);
        this.context = context;
    }

    public AutoNextLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public AutoNextLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // textSize is kept in scaled-pixel units because TextView.setTextSize reads it as sp, and
        // the chip builders also use it as the base for padding in pixels.
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.TextViewItem, defStyle, 0);
        // Reads index 0 of TextViewItem as scaled units and falls back to 16 when the attribute is absent.
        textSize = attributes.hasValue(0)
                ? Math.round(attributes.getDimensionPixelSize(0, DEFAULT_SIZE)
                        / context.getResources().getDisplayMetrics().scaledDensity)
                : DEFAULT_SIZE;
        attributes.recycle();
    }

    public void setMyChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setViewMargin(int margin) {
        this.viewMargin = margin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width of the spec is used; the height comes from the number of rows.
        int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        final int childCount = getChildCount();
        int lengthX = getPaddingLeft();
        int lengthY = getPaddingTop();
        int rows = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // A spec of 0 means UNSPECIFIED, so each child takes its natural size whatever the
                // parent width, and a chip wider than a row keeps its full width.
                child.measure(0, 0);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                lengthX += width + viewMargin;
                // lengthY is the bottom of the current row: with height 40, margin 12 and no
                // padding, row 0 gives 52 and row 1 gives 104.
                lengthY = viewMargin + height + (height + viewMargin) * rows + getPaddingTop();
                // Example: width 300, no padding, margin 12, children 150 and 140 wide; after the
                // first lengthX is 162, after the second 314 > 300, so the second starts row 1
                // with lengthX 152.
                if (lengthX > specWidth - getPaddingRight()) {
                    lengthX = getPaddingLeft() + width + viewMargin;
                    rows ++;
                    lengthY = viewMargin + height + (height + viewMargin) * rows + getPaddingTop();
                }
            }
            CLog.v(TAG, "onMeasure lengthY: " + lengthY);
        }
        // With no visible children lengthY stays at the top padding, so the height is only the
        // vertical padding.
        setMeasuredDimension(specWidth, lengthY + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        int lengthX = getPaddingLeft();
        int lengthY = getPaddingTop();
        int rows = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            lengthX += width + viewMargin;
            lengthY = viewMargin + height + (height + viewMargin) * rows + getPaddingTop();
            // Uses the laid-out width instead of the spec width, so placements match the
            // measurement when the final width equals the measured one.
            if (lengthX  > getWidth() - getPaddingRight()) {
                lengthX = getPaddingLeft() + width + viewMargin;
                rows ++;
                lengthY = viewMargin + height + (height + viewMargin) * rows + getPaddingTop();
            }
            // The child spans from lengthX - width to lengthX, with its bottom half a margin above
            // the row bottom; for row 0 with height 40 and margin 12 it runs from 6 to 46.
            child.layout(lengthX - width, lengthY - height - viewMargin / 2, lengthX,
                    lengthY - viewMargin / 2);
        }
    }

    public void addChildList(List<GroupTag> views) {
        // Replaces all children; each chip is drawn in the state given by its tag's choice.
        removeAllViews();
        for (GroupTag groupTag : views) {
            View view = buildTextView(groupTag);
            addView(view);
        }
    }

    public void addChildList(String groupTagJson) {
        addChildList(GroupTypeAndTagUtils.getTagListFromJson(groupTagJson));
    }

    /**
     * add member
     *
     * @param members
     *            the list of Member
     * @param clickListener
     *            the listener when clicked
     */
    public void addMemberList(List<Member> members,
                              OnClickListener clickListener) {
        this.removeAllViews();
        for (int i = 0; i < members.size(); i++) {
            View view = null;
            // Only the last member gets no trailing comma, so three members read "a," "b," "c".
            if(i == members.size()-1)
                view = buildMemberNickNameTextView(members.get(i),
                        clickListener,true);
            else
                view = buildMemberNickNameTextView(members.get(i),
                        clickListener,false);
            if (view != null)
                this.addView(view);
        }
    }

    private TextView buildMemberNickNameTextView(Member member,
                                                 OnClickListener clickListener,boolean lastone) {
        TextView tv = new TextView(context);
        tv.setTextSize(12);
        tv.setTextColor(getContext().getResources().getColor(
                R.color.c4));
        // The Member is stored as the view's tag and the id is set to tag_member so the click
        // listener can tell these views apart and read the member.
        tv.setTag(member);
        tv.setId(R.id.tag_member);
        tv.setText(member.nickname+(lastone?"":","));
        tv.setSingleLine(false);
        tv.setPadding(10, 10, 10, 10);
        tv.setOnClickListener(clickListener);
        return tv;
    }

    /**
     * Appends without removing existing children, unlike addChildList.
     */
    public void addStrList(List<String> strList, OnClickListener clickListener) {
        for (String str : strList) {
            View view = buildTextView(str, clickListener);
            addView(view);
        }
    }

    private TextView buildTextView(String text, OnClickListener clickListener) {
        TextView textView = new TextView(context);
        textView.setTextSize(textSize);
        textView.setText(text);
        textView.setSingleLine(true);
        // Padding in pixels scales with textSize: at 16 it is 48 left and right, 16 top and
        // bottom.
        textView.setPadding(textSize * 3, textSize, textSize * 3, textSize);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setBackgroundResource(R.drawable.btn_bg_corner17dp_white_selector);
        textView.setOnClickListener(clickListener);
        return textView;
    }

    private TextView buildTextView(GroupTag groupTag) {
        TextView textView = new TextView(context);
        textView.setTextSize(textSize);
        textView.setText(groupTag.name);
        textView.setSingleLine(true);
        textView.setPadding(textSize * 3, textSize, textSize * 3, textSize);
        textView.setTag(groupTag);
        setTextColor(textView, groupTag);
        // Clicks go to this layout's onClick, not to an outside listener.
        textView.setOnClickListener(this);
        return textView;
    }

    private void setTextColor(TextView textView, GroupTag groupTag) {
        // Only a choice of 1 gets the selected style; any other value is drawn unselected.
        if (groupTag.choice == 1) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.bg_corner17dp_green);
        } else {
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setBackgroundResource(R.drawable.btn_bg_corner17dp_white_selector);
        }
    }

    @Override
    public void onClick(View v) {
        // On the first click lastSelected becomes the clicked view, so there is no previous chip
        // to clear.
        if (lastSelected == null) {
            lastSelected = v;
        }
        // With no listener set, chips do not change state; only lastSelected moves.
        if (choiceListener != null) {
            TextView textView = (TextView) v;
            GroupTag groupTag = (GroupTag)textView.getTag();
            // In single-select mode a click on a different chip forces the previous tag to 0 and
            // repaints it before the new chip is toggled.
            if (isSingleSelectable && lastSelected != v) {
                ((GroupTag)lastSelected.getTag()).choice = 0;
                setTextColor((TextView)lastSelected, (GroupTag)lastSelected.getTag());
            }
            // Turns 0 into 1 and 1 into 0.
            groupTag.choice = 1 - groupTag.choice;
            setTextColor(textView, groupTag);
            choiceListener.textChoice(groupTag);
        }
        lastSelected = v;
    }

    /**
     * Defaults to false, so several chips can be chosen at once.
     */
    private boolean isSingleSelectable = false;

    public void setSingleSelectable(boolean singleSelectable) {
        isSingleSelectable = singleSelectable;
    }
}
