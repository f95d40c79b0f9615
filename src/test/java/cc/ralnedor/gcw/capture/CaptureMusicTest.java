/*
 * Tests the screen that picks background music for a short video, opened from the recorder and
 * checked against a local API server. Setup registers cameras and serves a music list with two
 * category tabs and one track, plus the info reply for that track. The picker is opened by tapping
 * the recorder's music button. Its result intent is handed back to the recorder by hand through
 * the request intent kept from opening it, and the tests then check the recorder's music label.
 * Tests also cover the search and phone-music entries, "no music", and a slow list reply for a tab
 * the user has already left.
 */
package cc.ralnedor.gcw.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.CaptureActivity;
import cc.ralnedor.gcw.activity.show.CaptureMusicActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingLocationAudioActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingSearchListActivity;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import standin.ApiServer;

/** Background music for a short video: CaptureActivity → CaptureMusicActivity (tabs, pick, search, none). */
@RunWith(RobolectricTestRunner.class)
public class CaptureMusicTest {

    /**
     * Local API server, started fresh for each test and stopped after it.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        // The recorder opened below needs cameras registered before it is built.
        CaptureRecordTest.addCameras();
        // The list reply carries the tabs (classify 1 and 2) and one track, audio id 88.
        server.put("audio/shortaudiolist.json", "{\"bstatus\":{\"code\":0},\"start\":10,\"limit\":10,"
                + "\"classifyList\":[{\"classify\":1,\"classifyName\":\"热门\"},{\"classify\":2,\"classifyName\":\"最新\"}],"
                + "\"musics\":[{\"audioId\":88,\"musicName\":\"最炫民族风\",\"durationShow\":\"00:15\",\"author\":\"凤凰传奇\"}]}");
        // Info for track 88, whose address is a file the server serves.
        server.put("audio/shortaudioinfo.json", "{\"bstatus\":{\"code\":0},\"dAudioInfo\":{\"audioId\":\"88\",\"aId\":88,"
                + "\"title\":\"最炫民族风\",\"url\":\"" + server.baseUrl() + "files/cover1.png\",\"extension\":\"mp3\"}}");
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /**
     * Depth-first search of a view tree in child-index order, checking each view before its
     * children; returns the first view with the id, or null when none matches. It is
     * package-visible, so other tests in the package can use it too.
     */
    static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The request intent is passed back through request[0], because the caller needs it later to
     * hand the picker's result to the recorder with receiveResult.
     */
    private CaptureMusicActivity openPicker(CaptureActivity capture, Intent[] request) {
        capture.findViewById(R.id.layout_selectMusic).performClick();
        request[0] = CaptureRecordTest.next(capture);
        assertEquals(CaptureMusicActivity.class.getName(), request[0].getComponent().getClassName());
        // AppRunner.show builds the picker from the recorder's started intent.
        return AppRunner.show(CaptureMusicActivity.class, request[0]);
    }

