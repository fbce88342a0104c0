/*
 * The device (host's part, not the app's): runs the app's MainActivity in Robolectric and stands in for the user's
 * finger and eyes. Start runs it through JUnitCore; its name keeps surefire from taking it for a test. It reads
 * commands from standard input and answers each with the screen and what came since (README.md lists them).
 */
package host;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.*;

import cn.ixritia.mmi.facade1973.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {

	private static final Pattern A = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8);
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
	private final Rect rect = new Rect();
	private final StringBuilder told = new StringBuilder();
	private int toasts, dialogs;
	private Application app;

	/** Lets the app's tasks finish while time passes for it too: the main looper's clock follows the wall clock,
	 * until at least `seconds` have passed and AsyncTask's pool is idle (1 minute more at most). Tests call it too. */
	public static void runTasks(double seconds) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long start = System.currentTimeMillis(), last = start;
		while (true) {
			long now = System.currentTimeMillis();
			main.idleFor(Duration.ofMillis(now - last));
			last = now;
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			if (!busy && now - start >= seconds * 1000 || now - start > seconds * 1000 + 60000)
				break;
			try {
				Thread.sleep(50); // SystemClock.sleep would only move Robolectric's clock
			} catch (InterruptedException e) {
				break;
			}
		}
		main.idle();
	}

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		screens.push(Robolectric.buildActivity(MainActivity.class).setup());
		runTasks(2);
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
		String line = "screen";
		do {
			line = line.trim();
			if (line.isEmpty())
				continue;
			if (line.equals("quit"))
				break;
			out.println("> " + line);
			try {
				command(line);
				settle();
			} catch (Throwable t) {
				out.println("error: " + t);
				for (int i = 0; i < 5 && i < t.getStackTrace().length && !(t instanceof NoSuchElementException); i++)
					out.println("    at " + t.getStackTrace()[i]);
			}
			out.print(screen());
			out.print(news());
			out.println("----");
			if (screens.peekLast().get().isFinishing()) {
				out.println("(the app has closed)");
				break;
			}
		} while ((line = in.readLine()) != null);
	}

	private void command(String line) throws Exception {
		String c = line.split("\\s+", 2)[0], a = line.substring(c.length()).trim();
		View root = window();
		switch (c) {
		case "screen":
			break;
		case "tap":
			tap(a, root);
			break;
		case "press": {
			String[] w = a.split("\\s+");
			byId(root, w[0], w.length > 1 ? Integer.parseInt(w[1]) : 1).performClick();
			break;
		}
		case "type": {
			String[] w = a.split("\\s+", 2);
			((TextView) byId(root, w[0], 1)).setText(w.length > 1 ? w[1] : "");
			break;
		}
		case "scroll": {
			// by id name, else the list or ScrollView holding that text (a list without an id)
			View v = find(root, false, x -> a.equals(idName(x)));
			for (v = v != null ? v : byText(root, a); !(v instanceof AbsListView || v instanceof ScrollView); v = (View) v.getParent())
				;
			scroll(v);
			break;
		}
		case "back":
			back();
			break;
		case "wait":
			runTasks(a.isEmpty() ? 2 : Double.parseDouble(a));
			break;
		case "link": {
			WebView w = (WebView) find(root, false, v -> v instanceof WebView);
			if (w == null)
				throw new NoSuchElementException("no web page showing");
			WebViewClient client = shadowOf(w).getWebViewClient();
			if (client == null || !client.shouldOverrideUrlLoading(w, a))
				w.loadUrl(a);
			break;
		}
		case "shot":
			shot(a);
			break;
		default:
			out.println("commands: screen, tap TEXT, press ID [N], type ID TEXT, scroll ID, back, wait [SECONDS], link URL, shot FILE.png, quit");
		}
	}

	/** Runs what the command posted, plays the WebView's part, opens the app screens started and closes finished ones. */
	private void settle() throws Exception {
		View d = top().getWindow().getDecorView();
		if (d.getWidth() > 0) { // a device draws frames: what scrolls on computeScroll (ViewPager.setCurrentItem) goes on
			Canvas c = new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888));
			for (int f = 0; f < 40; f++) {
				// each frame drawn at its time, as a device does, so that view animations go on and end
				ReflectionHelpers.setField(ReflectionHelpers.getField(d, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
				d.draw(c);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			}
		}
		for (int round = 0; round < 5; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			boolean changed = web(top().getWindow().getDecorView());
			Intent i;
			while ((i = shadowOf(app).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
					Class<? extends Activity> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
					screens.push(Robolectric.buildActivity(cls, i).setup());
					changed = true;
				} else
					told.append("intent: ").append(describe(i)).append("\n");
			}
			while (screens.size() > 1 && top().isFinishing()) {
				screens.pop().pause().stop().destroy();
				changed = true;
			}
			if (!changed)
				return;
		}
	}

	private Activity top() {
		return screens.peek().get();
	}

	private Dialog dialog() {
		List<Dialog> l = ShadowDialog.getShownDialogs();
		for (int i = l.size() - 1; i >= 0; i--)
			if (l.get(i).isShowing())
				return l.get(i);
		return null;
	}

	/** The window on top: the last dialog showing, else the top activity. */
	private View window() {
		Dialog d = dialog();
		return (d != null ? d.getWindow() : top().getWindow()).getDecorView();
	}

	/** A real WebView calls its client back once a page loads: the first time a WebView is seen its last load is
	 * reported here, and later loads are reported by ShadowWebView itself (posted, like a page finishing). */
	private boolean web(View v) {
		boolean changed = false;
		if (v instanceof WebView && seen.add(v)) {
			WebView w = (WebView) v;
			ShadowWebView s = shadowOf(w);
			s.performSuccessfulPageLoadClientCallbacks();
			if (s.getLastLoadedUrl() != null && s.getWebViewClient() != null) {
				s.getWebViewClient().onPageStarted(w, s.getLastLoadedUrl(), null);
				s.getWebViewClient().onPageFinished(w, s.getLastLoadedUrl());
			}
			changed = true;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				changed |= web(((ViewGroup) v).getChildAt(i));
		return changed;
	}

	private boolean shows(View v, boolean inScroll) {
		// Robolectric's WebView lays out at 0x0, so a visible one counts as showing
		return v.getVisibility() == View.VISIBLE && (inScroll || v instanceof WebView || v.getGlobalVisibleRect(rect));
	}

	/** The first view showing (in layout order) that passes p; what a ScrollView holds counts as showing. */
	private View find(View v, boolean inScroll, Predicate<View> p) {
		if (!shows(v, inScroll))
			return null;
		if (p.test(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), inScroll || v instanceof ScrollView, p);
				if (f != null)
					return f;
			}
		return null;
	}

	private static String text(View v) {
		return String.valueOf(((TextView) v).getText()).trim().replace("\n", " / ");
	}

	private static String idName(View v) {
		try {
			return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The n-th view showing with that id name. */
	private View byId(View root, String id, int n) {
		int[] left = { n };
		View v = find(root, false, x -> id.equals(idName(x)) && --left[0] == 0);
		if (v == null)
			throw new NoSuchElementException("no view " + id + " showing");
		return v;
	}

	/** The view showing that text, else the first one whose text holds it. */
	private View byText(View root, String t) {
		View v = find(root, false, x -> x instanceof TextView && text(x).equals(t));
		if (v == null)
			v = find(root, false, x -> x instanceof TextView && text(x).contains(t));
		if (v == null)
			throw new NoSuchElementException("no text " + t + " showing");
		return v;
	}

	private void tap(String t, View root) {
		View v = find(root, false, x -> x instanceof TextView && text(x).equals(t));
		if (v == null) {
			// a list row out of sight: the list is scrolled to it first, as a finger would
			List<AdapterView<?>> lists = new ArrayList<>();
			find(root, false, x -> x instanceof AdapterView && !lists.add((AdapterView<?>) x));
			for (AdapterView<?> l : lists)
				for (int i = 0; i < l.getCount() && v == null; i++) {
					if (texts(l.getAdapter().getView(i, null, l), new ArrayList<>()).contains(t)) {
						l.setSelection(i);
						shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
						v = l.getChildAt(i - l.getFirstVisiblePosition());
					}
				}
		}
		if (v == null)
			v = byText(root, t);
		for (View x = v; x.getParent() instanceof View; x = (View) x.getParent()) {
			if (x.hasOnClickListeners() || x instanceof Checkable && x.isClickable()) {
				x.performClick();
				return;
			}
			if (x.getParent() instanceof Spinner) {
				((View) x.getParent()).performClick();
				return;
			}
			if (x.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) x.getParent();
				int pos = list.getPositionForView(x);
				list.performItemClick(x, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		// nothing listens for a click: a finger's tap at the view's centre, through the window, once it is in sight
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t0 = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t0, SystemClock.uptimeMillis(), action, x, y, 0);
			root.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** A list to its last row (its scroll listener sees the end and the scroll stop), or a ScrollView to its bottom
	 * followed by a finger's drag up and lift, which the screens' touch listeners page on. */
	private void scroll(View v) {
		if (v instanceof AbsListView) {
			AbsListView l = (AbsListView) v;
			l.setSelection(l.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			AbsListView.OnScrollListener s = ReflectionHelpers.getField(l, "mOnScrollListener");
			if (s != null) {
				s.onScroll(l, l.getFirstVisiblePosition(), l.getChildCount(), l.getCount());
				s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
		} else {
			ScrollView s = (ScrollView) v;
			s.scrollTo(0, s.getChildAt(0).getHeight());
			float x = s.getWidth() / 2f, h = s.getHeight();
			long t0 = SystemClock.uptimeMillis(), t = t0;
			float[][] moves = { { MotionEvent.ACTION_DOWN, h * 3 / 4 }, { MotionEvent.ACTION_MOVE, h / 2 },
					{ MotionEvent.ACTION_MOVE, h / 4 }, { MotionEvent.ACTION_UP, h / 4 } };
			for (float[] m : moves) {
				MotionEvent e = MotionEvent.obtain(t0, t += 50, (int) m[0], x, m[1], 0);
				s.dispatchTouchEvent(e);
				e.recycle();
			}
		}
	}

	/** Back goes to the dialog on top, else as the key to the top activity (the embedded screen holding focus, or
	 * the activity's own onKeyDown/onBackPressed). */
	private void back() {
		Dialog d = dialog();
		if (d != null) {
			d.onBackPressed();
			return;
		}
		Activity a = top();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void shot(String file) throws Exception {
		View v = top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		v.draw(canvas);
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			canvas.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		try (FileOutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		out.println("saved " + file + " (" + b.getWidth() + "x" + b.getHeight() + ")");
	}

	private String screen() {
		StringBuilder sb = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
		print(top().getWindow().getDecorView(), false, sb);
		Dialog d = dialog();
		if (d != null) {
			sb.append("== dialog\n");
			print(d.getWindow().getDecorView(), false, sb);
		}
		return sb.toString();
	}

	private void print(View v, boolean inScroll, StringBuilder sb) {
		if (!shows(v, inScroll))
			return;
		String id = idName(v), tag = id == null ? "" : "[" + id + "] ";
		if (v instanceof WebView) {
			String url = shadowOf((WebView) v).getLastLoadedUrl();
			sb.append(tag).append("web page ").append(url).append("\n");
			if (url != null)
				links(url, sb);
			return;
		}
		if (v instanceof AdapterView) {
			AdapterView<?> l = (AdapterView<?>) v;
			sb.append(tag).append("list, ").append(l.getCount()).append(" rows, showing from ").append(l.getFirstVisiblePosition() + 1).append(":\n");
			for (int i = 0; i < l.getChildCount(); i++)
				sb.append("  - ").append(String.join(" | ", texts(l.getChildAt(i), new ArrayList<>()))).append("\n");
			return;
		}
		if (v instanceof EditText)
			sb.append(tag).append("edit: ").append(text(v)).append(" (").append(((EditText) v).getHint()).append(")\n");
		else if (v instanceof TextView && (!text(v).isEmpty() || v instanceof Checkable))
			sb.append(tag).append(text(v)).append(v instanceof Checkable ? ((Checkable) v).isChecked() ? " [on]" : " [off]" : "").append("\n");
		else if (id != null && v.isClickable() && !(v instanceof TextView))
			sb.append(tag).append("(button)\n");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), inScroll || v instanceof ScrollView, sb);
	}

	private static List<String> texts(View v, List<String> row) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && !text(v).isEmpty())
			row.add(text(v));
		if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), row);
		return row;
	}

	/** The page's links, fetched from the server as the WebView would, for `link`. */
	private static void links(String url, StringBuilder sb) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(3000);
			try (InputStream in = c.getInputStream()) {
				Matcher m = A.matcher(new String(in.readAllBytes(), UTF_8));
				while (m.find())
					sb.append("  link ").append(new URL(new URL(url), m.group(1))).append("  ")
							.append(m.group(2).replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim()).append("\n");
			}
		} catch (Exception e) {
			sb.append("  (page not fetched: ").append(e).append(")\n");
		}
	}

	/** The outside intents started, toasts, dialogs and notifications that came since the last answer. */
	private String news() {
		StringBuilder sb = new StringBuilder(told);
		told.setLength(0);
		List<Toast> ts = shadowOf(app).getShownToasts();
		for (; toasts < ts.size(); toasts++)
			sb.append("toast: ").append((String) ReflectionHelpers.getField(Shadow.extract(ts.get(toasts)), "text")).append("\n");
		List<Dialog> ds = ShadowDialog.getShownDialogs();
		for (; dialogs < ds.size(); dialogs++) {
			Dialog d = ds.get(dialogs);
			sb.append("dialog: ").append(d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() + " / " + shadowOf((AlertDialog) d).getMessage()
					: d.getClass().getSimpleName()).append("\n");
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (seen.add(n))
				sb.append("notification: ").append(shadowOf(n).getContentTitle()).append(" / ").append(shadowOf(n).getContentText()).append("\n");
		return sb.toString();
	}

	private static String describe(Intent i) {
		StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getData() != null)
			sb.append(" ").append(i.getData());
		if (i.getType() != null)
			sb.append(" type=").append(i.getType());
		Bundle b = i.getExtras();
		if (b != null)
			for (String k : b.keySet()) {
				Object o = b.get(k);
				sb.append(" ").append(k).append("=").append(o instanceof Intent ? "{" + describe((Intent) o) + "}" : o);
			}
		return sb.toString();
	}
}
