package com.lz.beauty.compare.shop.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.lz.beauty.compare.shop.support.http.HttpReqClient;
import com.lz.beauty.compare.shop.support.model.LoginUserModel;
import com.lz.beauty.compare.shop.support.ui.activity.LoginActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.keji.selfbd.support.R;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

/** Shared base of the app's tests: the backend replacement, a clean account, and screen helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppRobolectric.RealTabHost.class, AppRobolectric.RealTabSpec.class})
public abstract class AppRobolectric {

	/** Robolectric's own TabHost shadow lays the tab indicators over the content; these keep the framework's. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Paired with RealTabHost: an empty shadow takes the place of Robolectric's own, so the
	// framework's TabSpec code runs.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Runs once per test class, before any screen or api() call reaches the backend replacement.
	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	// Holds the controller of every screen start() built, so closeScreens can end it. It is
	// emptied after each test.
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** The app's HTTP client. */
	public static AsyncHttpClient client() {
		try {
			// Reads the private static field "client" of HttpReqClient, so get(null) needs no
			// instance. Renaming that field breaks every test here.
			Field f = HttpReqClient.class.getDeclaredField("client");
			f.setAccessible(true);
			return (AsyncHttpClient) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The app's HTTP client's threads: each request it sends runs as one task there. */
	public static ThreadPoolExecutor http() {
		// The cast holds only while the client's pool is a ThreadPoolExecutor. DistrictsTest swaps
		// in one of its own for a while.
		return (ThreadPoolExecutor) client().getThreadPool();
	}

	/**
	 * Lets the requests still on their way answer, then ends the screens a test started, so that
	 * none of them runs on into the next test.
	 */
	@After
	public void closeScreens() {
		// Only running tasks count, not queued ones. waitFor gives up after 20 s.
		waitFor(() -> http().getActiveCount() == 0);
		// Runs the callbacks the finished requests posted while their screens still exist.
		shadowOf(Looper.getMainLooper()).idle();
		// Screens opened through ForumTest.open() are not in this list and are not ended here.
		for (ActivityController<?> c : started) {
			// each step on its own: a screen the test already paused must still be stopped, so
			// that its banner thread ends
			try {
				c.pause();
			} catch (RuntimeException e) {
			}
			try {
				c.stop().destroy();
			} catch (RuntimeException e) {
			}
		}
		// Without this, the next test would end these controllers a second time.
		started.clear();
	}

	/** The URL of each request the app sent in this test, with its scheme and host. */
	public static final List<String> requested = new CopyOnWriteArrayList<String>();

	// Sees only requests sent through the app's Apache client. api() and apiList() use
	// HttpURLConnection and are never recorded.
	static class Recorder implements HttpRequestInterceptor {
		@Override
		public void process(HttpRequest request, HttpContext context) {
			requested.add(((HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST)).toURI() + request.getRequestLine().getUri());
		}
	}

	@Before
	public void recordRequests() {
		requested.clear();
		DefaultHttpClient http = (DefaultHttpClient) client().getHttpClient();
		// The client is static and outlives the test. Removing first keeps a single Recorder, so
		// each URL is recorded once.
		http.removeRequestInterceptorByClass(Recorder.class);
		http.addRequestInterceptor(new Recorder());
	}

	@Before
	public void signedOut() {
		// The account cache is static and outlives the preferences that each test starts with.
		PrefController.clearAccout();
		PrefController.clearAddress();
	}

	// The network info from before offline(), which online() puts back. Calling offline() twice
	// before online() would store the already cleared null.
	private static NetworkInfo connected;

	/** Takes the device off the network: the app's requests then fail unsent, until online(). */
	public static void offline() {
		connected = net().getActiveNetworkInfo();
		// With no active network info, the app sees no connection.
		shadowOf(net()).setActiveNetworkInfo(null);
	}

	public static void online() {
		shadowOf(net()).setActiveNetworkInfo(connected);
	}

	private static ConnectivityManager net() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Posts a form straight to the backend replacement: a test's preconditions, not the app's calls. */
	public static JSONObject api(String path, String... keyValues) {
		try {
			StringBuilder body = new StringBuilder();
			// keyValues alternate key and value. An odd count throws, wrapped in a
			// RuntimeException.
			for (int i = 0; i < keyValues.length; i += 2) {
				// Only values are encoded, so keys must be form-safe. ("user_name", "a b",
				// "password", "x") gives "user_name=a+b&password=x".
				body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/release/api/front/" + path).openConnection();
			// Writing to the output stream turns the request into a POST.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// An error status makes getInputStream throw. The reply must be a JSON object; list
			// replies go through ForumTest.apiList.
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Registers a new user on the backend, follows the given communities (the first becomes the
	 * default), and signs in with name and password through LoginActivity. Returns the stored account.
	 */
	public static LoginUserModel signInNewUser(int... communities) {
		// nanoTime makes a fresh name on each call, so register never meets an existing user.
		String name = "u" + System.nanoTime();
		// optString gives "" when the reply lacks customer_id. The follow calls would then carry
		// an empty id.
		String id = api("register", "user_name", name, "password", "secret").optString("customer_id");
		for (int community : communities) {
			api("community/attention", "customer_id", id, "community_id", "" + community);
		}
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.etAccount, name);
		type(login, R.id.etPassword, "secret");
		click(login, R.id.btnLogin);
		// The login reply arrives on an HTTP thread. The account is stored only once its callback
		// runs on the main looper.
		waitFor(() -> PrefController.getAccount() != null);
		return PrefController.getAccount();
	}

	/** Runs the main looper, with short sleeps for the HTTP threads, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		// 20 s deadline. The condition is checked before the deadline, so one that holds on the
		// last round still passes.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				// Idling first runs what the HTTP threads posted, so the condition sees their
				// results.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void waitForToast(final String text) {
		// Only the latest toast counts. A matching toast followed by another one does not satisfy
		// this.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, null);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
		// Added before setup, so a screen whose setup throws is still ended in closeScreens.
		started.add(c);
		T a = c.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Waits for the activity to start another one, then starts it as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the queue. The array carries it out of
		// the lambda.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Only the target class is checked, not the extras.
		if (!expected.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("started " + next[0].getComponent().getClassName());
		}
		return start(expected, next[0]);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs what the click posted to the main looper.
		ShadowLooper.idleMainLooper();
	}

	/** The texts (and hints) of every visible TextView under the view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// An invisible or gone view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// The hint is taken only when the text is empty. A filled EditText gives its text.
			if (t.getText().length() > 0) {
				out.add(t.getText().toString());
			} else if (t.getHint() != null) {
				out.add(t.getHint().toString());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
