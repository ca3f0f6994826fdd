/*
 * Drives friend features from the app's start under Robolectric. Users are created with signIn,
 * made friends through the FriendsApi client, and the app is started as one of them; its screens
 * are then clicked and read back. Helpers reach the main screen's fragments by reflection, render
 * ListView and RecyclerView rows to text, and wait for asynchronous work either with waitFor or by
 * taking events off the RxBus with next. Before each test the singletons that hold login, friend
 * loading, friend data and the database are reset, chat is ended and two start-up preferences are
 * set; after each test the socket manager is destroyed.
 */
package com.solrano.lxmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solrano.TestSupport.endChat;
import static com.solrano.TestSupport.reset;
import static com.solrano.TestSupport.signIn;
import static com.solrano.TestSupport.startAs;
import static com.solrano.TestSupport.waitFor;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.PrefsHelper;
import app.chat.FriendDataManager;
import app.db2.DbManager;
import app.friend.FriendListLoader;
import app.friend.FriendManager;
import app.friend2.FriendSectionAdapter;
import app.friend2.MsgSessionAdapter;
import app.login2.LoginManager;
import app.message.FriendsApi;
import app.net.RetrofitClient;

import com.solrano.TestSupport.RawUser;
import com.solrano.clientlexun.R;
import com.solrano.clientlexun.ui.ClientMainActivity;
import com.solrano.clientlexun.ui.PersionInfoActivity;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.RxBus;
import com.solrano.common.view.DimPopupWindow;
import com.solrano.login.bean.LoginBean;
import com.solrano.lxmessage.bean.BlackOperateJsonBean;
import com.solrano.lxmessage.bean.FriendBlackInfoBean;
import com.solrano.lxmessage.bean.FriendInfoBean;
import com.solrano.lxmessage.bean.FriendsJsonBean;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.SocketConnectManager;
import com.solrano.lxmessage.ui.ChatDetailActivity;
import com.solrano.lxmessage.ui.FriendBlackListActivity;
import com.solrano.lxmessage.ui.FriendListActivity;
import com.solrano.lxmessage.ui.FriendSearchActivity;
import com.solrano.lxmessage.ui.NewFriendMsgActivity;
import com.solrano.lxmessage.ui.fragment.FriendListFragment;
import com.solrano.lxmessage.view.LetterSectionIndexer;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Friend work, each from the program's start (LauncherActivity -> ClientMainActivity, the user logged in),
 * against the friends stand-in (stubs/servers/friends.py in the HTTP stand-in) and the chat stand-in
 * (stubs/servers/run.sh up); then the sorting/section and black-list rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @Before
    public void fresh() throws Exception {
        // process-wide singletons that hold the previous test's database, login or loading state
        reset(LoginManager.class, FriendListLoader.class, FriendDataManager.class, DbManager.class);
        // Ends any chat link left open by the previous test before a new user starts.
        endChat();
        // Written before any activity is built, because startAs launches through the start-up
        // screens, which read these preferences.
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "is_app_first_open", false);
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "solrano_shequ_app_not_agree", true);
    }

    @After
    public void stop() {
        // Runs even when the test failed, so no chat connection leaks into the next test.
        SocketConnectManager.getInstance().destroy();
    }

    // ---------- from the program's start ----------

    /**
     * The friend list in the main screen's second tab is loaded from friendlist.aspx, stored in the friend DB,
     * sorted by the pinyin of the names with section letters ("#" last); a tap opens the chat. The same list opens
     * from the personal page (PersionFragment) and through the friend-list action.
     */
    @Test
    public void friendListFromTheStartSortedByPinyinOpensChat() throws Exception {
        // A null nick: this user only owns the list and appears in no sorted row.
        LoginBean me = signIn(null);
        // The names mix Latin, Chinese and a leading digit; each friend is made with
        // befriend(friend, me).
        for (String nick : new String[]{"张伟", "amy", "李雷", "9号", "王芳", "Bob"}) {
            befriend(signIn(nick), me);
        }
        ClientMainActivity main = startAs(me).get();
        FriendListFragment tab = friendTab(main);
        waitFor("six friends", () -> rows(tab).size() == 6);
        // "9号" is filed under H because the digit is skipped and the key comes from the pinyin
        // initial of 号; Latin names keep their own first letter, upper-cased.
        assertEquals("[A amy, B Bob, H 9号, L 李雷, W 王芳, Z 张伟]", rows(tab).toString());
        // Checks that the six friends were also written to the friend DB, not only shown.
        assertEquals(6, FriendDataManager.getInstance().getFriendList(id(me)).size());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.mLetterListView).getVisibility());

        ListView list = tab.getView().findViewById(R.id.mListView);
        // Position 4 is index 3 of the sorted list, "李雷", because the header row takes position 0;
        // the title extra checked below confirms it.
        list.performItemClick(null, 1 + 3, 0); // the group header row comes first
        Intent toChat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), toChat.getComponent().getClassName());
        assertEquals("李雷", toChat.getStringExtra("title"));
        // The chat screen built from that intent must not finish itself during setup.
        assertFalse(Robolectric.buildActivity(ChatDetailActivity.class, toChat).setup().get().isFinishing());

        main.findViewById(R.id.userinfo_layout).performClick();
        // The tap on the user area only records an intent, so the personal page is built from it
        // by hand.
        PersionInfoActivity persion = Robolectric.buildActivity(PersionInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        persion.findViewById(R.id.friends_layout).performClick();
        Intent toList = shadowOf(persion).getNextStartedActivity();
        FriendListActivity fromPersion = Robolectric.buildActivity(FriendListActivity.class, toList).setup().get();
        FriendListFragment page = (FriendListFragment) fromPersion.getSupportFragmentManager().findFragmentById(R.id.single_frigment_id);
        // This second list is loaded from the friend DB filled by the main screen's load.
        waitFor("the list from the friend DB", () -> rows(page).size() == 6);
        Intent action = new Intent("com.solrano.clientlexun_friendlist_action").addCategory(Intent.CATEGORY_DEFAULT);
        // Checks that the manifest maps the friend-list action to FriendListActivity.
        assertEquals(FriendListActivity.class.getName(), main.getPackageManager().resolveActivity(action, 0).activityInfo.name);
    }

    /**
     * The user finds another user in FriendSearchActivity (search.aspx) and adds him (addfriend.aspx), whose
     * chat link is told of the change. A stranger's message puts him in NewFriendMsgActivity; when he adds the user
     * (his friend change), it arrives by the chat socket: he leaves NewFriendMsgActivity and joins the friend list.
     */
    @Test
    public void searchAndAddFriendTheChangeArrivesByTheChatSocket() throws Exception {
        // The random tag makes the nick unique, so the search below returns exactly one user.
        String nick = "小明" + tag();
        LoginBean stranger = signIn("陌生人");
        LoginBean found = signIn(nick);
        LoginBean me = signIn(null);
        RawUser strangerLink = new RawUser(stranger);
        // The stranger writes to me before my app starts, so the message is waiting and puts him
        // among the strangers.
        strangerLink.send(31, 1001, MsgSocketProtoBean.C_Chat_Msg.newBuilder().setSenderid(id(stranger))
                .setReceiverid(id(me)).setMessage("你好").setLocalmsgid("l1").build());
        // Reads one frame back before closing the link.
        strangerLink.read(31, 1);
        strangerLink.socket.close();
        // Opened before the app starts, so this user is connected when the friend change is sent
        // to him.
        RawUser foundLink = new RawUser(found);

        ClientMainActivity main = startAs(me).get();
        FriendListFragment tab = friendTab(main);
        // ll_right opens FriendSearchActivity, whose intent is then built by hand.
        tab.getView().findViewById(R.id.ll_right).performClick();
        FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(nick);
        // With text entered, tapping tv_cancel starts the search, as the wait for one result
        // shows.
        search.findViewById(R.id.tv_cancel).performClick();
        ListView results = search.findViewById(R.id.lv_search);
        waitFor("the user found", () -> results.getAdapter().getCount() == 1);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals(nick, name(row));
        row.findViewById(R.id.tv_add).performClick();
        waitFor("added", search::isFinishing);
        assertEquals("添加好友成功!", ShadowToast.getTextOfLatestToast());
        // The search screen returns the added friend under "add_friend" in its result intent.
        assertEquals(id(found), ((FriendInfoBean) shadowOf(search).getResultIntent()
                .getSerializableExtra("add_friend")).getFriuserid());
        // read blocks until a frame arrives, so it runs on its own thread while waitFor polls
        // isDone.
        FutureTask<byte[]> change = new FutureTask<>(() -> foundLink.read(31, 7));
        new Thread(change).start();
        waitFor("the friend change at his chat link", change::isDone);
        MsgSocketProtoBean.S_FriendChange_Msg atFound = MsgSocketProtoBean.S_FriendChange_Msg.parseFrom(change.get());
        assertEquals(1, atFound.getChangetype());
        assertEquals(id(me), atFound.getFriuserid());
        // The added user also shows up in my friend tab.
        waitFor("him in the friend list", () -> rows(tab).size() == 1);
        foundLink.socket.close();

        RecyclerView sessions = messageTab(main).getView().findViewById(R.id.recycleview_id);
        // layout() forces a measure and layout pass, because row() only sees children that are
        // attached.
        waitFor("the new-friend row", () -> row(layout(sessions), -10000) != null);
        row(sessions, -10000).performClick();
        NewFriendMsgActivity newFriends = Robolectric.buildActivity(NewFriendMsgActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView strangers = newFriends.findViewById(R.id.recycleview_id);
        waitFor("the stranger listed", () -> strangers.getAdapter().getItemCount() == 1);
        // Reads FriendListLoader's private loading flag by reflection; befriend is called only
        // once no load is in progress.
        Field loading = FriendListLoader.class.getDeclaredField("loading");
        loading.setAccessible(true);
        waitFor("no friend list load running", () -> !loading.getBoolean(FriendListLoader.getInstance()));
        // The stranger adds me; the change reaches my app over the chat socket.
        befriend(stranger, me);
        waitFor("the stranger is a friend now", () -> strangers.getAdapter().getItemCount() == 0);
        // He now has his own session row, and the folded row at -10000 is gone.
        waitFor("his own row in the message list, the folded one gone",
                () -> row(layout(sessions), id(stranger)) != null && row(sessions, -10000) == null);
        waitFor("and in the friend list", () -> rows(tab).size() == 2);
        // 陌生人 sorts under M, before the X of 小明 plus the tag.
        assertEquals("[M 陌生人, X " + nick + "]", rows(tab).toString());
    }

    /**
     * From the friend list to the chat's menu: delete the friend (deletefriend.aspx), put him on the black
     * list (black.aspx), then take him off in FriendBlackListActivity (from the friend list's black-list entry).
     */
    @Test
    public void deleteFriendThenBlackListOnAndOff() throws Exception {
        LoginBean friend = signIn("好友甲");
        LoginBean me = signIn(null);
        befriend(friend, me);
        ClientMainActivity main = startAs(me).get();
        FriendListFragment tab = friendTab(main);
        waitFor("the friend", () -> rows(tab).size() == 1);
        ((ListView) tab.getView().findViewById(R.id.mListView)).performItemClick(null, 1, 0);
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The menu's actions are used only after the chat screen has read the friend relation.
        waitFor("the friend relation read", chat::isFriend);

        // rl_func_1 is the delete entry, as the toast awaited next shows.
        menu(chat, R.id.rl_func_1);
        waitFor("deleted", () -> "删除好友成功!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("gone from the list", () -> rows(tab).isEmpty());
        // The friend's own list on the server is empty as well, so the delete ended the friendship
        // on both sides.
        assertEquals(0, friends(friend).getAlist().size());

        // rl_func_4 puts the same user on the black list.
        menu(chat, R.id.rl_func_4);
        waitFor("black-listed", () -> "成功添加到黑名单！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(chat.isBlacklisted());

        // ll_group4 is the friend list's black-list entry; the screen is built from the recorded
        // intent.
        tab.getView().findViewById(R.id.ll_group4).performClick();
        FriendBlackListActivity blackList = Robolectric.buildActivity(FriendBlackListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView black = blackList.findViewById(R.id.lv_black);
        waitFor("the black list", () -> black.getAdapter() != null && black.getAdapter().getCount() == 1);
        View blackRow = black.getAdapter().getView(0, null, black);
        assertEquals("好友甲", ((TextView) blackRow.findViewById(R.id.user_name)).getText().toString());
        ((ViewGroup) ((ViewGroup) blackRow).getChildAt(0)).getChildAt(0).performClick(); // the menu's "移出黑名单"
        waitFor("taken off", () -> black.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, blackList.findViewById(R.id.tv_no_data_tip).getVisibility());
        // The server's black list for me is empty once the row is gone.
        assertEquals(0, api().getBlacklist(id(me) + "", "1", "50", "0", me.lxt).blockingFirst().getAlist().size());
    }

    /**
     * The friend list's search entry: typing shows the matching friends from the friend DB and, from
     * search.aspx, the other users with an add button (friends left out); a name of three characters that no friend
     * matches goes to the server too; adding one puts him in the list. A second list alive meanwhile is not touched.
     */
    @Test
    public void friendListSearchEntryFindsFriendsAndOtherUsers() throws Exception {
        // A random word shared by the friend's and the stranger's names, so both searches match
        // only this run's users.
        String word = tag();
        LoginBean me = signIn(null);
        befriend(signIn("李雷" + word), me);
        LoginBean stranger = signIn("韩梅" + word);
        ClientMainActivity main = startAs(me).get();
        FriendListFragment tab = friendTab(main);
        waitFor("the friend", () -> rows(tab).size() == 1);
        // A second friend list, alive during the search, whose own search must stay untouched.
        FriendListActivity other = Robolectric.buildActivity(FriendListActivity.class).setup().get(); // a second list

        EditText box = tab.getView().findViewById(R.id.et_search);
        box.setText(word);
        ListView local = tab.getView().findViewById(R.id.lv_search_local);
        ListView server = tab.getView().findViewById(R.id.lv_search_server);
        // The friend is found in the local list and the stranger only in the server list, so
        // friends are left out of the server results.
        waitFor("both lists", () -> local.getAdapter().getCount() == 1 && server.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_search_local).getVisibility());
        assertEquals("李雷" + word, name(local.getAdapter().getView(0, null, local)));
        assertEquals("韩梅" + word, name(server.getAdapter().getView(0, null, server)));
        Fragment second = other.getSupportFragmentManager().findFragmentById(R.id.single_frigment_id);
        // The second list's local search stays empty while the first one is searching.
        assertEquals(0, ((ListView) second.getView().findViewById(R.id.lv_search_local)).getAdapter().getCount());

        // "韩梅" plus one letter is three characters and matches no friend, so only the server is
        // asked.
        box.setText("韩梅" + word.charAt(0));
        waitFor("only the server's", () -> local.getAdapter().getCount() == 0 && server.getAdapter().getCount() == 1);
        View row = server.getAdapter().getView(0, null, server);
        assertEquals("韩梅" + word, name(row));
        row.findViewById(R.id.tv_add).performClick();
        waitFor("added", () -> "添加好友成功!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("back to the list, with him", () -> rows(tab).size() == 2);
        // After the add the tab returns from search to the friend list, now with two friends.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_friend).getVisibility());
        assertEquals(2, friends(me).getAlist().size());
        // The stranger's own server list also holds one friend: me.
        assertEquals(1, friends(stranger).getAlist().size());
    }

    // ---------- the rules ----------

    /**
     * Sort keys: the first letter of a Latin name upper-cased, the pinyin initial of the first Chinese character (a
     * leading space, digit or symbol skipped), "#" for anything else; the section counts put each letter's first row
     * where the letter bar jumps.
     */
    @Test
    public void sortKeysAndSectionsFollowThePinyinOfTheNames() throws Exception {
        // Expected keys: Latin is upper-cased; a leading space, digit or symbol is skipped; the
        // empty name gives "#". For example "★星" gives X from 星 and "9号" gives H.
        String[][] keys = {{"zed", "Z"}, {"吕布", "L"}, {" 王五", "W"}, {"重庆", "Z"}, {"9号", "H"}, {"", "#"}, {"★星", "X"}};
        List<FriendInfoBean> saved = new ArrayList<>();
        for (String[] k : keys) {
            FriendInfoBean f = new FriendInfoBean();
            f.setFrinick(k[0]);
            // k[0] is the assertion message, so a failure names the input.
            assertEquals(k[0], k[1], f.getSortKey());
            f.setUserid(4242);
            // 5000 plus the index gives each friend a distinct id.
            f.setFriuserid(5000 + saved.size());
            saved.add(f);
        }
        LoginBean me = new LoginBean();
        me.setLxuserid(4242);
        me.setNick("me");
        me.setIsLogin(1);
        // Login and friend list are stored locally with no server call; the page below reads them
        // from the friend DB.
        assertTrue(LoginManager.getInstance().saveLogin(me));
        assertTrue(FriendDataManager.getInstance().saveFriendList(saved));

        FriendListActivity page = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        FriendListFragment list = (FriendListFragment) page.getSupportFragmentManager().findFragmentById(R.id.single_frigment_id);
        waitFor("the stored friends", () -> rows(list).size() == 7);
        // 重庆 shares Z with zed, so its letter is hidden; " 王五" keeps its leading space in the
        // name, and the empty name appears as "# " followed by nothing.
        assertEquals("[H 9号, L 吕布, W  王五, X ★星, Z zed, 重庆, # ]", rows(list).toString());
        // Sections are numbered by their index in A–Z followed by "#".
        LetterSectionIndexer indexer = adapter(list).getSectionIndexer();
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        // Rows by index: 0 H, 1 L, 2 W, 3 X, 4 Z (zed), 5 Z (重庆), 6 #. So L is at 1, W at 2, Z at
        // 4 and # at 6.
        assertEquals(1, indexer.getPositionForSection(letters.indexOf("L")));
        assertEquals(2, indexer.getPositionForSection(letters.indexOf("W")));
        assertEquals(4, indexer.getPositionForSection(letters.indexOf("Z")));
        assertEquals(6, indexer.getPositionForSection(letters.indexOf("#")));
        // M has no row, so it resolves to the next group that has one: W at 2.
        assertEquals(2, indexer.getPositionForSection(letters.indexOf("M"))); // an empty letter: the next group
    }

    /**
     * Black list: one on it cannot add the user; putting a friend on it ends the friendship on both sides and in
     * the friend DB; unblocking needs the local entry (none: a failure event); adding him again takes him off it.
     */
    @Test
    public void blackListRules() throws Exception {
        LoginBean me = signIn(null);
        LoginBean friend = signIn("好友乙");
        LoginBean stranger = signIn("路人丙");
        befriend(friend, me);
        // Stores me locally so the loader below fetches the list for this user.
        assertTrue(LoginManager.getInstance().saveLogin(me));
        FriendListLoader.getInstance().loadFriends(true);
        waitFor("the friend stored", () -> FriendDataManager.getInstance().getFriendList(id(me)).size() == 1);

        FriendManager manager = FriendManager.create();
        // Events come through a bus key of this manager alone, so other managers' events never
        // arrive here.
        BlockingQueue<RxBean> events = events(manager);
        manager.addToBlacklist(black(me, friend));
        // The type-82 event carries the black-list result; errortype "0" is the success checked
        // here.
        assertEquals("0", ((BlackOperateJsonBean) next(events, 82).data).getErrortype());
        waitFor("off the friend DB", () -> FriendDataManager.getInstance().getFriendList(id(me)).isEmpty());
        assertEquals(0, friends(me).getAlist().size());
        assertEquals(0, friends(friend).getAlist().size());
        // Once blocked, the friend's attempt to add me is refused with this message.
        assertEquals("对方拒绝添加你为好友！", api().addFriend("0", "" + friend.getLxuserid(), "" + me.getLxuserid(),
                friend.lxt).blockingFirst().getMsg());

        // The stranger is not on the list: the type-83 event arrives with null data, which is the
        // failure case.
        manager.unblockFriend(id(me), id(stranger), true); // not on the list
        assertNull(next(events, 83).data);
        // Unblocking needs the local entry, so the test waits until it is stored before unblocking
        // the friend.
        waitFor("the entry stored", () -> FriendDataManager.getInstance().getBlackEntry(id(me), id(friend)).size() == 1);
        manager.unblockFriend(id(me), id(friend), true);
        assertEquals("移除黑名单成功！", ((BlackOperateJsonBean) next(events, 83).data).getMsg());
        waitFor("the entry removed", () -> FriendDataManager.getInstance().getBlackEntry(id(me), id(friend)).isEmpty());

        // Blocks the stranger so that adding him below can be seen to undo the block.
        manager.addToBlacklist(black(me, stranger));
        next(events, 82);
        waitFor("the entry stored", () -> FriendDataManager.getInstance().getBlackEntry(id(me), id(stranger)).size() == 1);
        FriendInfoBean add = new FriendInfoBean();
        add.setUserid(id(me));
        add.setFriuserid(id(stranger));
        manager.addFriend("0", add);
        // Type 72 is awaited before the server and local state are read.
        next(events, 72);
        // Adding the blocked stranger removed him from the server's black list and from the local
        // entries, and made him my only friend.
        assertEquals(0, api().getBlacklist(id(me) + "", "1", "50", "0", me.lxt).blockingFirst().getAlist().size());
        assertTrue(FriendDataManager.getInstance().getBlackEntry(id(me), id(stranger)).isEmpty());
        assertEquals(1, FriendDataManager.getInstance().getFriendList(id(me)).size());
    }

    // ---------- helpers ----------

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";

    /** Four random letters, so that searches find only this run's users. */
    private static String tag() {
        // 26^4 = 456976 possible tags; searches filter on this word.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            s.append(LETTERS.charAt((int) (Math.random() * LETTERS.length())));
        }
        return s.toString();
    }

    private static int id(LoginBean user) {
        // Narrows the long user id to int, as the socket messages and local calls take ints.
        return (int) user.getLxuserid();
    }

    private static FriendsApi api() {
        // Builds a new FriendsApi client on each call.
        return RetrofitClient.getInstance().createRetrofit("https://c.app.example/cfriend/").create(FriendsApi.class);
    }

    /** a adds b as his friend at the friends stand-in. */
    private static void befriend(LoginBean a, LoginBean b) {
        // a.lxt is a's token, so the request is made as user a; errortype "0" is required.
        assertEquals("0", api().addFriend("0", "" + a.getLxuserid(), "" + b.getLxuserid(), a.lxt).blockingFirst().getErrortype());
    }

    private static FriendsJsonBean friends(LoginBean user) {
        // Fetches the list of the user whose token is passed; the user id is not sent separately.
        return api().getFriendList("1", "50", "0", user.lxt).blockingFirst();
    }

    private static FriendBlackInfoBean black(LoginBean user, LoginBean other) {
        // A bare bean holding only the two ids that addToBlacklist needs.
        FriendBlackInfoBean b = new FriendBlackInfoBean();
        b.setUserid(id(user));
        b.setFriuserid(id(other));
        return b;
    }

    /** The main screen's message panel (the browser's message button), first tab. */
    private static Fragment messageTab(ClientMainActivity main) throws Exception {
        // Clicks the message button, runs the main looper so the fragment is attached, then reads
        // the private field by reflection.
        main.findViewById(R.id.lx_br_foot_msg_btn).performClick();
        ShadowLooper.idleMainLooper();
        Field f = ClientMainActivity.class.getDeclaredField("messageFragment");
        f.setAccessible(true);
        return (Fragment) f.get(main);
    }

    /** The main screen's message panel, second tab: the friend list. */
    private static FriendListFragment friendTab(ClientMainActivity main) throws Exception {
        // Opens the panel, then its friend tab, idling the looper after each click so the
        // transactions complete.
        main.findViewById(R.id.lx_br_foot_msg_btn).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tab_friend).performClick();
        ShadowLooper.idleMainLooper();
        Field f = ClientMainActivity.class.getDeclaredField("friendListFragment");
        f.setAccessible(true);
        FriendListFragment tab = (FriendListFragment) f.get(main);
        // The fragment exists before its view does, so the helper waits for the view.
        waitFor("the friend tab", () -> tab.getView() != null);
        return tab;
    }

    private static FriendSectionAdapter adapter(Fragment list) {
        ListView view = list.getView().findViewById(R.id.mListView);
        ListAdapter a = view.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once headers are added, so the
        // real adapter is unwrapped.
        return (FriendSectionAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /** The friend rows as shown: "letter name" where a row shows its section letter, else the name. */
    private static List<String> rows(Fragment list) {
        List<String> rows = new ArrayList<>();
        // Returns an empty list until view and adapter exist, so waitFor can poll before loading
        // ends.
        if (list.getView() == null || adapter(list) == null) {
            return rows;
        }
        ListView view = list.getView().findViewById(R.id.mListView);
        for (int i = 0; i < adapter(list).getCount(); i++) {
            View row = adapter(list).getView(i, null, view);
            TextView letter = row.findViewById(R.id.tv_letter);
            // For example "A amy" where the row shows its section letter, and just "重庆" where the
            // letter is hidden.
            rows.add((letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "") + name(row));
        }
        return rows;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.user_name)).getText().toString();
    }

    /** The session list's row of the session with objuserid, or null. */
    private static View row(RecyclerView sessions, int objuserid) {
        // Only visible, attached children are searched; an adapter position that is not laid out
        // is never found.
        for (int i = 0; i < sessions.getChildCount(); i++) {
            View v = sessions.getChildAt(i);
            MsgSessionBean bean = ((MsgSessionAdapter) sessions.getAdapter()).getSession(sessions.getChildAdapterPosition(v));
            if (bean != null && bean.objuserid == objuserid) {
                return v;
            }
        }
        return null;
    }

    private static RecyclerView layout(RecyclerView list) {
        // A fixed 800×1600 exact size, so enough rows get laid out to be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return list;
    }

    /** Opens the chat's friend menu and taps one of its entries. */
    private static void menu(ChatDetailActivity chat, int entry) {
        chat.findViewById(R.id.app_right_view).performClick();
        // Lets the popup open before its entry is looked up through DimPopupWindow's static
        // current field.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DimPopupWindow.current.findView(entry).performClick();
    }

    /** The events the manager posts under its own tag. */
    private static BlockingQueue<RxBean> events(FriendManager manager) {
        BlockingQueue<RxBean> events = new LinkedBlockingQueue<>();
        // nanoTime makes the key distinct for each manager within a run.
        String key = "friend-rules-" + System.nanoTime();
        manager.setTag(key);
        Observable<RxBean> bus = RxBus.getInstance().subscribe(key);
        bus.subscribe(events::add);
        return events;
    }

    private static RxBean next(BlockingQueue<RxBean> events, int type) throws InterruptedException {
        RxBean bean;
        // Waits up to 15 seconds per poll, not in total; events of other types are taken and
        // dropped.
        while ((bean = events.poll(15, TimeUnit.SECONDS)) != null) {
            if (bean.type == type) {
                return bean;
            }
        }
        // Reached only when no event at all arrived for 15 seconds.
        throw new AssertionError("no event " + type);
    }
}
