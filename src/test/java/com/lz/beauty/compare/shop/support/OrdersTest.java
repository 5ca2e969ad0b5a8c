/*
 * Robolectric tests drive the screens for submitting orders, choosing and editing addresses,
 * listing orders, order detail and the administrator application. They mix UI steps with direct
 * backend calls, through api and order, to set up or check what the server holds. Every test first
 * assigns the user field from signInNewUser, because address, addresses and order read its
 * customer id. Picture helpers tap the grid's last cell, pick a source in the dialog and answer
 * the started-for-result intent the way the gallery, camera or crop would. chooseAddress and back
 * work as a pair: the first stores the request intent, and the second replies to it.
 */
package com.lz.beauty.compare.shop.support;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lz.beauty.compare.shop.support.model.LoginUserModel;
import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.ui.activity.MsgDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.MyAddressActivity;
import com.lz.beauty.compare.shop.support.ui.activity.OrderSubmitActivity;
import com.lz.beauty.compare.shop.support.ui.activity.PicturePreviewActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.AdminApplyActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.OrderActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.OrderDetailActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.keji.selfbd.support.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

/** Orders and addresses: submitting with pictures, my addresses, my orders, order detail, administrator application. */
public class OrdersTest extends AppRobolectric {

	/**
	 * Bytes used as the content of every album pick, camera photo and crop output, and as the
	 * image part that order() uploads.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	/**
	 * Signed-in user of the current test. It must be set before address, addresses or order run,
	 * because they send its customer id.
	 */
	private LoginUserModel user;
	/**
	 * Intent the asking screen started for My addresses. chooseAddress sets it, and back must
	 * reply with this same intent so the result matches that request.
	 */
	private IntentForResult request;

	@Before
	public void phoneWithStorage() {
		// Runs before each test, so external storage already reports mounted when any screen is
		// created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void idle() {
		// Runs every task queued on the main looper, so posted UI updates and delivered replies
		// are applied before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View v, int id) {
		// The view must be a TextView, or the cast throws and the test fails.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * setup() takes the activity through create, start and resume. The controller is returned so
	 * callers can later pause and resume the screen, as chooseAddress and back do.
	 */
	private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return c;
	}

	private String address(int community, String name, String phone, String address) {
		// Creates the address on the backend in the given community and returns the address_id
		// from the reply.
		return api("address/new", "customer_id", user.getCustomer_id(), "community_id", "" + community, "name", name, "phone", phone,
				"address", address).optString("address_id");
	}

	private JSONArray addresses() {
		// Lists only community 1's addresses. optJSONArray gives null if the reply has no
		// addressArr.
		return api("address/list", "customer_id", user.getCustomer_id(), "community_id", "1").optJSONArray("addressArr");
	}

