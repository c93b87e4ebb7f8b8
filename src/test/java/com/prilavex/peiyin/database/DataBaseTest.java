/*
 * Uses the handlers straight on the shared DbUtils, so each test builds its handlers on it after
 * setUp. setUp first points IShowDubbingApplication.context at the test application and only then
 * asks DataBaseHelper for its instance. The tests cover several areas: courses matched by user and
 * id, draft boxes, search history with its ten-row limit and group-task rows, the word book keyed
 * by user and word, chat messages by contact and room, and dropping the course table.
 */
package com.prilavex.peiyin.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lidroid.xutils.DbUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.course.CourseHandler;
import com.prilavex.peiyin.database.coursedraftbox.DraftBoxCourse;
import com.prilavex.peiyin.database.coursedraftbox.DraftBoxCourseHandler;
import com.prilavex.peiyin.database.message.ChatMessage;
import com.prilavex.peiyin.database.message.ChatMessageHandler;
import com.prilavex.peiyin.database.searchCourseHistory.SearchCourseHistory;
import com.prilavex.peiyin.database.searchCourseHistory.SearchCourseHistoryHandler;
import com.prilavex.peiyin.database.word.Word;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The database handlers on Robolectric's SQLite, without the rest of the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBaseTest {

    /**
     * Shared DbUtils of DataBaseHelper, fetched again in setUp for each test.
     */
    private DbUtils db;

    @Before
    public void setUp() {
        // Set before DataBaseHelper.getInstance is called; with a plain Application configured,
        // the test sets this field itself.
        IShowDubbingApplication.context = RuntimeEnvironment.getApplication();
        db = DataBaseHelper.getInstance().getDbUtils();
    }

    /**
     * Every course made here has user_id 7, so lookups pass "7" and only the id and title vary.
     */
    private static Course course(long id, String title) {
        Course course = new Course();
        course.id = id;
        course.user_id = 7;
        course.title = title;
        course.create_time = "2026-12-16";
        return course;
    }

    @Test
    public void courseAndDraftAreSavedAndReadBack() throws Exception {
        CourseHandler courses = new CourseHandler(db, RuntimeEnvironment.getApplication());
        Course course = course(100, "Frozen");
        assertTrue(courses.saveOrUpdateCourse(course));
        course.title = "Frozen 2";
        // The second save of id 100 updates the row: the lookup below finds one match with the new
        // title.
        assertTrue(courses.saveOrUpdateCourse(course));
        List<Course> found = courses.findAllCourseByCourseId("7", "100");
        assertEquals(1, found.size());
        assertEquals("Frozen 2", found.get(0).title);
        // Another user id finds nothing, so user_id is part of the match.
        assertEquals(0, courses.findAllCourseByCourseId("8", "100").size());

        DraftBoxCourseHandler drafts = new DraftBoxCourseHandler(db);
        // The draft is built from the course and keeps its title, which is read back below.
        DraftBoxCourse draft = new DraftBoxCourse(course);
        draft.max_srt = 12;
        draft.add_time = 5;
        assertTrue(drafts.saveOrUpdateDraftBoxCourse(draft));
        DraftBoxCourse back = drafts.findDraftBoxCourseByCourseId("100");
        assertEquals("Frozen 2", back.title);
        assertEquals(12, back.max_srt);
        assertEquals(1, drafts.getCountDraftBoxCourse());
        assertTrue(drafts.deleteDraftBoxCourseByCourseId("100"));
        assertNull(drafts.findDraftBoxCourseByCourseId("100"));
    }

    @Test
    public void searchHistoryIsNewestFirstAndLimitedToTen() {
        SearchCourseHistoryHandler histories = new SearchCourseHistoryHandler(db);
        // Twelve plain entries, key0 to key11, with times rising by 1, so newest first and capped
        // at ten means key11 down to key2.
        for (int i = 0; i < 12; i++) {
            SearchCourseHistory history = new SearchCourseHistory();
            history.set_uid(5);
            history.set_name("key" + i);
            history.set_time(String.valueOf(1700000000000L + i));
            histories.saveOrUpdateSearchCourseHistory(history);
        }
        SearchCourseHistory task = new SearchCourseHistory();
        task.set_uid(5);
        task.set_name("task");
        task.set_time("1800000000000");
        // The group-task flag keeps this row out of the plain list even though its time is the
        // newest: the plain list still starts with key11.
        task.setIsAddGroupTask(1);
        histories.saveOrUpdateSearchCourseHistory(task);

        List<SearchCourseHistory> list = histories.findAllSearchCourseHistoryListByIdDescTime("5");
        assertEquals(10, list.size());
        assertEquals("key11", list.get(0).get_name());
        assertEquals("key2", list.get(9).get_name());
        assertEquals(1, histories.findAllGroupTaskSearchCourseHistoryListByIdDescTime("5").size());

        // Cleaning removes the plain rows for uid 5, but the group-task row survives, as the last
        // assert shows.
        assertTrue(histories.cleanSearchCourseHistoryTable("5"));
        assertEquals(0, histories.findAllSearchCourseHistoryListByIdDescTime("5").size());
        assertEquals("task", histories.findAllGroupTaskSearchCourseHistoryListByIdDescTime("5").get(0).get_name());
    }

    @Test
    public void wordBookKeepsOneRowPerWordAndUploadState() {
        DataBaseHelper helper = DataBaseHelper.getInstance();
        Word word = new Word();
        word.word = "hello";
        word.uid = 9;
        word.meaning = "你好";
        helper.saveOrUpdateWord(word);
        Word again = new Word();
        again.word = "hello";
        again.uid = 9;
        again.meaning = "喂";
        // The same uid and word saved again replaces the meaning instead of adding a row, so uid 9
        // ends with two words.
        helper.saveOrUpdateWord(again);
        Word other = new Word();
        other.word = "world";
        other.uid = 9;
        helper.saveOrUpdateWord(other);

        assertEquals(2, helper.findAllWordListById("9").size());
        assertEquals("喂", helper.findAllWordListByWordName("9", "hello").get(0).getMeaning());
        // Both words start with upload state "0".
        assertEquals(2, helper.findAllWordListByUploadStatu("9", "0").size());

        List<Word> notUploaded = helper.findAllWordListByUploadStatu("9", "0");
        for (Word w : notUploaded) {
            w.setUploaded(1);
        }
        // Saving the marked list moves both rows from state 0 to state 1.
        helper.saveOrUpdateWordList(notUploaded);
        assertEquals(0, helper.findAllWordListByUploadStatu("9", "0").size());
        assertEquals(2, helper.findAllWordListByUploadStatu("9", "1").size());

        // Deleting by word removes one of the two rows; another uid ("10") sees none.
        helper.deleteByWordName("9", "hello");
        assertEquals(1, helper.findAllWordListById("9").size());
        assertEquals(0, helper.findAllWordListById("10").size());
    }

    /**
     * Content is "text " plus the id, and a non-null cid places the message in a room.
     */
    private static ChatMessage message(String id, String userId, long time, String cid) {
        ChatMessage msg = new ChatMessage();
        msg.setId(id);
        msg.setAccountName("me");
        msg.setUserId(userId);
        msg.setCreateTime(time);
        msg.setContent("text " + id);
        msg.setCid(cid);
        return msg;
    }

    @Test
    public void chatMessagesAreReadByContact() {
        ChatMessageHandler messages = new ChatMessageHandler(db);
        messages.saveOrUpdateMessage(message("a1", "a", 1, null));
        messages.saveOrUpdateMessage(message("a2", "a", 2, null));
        messages.saveOrUpdateMessage(message("a3", "a", 3, null));
        messages.saveOrUpdateMessage(message("b1", "b", 4, null));
        messages.saveOrUpdateMessage(message("r1", "a", 5, "room"));

        // Newest first by create time: of a1 to a3 the two newest are a3 then a2, and r1 is left
        // out although it is newer, because it carries a cid.
        List<ChatMessage> recent = messages.findMessageListByUserId("me", "a", 2);
        assertEquals(2, recent.size());
        assertEquals("a3", recent.get(0).getId());
        assertEquals("a2", recent.get(1).getId());
        assertEquals(1, messages.findMessageListByUserId("me", "a", 10, 2).size());
        assertEquals(1, messages.findMessageListByCid("me", "room").size());

        // Three unread from contact a: the room message r1 is not counted.
        assertEquals(3, messages.findUnreadMsgCount("me", "a"));
        assertTrue(messages.updateMessageListReadStateByUserId("me", "a", true));
        assertEquals(0, messages.findUnreadMsgCount("me", "a"));
        // After contact a is marked read, b1 is the only unread message left for the account.
        assertEquals(1, messages.findUnreadMsgCount("me"));

        List<ChatMessage> latest = messages.findLastedMessageListByUserId("me");
        assertEquals(1, latest.size());
        assertEquals("b1", latest.get(0).getId());

        // Deleting contact a's messages still leaves the room message r1, found by its cid.
        assertTrue(messages.deleteMessageListByType("me", "a"));
        assertEquals(0, messages.findMessageListByUserId("me", "a", 10).size());
        assertEquals(1, messages.findMessageListByCid("me", "room").size());
    }

    @Test
    public void clearCacheDropsTheCourseTable() throws Exception {
        DataBaseHelper helper = DataBaseHelper.getInstance();
        helper.saveOrUpdateCourse(course(1, "Up"));
        assertEquals(1, helper.findAllCourseByCourseId("7", "1").size());

        // The course row is gone after the drop, and the save that follows shows course storage
        // works again.
        helper.dropTableCourse();
        assertEquals(0, helper.findAllCourseByCourseId("7", "1").size());
        assertTrue(helper.saveOrUpdateCourse(course(2, "Cars")));
        assertEquals(1, helper.findAllCourseByCourseId("7", "2").size());
    }
}
