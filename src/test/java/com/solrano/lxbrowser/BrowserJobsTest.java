/*
 * Drives the browser features end to end under Robolectric. Each test starts from the launcher and
 * login screen or from a logged-in main screen, reaches the browser fragment, and acts on it
 * through its views, popup menu, WebView callbacks and started intents. Page loads are completed
 * by hand through the WebView shadow, so the assertions read the last URL loaded, the rows in the
 * storage DAOs, files on disk and the texts the lists show. Background work is reached by polling:
 * idle pumps the main looper while real time passes, waitFor repeats a check, and next drains the
 * shared start queue until the wanted activity appears.
 */
package com.solrano.lxbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.solrano.TestSupport.browserTab;
import static com.solrano.TestSupport.reset;
import static com.solrano.TestSupport.startAs;
import static com.solrano.TestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.cache.PrefsHelper;
import app.login2.LoginManager;
import app.resources.R2;
import app.search.SearchKeywordFetcher;

import com.solrano.clientlexun.R;
import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.clientlexun.ui.ClientSettingActivity;
import com.solrano.clientlexun.ui.LauncherActivity;
import com.solrano.clientlexun.ui.PersionInfoActivity;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.download.DownloadManager;
import com.solrano.common.socketupload.SocketUploadManager;
import com.solrano.common.socketupload.UpResultBean;
import com.solrano.common.util.RxBus;
import com.solrano.login.bean.LoginBean;
import com.solrano.login.ui.LoginActivity;
import com.solrano.lxbrowser.activity.AddBookActivity;
import com.solrano.lxbrowser.activity.BookFragment;
import com.solrano.lxbrowser.activity.BookHistoryActivity;
import com.solrano.lxbrowser.activity.HistoryFragment;
import com.solrano.lxbrowser.activity.SearchActivity;
import com.solrano.lxbrowser.activity.SendVedioActivity;
import com.solrano.lxbrowser.activity.SingleBrowserActivity;
import com.solrano.lxbrowser.bean.HistoryBean;
import com.solrano.lxbrowser.bean.SearchHistoryBean;
import com.solrano.lxbrowser.downdload.DDFinishFragment;
import com.solrano.lxbrowser.downdload.DownloadActivity;
import com.solrano.lxbrowser.downdload.DownloadFragment;
import com.solrano.lxbrowser.fragment.BrowserFragment;
import com.solrano.lxbrowser.service.UploadService;
import com.solrano.media.ui.RecordVoiceAct;
import com.solrano.media.ui.UpAllFileAct;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import storage.StorageManager;

