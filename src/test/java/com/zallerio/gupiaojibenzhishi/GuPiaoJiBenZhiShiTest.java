/*
 * Drives the GuPiaoJiBenZhiShi activity under Robolectric and checks what it does: index loading,
 * ads, title-bar progress, link memory, back navigation and menu actions. Each test builds a fresh
 * activity with start() and inspects its WebView through Robolectric shadows. Static fields of the
 * activity persist across tests in one JVM, so newProcess clears them first. Paths that call
 * System.exit are run through exitStatus, which turns the exit into a returned status code.
 */
package com.zallerio.gupiaojibenzhishi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import com.admogo.AdMogoLayout;
import java.security.Permission;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GuPiaoJiBenZhiShiTest {
	static final String BOOK = "file:///android_asset/book/";

	@Before
	public void newProcess() {
		// Clearing the remembered link makes the next start open index.htm, as a new process
		// would; otherwise one test's click would leak into the next.
		ReflectionHelpers.setStaticField(GuPiaoJiBenZhiShi.class, "nowUrl", null);
	}

	static GuPiaoJiBenZhiShi start() {
		return Robolectric.buildActivity(GuPiaoJiBenZhiShi.class).setup().get();
	}

	static WebView webView(GuPiaoJiBenZhiShi activity) {
		return activity.findViewById(R.id.webView);
	}

	// The status that code ends the process with, caught before the process ends; -1 if it goes on.
	static int exitStatus(Runnable code) {
		// checkExit throws instead of exiting, carrying the status in the message. The empty
		// checkPermission lets every other check pass, including the reset in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("" + status);
			}
			public void checkPermission(Permission permission) {
			}
		});
		try {
			code.run();
			return -1;
		} catch (SecurityException e) {
			return Integer.parseInt(e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void opensTheIndexWithTheBanner() {
		ActivityController<GuPiaoJiBenZhiShi> controller = Robolectric.buildActivity(GuPiaoJiBenZhiShi.class).setup();
		WebView view = webView(controller.get());
		assertEquals(BOOK + "index.htm", shadowOf(view).getLastLoadedUrl());
		assertTrue(view.getSettings().getJavaScriptEnabled() && view.getSettings().getBuiltInZoomControls());
		ViewGroup footer = controller.get().findViewById(R.id.adLayout);
		assertTrue(footer.getChildAt(0) instanceof AdMogoLayout);
		controller.pause().stop().destroy();
		// Destroying the activity must drop its static WebView reference.
		assertNull(ReflectionHelpers.getStaticField(GuPiaoJiBenZhiShi.class, "nowWebView"));
	}

	@Test
	public void showsLoadProgressInTheTitleBar() {
		GuPiaoJiBenZhiShi activity = start();
		shadowOf(webView(activity)).getWebChromeClient().onProgressChanged(webView(activity), 45);
		int bar = activity.getResources().getIdentifier("progress_horizontal", "id", "android");
		// The title-bar bar runs from 0 to 10000, so progress 45 shows as 45 × 100 = 4500.
		assertEquals(4500, ((ProgressBar) activity.getWindow().findViewById(bar)).getProgress());
	}

	@Test
	public void keepsTheLinkAndReopensIt() throws Exception {
		GuPiaoJiBenZhiShi activity = start();
		WebView view = webView(activity);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// Returning false each time means the WebView loads the link itself. A hundred clicks must
		// still leave an AdMogoLayout as the last child of the content view.
		for (int click = 0; click < 100; click++) {
			assertFalse(client.shouldOverrideUrlLoading(view, "1.htm"));
		}
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdMogoLayout);
		// open throws if the asset is absent, so this proves the page the next start should show
		// exists.
		activity.getAssets().open("book/1.htm").close();
		assertEquals(BOOK + "1.htm", shadowOf(webView(start())).getLastLoadedUrl());

		// A link outside the book is not remembered, so a new start falls back to index.htm.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://localhost/"));
		assertEquals(BOOK + "index.htm", shadowOf(webView(start())).getLastLoadedUrl());
	}

	@Test
	public void backWalksTheHistoryThenEnds() {
		GuPiaoJiBenZhiShi activity = start();
		ShadowWebView web = shadowOf(webView(activity));
		web.pushEntryToHistory(BOOK + "index.htm");
		web.pushEntryToHistory(BOOK + "1.htm");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, web.getGoBackInvocations());
		// The first back consumed the one earlier history entry, so this back finds nothing to go
		// back to and exits with status 0.
		assertEquals(0, exitStatus(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
	}

	@Test
	public void menuHasFourItemsAndReloadsOrExits() {
		GuPiaoJiBenZhiShi activity = start();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		String[] titles = {"放大", "缩小", "刷新", "退出"};
		int[] icons = {R.drawable.ic_menu_zoom, R.drawable.ic_menu_search, R.drawable.ic_menu_refresh, R.drawable.ic_menu_close_clear_cancel};
		assertEquals(4, menu.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], menu.getItem(i).getTitle());
			assertEquals(icons[i], shadowOf(menu.getItem(i).getIcon()).getCreatedFromResId());
		}
		// Item 2 is refresh and must reload once; item 3 is exit and must end with status 0.
		activity.onOptionsItemSelected(menu.getItem(2));
		assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
		assertEquals(0, exitStatus(() -> activity.onOptionsItemSelected(menu.getItem(3))));
	}
}
