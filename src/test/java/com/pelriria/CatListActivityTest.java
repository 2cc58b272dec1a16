/*
 * Robolectric tests of CatListActivity, the launcher screen. The list first shows the two bundled
 * categories. The request to Constants.CATEGORY_LIST_URL then merges the server's categories and
 * sets the banner unit, or keeps the bundled list when the reply's status is failure, or shows the
 * no-connection alert. Each test launches through the manifest's launcher intent, and tests that
 * need a server point CATEGORY_LIST_URL at one started by TestSupport.
 */
package com.pelriria;

import static com.pelriria.TestSupport.alertOf;
import static com.pelriria.TestSupport.dialogsOf;
import static com.pelriria.TestSupport.imageLoaded;
import static com.pelriria.TestSupport.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotra.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatListActivityTest {

	static CatListActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Uses the manifest's launcher intent and asserts that it targets CatListActivity, so the
		// manifest entry is tested too.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(CatListActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(CatListActivity.class, launcher).setup().get();
	}

	static String row(CatListActivity activity, int position) throws Exception {
		// Renders a category as "name (count)", e.g. "Penalty Kick Live Wallpaper (2)" for a
		// category with two wallpapers.
		JSONObject category = (JSONObject) activity.listviewCategory.getAdapter().getItem(position);
		return category.getString("categoryName") + " (" + category.getJSONArray("wallpaperList").length() + ")";
	}

	/** J1, and the README's start command: prints what the list shows once the catalogue replied. */
	@Test
	public void startsFromLauncherThroughMyApplication() throws Exception {
		CatListActivity activity = launch();
		// MyApplication must be the manifest's application class and must initialise ImageLoader
		// before the activity uses it.
		assertTrue(activity.getApplication() instanceof MyApplication);
		assertTrue(ImageLoader.getInstance().isInited());
		// The reply depends on what, if anything, answers at the default URL, so this test prints
		// the result instead of asserting it.
		waitForReply(activity);
		for (int i = 0; i < activity.listviewCategory.getAdapter().getCount(); i++) {
			System.out.println("row " + i + ": " + row(activity, i));
		}
		if (alertOf(activity) != null) {
			System.out.println("alert: " + alertOf(activity));
		}
	}

	@Test
	public void showsBundledCategoriesAtOnceWithTheirThumbnails() throws Exception {
		CatListActivity activity = launch();
		// Bundled rows are there right after setup, before any reply.
		assertEquals("Penalty Kick Live Wallpaper (2)", row(activity, 0));
		assertEquals("Passing Live Wallpaper (2)", row(activity, 1));
		TestSupport.waitUntil(() -> imageLoaded("drawable://" + R.drawable.stadium) && imageLoaded("drawable://" + R.drawable.country));
		assertEquals("Penalty Kick Live Wallpaper", ((TextView) activity.listviewCategory.getChildAt(0).findViewById(R.id.txtCatName)).getText());
	}

	@Test
	public void mergesTheServerCatalogueAndShowsItsBanner() throws Exception {
		// The server's catalogue adds to the bundled categories: two more Penalty Kick wallpapers
		// (2 to 4), one more Passing wallpaper (2 to 3), and a new Free Kick category with two.
		Constants.CATEGORY_LIST_URL = TestSupport.catalogueServer() + "/categories";
		CatListActivity activity = launch();
		waitForReply(activity);
		assertEquals("Penalty Kick Live Wallpaper (4)", row(activity, 0));
		assertEquals("Passing Live Wallpaper (3)", row(activity, 1));
		assertEquals("Free Kick Live Wallpaper (2)", row(activity, 2));
		String curler = TestSupport.catalogueServer() + "/files/3/curler.png";
		TestSupport.waitUntil(() -> imageLoaded(curler));
		// The reply's addmobId replaces Constants.adUnitId, and the banner added afterwards uses
		// it.
		assertEquals(TestSupport.SERVER_BANNER_UNIT, Constants.adUnitId);
		LinearLayout linMain = activity.findViewById(R.id.linMain);
		AdView banner = (AdView) linMain.getChildAt(linMain.getChildCount() - 1);
		assertEquals(TestSupport.SERVER_BANNER_UNIT, banner.getAdUnitId());
	}

	@Test
	public void nonSuccessReplyKeepsTheBundledListWithoutBanner() throws Exception {
		// An empty catalogue folder makes the server answer with status failure, so the two
		// bundled rows stay and linMain keeps only its two children, without a banner.
		Constants.CATEGORY_LIST_URL = TestSupport.emptyCatalogueServer() + "/categories";
		CatListActivity activity = launch();
		waitForReply(activity);
		assertEquals(2, activity.listviewCategory.getAdapter().getCount());
		LinearLayout linMain = activity.findViewById(R.id.linMain);
		assertEquals(2, linMain.getChildCount());
	}

	@Test
	public void noConnectionShowsAlertThatOkCloses() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, HttpHelper returns the no-internet text without making a
		// request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		CatListActivity activity = launch();
		waitForReply(activity);
		assertEquals(activity.getString(R.string.internet_not_available), alertOf(activity));
		List<Dialog> dialogs = dialogsOf(activity);
		// The alert is the latest dialog, and its OK button must close it.
		dialogs.get(dialogs.size() - 1).findViewById(R.id.btnOkPopup).performClick();
		assertNull(alertOf(activity));
	}

	@Test
	public void unreachableServerShowsTheNoConnectionAlert() throws Exception {
		// A refused connection ends in an IOException, which HttpHelper reports with the same
		// no-internet text.
		Constants.CATEGORY_LIST_URL = "http://localhost:1/categories";
		CatListActivity activity = launch();
		waitForReply(activity);
		assertEquals(activity.getString(R.string.internet_not_available), alertOf(activity));
	}

	@Test
	public void tappingARowOpensItsCategory() throws Exception {
		CatListActivity activity = launch();
		ListView list = activity.listviewCategory;
		// Lets the list lay out its rows, so that getChildAt(1) exists.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Position 1 is the second bundled category, whose categoryId is 2 and whose first
		// wallpaper is Chip Pass.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CatDetailActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject category = new JSONObject(detail.getStringExtra("wallpaperObj"));
		assertEquals(2, category.getInt("categoryId"));
		assertEquals("Chip Pass", category.getJSONArray("wallpaperList").getJSONObject(0).getString("wallpaerName"));
	}
}