    @Test
    public void pickedTrackIsDownloadedAndReturnedToTheRecorder() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();
        Intent[] request = new Intent[1];
        CaptureMusicActivity music = openPicker(capture, request);
        // The track list loads in the background, so this waits up to 10 for the track name to
        // show; the tab name and author come in the same reply.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(music).contains("最炫民族风"), 10));
        assertTrue(AppRunner.visibleTexts(music).contains("最新"));
        assertTrue(AppRunner.visibleTexts(music).contains("凤凰传奇"));
        // Tapping the track's row brings up its choose button; the pause lets the row update
        // before the button is looked up.
        find(music.getWindow().getDecorView(), R.id.layout_total).performClick();
        AppRunner.waitFor(() -> false, 1);
        View choose = find(music.getWindow().getDecorView(), R.id.layout_choose);
        // The choose button's parent must be on screen, which shows the row was opened.
        assertTrue(((View) choose.getParent()).isShown());
        choose.performClick();
        // Choosing fetches the track's info and then finishes the picker; on timeout the message
        // lists every path the server got.
        assertTrue(server.receivedPaths().toString(), AppRunner.waitFor(music::isFinishing, 15));
        String sent = CaptureRecordTest.param(server.received("audio/shortaudioinfo.json").get(0));
        // The info request names the picked track, id 88.
        assertTrue(sent, sent.contains("88"));
        Intent result = shadowOf(music).getResultIntent();
        OneMovieBean bean = (OneMovieBean) result.getSerializableExtra("audioBean");
        assertEquals("最炫民族风", bean.getTitle());
        // Robolectric's media player shadow needs media info for any address it is given, so a
        // 15000 ms length is registered for the track before the recorder plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getUrl()), new ShadowMediaPlayer.MediaInfo(15000, 0));
        shadowOf(capture).receiveResult(request[0], Activity.RESULT_OK, result);
        // The recorder's music label takes the returned track's title.
        assertEquals("最炫民族风", ((TextView) capture.findViewById(R.id.text_selectMusic)).getText().toString());
    }

    @Test
    public void searchOpensTheShortMusicSearchAndNoMusicClearsTheTrack() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();
        Intent[] request = new Intent[1];
        CaptureMusicActivity music = openPicker(capture, request);
        music.findViewById(R.id.search_img).performClick();
        Intent search = shadowOf(music).getNextStartedActivity();
        assertEquals(MyRecordingSearchListActivity.class.getName(), search.getComponent().getClassName());
        // Search type 2 is what the picker sends for short music.
        assertEquals(2, search.getIntExtra("searchType", 0));
        assertNotNull(Robolectric.buildActivity(MyRecordingSearchListActivity.class, search).setup().get());

        // A track from the phone goes back to the picker, which awaits it.
        DanceRecordingTest.PhoneMusic.add("广场舞曲");
        music.findViewById(R.id.layout_localMusic).performClick();
        Intent pick = shadowOf(music).getNextStartedActivity();
        MyRecordingLocationAudioActivity local = Robolectric.buildActivity(MyRecordingLocationAudioActivity.class, pick).setup().get();
        // Marks the phone-music screen as started for a result by the picker, so a tap returns the
        // track instead of opening another screen.
        shadowOf(local).setCallingActivity(music.getComponentName());
        shadowOf((ListView) local.findViewById(R.id.location_audio_listView)).performItemClick(0);
        OneMovieBean picked = (OneMovieBean) shadowOf(local).getResultIntent().getSerializableExtra("audioBean");
        assertEquals("广场舞曲", picked.getTitle());
        // No further screen opened: the track only went back as a result.
        assertNull(shadowOf(local).getNextStartedActivity());

        music.findViewById(R.id.layout_noMusic).performClick();
        assertTrue(music.isFinishing());
        Intent result = shadowOf(music).getResultIntent();
        // "No music" finishes with a result that holds no track.
        assertNull(result.getSerializableExtra("audioBean"));
        shadowOf(capture).receiveResult(request[0], Activity.RESULT_OK, result);
        // The recorder's label goes back to "添加音乐" ("add music").
        assertEquals("添加音乐", ((TextView) capture.findViewById(R.id.text_selectMusic)).getText().toString());
    }

    @Test
    public void aReplyForATabLeftBeforeItCameIsNotShownInTheNextTab() throws Exception {
        // Three tabs, so two tab switches can each fire a request after the first tab.
        String tabs = "\"classifyList\":[{\"classify\":1,\"classifyName\":\"热门\"},{\"classify\":2,\"classifyName\":\"最新\"},"
                + "{\"classify\":3,\"classifyName\":\"经典\"}],";
        server.put("audio/shortaudiolist.json", "{\"bstatus\":{\"code\":0},\"start\":10,\"limit\":10," + tabs
                + "\"musics\":[{\"audioId\":88,\"musicName\":\"最炫民族风\"}]}");
        CaptureMusicActivity music = AppRunner.show(CaptureMusicActivity.class, new Intent());
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(music).contains("最炫民族风"), 10));
        // Track names indexed by tab; index 0 is never read, since the loop starts at tab 1.
        String[] names = {null, "小苹果", "荷塘月色"};
        // The picker's list requests run on AsyncTask's shared pool, so its active count shows
        // when a fetch is still running.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int tab = 1; tab <= 2; tab++) {
            // Each tab gets its own reply: tab 1 is track 91 named 小苹果, tab 2 is track 92 named
            // 荷塘月色.
            server.put("audio/shortaudiolist.json", "{\"bstatus\":{\"code\":0},\"start\":10,\"limit\":10," + tabs
                    + "\"musics\":[{\"audioId\":" + (90 + tab) + ",\"musicName\":\"" + names[tab] + "\"}]}");
            ((TabLayout) music.findViewById(R.id.tab_layout)).getTabAt(tab).select();
            // the reply is fetched, but the main looper handles it only after both tabs have asked
            long end = System.currentTimeMillis() + 10000;
            // Waits until the server has the first list request plus one per tab so far (for tab 1
            // at least 2, for tab 2 at least 3) and no pool task is running, for at most 10
            // seconds.
            while ((server.received("audio/shortaudiolist.json").size() <= tab || pool.getActiveCount() > 0)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        }
        // the first tab's reply came after the user left it: it is dropped, and the shown tab keeps its own
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(music).contains("荷塘月色"), 10));
        // Tab 1's reply, handled after tab 2 was chosen, must not replace tab 2's list.
        assertFalse(AppRunner.visibleTexts(music).contains("小苹果"));
    }
}
