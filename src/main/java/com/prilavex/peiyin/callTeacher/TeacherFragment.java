/*
 * Hosts two tabs that swap child fragments inside R.id.container: a ForeignerListFragment and a
 * CallTeacherFragment. onViewCreated creates both children but adds only the foreign list, then
 * wires the two tab views and rightTv. A tab click shows one child and hides the other through the
 * child FragmentManager, restyles both tabs and sends the chosen child a visibility hint.
 * isForeignerShow records which child is current, so a hint from outside reaches only that one.
 * rightTv is shown only on the Chinese tab for a user whose identity is 0, and it opens the apply
 * screen with applyStatus.
 */
package com.prilavex.peiyin.callTeacher;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.callTeacher.foreigner.ForeignerListFragment;
import com.prilavex.peiyin.login.LoginCtrl;

public class TeacherFragment extends BaseFragment implements View.OnClickListener {

    private TextView foreignerTeacher;
    private TextView chineseTeacher;
    private View llForeignerTeacher;
    private View llChineseTeacher;
    private TextView rightTv;
    /**
     * Starts true because initFragment adds the foreign list first; setUserVisibleHint relies on
     * this flag matching the child on screen.
     */
    private boolean isForeignerShow = true;

    /**
     * Public and static, so every instance reads one shared value; the rightTv click passes it as
     * is to ApplyToBeATeacherActivity.createIntent.
     */
    public static int applyStatus = -2;

    /**
     * Used only for the first add in initFragment and committed there once; later switches open
     * fresh transactions.
     */
    private FragmentTransaction fragmentTransaction;
    private ForeignerListFragment callForeignerTeacherFragment;
    private CallTeacherFragment callTeacherFragment;
    private Activity activity;


    public static TeacherFragment newInstance() {
        TeacherFragment teacherFragment = new TeacherFragment();
        return teacherFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept for getResources() in the tab methods and as the context of the apply intent.
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initViews, which calls callTeacherFragment.isVisible(); in the other
        // order that field is still null.
        initFragment();
        initViews(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager hints before onViewCreated has made the children.
        if (callForeignerTeacherFragment == null) {
            return;
        }
        if (isForeignerShow) {
            callForeignerTeacherFragment.setUserVisibleHint(isVisibleToUser);
        } else {
            // Non-null here, since initFragment creates both children together.
            callTeacherFragment.setUserVisibleHint(isVisibleToUser);
        }

    }

    private void initFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        callForeignerTeacherFragment = new ForeignerListFragment();
        callTeacherFragment = new CallTeacherFragment();
        // The Chinese child stays unattached until the first showChineseTeacher call adds it.
        fragmentTransaction.add(R.id.container, callForeignerTeacherFragment);
        fragmentTransaction.commit();
    }

    private void initViews(View view) {
        foreignerTeacher = (TextView) view.findViewById(R.id.title1);
        chineseTeacher = (TextView) view.findViewById(R.id.title2);
        llForeignerTeacher = view.findViewById(R.id.ll_foreigner);
        llChineseTeacher = view.findViewById(R.id.ll_chinese);
        llForeignerTeacher.setOnClickListener(this);
        llChineseTeacher.setOnClickListener(this);
        rightTv = (TextView) view.findViewById(R.id.right_tv);
        rightTv.setOnClickListener(this);
        // Just after initFragment the Chinese child is not yet added, so isVisible() is false and
        // rightTv starts as GONE.
        if (IShowDubbingApplication.getInstance().getUser_2().identity == 0 && callTeacherFragment.isVisible()) {
            rightTv.setVisibility(View.VISIBLE);
        } else {
            rightTv.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_foreigner: {
                YouMengEvent.youMengEvent("Teacher_foreigner_teacher");
                showForeignerTeacher();
                break;
            }
            case R.id.ll_chinese: {
                YouMengEvent.youMengEvent("teacher_chineseteacher");
                showChineseTeacher();
                break;
            }
            case R.id.right_tv:
                // An unbound mobile gets the bind dialog and never reaches the apply screen,
                // whatever the identity.
                if (!(new LoginCtrl().isBindMobile())) {
                    IShowDubbingApplication.getInstance().showBindMobileDialog(getString(R.string.text_dlg_bind_mobile_be_teacher),
                            getString(R.string.btn_text_bind_now), getString(R.string.btn_text_dlg_cancel_bind));
                } else {
                    // Same identity-0 rule that decides whether rightTv is shown.
                    if (IShowDubbingApplication.getInstance().getUser_2().identity == 0) {
                        startActivity(ApplyToBeATeacherActivity.createIntent(activity, applyStatus));
                    }
                }
                break;
        }
    }

    private void showForeignerTeacher() {
        isForeignerShow = true;
        // The list is added in initFragment, so the show branch is the usual one; the add branch
        // attaches it if it is not yet added.
        if (callForeignerTeacherFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().show(callForeignerTeacherFragment).hide(callTeacherFragment).commit();
        } else {
            getChildFragmentManager().beginTransaction().add(R.id.container, callForeignerTeacherFragment).hide(callTeacherFragment).commit();
        }
        foreignerTeacher.setTextColor(activity.getResources().getColor(R.color.white));
        chineseTeacher.setTextColor(activity.getResources().getColor(R.color.c1));
        llForeignerTeacher.setBackgroundResource(R.drawable.btn_bg_left_corner_selected);
        llChineseTeacher.setBackgroundResource(R.drawable.btn_bg_right_corner_normal);
        rightTv.setVisibility(View.GONE);
        // Tells the child now on screen that it is visible.
        callForeignerTeacherFragment.setUserVisibleHint(true);
    }

    private void showChineseTeacher() {
        isForeignerShow = false;
        // First tap on the Chinese tab: add, show it, hide the list; every later tap only swaps
        // show and hide.
        if (callTeacherFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().show(callTeacherFragment).hide(callForeignerTeacherFragment).commit();
        } else {
            getChildFragmentManager().beginTransaction().add(R.id.container, callTeacherFragment).show(callTeacherFragment).hide(callForeignerTeacherFragment).commit();
        }
        foreignerTeacher.setTextColor(activity.getResources().getColor(R.color.c1));
        chineseTeacher.setTextColor(activity.getResources().getColor(R.color.white));
        llForeignerTeacher.setBackgroundResource(R.drawable.btn_bg_left_corner_normal);
        llChineseTeacher.setBackgroundResource(R.drawable.btn_bg_right_corner_checked);

        // Only identity 0 sees the apply entry; any other value keeps it hidden.
        if (IShowDubbingApplication.getInstance().getUser_2().identity == 0) {
            rightTv.setVisibility(View.VISIBLE);
        } else {
            rightTv.setVisibility(View.GONE);
        }
        callTeacherFragment.setUserVisibleHint(true);
    }

    /**
     * Null until initFragment runs; each new view creation replaces both children.
     */
    public CallTeacherFragment getCallTeacherFragment() {
        return callTeacherFragment;
    }

    public ForeignerListFragment getCallForeignerTeacherFragment() {
        return callForeignerTeacherFragment;
    }

    /**
     * Switches to the Chinese tab first, so callTeacherFragment is added and shown before
     * showCollect is called on it.
     */
    public void teacherOnline() {
        showChineseTeacher();
        callTeacherFragment.showCollect();
    }
}
