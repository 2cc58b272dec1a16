/*
 * Robolectric tests of CatDetailActivity, which receives a category as JSON in the "wallpaperObj"
 * extra and pages through its wallpaperList. open() builds that JSON from item() entries, sets the
 * activity up and idles the main looper so the pager lays out its pages. Helpers read page names
 * and arrow visibility. Network cases fetch files from TestSupport.catalogueServer(), and the
 * live-wallpaper test drives VideoLiveWallpaper's engine directly, through Robolectric's shadow
 * media player.
 */
package com.pelriria;

import static com.pelriria.TestSupport.alertOf;
import static com.pelriria.TestSupport.dialogsOf;
import static com.pelriria.TestSupport.imageLoaded;
import static com.pelriria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotra.adapter.AdpViewpager;
import com.quanotra.util.Constants;
import com.quanotra.util.PrefHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatDetailActivityTest {
	/**
	 * Image-loader URI of a bundled drawable, used as a thumbnail whose loading the tests wait
	 * for.
	 */
	static final String CENTER_SAVE_THUMB = "drawable://" + R.drawable.center_save;

	static JSONObject item(String name, String url, String thumb) throws Exception {
		// thumb may be empty, for entries that have no separate thumbnail.
		return new JSONObject().put("wallpaerName", name).put("wallpaerUrl", url).put("videoThumb", thumb);
	}

	static ActivityController<CatDetailActivity> open(JSONObject... items) throws Exception {
		JSONObject category = new JSONObject().put("categoryId", 9).put("categoryName", "Test").put("wallpaperList", new JSONArray(items));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatDetailActivity.class).putExtra("wallpaperObj", category.toString());
		ActivityController<CatDetailActivity> controller = Robolectric.buildActivity(CatDetailActivity.class, intent).setup();
		// Lets posted layout and pager work run, so page views exist before the test reads them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller;
	}

	static List<String> pageNames(CatDetailActivity activity) {
		List<String> names = new ArrayList<>();
		// Reads only the pager's current child views, so pages that are not yet created are
		// missing.
		for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
			names.add(((TextView) activity.viewPager.getChildAt(i).findViewById(R.id.txtWallpaperName)).getText().toString());
		}
		return names;
	}

	static String arrows(CatDetailActivity activity) {
		// Encodes prev/next visibility as two characters, e.g. "<-" means only imgPrev shows.
		return (activity.imgPrev.getVisibility() == View.VISIBLE ? "<" : "-") + (activity.imgNext.getVisibility() == View.VISIBLE ? ">" : "-");
	}

	@Test
	public void pagerShowsEachWallpaperAndArrowsFollowThePage() throws Exception {
		String stadium = "drawable://" + R.drawable.stadium;
		CatDetailActivity activity = open(item("Center Save", "centre_save.mp4", CENTER_SAVE_THUMB), item("goal.v2.png", stadium, ""),
				item("Chip Pass", "chip_pass.mp4", "drawable://" + R.drawable.chip_pass)).get();
		// Only page 0 and its neighbour exist as children at first. "goal.v2.png" shows as
		// "goal.v2", so only the part after the last dot is removed, while "Center Save" has no
		// dot and stays as it is.
		assertEquals(List.of("Center Save", "goal.v2"), pageNames(activity));
		waitUntil(() -> imageLoaded(CENTER_SAVE_THUMB) && imageLoaded(stadium));
		// On page 0 of 3 only next shows, after one click both show, and on page 2 only prev
		// shows.
		assertEquals("->", arrows(activity));
		activity.imgNext.performClick();
		assertEquals("<>", arrows(activity));
		activity.imgNext.performClick();
		assertEquals(2, activity.viewPager.getCurrentItem());
		assertEquals("<-", arrows(activity));
		activity.imgPrev.performClick();
		// Two prev clicks from page 2 return to page 0.
		activity.imgPrev.performClick();
		assertEquals("->", arrows(activity));
	}

	@Test
	public void oneWallpaperHidesBothArrowsAndNoListLeavesNothingToPageOrSet() throws Exception {
		// A single page hides both arrows.
		assertEquals("--", arrows(open(item("Center Save", "centre_save.mp4", CENTER_SAVE_THUMB)).get()));
		// An empty wallpaperList leaves the pager without an adapter.
		assertNull(open().get().viewPager.getAdapter());
		// A category with no wallpaperList key at all: Set must then start nothing.
		Intent noList = new Intent(RuntimeEnvironment.getApplication(), CatDetailActivity.class).putExtra("wallpaperObj", "{\"categoryId\":1}");
		CatDetailActivity activity = Robolectric.buildActivity(CatDetailActivity.class, noList).setup().get();
		assertNull(activity.viewPager.getAdapter());
		activity.findViewById(R.id.btnSet).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void addsTheBannerWithTheAdUnit() throws Exception {
		LinearLayout linMain = open(item("Center Save", "centre_save.mp4", CENTER_SAVE_THUMB)).get().findViewById(R.id.linMain);
		// The banner is expected as the last child of linMain.
		AdView banner = (AdView) linMain.getChildAt(linMain.getChildCount() - 1);
		assertEquals(Constants.adUnitId, banner.getAdUnitId());
	}

	@Test
	public void setOnAnImageUrlSetsItAsTheWallpaper() throws Exception {
		String server = TestSupport.catalogueServer();
		String panenka = server + "/files/1/panenka.png";
		CatDetailActivity activity = open(item("panenka.png", panenka, "")).get();
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
		// The first Set runs while the image is in the memory cache, so the wallpaper is set at
		// once and no dialog appears.
		waitUntil(() -> imageLoaded(panenka));
		activity.findViewById(R.id.btnSet).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap shown = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(shown != null && dialogsOf(activity).isEmpty());

		// With the cache cleared, Set loads over the network and shows a progress dialog until the
		// new bitmap arrives; != compares by reference to detect the new bitmap.
		ImageLoader.getInstance().clearMemoryCache();
		activity.findViewById(R.id.btnSet).performClick();
		Dialog progress = dialogsOf(activity).get(0);
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitUntil(() -> shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != shown);
		assertFalse(progress.isShowing());

		// A file the server lacks is answered with 404, so Set ends in the error alert with the
		// progress dialog closed.
		CatDetailActivity missing = open(item("gone.png", server + "/files/1/gone.png", "")).get();
		missing.findViewById(R.id.btnSet).performClick();
		waitUntil(() -> alertOf(missing) != null);
		assertEquals("Error occurred while setting wallpaper, Please try again", alertOf(missing));
		assertFalse(dialogsOf(missing).get(0).isShowing());
	}

	@Test
	public void setOnABundledNameOrVideoUrlPlaysItAsTheLiveWallpaper() throws Exception {
		String video = TestSupport.catalogueServer() + "/files/3/wall_pass.mp4";
		CatDetailActivity activity = open(item("Center Save", "centre_save.mp4", CENTER_SAVE_THUMB), item("wall_pass.mp4", video, "")).get();
		activity.findViewById(R.id.btnSet).performClick();
		assertEquals("centre_save.mp4", PrefHelper.getString("videoUrlLivewallpaper", null));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		// The shadow player matches data sources by key; this transform keys descriptor sources by
		// offset alone, so a blank FileDescriptor with the asset's offset matches the one the
		// engine opens.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		AssetFileDescriptor asset = activity.getAssets().openFd("centre_save.mp4");
		DataSource bundled = DataSource.toDataSource(new FileDescriptor(), asset.getStartOffset(), asset.getLength());
		// The shadow player rejects a data source it has no media info for.
		ShadowMediaPlayer.addMediaInfo(bundled, new ShadowMediaPlayer.MediaInfo());
		// setupService runs onCreate, giving the engine an outer service for getAssets and Util.
		VideoLiveWallpaper.VideoEngine engine = (VideoLiveWallpaper.VideoEngine) Robolectric.setupService(VideoLiveWallpaper.class).onCreateEngine();
		SurfaceView surface = new SurfaceView(activity);
		engine.onSurfaceCreated(surface.getHolder());
		ShadowMediaPlayer player = shadowOf(engine.mediaPlayer);
		assertEquals(bundled, player.getDataSource());
		assertTrue(engine.mediaPlayer.isLooping());
		// Idling lets prepareAsync finish and delivers onPrepared, after which the visibility
		// calls start and pause the player.
		shadowOf(Looper.getMainLooper()).idle();
		engine.onVisibilityChanged(true);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		engine.onVisibilityChanged(false);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		engine.onSurfaceDestroyed(surface.getHolder());
		// release() puts the shadow player in the END state.
		assertEquals(ShadowMediaPlayer.State.END, player.getState());

		// Page 1 holds a video URL, which is saved unchanged and then opened through
		// setDataSource(String) rather than as an asset.
		activity.viewPager.setCurrentItem(1);
		activity.findViewById(R.id.btnSet).performClick();
		assertEquals(video, PrefHelper.getString("videoUrlLivewallpaper", null));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo());
		// The same engine creates a new player for each surface, here after the previous one was
		// released.
		engine.onSurfaceCreated(surface.getHolder());
		assertEquals(DataSource.toDataSource(video), shadowOf(engine.mediaPlayer).getDataSource());
	}

	@Test
	public void wallpaperChangeShowsAToastOnlyWhileTheScreenShows() throws Exception {
		// The toast is expected only while the activity is started, so after pause().stop() a
		// broadcast must show nothing.
		ActivityController<CatDetailActivity> controller = open(item("Center Save", "centre_save.mp4", CENTER_SAVE_THUMB));
		controller.get().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
		controller.pause().stop();
		// Reset so that the count below sees only toasts from the second broadcast.
		ShadowToast.reset();
		controller.get().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void adpViewpagerGivesOneRowPerWallpaperWithItsImage() throws Exception {
		// An empty category, used only to get an activity whose content view can be replaced.
		CatDetailActivity activity = open().get();
		String stadium = "drawable://" + R.drawable.stadium;
		ListView list = new ListView(activity);
		// wallpaerUrl holds drawable URIs here, which the adapter loads as each row's image.
		list.setAdapter(new AdpViewpager(activity, new JSONArray().put(item("a", CENTER_SAVE_THUMB, "")).put(item("b", stadium, ""))));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, list.getChildCount());
		waitUntil(() -> imageLoaded(CENTER_SAVE_THUMB) && imageLoaded(stadium));
	}
}
