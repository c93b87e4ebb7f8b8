/*
 * Shows a filterable list of videos or courses together with the filter controls above it. The
 * integers given to the factory choose which category set to load: search, album, ishow or course.
 * When the category task returns, each category gets three linked views: a grid in the list
 * header, an entry in a one-line summary strip, and a grid in an expandable popup. The chosen
 * value for each category key is stored in args, which the list view reads through its getters.
 * Every load and every option tap ends by posting a message whose handler resets the list, and
 * each option tap also logs an analytics event chosen by the host screen.
 */
package com.prilavex.peiyin.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.dubCourse.CourseListActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.AlbumOrCourseListView;
import com.prilavex.peiyin.view.NoScrollGridView;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Three callbacks arrive here. View.OnClickListener handles the search field, the search button,
 * the summary strip and the collapse arrow. FristVisibleListener reports scroll positions so the
 * strip can be shown or hidden. OnLoadFinishListener receives the category task's result, which
 * builds all the filter views.
 */
public class SearchCourseFragment extends BaseFragment implements
        View.OnClickListener, LoadMoreListView2.FristVisibleListener, OnLoadFinishListener {
    /**
     * An anonymous subclass built in initListView. Its getters read this fragment's fields on
     * every call, so it always sees the current filter map and ids.
     */
    private AlbumOrCourseListView listView;
    private EditText mSearchEditText;
    private View vSearch;
    private ViewGroup rootView;

    /**
     * Holds the selected option value for each category key. Each key is seeded with its
     * category's checked value when categories load and overwritten on every option tap. Insertion
     * order follows the order the categories arrived in, and putting an existing key again keeps
     * that key's original position.
     */
    private LinkedHashMap<String, String> args = new LinkedHashMap<String, String>();
    /**
     * Holds the summary TextViews in the collapsed strip. Each is tagged with its category key, so
     * a tap in any grid can find and relabel the matching entry.
     */
    private ArrayList<TextView> tvList = new ArrayList<TextView>();

    /**
     * categoryId 0 together with iShowId 0 selects search mode, which shows the search bar and
     * runs the "search" task. -1 selects album mode, where album_class_id is passed to the task
     * instead.
     */
    private int categoryId = 0;
    private int album_class_id = 0;
    /**
     * A nonzero value selects the "ishow" task mode, unless categoryId is -1, which onCreateView
     * tests first.
     */
    private int iShowId = 0;

    /**
     * label_head is added as the list's header and holds a title and a full grid for each
     * category. label_down is the one-line strip of current choices, shown once the header scrolls
     * away. label_pop is an expanded copy of the grids, opened from that strip.
     */
    private LinearLayout label_head;
    private LinearLayout label_down;
    private LinearLayout label_pop;

    /**
     * Set only by the two-int factory. It is passed to the list view and decides which search
     * intent the search field and button launch.
     */
    private boolean isSelectable;
    private View searchView;


    /**
     * Requires onCreateView to have run, because listView is assigned only in initListView.
     */
    public void updateAdapter(){
        listView.adapter.notifyDataSetChanged();
    }

    /**
     * All ids stay 0 and isSelectable stays false, which puts the fragment in search mode with the
     * search bar visible.
     */
    public static SearchCourseFragment newInstance() {
        SearchCourseFragment courseFragment = new SearchCourseFragment();
        return courseFragment;
    }
    /**
     * Marks the fragment selectable. The three-int factory below does not, so its instances stay
     * non-selectable.
     */
    public static SearchCourseFragment newInstance(int categoryId, int album_class_id) {
        SearchCourseFragment courseFragment = new SearchCourseFragment();
        courseFragment.categoryId = categoryId;
        courseFragment.album_class_id = album_class_id;
        courseFragment.isSelectable = true;
        return courseFragment;
    }

    /**
     * With a nonzero ishowId and a categoryId other than -1, onCreateView requests the "ishow"
     * categories for categoryId.
     */
    public static SearchCourseFragment newInstance(int categoryId, int album_class_id, int ishowId) {
        SearchCourseFragment courseFragment = new SearchCourseFragment();
        courseFragment.categoryId = categoryId;
        courseFragment.album_class_id = album_class_id;
        courseFragment.iShowId = ishowId;
        return courseFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_course, container, false);
        // The mode comes from an ordered chain of tests. (0, 0, 0) gives "search" with 0, and (-1,
        // 7, 0) gives "album" with 7. (-1, 7, 5) still gives "album", because -1 is tested before
        // iShowId. (3, 0, 5) gives "ishow" with 3, and (3, 0, 0) gives "course" with 3.
        if (categoryId == 0 && iShowId == 0) {
            // The fragment passes itself as the listener, so the task's result comes back through
            // OnLoadFinished.
            new GetCatagoryTask(getActivity(), this, "search", categoryId).execute();
        } else if (categoryId == -1) {
            new GetCatagoryTask(getActivity(), this, "album", album_class_id).execute();
        } else if (iShowId != 0) {
            new GetCatagoryTask(getActivity(), this, "ishow", categoryId).execute();
        } else {
            new GetCatagoryTask(getActivity(), this, "course", categoryId).execute();
        }
        // OnLoadFinished fills label_head, label_down and label_pop. This call and the next create
        // or look up those views.
        initListView();
        initFindView();
        hideSomething();
        return rootView;
    }

    private void initListView() {
        // isSelectable is read when the list view is constructed, so a factory must set it before
        // onCreateView runs.
        listView = new AlbumOrCourseListView(getActivity(), isSelectable) {
            @Override
            protected LinkedHashMap<String, String> getArgs() {
                return args;
            }

            @Override
            protected int getCategoryId() {
                return categoryId;
            }

            @Override
            protected int getAlbumCategoryId() {
                return album_class_id;
            }

            @Override
            protected int getIShow() {
                return iShowId;
            }
        };

        // Inflated without a parent and empty of category blocks at this point. OnLoadFinished
        // appends one block per category and a divider after the last one.
        label_head = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.label_include, null);

        listView.setVisibility(View.VISIBLE);

        listView.addHeaderView(label_head);//显示类别标签
        // Scroll callbacks arrive in onFristVisible, which toggles the summary strip and closes
        // the popup.
        listView.setFristVisibleListener(this);
    }


    private void initFindView() {
        LinearLayout mContainer = (LinearLayout) rootView.findViewById(R.id.container);
        searchView = rootView.findViewById(R.id.search_layout);
        vSearch = rootView.findViewById(R.id.search_btn);
        vSearch.setOnClickListener(this);

        label_down = (LinearLayout) rootView.findViewById(R.id.label_down);
        // The strip and the popup both start hidden. The strip appears only through
        // onFristVisible, and the popup only through a tap on the strip.
        label_down.setVisibility(View.GONE);
        label_down.setOnClickListener(this);


        label_pop = (LinearLayout) rootView.findViewById(R.id.label_pop);
        label_pop.setVisibility(View.GONE);
        // In Android, setting even a null click listener marks the view clickable. Taps on the
        // popup background are therefore consumed by the popup rather than reaching the views
        // beneath it, and no handler runs for them.
        label_pop.setOnClickListener(null);

        mSearchEditText = (EditText) rootView.findViewById(R.id.search_edt);
        mSearchEditText.setOnClickListener(this);
        // The field cannot take focus, so tapping it never opens the keyboard here. The tap goes
        // to onClick, which opens a separate search screen.
        mSearchEditText.setFocusable(false);
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        mSearchEditText.setHint("搜索您感兴趣的视频");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list view is built in code and added here to fill the container.
        mContainer.addView(listView, params);
    }

    private void hideSomething() {
        // Uses the same condition as the "search" branch in onCreateView, so the search bar
        // appears only in search mode.
        if (categoryId == 0 && iShowId == 0) {
            searchView.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.GONE);
        }
    }

    /**
     * One instance serves both the header grid and the popup grid of a category. The two grids
     * therefore share the highlighted value and the click handler, and notifyDataSetChanged
     * redraws both, since both observe this adapter.
     */
    private class GridViewAdapter extends BaseListAdapter<String> {
        /**
         * Holds the category's options, the args key this category writes to, and the currently
         * highlighted value, which starts at the category's checked value.
         */
        private ArrayList<Catagory.NameValue> linkedList;
        private String argsKey;
        private String argsValue;

        public GridViewAdapter(Catagory catagory) {
            linkedList = catagory.list;
            argsKey = catagory.key;
            argsValue = catagory.checked;
        }

        @Override
        public int getCount() {
            return linkedList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the holder pattern. A new cell inflates grid_tv_list_item and caches its name
            // TextView in the tag, while a recycled cell reuses it. Because of this, both branches
            // below must set the background and the text color.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.grid_tv_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Matches by value, not name. With argsValue "3", the option whose value is "3" gets
            // the filled background and white text. Every other option gets background color 0,
            // which is transparent, and opaque gray text.
            if (argsValue.equals(linkedList.get(position).value)) {
                viewHolder.tvName.setBackgroundResource(R.drawable.btn_bg_enter_ishow_normal);
                viewHolder.tvName.setTextColor(Color.WHITE);
            } else {
                viewHolder.tvName.setBackgroundColor(0);
                viewHolder.tvName.setTextColor(0xff666666);
            }
            viewHolder.tvName.setText(linkedList.get(position).name);
            // The option's value travels on the TextView tag, and the click handler reads it back.
            viewHolder.tvName.setTag(linkedList.get(position).value);
            viewHolder.tvName.setOnClickListener(onClick);

            return convertView;
        }

        /**
         * A single handler shared by every option cell in both of this category's grids.
         */
        View.OnClickListener onClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = (String) v.getTag();
                // Records the tapped value in the adapter and in args before redrawing, so the
                // grids highlight the new option and the next list reset reads it.
                argsValue = value;
                args.put(argsKey, value);
                notifyDataSetChanged();
                // Strip entries are tagged with category keys in OnLoadFinished. Only the entry
                // matching this adapter's key is relabeled, using the tapped option's display
                // name.
                for (TextView textView : tvList) {
                    if (argsKey.equals(textView.getTag())) {
                        textView.setText("" + ((TextView) v).getText());
                    }
                }
                // Posting message 1 instead of calling searchNature directly runs the list reset
                // after this click handler returns.
                updateUiHandler.sendEmptyMessage(1);
                if(v instanceof TextView){
                    TextView tvName = (TextView)v;
                    String name = tvName.getText().toString();
                    // Analytics are keyed on the displayed name, not on the option value.
                    youMengEvent(name);
                }
            }
        };


        private class ViewHolder {
            public TextView tvName;
        }
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the fragment. Only what == 1 is acted on, and any other message is ignored.
     */
    Handler updateUiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                searchNature();
            }
        }
    };


    /**
     * The initial category load and every option tap end here. This call only delegates to the
     * list view's resetState, and the list reads args and the ids through the overridden getters.
     */
    private void searchNature() {
        listView.resetState();
    }

    /**
     * 友盟事件统计
     * @param name
     */
    private void youMengEvent(String name){
        // Chooses an event id and label from the host activity, the host's title when the host is
        // a CourseListActivity, and the tapped option's name. Any other host, title or name logs
        // nothing.
        Activity activity = getActivity();
        if(activity instanceof CourseListActivity){
            // The title is read from the host each time an option is tapped, not cached.
            String titleName = ((CourseListActivity)activity).getTitleName();
            // Titles and names are compared against localized string resources, so matching
            // follows the text those resources hold for the current locale.
            if(getString(R.string.text_hot_video).equals(titleName)){
                // Branches are tested from top to bottom, and the first equal resource wins. The
                // same name can map to different ids under different titles. For example, text_all
                // logs "All" under home_hot_video_more here but under home_cartoon_more for the
                // cartoon-dub title.
                if(getString(R.string.text_all).equals(name)){
                    //热门视频-全部
                    YouMengEvent.youMengEvent("home_hot_video_more","clickword","All");
                }else if(getString(R.string.text_current).equals(name)){
                    //热门视频-时政
                    YouMengEvent.youMengEvent("home_hot_video_more", "clickword", "current");
                }else if(getString(R.string.text_movie).equals(name)){
                    //热门视频-电影
                    YouMengEvent.youMengEvent("home_hot_video_more", "clickword", "movie");
                }else if(getString(R.string.text_america).equals(name)){
                    //热门视频-美剧
                    YouMengEvent.youMengEvent("home_hot_video_more","clickword","America");
                }else if(getString(R.string.text_fun).equals(name)){
                    //热门视频-娱乐
                    YouMengEvent.youMengEvent("home_hot_video_more", "clickword", "fun");
                }else if(getString(R.string.text_emotion).equals(name)){
                    //热门视频-情感
                    YouMengEvent.youMengEvent("home_hot_video_more","clickword","emotion");
                }else if(getString(R.string.text_cute_child).equals(name)){
                    //热门视频-萌娃
                    YouMengEvent.youMengEvent("home_hot_video_more","clickword","cutechild");
                }else if(getString(R.string.text_ad).equals(name)){
                    //热门视频-广告
                    YouMengEvent.youMengEvent("home_hot_video_more","clickword","AD");
                }else if(getString(R.string.text_encourage).equals(name)){
                    //热门视频-鸡汤
                    YouMengEvent.youMengEvent("home_hot_video_more","clickword","encourage");
                }else if(getString(R.string.text_role).equals(name)){
                    //热门视频-角色
                    YouMengEvent.youMengEvent("home_hot_video_more","clickword","role");
                }else if(getString(R.string.text_record).equals(name)){
                    //热门视频-纪录
                    YouMengEvent.youMengEvent("home_hot_video_more2","clickword","record");
                }else if(getString(R.string.text_life).equals(name)){
                    //热门视频-生活
                    YouMengEvent.youMengEvent("home_hot_video_more2","clickword","life");
                }else if(getString(R.string.text_festival).equals(name)){
                    //热门视频-节日
                    YouMengEvent.youMengEvent("home_hot_video_more2","clickword","festival");
                }else if(getString(R.string.text_poem).equals(name)){
                    //热门视频-诗歌
                    YouMengEvent.youMengEvent("home_hot_video_more2","clickword","poem");
                }else if(getString(R.string.text_education).equals(name)){
                    //热门视频-教育
                    YouMengEvent.youMengEvent("home_hot_video_more2", "clickword", "education");
                }else if(getString(R.string.text_sport).equals(name)){
                    //热门视频-体育
                    YouMengEvent.youMengEvent("home_hot_video_more2","clickword","sport");
                }else if(getString(R.string.text_broadcast).equals(name)){
                    //热门视频-广播
                    YouMengEvent.youMengEvent("home_hot_video_more2","clickword","broadcast");
                }else if(getString(R.string.text_different_role).equals(name)){
                    //热门视频-不同角色
                    YouMengEvent.youMengEvent("home_hot_video_more2","clickword","differentrole");
                }else if(getString(R.string.text_america_voice).equals(name)){
                    //热门视频-美音
                    YouMengEvent.youMengEvent("home_hot_video_more2","clickword","America");
                }else if(getString(R.string.text_english_voice).equals(name)){
                    //热门视频-英音
                    YouMengEvent.youMengEvent("home_hot_video_more2","clickword","english");
                }else if(getString(R.string.text_pronunce).equals(name)){
                    //热门视频-发音
                    YouMengEvent.youMengEvent("home_hot_video_more3","clickword","pronunce");
                }else if(getString(R.string.text_foreign).equals(name)){
                    //热门视频-外国人
                    YouMengEvent.youMengEvent("home_hot_video_more3","clickword","foreign");
                }else if(getString(R.string.text_celebrity).equals(name)){
                    //热门视频-名人
                    YouMengEvent.youMengEvent("home_hot_video_more3","clickword","celebrity");
                }else if(getString(R.string.text_speech).equals(name)){
                    //热门视频-演讲
                    YouMengEvent.youMengEvent("home_hot_video_more3","clickword","speech");
                }else if(getString(R.string.text_all2).equals(name)){
                    //热门视频-全部2
                    YouMengEvent.youMengEvent("home_hot_video_more3","clickword","all2");
                }else if(getString(R.string.text_simple).equals(name)){
                    //热门视频-简单
                    YouMengEvent.youMengEvent("home_hot_video_more3","clickword","simple");
                }else if(getString(R.string.text_common).equals(name)){
                    //热门视频-普通
                    YouMengEvent.youMengEvent("home_hot_video_more3","clickword","common");
                }else if(getString(R.string.text_difficult).equals(name)){
                    //热门视频-困难
                    YouMengEvent.youMengEvent("home_hot_video_more3","clickword","difficult");
                }else if(getString(R.string.text_new).equals(name)){
                    //热门视频-最新
                    YouMengEvent.youMengEvent("home_hot_video_more3","clickword","new");
                }else if(getString(R.string.text_hot).equals(name)){
                    //热门视频-最热
                    YouMengEvent.youMengEvent("home_hot_video_more3","clickword","hot");
                }

            }else if(getString(R.string.text_cartoon_dub).equals(titleName)){
                // Under the cartoon-dub title, options through text_difficult use
                // home_cartoon_more. text_new and text_hot switch to home_cartoon_more2.
                if(getString(R.string.text_all).equals(name)){
                    //动漫配音-全部
                    YouMengEvent.youMengEvent("home_cartoon_more","clickword","All");
                }else if(getString(R.string.text_child).equals(name)){
                    //动漫配音-童年
                    YouMengEvent.youMengEvent("home_cartoon_more","clickword","child");
                }else if(getString(R.string.text_japan).equals(name)){
                    //动漫配音-日本
                    YouMengEvent.youMengEvent("home_cartoon_more","clickword","Jappan");
                }else if(getString(R.string.text_theater).equals(name)){
                    //动漫配音-剧场
                    YouMengEvent.youMengEvent("home_cartoon_more","clickword","theater");
                }else if(getString(R.string.text_comprehensive).equals(name)){
                    //动漫配音-综合
                    YouMengEvent.youMengEvent("home_cartoon_more","clickword","comprehensive");
                }else if(getString(R.string.text_cartoon).equals(name)){
                    //动漫配音-漫画
                    YouMengEvent.youMengEvent("home_cartoon_more","clickword","cartoon");
                }else if(getString(R.string.text_all2).equals(name)){
                    //动漫配音-全部2
                    YouMengEvent.youMengEvent("home_cartoon_more","clickword","all2");
                }else if(getString(R.string.text_simple).equals(name)){
                    //动漫配音-简单
                    YouMengEvent.youMengEvent("home_cartoon_more","clickword","simple");
                }else if(getString(R.string.text_common).equals(name)){
                    //动漫配音-普通
                    YouMengEvent.youMengEvent("home_cartoon_more","clickword","common");
                }else if(getString(R.string.text_difficult).equals(name)){
                    //动漫配音-困难
                    YouMengEvent.youMengEvent("home_cartoon_more","clickword","difficult");
                }else if(getString(R.string.text_new).equals(name)){
                    //动漫配音-最新
                    YouMengEvent.youMengEvent("home_cartoon_more2","clickword","new");
                }else if(getString(R.string.text_hot).equals(name)){
                    //动漫配音-最热
                    YouMengEvent.youMengEvent("home_cartoon_more2","clickword","hot");
                }

            }else if(getString(R.string.text_cartoon_special).equals(titleName)){
                // Under the special-cartoon title, every matched option logs under the single id
                // home_cartoonspecial_more.
                if(getString(R.string.text_all_course).equals(name)){
                    //特色动漫配音-全部课程
                    YouMengEvent.youMengEvent("home_cartoonspecial_more","clickword","allcourse");
                }else if(getString(R.string.text_children).equals(name)){
                    //特色动漫配音-儿童向
                    YouMengEvent.youMengEvent("home_cartoonspecial_more","clickword","childarea");
                }else if(getString(R.string.text_europe_classic).equals(name)){
                    //特色动漫配音-欧美经典
                    YouMengEvent.youMengEvent("home_cartoonspecial_more","clickword","europeclassic");
                }else if(getString(R.string.text_hot_classic).equals(name)){
                    //特色动漫配音-热播经典
                    YouMengEvent.youMengEvent("home_cartoonspecial_more","clickword","hotclassic");
                }else if(getString(R.string.text_comprehensive_japan).equals(name)){
                    //特色动漫配音-日漫综合
                    YouMengEvent.youMengEvent("home_cartoonspecial_more","clickword","comprehensive");
                }else if(getString(R.string.text_all).equals(name)){
                    //特色动漫配音-全部
                    YouMengEvent.youMengEvent("home_cartoonspecial_more","clickword","All");
                }else if(getString(R.string.text_simple).equals(name)){
                    //特色动漫配音-简单
                    YouMengEvent.youMengEvent("home_cartoonspecial_more","clickword","simple");
                }else if(getString(R.string.text_common).equals(name)){
                    //特色动漫配音-普通
                    YouMengEvent.youMengEvent("home_cartoonspecial_more","clickword","common");
                }else if(getString(R.string.text_difficult).equals(name)){
                    //特色动漫配音-困难
                    YouMengEvent.youMengEvent("home_cartoonspecial_more","clickword","difficult");
                }
            }else if(getString(R.string.text_album_course).equals(titleName)){
                // Under the album-course title, options through text_simple use
                // home_alumb_course_more. text_common and text_difficult switch to
                // home_alumb_course_more2.
                if(getString(R.string.text_all_course).equals(name)){
                    //专辑课程-全部课程
                    YouMengEvent.youMengEvent("home_alumb_course_more","clickword","allcourse");
                }else if(getString(R.string.text_like_watch_america).equals(name)){
                    //专辑课程-喜欢看美剧的你
                    YouMengEvent.youMengEvent("home_alumb_course_more","clickword","America");
                }else if(getString(R.string.text_editor_recommend).equals(name)){
                    //专辑课程-编辑推荐
                    YouMengEvent.youMengEvent("home_alumb_course_more","clickword","editor_recommend");
                }else if(getString(R.string.text_test_english).equals(name)){
                    //专辑课程-测试英语
                    YouMengEvent.youMengEvent("home_alumb_course_more","clickword","test_english");
                }else if(getString(R.string.text_business_english).equals(name)){
                    //专辑课程-商务英语
                    YouMengEvent.youMengEvent("home_alumb_course_more","clickword","bisuness_english");
                }else if(getString(R.string.text_travel_english).equals(name)){
                    //专辑课程-旅游英语
                    YouMengEvent.youMengEvent("home_alumb_course_more","clickword","travelenglish");
                }else if(getString(R.string.text_foreign_life).equals(name)){
                    //专辑课程-国外生活
                    YouMengEvent.youMengEvent("home_alumb_course_more","clickword","foreignlife");
                }else if(getString(R.string.text_talk_show).equals(name)){
                    //专辑课程-脱口秀
                    YouMengEvent.youMengEvent("home_alumb_course_more","clickword","talkshow");
                }else if(getString(R.string.text_all).equals(name)){
                    //专辑课程-全部
                    YouMengEvent.youMengEvent("home_alumb_course_more","clickword","All");
                }else if(getString(R.string.text_simple).equals(name)){
                    //专辑课程-简单
                    YouMengEvent.youMengEvent("home_alumb_course_more","clickword","simple");
                }else if(getString(R.string.text_common).equals(name)){
                    //专辑课程-普通
                    YouMengEvent.youMengEvent("home_alumb_course_more2","clickword","common");
                }else if(getString(R.string.text_difficult).equals(name)){
                    //专辑课程-困难
                    YouMengEvent.youMengEvent("home_alumb_course_more2","clickword","difficult");
                }
            }else if(getString(R.string.text_classic_course).equals(titleName)){
                // Under the classic-course title, options through text_all use
                // home_classic_coruse_more. The three difficulty options use
                // home_classic_coruse_more2.
                if(getString(R.string.text_all_course).equals(name)){
                    //经典课程-全部课程
                    YouMengEvent.youMengEvent("home_classic_coruse_more","clickword","allcourse");
                }else if(getString(R.string.text_renjiaoban).equals(name)){
                    //经典课程-人教版
                    YouMengEvent.youMengEvent("home_classic_coruse_more","clickword","renjiaoban");
                }else if(getString(R.string.text_xiangjiaoban).equals(name)){
                    //经典课程-湘教版
                    YouMengEvent.youMengEvent("home_classic_coruse_more","clickword","xiaojiaoban");
                }else if(getString(R.string.text_niujinban).equals(name)){
                    //经典课程-牛津版
                    YouMengEvent.youMengEvent("home_classic_coruse_more","clickword","niujinban");
                }else if(getString(R.string.text_xingainian).equals(name)){
                    //经典课程-新概念
                    YouMengEvent.youMengEvent("home_classic_coruse_more","clickword","xingainian");
                }else if(getString(R.string.text_guangdongban).equals(name)){
                    //经典课程-广东版
                    YouMengEvent.youMengEvent("home_classic_coruse_more","clickword","guangdongban");
                }else if(getString(R.string.text_beishiban).equals(name)){
                    //经典课程-北师版
                    YouMengEvent.youMengEvent("home_classic_coruse_more","clickword","beishida");
                }else if(getString(R.string.text_yilinban).equals(name)){
                    //经典课程-译林版
                    YouMengEvent.youMengEvent("home_classic_coruse_more","clickword","yinlinban");
                }else if(getString(R.string.text_qitajiaocai).equals(name)){
                    //经典课程-其它教材
                    YouMengEvent.youMengEvent("home_classic_coruse_more","clickword","qitajiaocai");
                }else if(getString(R.string.text_all).equals(name)){
                    //经典课程-全部
                    YouMengEvent.youMengEvent("home_classic_coruse_more","clickword","All");
                }else if(getString(R.string.text_simple).equals(name)){
                    //经典课程-简单
                    YouMengEvent.youMengEvent("home_classic_coruse_more2","clickword","simple");
                }else if(getString(R.string.text_common).equals(name)){
                    //经典课程-普通
                    YouMengEvent.youMengEvent("home_classic_coruse_more2","clickword","common");
                }else if(getString(R.string.text_difficult).equals(name)){
                    //经典课程-困难
                    YouMengEvent.youMengEvent("home_classic_coruse_more2","clickword","difficult");
                }
            }else if(getString(R.string.text_song_learning).equals(titleName)){
                // Under the song-learning title, only text_difficult uses
                // home_song_learning_more2. Every other matched option uses
                // home_song_learning_more.
                if(getString(R.string.text_all).equals(name)){
                    //歌曲学习-全部
                    YouMengEvent.youMengEvent("home_song_learning_more","clickword","All");
                }else if(getString(R.string.text_child_song).equals(name)){
                    //歌曲学习-儿歌
                    YouMengEvent.youMengEvent("home_song_learning_more","clickword","childsong");
                }else if(getString(R.string.text_cover_song).equals(name)){
                    //歌曲学习-翻唱
                    YouMengEvent.youMengEvent("home_song_learning_more","clickword","cover");
                }else if(getString(R.string.text_film).equals(name)){
                    //歌曲学习-电影
                    YouMengEvent.youMengEvent("home_song_learning_more","clickword","film");
                }else if(getString(R.string.text_popular).equals(name)){
                    //歌曲学习-流行
                    YouMengEvent.youMengEvent("home_song_learning_more","clickword","popular");
                }else if(getString(R.string.text_all2).equals(name)){
                    //歌曲学习-全部
                    YouMengEvent.youMengEvent("home_song_learning_more","clickword","all2");
                }else if(getString(R.string.text_simple).equals(name)){
                    //歌曲学习-简单
                    YouMengEvent.youMengEvent("home_song_learning_more","clickword","simple");
                }else if(getString(R.string.text_common).equals(name)){
                    //歌曲学习-普通
                    YouMengEvent.youMengEvent("home_song_learning_more","clickword","common");
                }else if(getString(R.string.text_difficult).equals(name)){
                    //歌曲学习-困难
                    YouMengEvent.youMengEvent("home_song_learning_more2","clickword","difficult");
                }
            }
        }else if(activity instanceof SearchActivity){
            // In the search host the title is ignored. Options are split across three ids:
            // text_emotion, for example, logs under home_search_video2, and text_new under
            // home_search_video3.
            if (getString(R.string.text_all).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video", "clickword", "All");
            } else if (getString(R.string.text_movie).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video", "clickword", "movie");
            } else if (getString(R.string.text_cartoon).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video", "clickword", "cartoon");
            } else if (getString(R.string.text_america).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video", "clickword", "America");
            } else if (getString(R.string.text_child).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video", "clickword", "child");
            } else if (getString(R.string.text_fun).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video", "clickword", "fun");
            } else if (getString(R.string.text_record).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video", "clickword", "record");
            } else if (getString(R.string.text_poem).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video", "clickword", "poem");
            } else if (getString(R.string.text_encourage).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video", "clickword", "encourage");
            } else if (getString(R.string.text_emotion).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video2", "clickword", "emotion");
            } else if (getString(R.string.text_ted).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video2", "clickword", "TED");
            } else if (getString(R.string.text_ad).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video2", "clickword", "AD");
            } else if (getString(R.string.text_role).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video2", "clickword", "role");
            } else if (getString(R.string.text_america_voice).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video2", "clickword", "America");
            } else if (getString(R.string.text_english_voice).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video2", "clickword", "english");
            } else if (getString(R.string.text_pronunce).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video2", "clickword", "pronunce");
            } else if (getString(R.string.text_all2).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video2", "clickword", "all2");
            } else if (getString(R.string.text_simple).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video2", "clickword", "simple");
            } else if (getString(R.string.text_common).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video2", "clickword", "common");
            } else if (getString(R.string.text_difficult).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video3", "clickword", "difficult");
            } else if (getString(R.string.text_new).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video3", "clickword", "new");
            } else if (getString(R.string.text_hot).equals(name)) {
                YouMengEvent.youMengEvent("home_search_video3", "clickword", "hot");
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Ids come from three sources. The collapse arrow, which OnLoadFinished gives a drawable
        // resource id as its view id. The summary strip. The search field and button.
        switch (v.getId()) {
            // Collapsing closes the popup and brings the strip back.
            case R.drawable.ic_search_closeup:
                label_down.setVisibility(View.VISIBLE);
                label_pop.setVisibility(View.GONE);
                break;
            // Tapping the strip replaces it with the expanded popup.
            case R.id.label_down:
                label_down.setVisibility(View.GONE);
                label_pop.setVisibility(View.VISIBLE);
                break;
            // The field and the button share this branch. A selectable fragment opens the
            // add-group-task variant of the search screen and any other opens the plain one. The
            // same analytics event is logged for both.
            case R.id.search_edt:
            case R.id.search_btn:
                if (isSelectable) {
                    startActivity(SearchCourseContentActivity.createAddGroupTaskIntent(getActivity()));
                } else {
                    startActivity(SearchCourseContentActivity.createIntent(getActivity()));
                }
                //视频搜索
                YouMengEvent.youMengEvent("home_search_video3", "click", "search");
                break;
        }
    }

    @Override
    public void onFristVisible(int first) {
        // Any scroll callback closes the popup.
        label_pop.setVisibility(View.GONE);

        // first equal to 0 hides the strip and any other value shows it. The strip therefore
        // stands in for the header grids only once first has moved off 0.
        if (first == 0)
            label_down.setVisibility(View.GONE);
        else
            label_down.setVisibility(View.VISIBLE);

    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        //添加分类
        if (result != null && getActivity() != null && isAdded()) {
            if ("GetCatagoryTask".equals(taskName)) {
                // Relies on results under this task name being a List of Catagory. Any other type
                // would throw ClassCastException here.
                List<Catagory> list = (List<Catagory>) result;
                // At least one category is required, because the trailing-dot removal after the
                // loop assumes the strip has children.
                if (result != null && list.size() >= 1) {
                    for (Catagory catagory : list) {
                        // The summary starts with the name of the option matching
                        // catagory.checked, or the first option's name if none matches. A
                        // category with an empty option list throws here.
                        TextView tv = buildTextView(checkedName(catagory), 0);
                        // The tag links this summary entry to its category key for relabeling in
                        // the grid click handler.
                        tv.setTag(catagory.key);
                        tvList.add(tv);
                        label_down.addView(tv);
                        // A dot follows every summary entry. The last dot is removed after the
                        // loop.
                        label_down.addView(buildPointView());


                        // The header block is the category title, indented 40 pixels, above its
                        // grid.
                        LinearLayout layout = buildLinearLayout();
                        TextView name = buildTextView(catagory.name, 40);
                        layout.addView(name);
                        NoScrollGridView nsgv = buildNoScrollGridView();
                        layout.addView(nsgv);
                        // Seeds the filter with the category's default so the first list reset
                        // uses the defaults. A later category with the same key overwrites this
                        // value.
                        args.put(catagory.key, catagory.checked);
                        label_head.addView(layout);


                        // The popup block mirrors the header block but leaves args untouched.
                        LinearLayout layout2 = buildLinearLayout();
                        TextView name2 = buildTextView(catagory.name, 40);
                        layout2.addView(name2);
                        NoScrollGridView nsgv2 = buildNoScrollGridView();
                        layout2.addView(nsgv2);
                        label_pop.addView(layout2);

                        initGridView(nsgv, nsgv2, catagory);
                    }

                    // Removes the trailing dot. For two categories the strip holds text, dot,
                    // text, dot, and this leaves text, dot, text before the arrow is appended.
                    label_down.removeViewAt(label_down.getChildCount() - 1);


                    // Adds the open-down arrow at the end of the strip. The strip itself handles
                    // the tap and switches to the popup.
                    label_down.addView(buildImageView(AppUtils.getPx(10), AppUtils.getPx(6), R.drawable.ic_search_opendown));
                    // A width of -1 equals MATCH_PARENT, so this divider spans the header at a
                    // height of 1 pixel.
                    label_head.addView(buildImageView(-1, 1, R.drawable.img_search_device));


                    View chickToHide = buildImageView(AppUtils.getPx(18), AppUtils.getPx(12), R.drawable.ic_search_closeup);
                    chickToHide.setClickable(true);
                    // The drawable id doubles as the view id, so the R.drawable.ic_search_closeup
                    // case in onClick matches this arrow.
                    chickToHide.setId(R.drawable.ic_search_closeup);
                    chickToHide.setOnClickListener(this);
                    label_pop.addView(chickToHide);

                    // Starts the first list reset only after args holds every category's default.
                    updateUiHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * Gives both grids the same adapter, which keeps their highlighted option identical.
     */
    private void initGridView(GridView gridView, GridView gridView2, Catagory catagory) {
        GridViewAdapter classifyAdapter = new GridViewAdapter(catagory);
        gridView.setAdapter(classifyAdapter);

        gridView2.setAdapter(classifyAdapter);

    }


    /**
     * Example: with options ("All", "0") and ("Movie", "3"), checked "3" returns "Movie" and
     * checked "9" returns "All".
     */
    private String checkedName(Catagory catagory) {
        for (Catagory.NameValue nameValue : catagory.list) {
            if (catagory.checked.equals(nameValue.value)) {
                return nameValue.name;
            }
        }
        return catagory.list.get(0).name;
    }

    /**
     * Padding is in raw pixels: 0 for strip entries and 40 for block titles. Size 13 uses sp by
     * default, and single-line mode keeps long names from wrapping.
     */
    private TextView buildTextView(String string, int paddingLeft) {
        TextView textview = new TextView(getActivity());
        textview.setTextColor(Color.parseColor("#999999"));
        textview.setTextSize(13);
        textview.setText(string);
        textview.setSingleLine(true);
        textview.setPadding(paddingLeft, 0, 0, 0);
        return textview;
    }

    /**
     * A middle dot with 3-pixel padding that separates strip entries. It uses the same gray and
     * size as the entries.
     */
    private View buildPointView() {
        TextView textview = new TextView(getActivity());
        textview.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textview.setPadding(3, 3, 3, 3);
        textview.setTextColor(Color.parseColor("#999999"));
        textview.setTextSize(13);
        textview.setText("·");
        return textview;
    }

    /**
     * A plain View with the drawable as its background, so the drawable stretches to width by
     * hight. It has 4-pixel margins and centered gravity inside a LinearLayout parent.
     */
    private View buildImageView(int width, int hight, int drawableId) {
        View view = new View(getActivity());
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, hight);
        layoutParam.setMargins(4, 4, 4, 4);
        layoutParam.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParam);
        view.setBackgroundResource(drawableId);
        return view;
    }

    /**
     * A vertical, full-width block whose height wraps its content, placed 12 pixels below its
     * previous sibling.
     */
    private LinearLayout buildLinearLayout() {
        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(0, 12, 0, 0);
        layout.setLayoutParams(layoutParam);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /**
     * Four columns. Stretch mode 2 is GridView.STRETCH_COLUMN_WIDTH, which gives spare width to
     * the columns. The press highlight is drawn with the white color resource.
     */
    private NoScrollGridView buildNoScrollGridView() {
        NoScrollGridView nsgv = new NoScrollGridView(getActivity());
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nsgv.setLayoutParams(layoutParam);
        nsgv.setSelector(R.color.white);
        nsgv.setNumColumns(4);
        nsgv.setScrollbarFadingEnabled(true);
        nsgv.setStretchMode(2);
        return nsgv;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only forwards to super and logs a fixed message; the request code, result code and data
        // are not read here.
        Log.v("onActivityResult", "selectCourses");
    }
}