/**
 * Browser work from the program's start (launcher -> main screen, whose browser tab is
 * BrowserFragment), then the rules they rest on. WebView fetches nothing here: page loads are
 * finished by hand and the tests look at the URL loaded, the rows stored and the titles shown.
 * Stand-ins: bash stubs/servers/run.sh (HTTP 18080: suggestions /su and files /files/NAME served from
 * /tmp/solrano-standins/files; upload 8311).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    /**
     * Directory the local HTTP server serves /files/NAME from. Tests write a file here before
     * asking the page to download HOST + "/files/" + NAME, so the downloaded body is known bytes.
     */
    private static final String FILES = "/tmp/solrano-standins/files/";
    /**
     * Base URL of the local HTTP server on port 18080; suggestion and file requests from the app
     * go here.
     */
    private static final String HOST = "http://127.0.0.1:18080";
    /**
     * Token given to the logged-in user in mainScreen. The browser appends it to the URLs it loads
     * as an lxt query parameter, so expected URLs end in "lxt=" + LXT.
     */
    private static final String LXT = "t0k3n";

    /**
     * Robolectric's application; its shadow holds the queues of started activities and services
     * that next and nextService read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSingletons() throws Exception {
        // Process-wide singletons holding the previous test's database, context or queue.
        reset(LoginManager.class, StorageManager.class, DownloadManager.class, RxBus.class, SocketUploadManager.class);
        // Stored before any activity is built, so the first-open flag reads false in every test.
        PrefsHelper.put(app, "is_app_first_open", false);
    }

    // ---------- from the program's start ----------

    @Test
    public void browseAPageInTheSingleBrowserAndInTheMainTab() {
        // Logged out, the login screen's privacy link opens the single browser by its intent action.
        PrefsHelper.put(app, "solrano_shequ_app_not_agree", true);
        // The launcher's own start is left in the queue; next below skips it and anything else
        // until the login screen's start.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();
        click(login.findViewById(R2.IdRes.user_policy_text));
        // Taken without a class filter because the link's intent names an action rather than a
        // class; resolveActivity then checks which activity that action maps to.
        Intent byAction = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(byAction, 0);
        assertEquals(SingleBrowserActivity.class.getName(), target.activityInfo.name);
        SingleBrowserActivity single = Robolectric.buildActivity(SingleBrowserActivity.class, byAction).setup().get();
        BrowserFragment page = (BrowserFragment) single.getSupportFragmentManager()
                .findFragmentById(R.id.single_br_parent_id);
        // The page loads the intent's "url" extra exactly as given; the title bar shows the fixed
        // title asserted next.
        assertEquals(byAction.getStringExtra("url"), loadedUrl(page));
        assertEquals("隐私政策", titleShown(page));
        single.onBackPressed(); // opened before login: back closes the page
        assertTrue(single.isFinishing());

        // From here the test runs as a logged-in user.
        ClientMainActivity main = mainScreen();
        BrowserFragment tab = browserTab(main);
        // The tab's first page is the home URL with the user's token appended as its only query
        // parameter.
        assertEquals("http://home.example?lxt=" + LXT, loadedUrl(tab));
        // open completes the load by hand and reports the title, which the tab's title bar then
        // shows.
        open(tab, "http://news.example/today", "Today");
        assertEquals("Today", titleShown(tab));

        // BrowserLauncher (the settings screen's feedback link) opens the single browser by class.
        click(main.findViewById(R.id.userinfo_layout));
        PersionInfoActivity mine = Robolectric.buildActivity(PersionInfoActivity.class, next(PersionInfoActivity.class)).setup().get();
        click(mine.findViewById(R.id.setting_layout));
        ClientSettingActivity settings = Robolectric.buildActivity(ClientSettingActivity.class,
                next(ClientSettingActivity.class)).setup().get();
        click(settings.findViewById(R.id.feedback_layout));
        SingleBrowserActivity feedback = Robolectric.buildActivity(SingleBrowserActivity.class,
                next(SingleBrowserActivity.class)).setup().get();
        BrowserFragment feedbackPage = (BrowserFragment) feedback.getSupportFragmentManager()
                .findFragmentById(R.id.single_br_parent_id);
        // The expected string pins the exact URL the feedback link builds, including the repeated
        // bid parameter and the token at the end.
        assertEquals("http://f4.community.example/touch/list.php?bid=26991&bid=26991&vs=2&lxt=" + LXT, loadedUrl(feedbackPage));
        assertEquals("意见反馈", titleShown(feedbackPage));
    }

    @Test
    public void searchWithSuggestionsAndHistory() {
        BrowserFragment tab = browserTab(mainScreen());
        // openSearch clicks the search bar, checks that SearchActivity was started for a result
        // and remembers that request for returnResult.
        SearchActivity search = openSearch(tab);
        type(search, "appl");
        // Suggestions arrive asynchronously from the local server, so the list is polled until it
        // lays out exactly ten rows.
        waitFor(() -> rowTexts(search).size() == 10);
        List<String> suggestions = rowTexts(search);
        assertEquals("Apple", suggestions.get(0));
        for (String s : suggestions) {
            // Every suggestion must start with the typed text, ignoring case; the message argument
            // names the row that fails.
            assertTrue(s, s.toLowerCase().startsWith("appl"));
        }
        // row reads the child without a new layout; the rowTexts call in waitFor just laid the
        // list out, so index 1 is the second suggestion.
        row(search, 1).performClick(); // "Appleseed"
        // Passes SearchActivity's result back to the main screen as the framework would, which
        // makes the tab load the search URL.
        returnResult(tab, search);
        // Checked with startsWith, so further parameters may follow the keyword.
        assertTrue(loadedUrl(tab).startsWith("http://m.baidu.com/s?from=YOUR_CHANNEL_ID&word=Appleseed"));

        SearchActivity again = openSearch(tab);
        again.findViewById(R.id.iv_clear_text).performClick(); // empty box: the history
        waitFor(() -> rowTexts(again).contains("Appleseed"));
        type(again, "zzzqx"); // the stand-in answers ["zzzqx",[]]: no row, not an empty one
        waitFor(() -> rowTexts(again).isEmpty());
        // Idling another 300 ms checks that no late answer adds a row after the list first turns
        // empty.
        idle(300);
        assertTrue(rowTexts(again).isEmpty());
    }

    @Test
    public void bookmarkAPageThenOpenAndDeleteBookmarksAndHistory() {
        ClientMainActivity main = mainScreen();
        BrowserFragment tab = browserTab(main);
        open(tab, "http://news.example/today", "Today");

        // Item id 1 of the browser's popup menu adds a bookmark for the current page.
        menu(tab, 1); // add bookmark: stored, then edited
        AddBookActivity add = Robolectric.buildActivity(AddBookActivity.class, next(AddBookActivity.class)).setup().get();
        // AddBookActivity arrives prefilled with the current page's URL.
        assertEquals("http://news.example/today", ((EditText) add.findViewById(R.id.input_book_url_view)).getText().toString());
        ((EditText) add.findViewById(R.id.input_book_title_view)).setText("Morning news");
        add.findViewById(R.id.save_book_view).performClick();
        // The DAO is polled because the save may land after the click returns.
        waitFor(() -> StorageManager.getInstance().getBookDao().queryAll().stream().anyMatch(book -> "Morning news".equals(book.bookTitle)));
        open(tab, "http://news.example/sport", "Sport");
        menu(tab, 1);
        // The second bookmark is saved with its prefilled title, giving two rows.
        Robolectric.buildActivity(AddBookActivity.class, next(AddBookActivity.class)).setup().get()
                .findViewById(R.id.save_book_view).performClick();
        waitFor(() -> StorageManager.getInstance().getBookDao().queryAll().size() == 2);

        // Item 2 starts the bookmarks-and-history screen for a result from the main activity, so
        // its request is read from main's shadow rather than the app's queue.
        menu(tab, 2); // bookmarks and history
        IntentForResult toBooks = shadowOf(main).getNextStartedActivityForResult();
        BookHistoryActivity books = Robolectric.buildActivity(BookHistoryActivity.class, toBooks.intent).setup().get();
        RecyclerView bookList = list(books, BookFragment.class);
        waitFor(() -> bookList.getAdapter().getItemCount() == 2);
        // Row order is not assumed: whichever of the first two children holds "Morning news" is
        // taken, using the layout laidOut made once.
        View morning = texts(laidOut(bookList).getChildAt(0)).contains("Morning news") ? bookList.getChildAt(0) : bookList.getChildAt(1);
        assertTrue(texts(morning).contains("Morning news"));
        waitFor(() -> StorageManager.getInstance().getHistoryDao().queryAll().size() == 2);
        // Ids of the two history rows, today and sport, taken before the revisit; a row with an id
        // outside this list proves a fresh insert.
        List<Integer> visits = StorageManager.getInstance().getHistoryDao().queryAll().stream().map(row -> row._id).collect(Collectors.toList());
        morning.performClick();
        // The clicked bookmark sets BookHistoryActivity's result; handing it to main makes the tab
        // load the bookmarked URL with the token.
        shadowOf(main).receiveResult(toBooks.intent, Activity.RESULT_OK, shadowOf(books).getResultIntent());
        assertEquals("http://news.example/today?lxt=" + LXT, loadedUrl(tab));
        // visited again: the old row goes, a new one comes (the list is one row short in between)
        waitFor(() -> StorageManager.getInstance().getHistoryDao().queryAll().stream().anyMatch(row -> !visits.contains(row._id)));

        menu(tab, 2);
        BookHistoryActivity again = Robolectric.buildActivity(BookHistoryActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // dd_finish_view switches the pager to its history page.
        again.findViewById(R.id.dd_finish_view).performClick(); // history page
        RecyclerView historyList = list(again, HistoryFragment.class);
        // Still two rows: the revisit replaced the row for the same URL rather than adding a
        // third.
        waitFor(() -> historyList.getAdapter().getItemCount() == 2);
        assertTrue(texts(laidOut(historyList)).contains("http://news.example/today"));
        // swipeDelete clicks the delete label inside the row; after each call the list is laid out
        // again, so child 0 is the first row still there.
        swipeDelete(laidOut(historyList).getChildAt(0)); // one row, then the other: the row shown is the row deleted
        swipeDelete(laidOut(historyList).getChildAt(0));
        waitFor(() -> StorageManager.getInstance().getHistoryDao().queryAll().isEmpty());
        // dd_ing_view switches back to the bookmark page.
        again.findViewById(R.id.dd_ing_view).performClick();
        RecyclerView bookRows = list(again, BookFragment.class);
        swipeDelete(laidOut(bookRows).getChildAt(0));
        swipeDelete(laidOut(bookRows).getChildAt(0));
        assertTrue(StorageManager.getInstance().getBookDao().queryAll().isEmpty());
    }

    @Test
    public void aPagesDownloadIsSavedAndListedAsFinished() throws Exception {
        ClientMainActivity main = mainScreen();
        BrowserFragment tab = browserTab(main);
        // 300,000 random bytes, so the saved file can be compared byte for byte with what was
        // served.
        byte[] content = randomBytes(300_000);
        // nanoTime in the name keeps each run's file distinct in the served directory and in the
        // download directory.
        String name = "game_" + System.nanoTime() + ".apk";
        Files.write(new File(FILES + name).toPath(), content);
        // startDownload calls the WebView's download listener as the WebView would for a link of
        // unknown length.
        startDownload(tab, HOST + "/files/" + name);
        File saved = new File(StoragePaths.getDownloadDir(), name);
        waitFor(saved::exists);
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
        String text = "note_" + System.nanoTime() + ".txt"; // a second file type: a second group
        Files.write(new File(FILES + text).toPath(), content);
        startDownload(tab, HOST + "/files/" + text);
        File savedText = new File(StoragePaths.getDownloadDir(), text);
        // Waits until the file holds all 300,000 bytes, not just until it exists.
        waitFor(() -> savedText.length() == content.length);

        // The settings screen opens the download manager too: main -> personal page -> settings.
        click(main.findViewById(R.id.userinfo_layout));
        PersionInfoActivity mine = Robolectric.buildActivity(PersionInfoActivity.class,
                next(PersionInfoActivity.class)).setup().get();
        click(mine.findViewById(R.id.setting_layout));
        ClientSettingActivity settings = Robolectric.buildActivity(ClientSettingActivity.class,
                next(ClientSettingActivity.class)).setup().get();
        click(settings.findViewById(R.id.download_manager_layout));
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, next(DownloadActivity.class)).setup().get();
        // dd_finish_view selects the finished page of DownloadActivity.
        downloads.findViewById(R.id.dd_finish_view).performClick();
        RecyclerView finished = list(downloads, DDFinishFragment.class);
        // Two adapter items, one group per file type: the .apk and the .txt.
        waitFor(() -> finished.getAdapter().getItemCount() == 2);
        for (int group = 0; group < 2; group++) {
            laidOut(finished).getChildAt(group).findViewById(R.id.filetype_layout).performClick(); // expand the group
            idle(50);
        }
        // texts lays the list out and collects every TextView, so both names must show inside the
        // expanded groups.
        assertTrue(texts(finished).containsAll(Arrays.asList(text, name)));

        // Edit, select all, delete: the files of both groups go.
        downloads.findViewById(R.id.download_edit_view).performClick();
        downloads.findViewById(R.id.select_all_view).performClick();
        downloads.findViewById(R.id.file_delete_view).performClick();
        // Deletion is polled until neither file is left on disk.
        waitFor(() -> !saved.exists() && !savedText.exists());
    }

    @Test
    public void aCompressedVideoIsSentThroughTheUploadService() throws Exception {
        ClientMainActivity main = mainScreen();
        // The name contains a space, so the path carried through the intents and the service
        // includes one.
        File video = new File(app.getCacheDir(), "clip " + System.nanoTime() + ".mp4");
        byte[] content = randomBytes(150_000);
        Files.write(video.toPath(), content);
        // Nothing in the code calls compressVideo(path, 1), the post-it branch: called as its caller would.
        main.compressVideo(video.getPath(), 1);
        // The next screen receives the compressed file's path in its "VEDIO_PATH" extra.
        Intent toSend = next(SendVedioActivity.class);
        File compressed = new File(toSend.getStringExtra("VEDIO_PATH"));
        assertArrayEquals(content, Files.readAllBytes(compressed.toPath())); // the stand-in copies

        SendVedioActivity send = Robolectric.buildActivity(SendVedioActivity.class, toSend).setup().get();
        ((EditText) send.findViewById(R.id.publish_topic_id)).setText("my clip");
        // The title bar's right button publishes, which starts UploadService with the file path in
        // "FILE_PATH".
        send.findViewById(R.id.app_right_view).performClick();
        Intent toService = nextService(UploadService.class);
        assertEquals(compressed.getPath(), toService.getStringExtra("FILE_PATH"));
        // Robolectric records a started service but does not run it, so the service is created and
        // started by hand with start id 1.
        Robolectric.buildService(UploadService.class, toService).create().startCommand(0, 1);
        // The upload receiver stores the file under the hex MD5 of its content plus .mp4, so the
        // expected path is computed from the bytes.
        File stored = new File("/tmp/solrano-standins/uploads/" + md5(content) + ".mp4");
        waitFor(stored::exists);
        assertArrayEquals(content, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void pageLinksOpenTheVoiceAndUploadPagesAndTheResultGoesBackToThePage() {
        ClientMainActivity main = mainScreen();
        BrowserFragment tab = browserTab(main);
        // WebView of the current tab; its client is the one the fragment installed, and the calls
        // below go straight to it.
        WebView web = tab.getCurrentTab().getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An http link to an .mp3 is taken over: RecordVoiceAct opens in listen mode with the %20
        // decoded to a space in "audio_url".
        assertTrue(client.shouldOverrideUrlLoading(web, HOST + "/files/talk%20one.mp3"));
        Intent listen = next(RecordVoiceAct.class);
        assertEquals(RecordVoiceAct.class.getName(), listen.getComponent().getClassName());
        assertTrue(listen.getBooleanExtra("listen_url", false));
        assertEquals(HOST + "/files/talk one.mp3", listen.getStringExtra("audio_url"));

        assertTrue(client.shouldOverrideUrlLoading(web, "file:///sdcard/voice%20a.amr"));
        IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecordVoiceAct.class.getName(), choose.intent.getComponent().getClassName());
        assertTrue(choose.intent.getBooleanExtra("file_choose_url", false));
        assertEquals("/sdcard/voice a.amr", choose.intent.getStringExtra("audio_url"));

        // Another local file such as a .pdf goes to UpAllFileAct for a result, with the plain path
        // in "upFilePath".
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///sdcard/report.pdf"));
        IntentForResult upload = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UpAllFileAct.class.getName(), upload.intent.getComponent().getClassName());
        assertEquals("/sdcard/report.pdf", upload.intent.getStringExtra("upFilePath"));

        // false leaves the load to the WebView: local .html files and ordinary http pages open as
        // pages.
        assertFalse(client.shouldOverrideUrlLoading(web, "file:///sdcard/page.html")); // a page opens as a page
        assertFalse(client.shouldOverrideUrlLoading(web, "http://news.example/a.php"));

        // Upload result with only actpath set.
        UpResultBean result = new UpResultBean();
        result.actpath = "http://up.example/report.pdf";
        // Delivering the upload screen's result makes the page call uploadmt with the result as
        // JSON in a javascript: URL; the assertion message shows the URL actually loaded.
        shadowOf(main).receiveResult(upload.intent, Activity.RESULT_OK,
                new Intent().putExtra("up_result_bean_str", result));
        assertTrue(loadedUrl(tab), loadedUrl(tab).startsWith("javascript:uploadmt('{"));
        assertTrue(loadedUrl(tab).contains("\"actpath\":\"http://up.example/report.pdf\""));
    }

    // ---------- the rules they rest on ----------

    @Test
    public void historyAndSearchHistoryKeepOneRowPerEntryLatestLast() {
        BrowserFragment tab = browserTab(mainScreen());
        open(tab, "http://a.example/", "A");
        open(tab, "http://b.example/", "B");
        // Revisiting a.example removes its older row, so it ends last, and the new title adds no
        // second row.
        open(tab, "http://a.example/", "A again");
        open(tab, "about:blank", ""); // not a web page: not recorded
        // Expected order is oldest first and latest last: b, then a.
        waitFor(() -> historyUrls().equals(listOf("http://b.example/", "http://a.example/")));

        // The fetcher records keywords into the same store getSearchHistory reads back.
        SearchKeywordFetcher fetcher = SearchKeywordFetcher.create();
        fetcher.recordKeyword("cats");
        fetcher.recordKeyword("dogs");
        fetcher.recordKeyword("cats");
        List<String> keywords = new ArrayList<>();
        for (SearchHistoryBean b : StorageManager.getInstance().getSearchHistory()) {
            keywords.add(b.getSearchContent());
        }
        // "cats" recorded twice keeps one row, moved after "dogs".
        assertEquals(listOf("dogs", "cats"), keywords);
    }

    @Test
    public void aFailedDownloadStaysRunning() throws Exception {
        ClientMainActivity main = mainScreen();
        BrowserFragment tab = browserTab(main);
        String missing = "gone_" + System.nanoTime() + ".zip";
        // No file of this name is written under FILES, so the request fails.
        startDownload(tab, HOST + "/files/" + missing);
        // Gives the failure time to be handled before the download manager opens.
        idle(500);
        // Item 3 of the browser's menu opens the download manager.
        menu(tab, 3);
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, next(DownloadActivity.class)).setup().get();
        // DownloadFragment is the running page; the failed entry is expected there by name.
        RecyclerView running = list(downloads, DownloadFragment.class);
        waitFor(() -> texts(running).contains(missing));
    }

    // ---------- helpers ----------

    private ClientMainActivity mainScreen() {
        // User id 10001 and token LXT; startAs logs this user in and starts the main screen, and
        // get returns the activity.
        LoginBean user = new LoginBean();
        user.setLxuserid(10001);
        user.setNick("tester");
        user.lxt = LXT;
        return startAs(user).get();
    }

    private static String loadedUrl(BrowserFragment page) {
        // The WebView shadow records each loadUrl call, javascript: URLs included, instead of
        // fetching anything.
        return shadowOf(page.getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    private static String titleShown(BrowserFragment page) {
        // Text view in the fragment's title bar.
        return ((TextView) page.getView().findViewById(R.id.lx_br_search_text_id)).getText().toString();
    }

    /** Opens url in the page and finishes its load as the WebView would, with the title received. */
    private static void open(BrowserFragment page, String url, String title) {
        WebView web = page.getCurrentTab().getWebView();
        // Set before loadUrl so the shadow calls the WebViewClient's page callbacks for this load
        // and the fragment sees it start and finish.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks(); // later loads call the WebViewClient back
        page.loadUrl(url);
        // idle(0) still pumps the looper twice with one 10 ms sleep between, because its do-while
        // body runs at least once.
        idle(0);
        // The title is reported through the WebChromeClient, as the WebView would after a load.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        idle(0);
    }

    private static void startDownload(BrowserFragment page, String url) {
        // Arguments: the URL, user agent "test", no content disposition, mime type
        // application/octet-stream and content length -1.
        shadowOf(page.getCurrentTab().getWebView()).getDownloadListener()
                .onDownloadStart(url, "test", null, "application/octet-stream", -1);
    }

    private static void menu(BrowserFragment page, int itemId) {
        // The footer button opens a PopupMenu, and ShadowPopupMenu returns the latest one shown.
        page.getView().findViewById(suggest.R.id.lx_br_foot_menu_btn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item is found by id and handed straight to the popup's listener without any
        // on-screen selection.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private SearchActivity openSearch(BrowserFragment page) {
        page.getView().findViewById(R.id.lx_br_search_layout_id).performClick();
        IntentForResult toSearch = shadowOf(page.getActivity()).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), toSearch.intent.getComponent().getClassName());
        lastSearch = toSearch;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch.intent).setup().get();
        idle(500); // suggestions for the page's URL, asked on opening: their answer lands before anything typed
        return search;
    }

    /**
     * Request of the search most recently opened by openSearch; a second openSearch replaces it,
     * and returnResult answers whichever is held.
     */
    private IntentForResult lastSearch;

    private void returnResult(BrowserFragment page, SearchActivity search) {
        // The search screen finishes itself after a row click, leaving the result intent passed on
        // below.
        assertTrue(search.isFinishing());
        shadowOf(page.getActivity()).receiveResult(lastSearch.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
    }

    private static RecyclerView suggestionList(SearchActivity search) {
        return search.findViewById(R.id.rcv_keywords);
    }

    private static List<String> rowTexts(SearchActivity search) {
        // Laid out on every call so every bound row is counted; the texts come from child views,
        // not adapter items.
        RecyclerView list = laidOut(suggestionList(search));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        return out;
    }

    private static View row(SearchActivity search, int i) {
        return suggestionList(search).getChildAt(i);
    }

    /** The RecyclerView of the pager's page of that class. */
    private static RecyclerView list(Activity host, Class<?> page) {
        // Idled first so the pager's pages are attached before their views are read.
        idle(0);
        View view = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) host)
                .getSupportFragmentManager().getFragments()) {
            // If several fragments match, the last one wins; if none match, view stays null and
            // the lookup below throws.
            if (page.isInstance(f)) {
                view = f.getView();
            }
        }
        return view.findViewById(R.id.recycleview_id);
    }

    /** The list laid out tall enough to hold every row. */
    private static RecyclerView laidOut(RecyclerView list) {
        // A 480 by 4000 pixel exact layout, tall enough that the RecyclerView binds a child for
        // each row in these tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static void swipeDelete(View row) {
        for (View v : all(row)) {
            // Matched by the exact label text; contentEquals compares against the CharSequence as
            // it is, spans included.
            if (v instanceof TextView && "删除".contentEquals(((TextView) v).getText())) {
                v.performClick();
                idle(0);
                return;
            }
        }
        // A row without the label fails the test.
        throw new AssertionError("no delete button in the row");
    }

    private static List<String> texts(View root) {
        // Only a RecyclerView is laid out first; a row passed directly is read as it stands.
        if (root instanceof RecyclerView) {
            laidOut((RecyclerView) root);
        }
        List<String> out = new ArrayList<>();
        for (View v : all(root)) {
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /**
     * Depth-first preorder: the root, then each child's subtree in order.
     */
    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> historyUrls() {
        List<String> out = new ArrayList<>();
        for (HistoryBean h : StorageManager.getInstance().getHistoryDao().queryAll()) {
            // URLs in the order the DAO returns its rows, which the history test expects to be
            // oldest first.
            out.add(h.bookUrl);
        }
        return out;
    }

    private static void click(View view) {
        // performClick returns false when no listener is set, so a view without one fails here.
        assertTrue(view.performClick());
        idle(50); // clicks bound through ClickThrottler arrive on the main looper
    }

    /** The next activity started for target (the process's start queue holds every activity's starts). */
    private Intent next(Class<?> target) {
        // Polls for up to 15 seconds of real time; each intent taken that names another class, or
        // no class, is dropped from the queue and cannot be read later.
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                // With an empty queue the looper is idled so throttled clicks and asynchronous
                // starts can arrive.
                idle(20);
            } else if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        throw new AssertionError(target.getSimpleName() + " not started");
    }

    private Intent nextService(Class<?> target) {
        Intent intent;
        // No waiting: only services already queued count, and non-matching ones are consumed.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        throw new AssertionError(target.getSimpleName() + " not started");
    }

    private static List<String> listOf(String... items) {
        return new ArrayList<>(java.util.Arrays.asList(items));
    }

    private static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        // An unseeded Random, so the content differs on each run.
        new Random().nextBytes(b);
        return b;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Two lowercase hex digits per byte; Formatter treats a negative byte as unsigned, so
            // -1 gives "ff" and the 16-byte digest gives 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void idle(long millis) {
        // Uses wall-clock time so background threads can run and post back; the main looper is
        // idled every 10 ms until the deadline.
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            sleep(10);
        } while (System.currentTimeMillis() < end);
        // A last idle runs whatever was posted during the final sleep.
        ShadowLooper.idleMainLooper();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which the catch would otherwise clear.
            Thread.currentThread().interrupt();
        }
    }
}