	/** Submits an order with one picture straight to the backend (multipart, as the app posts it). */
	private String order(int type, String title) throws Exception {
		// The boundary is made unique with nanoTime. Each part starts with CRLF, two dashes, the
		// boundary and its Content-Disposition header. For example, the "type" field becomes that
		// prefix, then the quoted name "type", a blank line, and the type number.
		String b = "b" + System.nanoTime(), part = "\r\n--" + b + "\r\nContent-Disposition: form-data; name=";
		StringBuilder form = new StringBuilder();
		// Flat name/value pairs, read two at a time. The description is a fixed prefix followed by
		// the title, so tests can expect it from the title alone.
		String[] kv = { "customer_id", user.getCustomer_id(), "community_id", "1", "type", "" + type, "title", title, "description", "描述" + title };
		for (int i = 0; i < kv.length; i += 2) {
			form.append(part).append('"').append(kv[i]).append("\"\r\n\r\n").append(kv[i + 1]);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The image part goes after all the text fields and carries a filename, with the PNG bytes
		// written straight after its blank line.
		body.write((form + part + "\"image1\"; filename=\"a.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(PNG);
		// The closing delimiter is the boundary followed by two dashes.
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// Posts straight to the backend rather than through the app, so the order exists before
		// any screen opens.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/release/api/front/order/submit").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		// Reads the whole reply. getString throws if order_id is missing, which fails the test at
		// setup.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("order_id");
	}

	private static void png(Uri file) throws Exception {
		// The uri must have a file path. Parent directories are created first, because the camera
		// and crop outputs point into folders that may not exist yet.
		new File(file.getPath()).getParentFile().mkdirs();
		Files.write(new File(file.getPath()).toPath(), PNG);
	}

	/** The picture grid, laid out. */
	private static ViewGroup grid(Activity a) {
		ViewGroup g = (ViewGroup) a.findViewById(R.id.gvPics);
		// The grid gets child views only once it is measured and laid out. Here it is 480 wide
		// exactly and at most 2000 high, so getChildAt can reach the cells.
		g.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		g.layout(0, 0, 480, g.getMeasuredHeight());
		return g;
	}

	/** The pictures the grid shows: cells with a delete mark. */
	private static int pictures(Activity a) {
		ViewGroup g = grid(a);
		int n = 0;
		for (int i = 0; i < g.getChildCount(); i++) {
			// The add cell is not counted: its delete mark is not visible.
			// cancelledCropDropsTheLastPicture shows this with 2 children but 1 picture.
			n += g.getChildAt(i).findViewById(R.id.ivDelete).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	/** Taps the add cell and picks the source in the dialog; returns what that source was asked for. */
	private static IntentForResult choose(Activity a, int source) {
		ViewGroup g = grid(a);
		// The last child is the add cell, which opens the source dialog.
		g.getChildAt(g.getChildCount() - 1).findViewById(R.id.ivPicComment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(source).performClick();
		// This is null if the chosen source started nothing for a result.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** A picture from the album, as the gallery answers: a content uri. */
	private static void pickFromAlbum(Activity a) {
		IntentForResult pick = choose(a, R.id.btnSel);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Each pick gets a unique content uri. The content resolver is given a stream for it, so
		// the screen can read the picture bytes.
		Uri picture = Uri.parse("content://media/external/images/media/" + System.nanoTime());
		shadowOf(a.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(PNG));
		// The result goes back against the same intent that was started, so its request code
		// matches.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		idle();
	}

	/** A photo from the camera (written to the file it was given, no data), then the crop's answer. */
	private static void takePhoto(Activity a, boolean cropDone) throws Exception {
		IntentForResult camera = choose(a, R.id.btnGetPhoto);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// As a camera does, the photo is written to the EXTRA_OUTPUT file and the result carries
		// no data.
		png(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The camera result makes the screen start a crop. A finished crop answers OK with its
		// output uri; a cancelled one answers with no data.
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (cropDone) {
			png(out);
		}
		shadowOf(a).receiveResult(crop.intent, cropDone ? Activity.RESULT_OK : Activity.RESULT_CANCELED, cropDone ? new Intent().setData(out) : null);
		idle();
	}

	/** Taps the address block of the screen, which asks My addresses; returns that screen with its rows loaded. */
	private MyAddressActivity chooseAddress(ActivityController<?> c, int rows) {
		click(c.get(), R.id.llChooseAddress);
		request = shadowOf(c.get()).getNextStartedActivityForResult();
		// Rows are awaited as rows + 1 because the adapter also counts the add-address entry. For
		// example, with two addresses the wait is for a count of 3.
		assertEquals(MyAddressActivity.class.getName(), request.intent.getComponent().getClassName());
		// The asking screen is paused before My addresses starts, as on a device. back later
		// resumes it.
		c.pause();
		// Started with the very intent that was requested, so it sees the same extras the asking
		// screen sent.
		MyAddressActivity a = start(MyAddressActivity.class, request.intent);
		waitFor(() -> ((ListView) a.findViewById(R.id.lvMyAddress)).getAdapter().getCount() == rows + 1);
		return a;
	}

	/** Back on My addresses: the asking screen gets the result and comes to the front again. */
	private void back(ActivityController<?> c, MyAddressActivity a) {
		click(a, R.id.actionLeft);
		assertTrue(a.isFinishing());
		// The finished screen's result code and intent are handed to the asking screen against the
		// stored request.
		shadowOf(c.get()).receiveResult(request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// Pausing and resuming brings the asking screen to the front again. The idle then applies
		// what it posts.
		c.pause().resume();
		idle();
	}

	/** The view of the list's data row i, as laid out on screen. */
	private static View row(ListView list, int i) {
		idle();
		// Maps a data row to a child view: add the header count, then subtract the first visible
		// position. For example, with one header and position 0 visible, data row 1 is child 2.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** The texts the list shows once scrolled to its end. */
	private static List<String> bottom(ListView list) {
		// Scrolling to the last item makes the rows at the end of the list exist as views before
		// their texts are read.
		list.setSelection(list.getCount() - 1);
		idle();
		return texts(list);
	}

	private static int mark(ListView list, int i) {
		// Compares the check mark by the drawable resource it was created from.
		return shadowOf(((ImageView) row(list, i).findViewById(R.id.ivCheck)).getDrawable()).getCreatedFromResId();
	}

	private static MainActivity main() {
		MainActivity main = start(MainActivity.class);
		// the home menu needs the district's home reply (its banners come with it)
		waitFor(() -> main.findViewById(R.id.bannerPager) != null
				&& ((ViewPager) main.findViewById(R.id.bannerPager)).getAdapter().getCount() > 0);
		return main;
	}

	private static MainActivity profileMenu(int row) {
		MainActivity main = main();
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
		idle();
		((ListView) main.findViewById(R.id.lvProfile)).performItemClick(null, row, 0);
		return main;
	}

	// ---- jobs ----

	@Test
	public void submitAnOrderWithPicturesFromTheHomeMenu() throws Exception {
		// Signs in with community 1. The address made next belongs to it, so the address screen
		// can list it.
		user = signInNewUser(1);
		address(1, "张三", "13800000000", "1号楼101");
		MainActivity main = main();
		String titles = "";
		ActivityController<OrderSubmitActivity> c = null;
		// The three menu entries are clicked in this order, and each opens the submit screen.
		// Their titles joined together must match the expected string. c keeps the last one, from
		// llMenuOne, for the rest of the test.
		for (int menu : new int[] { R.id.llMenuThree, R.id.llMenuTwo, R.id.llMenuOne }) {
			click(main, menu);
			c = open(OrderSubmitActivity.class, shadowOf(main).getNextStartedActivity());
			titles += text(c.get(), R.id.title);
		}
		assertEquals("投诉咨询报修", titles);
		OrderSubmitActivity submit = c.get();
		// The location block stays hidden until an address is chosen.
		assertEquals(View.GONE, submit.findViewById(R.id.llHasLocation).getVisibility());
		MyAddressActivity addresses = chooseAddress(c, 1);
		row((ListView) addresses.findViewById(R.id.lvMyAddress), 0).performClick();
		back(c, addresses);
		assertTrue(texts(submit.findViewById(R.id.llHasLocation)).containsAll(asList("张三", "13800000000", "1号楼101")));

		// An album pick, then a camera photo, make 2 pictures. Deleting the first cell leaves 1,
		// and only that one must reach the backend.
		pickFromAlbum(submit);
		assertEquals(1, pictures(submit));
		takePhoto(submit, true);
		assertEquals(2, pictures(submit));
		grid(submit).getChildAt(0).findViewById(R.id.ivDelete).performClick();
		assertEquals(1, pictures(submit));
		type(submit, R.id.etTitle, "水管漏水");
		type(submit, R.id.etDesc, "厨房水管漏水");
		click(submit, R.id.btnSend);
		waitForToast("提交成功");
		assertTrue(submit.isFinishing());

		OrderActivity mine = start(OrderActivity.class, new Intent().putExtra("type", 0));
		waitFor(() -> texts(mine.findViewById(R.id.lvOrder)).contains("水管漏水"));
		// Both the app's submit request and its list request must appear among the recorded
		// requests.
		assertTrue(requested.toString(), requested.contains("https://api.example/release/api/front/order/submit"));
		assertTrue(requested.toString(), requested.contains("https://shop.example/release/api/front/order/list"));
		String id = api("order/list", "customer_id", user.getCustomer_id(), "community_id", "1", "type", "0").getJSONArray("orderArr")
				.getJSONObject(0).getString("orderId");
		// Exactly one stored image shows that the deleted picture was not sent.
		assertEquals(1, api("order/detail", "customer_id", user.getCustomer_id(), "order_id", id).getJSONArray("images").length());
	}

	@Test
	public void myAddressesListChooseAndReturnToTheAskingScreen() {
		// The user belongs to communities 1 and 2. The address in community 2 must not appear,
		// because the list asks for community 1.
		user = signInNewUser(1, 2);
		address(1, "张三", "13800000000", "1号楼101");
		address(1, "李四", "13900000000", "2号楼202");
		address(2, "王五", "13700000000", "翠湖1栋");
		ActivityController<AdminApplyActivity> c = open(AdminApplyActivity.class, new Intent());
		MyAddressActivity addresses = chooseAddress(c, 2);
		ListView list = (ListView) addresses.findViewById(R.id.lvMyAddress);
		assertTrue(texts(list).containsAll(asList("新增地址", "张三", "李四")));
		assertFalse(texts(list).contains("王五"));
		// no address stored yet: none is checked, not even the default one
		assertEquals(R.drawable.weigouxuan, mark(list, 0));
		assertEquals(R.drawable.weigouxuan, mark(list, 1));

		// Clicking a row stores that address through PrefController and moves the check mark to
		// it.
		row(list, 1).performClick();
		assertEquals("李四", PrefController.getAddress().name);
		assertEquals(R.drawable.weigouxuan, mark(list, 0));
		assertEquals(R.drawable.gouxuan, mark(list, 1));
		back(c, addresses);
		// Back on the asking screen, the chosen address is filled in from the result.
		assertEquals("李四", text(c.get(), R.id.tvName));
		assertEquals("2号楼202", text(c.get(), R.id.tvLocation));
	}

	@Test
	public void myAddressesOpenTheEditorAndClearTheStoredAddressWhenEmpty() {
		user = signInNewUser(1);
		String id = address(1, "张三", "13800000000", "1号楼101");
		ActivityController<MyAddressActivity> c = open(MyAddressActivity.class, new Intent());
		MyAddressActivity addresses = c.get();
		ListView list = (ListView) addresses.findViewById(R.id.lvMyAddress);
		waitFor(() -> list.getAdapter().getCount() == 2);
		click(addresses, R.id.llAddAddress);
		// The add entry opens an editor without the delete action. The edit icon opens one that
		// has it and shows the row's values.
		assertEquals(View.INVISIBLE, follow(addresses, MsgDetailActivity.class).findViewById(R.id.actionRight).getVisibility());
		row(list, 0).findViewById(R.id.ivEdit).performClick();
		MsgDetailActivity edit = follow(addresses, MsgDetailActivity.class);
		assertEquals("张三", text(edit, R.id.etName));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.actionRight).getVisibility());

		row(list, 0).performClick();
		assertEquals(id, PrefController.getAddress().address_id);
		// The address is deleted on the server only. Resuming reloads the list, which must clear
		// the stored address and leave just the add entry, a count of 1.
		api("address/delete", "customer_id", user.getCustomer_id(), "address_id", id);
		c.pause().resume();
		waitFor(() -> PrefController.getAddress() == null);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void addressEditorCreatesEditsAndDeletes() {
		user = signInNewUser(1);
		ActivityController<MyAddressActivity> c = open(MyAddressActivity.class, new Intent());
		MyAddressActivity addresses = c.get();
		ListView list = (ListView) addresses.findViewById(R.id.lvMyAddress);
		click(addresses, R.id.llAddAddress);
		MsgDetailActivity editor = follow(addresses, MsgDetailActivity.class);
		type(editor, R.id.etName, "张三");
		type(editor, R.id.etPhone, "13800000000");
		type(editor, R.id.etDetailAddr, "1号楼101");
		click(editor, R.id.btnSave);
		waitForToast("保存成功！");
		assertTrue(editor.isFinishing());

		c.pause().resume();
		waitFor(() -> texts(list).contains("1号楼101"));
		row(list, 0).findViewById(R.id.ivEdit).performClick();
		MsgDetailActivity edit = follow(addresses, MsgDetailActivity.class);
		type(edit, R.id.etName, "张先生");
		// Clears earlier toasts, so the wait below cannot match the first save's toast.
		ShadowToast.reset();
		click(edit, R.id.btnSave);
		waitForToast("保存成功！");
		// Editing updates the same address rather than adding a second one.
		assertEquals(1, addresses().length());
		assertEquals("张先生", addresses().optJSONObject(0).optString("name"));

		c.pause().resume();
		waitFor(() -> texts(list).contains("张先生"));
		row(list, 0).findViewById(R.id.ivEdit).performClick();
		MsgDetailActivity delete = follow(addresses, MsgDetailActivity.class);
		// The editor's delete action removes the address and closes the editor.
		click(delete, R.id.actionRight);
		waitForToast("删除成功！");
		assertTrue(delete.isFinishing());
		assertEquals(0, addresses().length());
	}

	@Test
	public void myOrdersFromTheProfileMenuDeleteARowAndOpenOne() throws Exception {
		user = signInNewUser(1);
		// Two orders of type 1 and one of type 0. Profile row 3 opens the type 1 list, so the type
		// 0 order must not show.
		String first = order(1, "咨询甲");
		order(1, "咨询乙");
		order(0, "报修丙");
		MainActivity main = profileMenu(3);
		OrderActivity orders = follow(main, OrderActivity.class);
		assertEquals("咨询", text(orders, R.id.title));
		ListView list = (ListView) orders.findViewById(R.id.lvOrder);
		waitFor(() -> list.getAdapter().getCount() == 2);
		idle();
		assertTrue(texts(list).containsAll(asList("咨询乙", "咨询甲", "待处理", "阳光花园")));
		assertFalse(texts(list).contains("报修丙"));

		// Row 0 holds the later order: once it is deleted, the remaining row carries the first
		// order's id.
		View row = row(list, 0);
		// A left swipe of 150 pixels across the row's middle, starting at 80% of the list width,
		// reveals the row's delete button. For example, in a list 480 wide it runs from 384 to
		// 234.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x - 150, y, 0));
		View delete = row.findViewById(R.id.tvDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// The sheet offers a single delete entry. Tapping it removes the row from the adapter.
		assertEquals("删除", text(sheet.getWindow().getDecorView(), R.id.content));
		sheet.findViewById(R.id.content).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(texts(list).contains("咨询乙"));

		// Opening the remaining row passes its order id and the list's type 1 to the detail
		// screen.
		list.performItemClick(row(list, 0), 0, 0);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first, detail.getStringExtra("orderId"));
		assertEquals(1, detail.getIntExtra("type", -1));
	}

	@Test
	public void orderDetailShowsTheOrderAndTakesAReplyWithAPicture() throws Exception {
		user = signInNewUser(1);
		String id = order(0, "电梯异响");
		// A reply posted under customer id 1 moves the order to the in-progress status. The detail
		// shows it with the staff name prefix.
		api("order/reply", "customer_id", "1", "order_id", id, "content", "师傅下午上门");
		JSONObject stored = api("order/detail", "customer_id", user.getCustomer_id(), "order_id", id);
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("type", 0).putExtra("orderId", id));
		waitFor(() -> "处理中".equals(text(d, R.id.tvStatus)));
		ListView list = (ListView) d.findViewById(R.id.lvOrderDetail);
		idle();
		assertEquals("报修详情", text(d, R.id.title));
		assertTrue(texts(list).containsAll(asList(stored.getString("time"), id, "阳光花园", "电梯异响", "描述电梯异响")));
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.llImages)).getChildCount());
		String date = stored.getJSONArray("replyArr").getJSONObject(0).getString("date");
		// Replies sit at the end of the list, so it is scrolled there before reading.
		assertTrue(bottom(list).containsAll(asList(date, "物业小助手:师傅下午上门")));

		click(d, R.id.btnReply);
		// An empty reply is refused with a toast, before any request.
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		click(d, R.id.ivAddPic);
		assertEquals(View.VISIBLE, d.findViewById(R.id.llAddPic).getVisibility());
		pickFromAlbum(d);
		assertEquals(1, pictures(d));
		type(d, R.id.etReply, "好的谢谢");
		// a reply that fails keeps the typed text
		offline();
		click(d, R.id.btnReply);
		waitForToast("回复失败！");
		assertEquals("好的谢谢", text(d, R.id.etReply));
		online();
		click(d, R.id.btnReply);
		// A successful reply is added to the list and empties the picture grid.
		waitFor(() -> bottom(list).contains(user.getNickname() + ":好的谢谢"));
		assertEquals(0, pictures(d));
		assertTrue(requested.toString(), requested.contains("https://shop.example/release/api/front/order/detail"));
		assertTrue(requested.toString(), requested.contains("https://shop.example/release/api/front/order/reply"));

		// The day's group holds the staff reply, then the user's one with its picture.
		ViewGroup day = (ViewGroup) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.llChild);
		// The last child of the day's group is the user's reply. Its picture opens the preview
		// with one url.
		day.getChildAt(day.getChildCount() - 1).findViewById(R.id.ivPicOne).performClick();
		PicturePreviewActivity preview = follow(d, PicturePreviewActivity.class);
		assertEquals(1, preview.getIntent().getStringArrayListExtra("image_urls").size());
	}

	@Test
	public void orderDetailShowsTheDistrictPhonesAndCloses() throws Exception {
		user = signInNewUser(1);
		Intent intent = new Intent().putExtra("type", 2).putExtra("orderId", order(2, "噪音投诉"));
		OrderDetailActivity d = start(OrderDetailActivity.class, intent);
		waitFor(() -> "待处理".equals(text(d, R.id.tvStatus)));
		// The right action opens a dialog listing the district's phone numbers.
		click(d, R.id.actionRight);
		Dialog phones = ShadowDialog.getLatestDialog();
		assertTrue(phones.isShowing());
		idle();
		assertTrue(texts(phones.findViewById(R.id.lvPhone)).containsAll(asList("物业服务中心", "01065001001", "保安值班室")));
		phones.dismiss();

		// Closing the order finishes the screen. Reopening it with the same intent must show the
		// closed status, with no close button and no reply area.
		click(d, R.id.btnDelete);
		waitForToast("工单已关闭！");
		assertTrue(requested.toString(), requested.contains("https://shop.example/release/api/front/order/close"));
		assertTrue(d.isFinishing());
		OrderDetailActivity closed = start(OrderDetailActivity.class, intent);
		waitFor(() -> "已关闭".equals(text(closed, R.id.tvStatus)));
		assertEquals(View.GONE, closed.findViewById(R.id.btnDelete).getVisibility());
		assertEquals(View.GONE, closed.findViewById(R.id.llReply).getVisibility());
	}

	@Test
	public void applyToBeAdministratorFromTheProfileMenu() {
		user = signInNewUser(1);
		// Profile row 8 opens the administrator application.
		AdminApplyActivity apply = follow(profileMenu(8), AdminApplyActivity.class);
		assertEquals("申请版主", text(apply, R.id.title));
		pickFromAlbum(apply);
		pickFromAlbum(apply);
		assertEquals(2, pictures(apply));
		// With two pictures the grid has two children, so no add cell remains. With one picture
		// there are two children, as in cancelledCropDropsTheLastPicture.
		assertEquals(2, grid(apply).getChildCount());
		type(apply, R.id.etDesc, "退休教师，时间充裕");
		click(apply, R.id.btnSend);
		waitForToast("提交成功");
		assertTrue(apply.isFinishing());
	}

	// ---- rules ----

	@Test
	public void orderFormNeedsAddressTitleAndDescription() {
		user = signInNewUser(1);
		address(1, "张三", "13800000000", "1号楼101");
		// The address already exists on the backend but is not chosen on this screen, so the
		// address check fails first.
		ActivityController<OrderSubmitActivity> c = open(OrderSubmitActivity.class, new Intent().putExtra("type", 1));
		OrderSubmitActivity submit = c.get();
		type(submit, R.id.etTitle, "咨询停车");
		type(submit, R.id.etDesc, "访客车辆可以停吗");
		click(submit, R.id.btnSend);
		assertEquals("请填写地址信息！", ShadowToast.getTextOfLatestToast());

		MyAddressActivity addresses = chooseAddress(c, 1);
		row((ListView) addresses.findViewById(R.id.lvMyAddress), 0).performClick();
		back(c, addresses);
		// A title of one space counts as empty.
		type(submit, R.id.etTitle, " ");
		click(submit, R.id.btnSend);
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		type(submit, R.id.etTitle, "咨询停车");
		type(submit, R.id.etDesc, "");
		click(submit, R.id.btnSend);
		assertEquals("请填写描述", ShadowToast.getTextOfLatestToast());
		assertFalse(submit.isFinishing());
	}

	@Test
	public void addressEditorRejectsABadPhoneNumber() {
		user = signInNewUser(1);
		MsgDetailActivity editor = start(MsgDetailActivity.class, new Intent());
		type(editor, R.id.etName, "张三");
		// A 7-digit phone number is refused, and nothing reaches the backend.
		type(editor, R.id.etPhone, "1380000");
		click(editor, R.id.btnSave);
		assertEquals("请正确填写手机号码！", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertEquals(0, addresses().length());
	}

	@Test
	public void adminApplyNeedsADescriptionAndTwoPictures() {
		user = signInNewUser(1);
		AdminApplyActivity apply = start(AdminApplyActivity.class, new Intent());
		// The description is checked before the pictures. One picture is still too few, since two
		// are required.
		click(apply, R.id.btnSend);
		assertEquals("请填写优势描述", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.etDesc, "退休教师");
		pickFromAlbum(apply);
		click(apply, R.id.btnSend);
		assertEquals("请上传身份证正反照片共2张！", ShadowToast.getTextOfLatestToast());
		assertFalse(apply.isFinishing());
	}

	@Test
	public void cancelledCropDropsTheLastPicture() throws Exception {
		user = signInNewUser(1);
		OrderSubmitActivity submit = start(OrderSubmitActivity.class, new Intent().putExtra("type", 0));
		pickFromAlbum(submit);
		// The cancelled crop drops the camera photo, leaving the album picture plus the add cell.
		takePhoto(submit, false);
		assertEquals(1, pictures(submit));
		assertEquals(2, grid(submit).getChildCount());
	}
}
