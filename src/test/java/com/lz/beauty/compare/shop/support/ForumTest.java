/*
 * Drives the forum screens through the app's real UI and HTTP client against the backend
 * replacement: channels on the main screen's third tab, the channel manager, a channel's paged
 * posts with pull-to-refresh and the digest filter, new topics with pictures, post and comment
 * detail with replies, sharing, reporting and my topics. Most tests sign in a fresh user, reach
 * screens through mainTab and open, which builds each next activity from the intent the previous
 * one recorded, and poll with waitFor until replies are bound. Expected content is read from the
 * backend with api and apiList, so assertions compare screen text to server data. The local
 * channel table is emptied before each test.
 */
package com.lz.beauty.compare.shop.support;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.lz.beauty.compare.shop.support.model.found.ChannelItemModel;
import com.lz.beauty.compare.shop.support.ui.activity.*;
import com.lz.beauty.compare.shop.support.ui.activity.found.*;
import com.lz.beauty.compare.shop.support.utils.widget.gridview.bean.ChannelManage;
import com.lz.keji.selfbd.support.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;

/** The forum: channels, channel manager, channel page, new topic, post detail, replies, report, my topics. */
public class ForumTest extends AppRobolectric {

	@Before
	public void freshChannelTable() {
		// As on a new install: the table would otherwise outlive the test.
		ChannelManage.getManage(BeautyApplication.getSQLHelper()).deleteAllChannel();
	}

