/*
 * Tests the home tab's search and add-friend buttons. Setup starts the local ApiServer, resets the
 * network singleton and the session, logs in through Screens, builds MainActivity and waits once.
 * Each test stubs its server calls, taps a button, reaches the started activity through
 * Screens.follow, and checks the shown texts and the request bodies sent. The address-book test
 * registers Contacts as the contacts provider so the app reads two fixed contacts.
 */
package cc.ralnedor.gcw.home;

import static cc.ralnedor.gcw.home.Screens.assertShows;
import static cc.ralnedor.gcw.home.Screens.follow;
import static cc.ralnedor.gcw.home.Screens.sent;
import static cc.ralnedor.gcw.home.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.AddFriendsActivity;
import cc.ralnedor.gcw.activity.home.PhoneAddressBookActivity;
import cc.ralnedor.gcw.activity.home.SearchActivity;
import cc.ralnedor.gcw.activity.home.VideoListActivity;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** The home tab's search and add-friend buttons and the screens behind them. */
@RunWith(RobolectricTestRunner.class)
public class HomeButtonsTest {

    private ApiServer server;
    private MainActivity main;

    /** The phone's address book: two contacts. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow whatever projection the caller asks for, while each row has three
            // values, so a projection of any other length makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // This number contains spaces and the other does not; the address-book test expects
            // both to be sent without spaces.
            cursor.addRow(new Object[] { "李明", "138 0000 0002", "li ming" });
            cursor.addRow(new Object[] { "王芳", "13800000001", "wang fang" });
            return cursor;
        }

        /**
         * Only query is used by the tests; type, insert, delete and update return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        NetManager.instance = null;
        UserSession.getInstance().clear();
        Screens.logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition never holds, so this only lets pending startup work run for a limit of 1.
        AppRunner.waitFor(() -> false, 1);
    }

    @After
    public void stop() {
        AppRunner.stop(server);
    }

    @Test
    public void searchShowsHotWordsAndSearchesTheTappedOne() throws Exception {
        // Hot words and suggestions are stubbed before the search screen opens.
        server.put("search/hotword.json", "{\"bstatus\":{\"code\":0},\"hotwords\":[{\"id\":1,\"hotword\":\"鬼步舞\"},{\"id\":2,\"hotword\":\"水兵舞\"}]}");
        server.put("search/suggest.json", "{\"bstatus\":{\"code\":0},\"suggestRes\":[{\"title\":\"小苹果 教学\",\"typeName\":\"视频\"}]}");
        main.findViewById(R.id.home_relative_search).performClick();
        Activity search = follow(main);
        assertEquals(SearchActivity.class, search.getClass());
        assertShows(search, "热门搜索", "鬼步舞", "水兵舞");
        ((EditText) search.findViewById(R.id.search_main_edit)).setText("小苹果");
        // The suggestion row joins the title and typeName with two spaces.
        assertShows(search, "搜索联想", "小苹果 教学  视频");
        // Typing the text sends it in the suggestion request.
        assertTrue(sent(server, "search/suggest.json").contains("小苹果"));
        // Tapping the first suggestion opens results titled with that suggestion's title.
        tapRow(search, R.id.search_main_listView, 0);
        Activity results = follow(search);
        assertEquals(VideoListActivity.class, results.getClass());
        assertShows(results, "搜索“小苹果 教学”的结果");
    }

    @Test
    public void addFriendsListsRecommendedUsersAndMatchesTheAddressBook() throws Exception {
        // Registered under ContactsContract.AUTHORITY, the provider answers the app's contact
        // queries for this test.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        server.put("uc/recommendfollowlist.json", "{\"bstatus\":{\"code\":0},\"userList\":[{\"userId\":31,\"nickname\":\"广场舞达人\",\"ifFollow\":0}]}");
        server.put("uc/phonefriend.json", "{\"bstatus\":{\"code\":0},\"inviteText\":\"一起跳广场舞\","
                + "\"userInfos\":[{\"userId\":32,\"nickname\":\"舞友王芳\",\"phone\":\"13800000001\",\"ifFollow\":0}]}");
        // The view with id home_message opens the add-friends screen.
        main.findViewById(R.id.home_message).performClick();
        Activity friends = follow(main);
        assertEquals(AddFriendsActivity.class, friends.getClass());
        assertShows(friends, "推荐关注", "广场舞达人");

        friends.findViewById(R.id.add_friends_phone_layout).performClick();
        Activity book = follow(friends);
        assertEquals(PhoneAddressBookActivity.class, book.getClass());
        String body = sent(server, "uc/phonefriend.json");
        // Both address-book numbers are sent, the spaced one with its spaces removed.
        assertTrue(body, body.contains("13800000001") && body.contains("13800000002"));
        // The matched contact shows the nickname from the server, and the index letter L appears,
        // which is the first letter of the first contact's third column.
        assertShows(book, "王芳", "昵称：舞友王芳", "L");
    }
}