	/**
	 * Runs what is queued on the main looper without moving its clock.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Unlike follow, it returns the controller so a test can pause, stop or restart the screen;
	 * the controller is not added to the base class's started list, so closeScreens does not end
	 * it.
	 */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		// setup runs the activity through create, start, postCreate, resume and visible in that
		// order.
		ActivityController<T> c = Robolectric.buildActivity(cls, next[0]).setup();
		idle();
		return c;
	}

	/** From the splash (which sets up the share SDKs) to a tab of the main screen. */
	static ActivityController<MainActivity> mainTab(int tab) {
		LoadingActivity splash = start(LoadingActivity.class);
		// Two seconds of looper time let the splash's delayed step start MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ActivityController<MainActivity> main = open(splash, MainActivity.class);
		((TabWidget) main.get().findViewById(android.R.id.tabs)).getChildTabViewAt(tab).performClick();
		// Lets the tab switch's click handling and the new tab's setup run; tests pass 2 for the
		// forum tab and 3 for the profile tab.
		idle();
		return main;
	}

	static ListView forum(MainActivity main) {
		ListView lv = (ListView) main.findViewById(R.id.lvFound);
		// Waiting on rows rather than getCount keeps header and footer positions out of the check.
		waitFor(() -> rows(lv) > 0);
		return lv;
	}

	static ActivityController<ChannelActivity> channelPage(int row) {
		MainActivity main = mainTab(2).get();
		// row + 2 skips the banner at position 0 and the channel-manager entry at 1, so row 0 is
		// the first channel.
		clickRow(forum(main), row + 2);
		return open(main, ChannelActivity.class);
	}

	/** The extras the post and comment screens read: article_id, and id as channel_id / comment_id. */
	static Intent intent(Class<?> cls, String article, int id) {
		// For example intent(CommentsDetailActivity.class, "1", 2) opens comment 2 of article 1.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("article_id", article)
				.putExtra("channel_id", id).putExtra("comment_id", id);
	}

	static int rows(ListView lv) {
		// Header and footer views count in getCount; 13 posts with one header and one footer give
		// 15 positions and 13 rows.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(AdapterView<?> lv, int pos) {
		// Builds a fresh view with no recycled one, independent of what is on screen, so
		// off-screen positions can be read too.
		return lv.getAdapter().getView(pos, null, lv);
	}

	static void clickRow(AdapterView<?> lv, int pos) {
		// Goes through the list's item click listener as a tap would, without the row having to be
		// laid out.
		lv.performItemClick(row(lv, pos), pos, 0);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int shown(View v, int id) {
		return v.findViewById(id).getVisibility();
	}

	static List<String> names(AdapterView<?> lv, int from, int id) {
		List<String> names = new ArrayList<String>();
		// Reads every adapter position from from to the end, so each of them must hold a TextView
		// with that id.
		for (int i = from; i < lv.getAdapter().getCount(); i++) {
			names.add(text(row(lv, i), id));
		}
		return names;
	}

	/** The position of the row whose view id carries the tag, or -1. */
	static int tagged(ListView lv, int id, Object tag) {
		// Scans positions 1 to rows(lv), so exactly one leading position is skipped; tags compare
		// with equals, so the String "1" and the Integer 1 are not the same tag.
		for (int i = 1; i <= rows(lv); i++) {
			if (tag.equals(row(lv, i).findViewById(id).getTag())) {
				return i;
			}
		}
		return -1;
	}

	/** Picks a picture from the album through the add cell of a picture grid. */
	static void addPicture(Activity a, GridView grid) throws Exception {
		// The grid's last cell is the add cell; its click shows a dialog whose btnSel starts the
		// album picker for a result.
		row(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.ivPicComment).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSel).performClick();
		// A copy of a fixture image under a .png name is returned to the screen as the picked
		// file's URI.
		File f = new File(File.createTempFile("pick", "").getPath() + ".png");
		Files.copy(Paths.get("stubs/server/images/photo_h1.png"), f.toPath());
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(f)));
	}

	/** A list reply of the backend (api() reads objects only). */
	static JSONArray apiList(String path, String... kv) throws Exception {
		String body = "";
		for (int i = 0; i < kv.length; i += 2) {
			// Every pair gets a leading &, so the body begins with &, for example
			// "&customer_id=1&page=1".
			body += "&" + kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8");
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/release/api/front/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		// The reply must be a top-level JSON array, or JSONArray's constructor throws.
		return new JSONArray(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** The sender of the demo user's newest notice of the type. */
	static String noticeFrom(int type, String content) throws Exception {
		// Customer 1's newest notice of the type must carry the given content; its sender is
		// returned to compare with the acting user's nickname.
		JSONArray list = apiList("customers/notices", "customer_id", "1", "notice_type_id", "" + type, "page", "1");
		assertEquals(content, list.getJSONObject(0).getString("content"));
		return list.getJSONObject(0).getString("sender");
	}

	/** Posts in channel 1's page once its first two pages are in. */
	static int twoPages(String filter) throws Exception {
		// The expected row count is page 1 plus page 2 of the same filter, fetched from the
		// backend.
		return apiList("forum/channels/articles", "channel_id", "1", "filter_by", filter, "page", "1").length()
				+ apiList("forum/channels/articles", "channel_id", "1", "filter_by", filter, "page", "2").length();
	}

	static List<ChannelItemModel.Channel> channel(int id, String name) {
		// Channel is an inner class, so it is created through a ChannelItemModel instance.
		ChannelItemModel.Channel c = new ChannelItemModel().new Channel();
		c.channel_id = id;
		c.name = name;
		List<ChannelItemModel.Channel> list = new ArrayList<ChannelItemModel.Channel>();
		list.add(c);
		return list;
	}

	@Test
	public void forumTabListsChannelsAndOpensBannerManagerAndChannel() {
		signInNewUser(1);
		MainActivity main = mainTab(2).get();
		ListView lv = forum(main);
		// Channels are listed from position 2 in the backend's order.
		assertEquals(asList("邻里闲聊", "二手闲置", "宠物之家"), names(lv, 2, R.id.tvChannelTitle));
		ViewPager banner = (ViewPager) row(lv, 0);
		// The banner's two pages carry the tags "1" and "2": the first opens post 2's detail, the
		// second a browser intent for the service agreement URL.
		waitFor(() -> banner.getAdapter().getCount() == 2);
		banner.findViewWithTag("1").performClick();
		assertEquals("2", open(main, FoundDetailActivity.class).get().getIntent().getStringExtra("article_id"));
		banner.findViewWithTag("2").performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(asList(Intent.ACTION_VIEW, "http://api.example/release/api/front/service_agreement"), asList(web.getAction(), web.getDataString()));
		// Position 1 opens the channel manager; position 3, the second channel, opens
		// ChannelActivity for channel 2.
		row(lv, 1).performClick();
		open(main, FoundChannelActivity.class);
		clickRow(lv, 3);
		ChannelActivity channel = open(main, ChannelActivity.class).get();
		assertEquals("二手闲置", text(channel.getWindow().getDecorView(), R.id.title));
		assertEquals(2, channel.getIntent().getIntExtra("channel_id", 0));
	}

	@Test
	public void channelManagerMovesChannelsAndForumThenListsMineOnly() {
		signInNewUser(1);
		ActivityController<MainActivity> main = mainTab(2);
		ListView lv = forum(main.get());
		row(lv, 1).performClick();
		// open does not move the previous screen through its lifecycle, so main is paused and
		// stopped here; its restart and resume below must show the manager's changes.
		main.pause().stop();
		ActivityController<FoundChannelActivity> manager = open(main.get(), FoundChannelActivity.class);
		GridView mine = (GridView) manager.get().findViewById(R.id.userGridView);
		GridView others = (GridView) manager.get().findViewById(R.id.otherGridView);
		assertEquals(asList("邻里闲聊", "二手闲置", "宠物之家"), names(mine, 0, R.id.channel_tv_title));
		// Tapping a cell of mine moves that channel to the other grid: two taps at position 1 move
		// 二手闲置 and then 宠物之家 out, and position 1 of the other grid brings 宠物之家 back to the end of
		// mine.
		clickRow(mine, 1);
		clickRow(mine, 1);
		clickRow(others, 1);
		assertEquals(asList("邻里闲聊", "宠物之家"), names(mine, 0, R.id.channel_tv_title));
		assertEquals(asList("二手闲置"), names(others, 0, R.id.channel_tv_title));
		// The back action is clicked before destroy, so the manager's own exit path runs.
		click(manager.get(), R.id.actionLeft);
		manager.pause().stop().destroy();
		main.restart().resume();
		waitFor(() -> names(lv, 2, R.id.tvChannelTitle).equals(asList("邻里闲聊", "宠物之家")));
	}

	@Test
	public void channelPageShowsPostsPageByPageRefreshesAndFilters() throws Exception {
		String me = signInNewUser(1).getCustomer_id();
		ChannelActivity page = channelPage(0).get();
		ListView posts = (ListView) page.findViewById(R.id.lvChannel);
		View header = row(posts, 0);
		// The expected count comes from the backend before the screen's rows are compared.
		int loaded = twoPages("");
		// Also waiting for the 最新 label makes sure the header row is bound.
		waitFor(() -> rows(posts) == loaded && "最新".equals(text(header, R.id.rbNewest)));
		assertTrue(loaded > 10);
		assertEquals(asList("邻里闲聊", "全部", "精华"), texts(header).subList(0, 3));
		// The post tagged "1" must show ivJing, hide ivGuan and read 共4张; the one tagged "2" must
		// show both ivGuan and ivVertical.
		View best = row(posts, tagged(posts, R.id.tvContent, "1"));
		assertEquals(asList(View.VISIBLE, View.GONE), asList(shown(best, R.id.ivJing), shown(best, R.id.ivGuan)));
		assertEquals("共4张", text(best, R.id.tvHasNum));
		View official = row(posts, tagged(posts, R.id.tvContent, "2"));
		assertEquals(asList(View.VISIBLE, View.VISIBLE), asList(shown(official, R.id.ivGuan), shown(official, R.id.ivVertical)));

		// Scrolling to the last position loads more pages until the footer reads 没有更多了.
		posts.setSelection(posts.getCount() - 1);
		View footer = row(posts, posts.getCount() - 1);
		waitFor(() -> "没有更多了".equals(text(footer, R.id.description)));

		// A post created on the backend after loading appears only after a refresh; the number
		// suffix keeps its text unique.
		String title = "刷新后出现" + System.nanoTime() % 100000;
		api("forum/channels/articles/create", "customer_id", me, "channel_id", "1", "content", title);
		posts.setSelection(0);
		idle();
		// The touch sequence presses at y 10, drags to 60 and then 400 and releases, a 390-pixel
		// pull on rvRefresh that must start a refresh.
		int[] ys = { 10, 60, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			page.findViewById(R.id.rvRefresh).dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0));
		}
		// The refresh must add exactly one row and put the new post first, at position 1 after the
		// header.
		waitFor(() -> rows(posts) == loaded + 1 && title.equals(text(row(posts, 1), R.id.tvContent)));

		// The digest button reloads with the best filter; every row must then show ivJing.
		header.findViewById(R.id.rbDigest).performClick();
		int digest = twoPages("best");
		waitFor(() -> rows(posts) == digest);
		for (int i = 1; i <= digest; i++) {
			assertEquals(View.VISIBLE, shown(row(posts, i), R.id.ivJing));
		}
	}

	@Test
	public void newTopicNeedsTextThenPostsPicturesAtTheTopOfItsChannel() throws Exception {
		signInNewUser(1);
		ActivityController<ChannelActivity> channel = channelPage(1);
		ListView posts = (ListView) channel.get().findViewById(R.id.lvChannel);
		// Waits until the header shows 二手闲置, so the channel header is bound before the right
		// action is clicked.
		waitFor(() -> rows(posts) > 0 && "二手闲置".equals(text(row(posts, 0), R.id.tvChannelName)));
		click(channel.get(), R.id.actionRight);
		channel.pause().stop();
		ActivityController<NewTopicActivity> topic = open(channel.get(), NewTopicActivity.class);
		NewTopicActivity t = topic.get();
		assertEquals("二手闲置", text(t.getWindow().getDecorView(), R.id.tvChannelName));
		// Sending without a description is refused with a toast.
		click(t, R.id.btnSend);
		assertEquals("请填写话题描述", ShadowToast.getTextOfLatestToast());
		GridView pics = (GridView) t.findViewById(R.id.gvPics);
		for (int i = 0; i < 3; i++) {
			// addPicture always uses the last cell, so it must still be the add cell on each of
			// the three calls.
			addPicture(t, pics);
		}
		assertEquals(3, pics.getAdapter().getCount());
		String title = "出售婴儿车" + System.nanoTime() % 100000;
		type(t, R.id.etDesc, title);
		click(t, R.id.btnSend);
		waitForToast("话题发布成功！");
		assertTrue(t.isFinishing());
		topic.pause().stop().destroy();
		// Restarting the channel screen must reload its list, so the new post comes first with its
		// three-picture view.
		channel.restart().resume();
		waitFor(() -> title.equals(text(row(posts, 1), R.id.tvContent)));
		assertEquals(View.VISIBLE, shown(row(posts, 1), R.id.ivPicThree));
	}

	@Test
	public void postDetailShowsCommentsTakesOneWithPictureAndOpensItsReplies() throws Exception {
		String me = signInNewUser(1).getNickname();
		ChannelActivity channel = channelPage(0).get();
		ListView posts = (ListView) channel.findViewById(R.id.lvChannel);
		waitFor(() -> tagged(posts, R.id.tvContent, "1") > 0);
		clickRow(posts, tagged(posts, R.id.tvContent, "1"));
		FoundDetailActivity d = open(channel, FoundDetailActivity.class).get();
		ListView lv = (ListView) d.findViewById(R.id.lvFoundDetail);
		View header = row(lv, 0);
		waitFor(() -> rows(lv) > 10 && "物业小助手".equals(text(header, R.id.tvName)));
		// the footer row opens nothing
		clickRow(lv, lv.getCount() - 1);
		assertEquals(asList("2024-05-17 19:00", 4), asList(text(header, R.id.tvTime), ((LinearLayout) header.findViewById(R.id.llImages)).getChildCount()));
		assertTrue(text(header, R.id.tvContent).startsWith("感谢大家参加"));
		// Comment rows are found by an Integer tag on tvName, not by a String as posts are.
		View first = row(lv, tagged(lv, R.id.tvName, 1));
		assertEquals("活动办得真好，明年还办吗？", text(first, R.id.tvOrderContent));
		// The comment's embedded replies appear as two lines of one TextView.
		assertEquals(2, text(first, R.id.tvComment).split("\n").length);
		assertEquals(View.VISIBLE, shown(row(lv, tagged(lv, R.id.tvName, 2)), R.id.ivHorizontal));

		click(d, R.id.btnAddImg);
		addPicture(d, (GridView) d.findViewById(R.id.gvPics));
		String comment = "明年我也来" + System.nanoTime() % 100000;
		type(d, R.id.etComment, comment);
		click(d, R.id.btnRelease);
		waitForToast("评论发表成功");
		// The new comment goes on top at position 1, and the comment tagged 1 must still be
		// listed.
		waitFor(() -> comment.equals(text(row(lv, 1), R.id.tvOrderContent)) && tagged(lv, R.id.tvName, 1) > 0);
		assertEquals(View.VISIBLE, shown(row(lv, 1), R.id.rlPicGroup));
		// Commenting also sends customer 1 a notice of type 2 from the commenter's nickname.
		assertEquals(me, noticeFrom(2, comment));

		// The count shown in the list is what the comment page must show and how many replies it
		// must hold after tvCheckAll.
		int count = Integer.parseInt(text(row(lv, tagged(lv, R.id.tvName, 1)), R.id.tvCommentsNum));
		clickRow(lv, tagged(lv, R.id.tvName, 1));
		CommentsDetailActivity c = open(d, CommentsDetailActivity.class).get();
		LinearLayout replies = (LinearLayout) c.findViewById(R.id.llReComment);
		// The comment page shows ten replies at first; tvCheckAll loads the rest and then hides
		// itself.
		waitFor(() -> replies.getChildCount() == 10);
		View v = c.getWindow().getDecorView();
		assertEquals(asList("活动办得真好，明年还办吗？", "2024-05-17 19:10", "" + count),
				asList(text(v, R.id.tvArticleTitle), text(v, R.id.tvClock), text(v, R.id.tvCommentsNum)));
		assertEquals(View.GONE, shown(v, R.id.rlPicGroup));
		click(c, R.id.tvCheckAll);
		waitFor(() -> replies.getChildCount() == count);
		assertEquals(View.GONE, shown(v, R.id.tvCheckAll));
	}

	@Test
	public void postDetailSharesToQQAndWeChatAndReportNeedsAType() throws Exception {
		Tencent.clearTestUser();
		signInNewUser(1);
		MainActivity main = mainTab(2).get();
		ViewPager banner = (ViewPager) row(forum(main), 0);
		waitFor(() -> banner.getAdapter().getCount() == 2);
		banner.findViewWithTag("1").performClick();
		FoundDetailActivity d = open(main, FoundDetailActivity.class).get();
		waitFor(() -> "物业小助手".equals(text(row((ListView) d.findViewById(R.id.lvFoundDetail), 0), R.id.tvName)));
		List<BaseReq> sent = new ArrayList<BaseReq>();
		Field weChat = BeautyApplication.class.getDeclaredField("mWeChat");
		weChat.setAccessible(true);
		// Replaces the app's static WeChat API through reflection with one that records each
		// request and reports failure; sendReq is synchronized because the list is a plain
		// ArrayList.
		weChat.set(null, new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public synchronized boolean sendReq(BaseReq req) {
				sent.add(req);
				return false;
			}
		});
		for (int item : new int[] { R.id.llQQQ, R.id.llQZone, R.id.llWeChat, R.id.llWeChatMoments, R.id.tvJB }) {
			ShadowToast.reset();
			// The screen shows 举报 where this icon would be; the icon stays hidden.
			d.findViewById(R.id.actionRight).performClick();
			ShadowDialog.getLatestDialog().findViewById(item).performClick();
			idle();
			// Only the two QQ items toast 分享已取消; the WeChat items and tvJB toast nothing.
			assertEquals(item == R.id.llQQQ || item == R.id.llQZone ? "分享已取消" : null, ShadowToast.getTextOfLatestToast());
		}
		waitFor(() -> sent.size() == 2);
		int scenes = 0;
		for (BaseReq req : sent) {
			assertEquals("新开的便民菜店", ((SendMessageToWX.Req) req).message.title);
			// Each scene sets one bit, scene 0 gives 1 and scene 1 gives 2, so both together give
			// 3 whatever the order; two of one scene would give 1 or 2.
			scenes |= 1 << ((SendMessageToWX.Req) req).scene;
		}
		// One to a chat (WXSceneSession 0), one to moments (WXSceneTimeline 1), in either order.
		assertEquals(3, scenes);

		// tvJB, the last item tapped, started the report screen for post 2.
		ReportComplaintsActivity r = open(d, ReportComplaintsActivity.class).get();
		assertEquals("2", r.getIntent().getStringExtra("article_id"));
		click(r, R.id.actionRightText);
		// Submitting without a type toasts and keeps the screen open.
		assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());
		click(r, R.id.tvGuanggao);
		click(r, R.id.actionRightText);
		waitForToast("您的举报已提交");
		// requested holds scheme and host too, so this shows the report was sent over https to
		// report/complaints.
		assertTrue(requested.toString(), requested.contains("https://api.example/release/api/front/report/complaints"));
		assertTrue(r.isFinishing());
		// actionRightText on the detail screen also opens the report screen.
		click(d, R.id.actionRightText);
		open(d, ReportComplaintsActivity.class);
	}

	@Test
	public void replyGoesToCommentAuthorOrToTheTappedReplier() throws Exception {
		String me = signInNewUser(1).getNickname();
		String other = "o" + System.nanoTime();
		String otherId = api("register", "user_name", other, "password", "secret").getString("customer_id");
		// Another user's reply on comment 2, created on the backend before the screen opens.
		api("forum/channels/articles/comments/replies/create", "customer_id", otherId, "comment_id", "2", "content", "我也想要");
		CommentsDetailActivity c = start(CommentsDetailActivity.class, intent(CommentsDetailActivity.class, "1", 2));
		LinearLayout lines = (LinearLayout) c.findViewById(R.id.llReComment);
		// Reply lines read "name : text", or "name 回复 target : text" when addressed to a replier.
		waitFor(() -> texts(lines).contains(other + " : 我也想要"));
		assertEquals(View.VISIBLE, c.findViewById(R.id.ivHorizontal).getVisibility());

		type(c, R.id.etComment, "照片真好");
		click(c, R.id.btnRelease);
		waitFor(() -> texts(lines).contains(me + " : 照片真好"));
		// Replying sends customer 1 a notice of type 3 from the replier's nickname.
		assertEquals(me, noticeFrom(3, "照片真好"));

		// Tapping a reply line retargets the input, and its hint then names that replier.
		lines.getChildAt(texts(lines).indexOf(other + " : 我也想要")).performClick();
		assertEquals("回复 " + other + " :", ((EditText) c.findViewById(R.id.etComment)).getHint().toString());
		type(c, R.id.etComment, "送你了");
		click(c, R.id.btnRelease);
		waitFor(() -> texts(lines).contains(me + " 回复 " + other + " : 送你了"));
	}

	@Test
	public void myTopicsListMyPostsPagedAndThePostsICommentedOn() {
		String me = signInNewUser(1).getCustomer_id();
		for (int i = 1; i <= 11; i++) {
			// Eleven posts in channel 3 created in order, so the list's first row is the eleventh.
			api("forum/channels/articles/create", "customer_id", me, "channel_id", "3", "content", "我的话题" + i);
		}
		api("forum/channels/articles/comments/create", "customer_id", me, "article_id", "2", "content", "去看看");
		MainActivity main = mainTab(3).get();
		// Position 7 of the profile list opens my topics.
		clickRow((ListView) main.findViewById(R.id.lvProfile), 7);
		TopicActivity t = open(main, TopicActivity.class).get();
		ListView lv = (ListView) t.findViewById(R.id.lvTopic);
		waitFor(() -> rows(lv) == 11);
		// the footer row opens nothing
		clickRow(lv, lv.getCount() - 1);
		assertEquals(asList("宠物之家", "我的话题11"), asList(text(row(lv, 0), R.id.tvName), text(row(lv, 0), R.id.tvTitle)));
		// tvJoinTopic switches to the posts the user commented on, here only post 2.
		click(t, R.id.tvJoinTopic);
		waitFor(() -> rows(lv) == 1);
		assertEquals("新开的便民菜店", text(row(lv, 0), R.id.tvTitle));
		clickRow(lv, 0);
		assertEquals("2", open(t, FoundDetailActivity.class).get().getIntent().getStringExtra("article_id"));
	}

	@Test
	public void channelMergeAddsNewDropsRemovedAndKeepsTheSelection() {
		signInNewUser(1);
		ChannelManage manage = ChannelManage.getManage(BeautyApplication.getSQLHelper());
		// Seeds the local table with user channels 3 and 99 and other channel 2; after the
		// backend's list arrives, 99 is gone, 3 shows the backend's name and channel 1 follows it.
		manage.saveUserChannel(channel(3, "猫狗"));
		manage.saveUserChannel(channel(99, "已撤频道"));
		manage.saveOtherChannel(channel(2, "二手闲置"));
		ListView lv = (ListView) mainTab(2).get().findViewById(R.id.lvFound);
		waitFor(() -> names(lv, 2, R.id.tvChannelTitle).equals(asList("宠物之家", "邻里闲聊")));
		// Key "0" reads the other channels; only 二手闲置 remains there.
		assertEquals(1, manage.getUserChannel("0").size());
		assertEquals("二手闲置", manage.getUserChannel("0").get(0).name);
	}

	@Test
	public void emptyCommentOrReplyIsNotSent() throws Exception {
		String me = signInNewUser(1).getCustomer_id();
		Activity d = start(FoundDetailActivity.class, intent(FoundDetailActivity.class, "1", 1));
		Activity c = start(CommentsDetailActivity.class, intent(CommentsDetailActivity.class, "1", 2));
		// Both an empty and a whitespace-only text must be refused with the same toast on both
		// screens.
		for (String blank : new String[] { "", "  " }) {
			for (Activity a : new Activity[] { d, c }) {
				ShadowToast.reset();
				type(a, R.id.etComment, blank);
				click(a, R.id.btnRelease);
				assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
			}
		}
		// The user has joined no posts, so no blank comment reached the backend.
		assertEquals(0, apiList("forum/customers/articles/joined", "customer_id", me, "page", "1").length());
	}

	@Test
	public void addTopicWithoutTheChannelHeaderStillOpensTheNewTopicPage() {
		signInNewUser(1);
		// Offline, the channel header never loads, so the right action must still open the new
		// topic page with channel_id 2 from the intent.
		offline();
		ChannelActivity channel = start(ChannelActivity.class, intent(ChannelActivity.class, "", 2));
		click(channel, R.id.actionRight);
		online();
		assertEquals(2, open(channel, NewTopicActivity.class).get().getIntent().getIntExtra("channel_id", 0));
	}

	@Test
	public void myTopicsPageThatFailedLoadsOnTheNextScroll() throws Exception {
		String me = signInNewUser(1).getCustomer_id();
		// Twenty-five posts make the list need a third page.
		for (int i = 1; i <= 25; i++) {
			api("forum/channels/articles/create", "customer_id", me, "channel_id", "3", "content", "我的话题" + i);
		}
		// the first request for page 3 meets a network error
		AtomicBoolean failed = new AtomicBoolean();
		// Reads each form body and fails only the first request whose body contains page=3,
		// throwing UnknownHostException as a network error would; later page 3 requests pass.
		HttpRequestInterceptor cut = (request, context) -> {
			if (!failed.get() && request instanceof HttpEntityEnclosingRequest
					&& EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity()).contains("page=3")) {
				failed.set(true);
				throw new UnknownHostException();
			}
		};
		DefaultHttpClient http = (DefaultHttpClient) client().getHttpClient();
		http.addRequestInterceptor(cut);
		try {
			TopicActivity t = start(TopicActivity.class);
			ListView lv = (ListView) t.findViewById(R.id.lvTopic);
			// Waits until the failed request has finished before scrolling.
			waitFor(() -> failed.get() && http().getActiveCount() == 0);
			// Scrolling to the top and back to the end fires the scroll handling again, which must
			// load page 3 this time.
			lv.setSelection(0);
			idle();
			lv.setSelection(lv.getCount() - 1);
			waitFor(() -> rows(lv) == 25);
		} finally {
			// Removed in finally, since the interceptor would otherwise stay on the shared client
			// for later tests.
			http.removeRequestInterceptorByClass(cut.getClass());
		}
	}
}
