/*
 * Exercises, each in a test of its own, the pieces a host's chat screen is built from: the emoji
 * and addition panels, voice playback, file download, the notification entry screen, short time
 * texts and the cache sweep. Robolectric supplies the activities, media players and main looper,
 * and ApiHttpServer serves the download. Asynchronous results come back through
 * SdkTestSupport.Answer, which the test thread blocks on until the callback fires.
 */
package com.zalvilix.ui.chat.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.zalvilix.ui.chat.SdkTestSupport;
import com.zalvilix.ui.chat.api.WmOpenChatSdk;
import com.zalvilix.ui.chat.bean.ChatAdditionOperateOption;
import com.zalvilix.ui.chat.core.chat.util.AudioPlayHelp;
import com.zalvilix.ui.chat.core.download.CommonFileDownloadManager;
import com.zalvilix.ui.chat.core.download.DownloadListener;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.util.CommonSettingHelper;
import com.zalvilix.ui.chat.core.util.ExpEmojiUtil;
import com.zalvilix.ui.chat.core.util.TimeUtil;
import com.zalvilix.ui.chat.core.util.UMSCacheManager;
import com.zalvilix.ui.chat.lib.ResDrawable;
import com.zalvilix.ui.chat.lib.ResId;
import com.zalvilix.ui.chat.opensource.ChatActivity;
import com.zalvilix.ui.chat.ui.adapter.ChatAdditionPagerAdapter;
import com.zalvilix.ui.chat.ui.adapter.ExpEmojiViewPagerAdapter;
import com.zalvilix.ui.chat.ui.temp.ChatActivityNotiTmp;
import com.zalvilix.wchat.ApiHttpServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The controls a host's chat screen uses, and the notification entry screen. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	@Test
	public void emojiPanelPutsTheKeyIntoTheTextAndTakesItOut() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText editText = new EditText(activity);
		List<String> keys = ExpEmojiUtil.getInstance(activity).getAllExpKeys();
		ExpEmojiViewPagerAdapter panel = new ExpEmojiViewPagerAdapter(activity, 1, editText, keys);
		assertEquals(1, panel.getCount());
		View page = (View) panel.instantiateItem(new ViewPager(activity), 0);
		GridView grid = (GridView) page.findViewById(ResId.getId_gridview());
		// A page's grid has EXP_COUNT_PER_PAGE cells, and its last cell is the delete key.
		assertEquals(ExpEmojiViewPagerAdapter.EXP_COUNT_PER_PAGE, grid.getAdapter().getCount());

		// The first cell puts the first key, [smile], into the text, with an image span over its
		// seven characters.
		grid.performItemClick(null, 0, 0);
		assertEquals("[smile]", editText.getText().toString());
		assertEquals(1, editText.getText().getSpans(0, 7, ImageSpan.class).length);
		// The delete cell removes the whole key at once, not a single character.
		grid.performItemClick(null, ExpEmojiViewPagerAdapter.EXP_COUNT_PER_PAGE - 1, 0);
		assertEquals("the delete key takes the whole key", "", editText.getText().toString());
	}

	@Test
	public void additionPanelPagesItsOptions() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> clicked = new ArrayList<String>();
		List<ChatAdditionOperateOption> options = new ArrayList<ChatAdditionOperateOption>();
		// Makes PAGE_OPTION_COUNT + 1 options, one more than a page holds, so the second page has
		// only the option at index PAGE_OPTION_COUNT, which the asserts expect to be "option 8".
		for (int i = 0; i <= ChatAdditionPagerAdapter.PAGE_OPTION_COUNT; i++) {
			final String name = "option " + i;
			options.add(new ChatAdditionOperateOption(name, ResDrawable.getDrawable_wm_default_image(), v -> clicked.add(name)));
		}
		ChatAdditionPagerAdapter panel = new ChatAdditionPagerAdapter(activity, options);
		assertEquals(2, panel.getCount());
		View secondPage = (View) panel.instantiateItem(new ViewPager(activity), 1);
		GridView grid = (GridView) secondPage.findViewById(ResId.getId_gridview());
		assertEquals(1, grid.getAdapter().getCount());
		Button button = (Button) grid.getAdapter().getView(0, null, grid).findViewById(ResId.getId_btn());
		assertEquals("option 8", button.getText().toString());
		button.performClick();
		assertEquals("option 8", clicked.get(0));
	}

	@Test
	public void aStoredVoiceIsPlayed() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records each MediaPlayer that Robolectric creates, so the first one can be checked after
		// it is replaced.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(created));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File voice = File.createTempFile("voice", ".amr");
		// Robolectric plays only the sources it has media info for; this gives the temp file a
		// duration of 1000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioPlayHelp player = AudioPlayHelp.createAudioPlayHelp(activity, AudioManager.MODE_NORMAL);
		assertTrue(player.play(voice.getPath(), mp -> { }, null, AudioPlayHelp.WAKELOCK_TIME_UNLOCK));
		assertTrue(player.isPlaying());
		// While a voice is playing, a second play returns false.
		assertFalse("one voice at a time", player.play(voice.getPath(), mp -> { }, null, AudioPlayHelp.WAKELOCK_TIME_UNLOCK));
		player.stop();
		assertFalse(player.isPlaying());
		// A clip from the resources replaces the player, which is released.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		assertTrue(player.play(ResDrawable.getDrawable_wm_splitline(), mp -> { }, null));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void aFileIsDownloadedFromTheServer() throws Exception {
		// Serves files over plain HTTP on port 80, the default port of the http URLs below.
		ApiHttpServer.start(80);
		byte[] data = new byte[5000];
		// The last byte is set, so a download cut short fails the comparison.
		data[4999] = 7;
		ApiHttpServer.putFile("/pkg/faces.zip", data);
		File dir = Files.createTempDirectory("download").toFile();
		final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
		final SdkTestSupport.Answer answer = new SdkTestSupport.Answer();
		DownloadListener listener = new DownloadListener() {
			public void begin() {
			}

			public void progress(int percent) {
				progress.add(percent);
			}

			public void finish(boolean success) {
				answer.tell(success, null);
			}
		};
		CommonFileDownloadManager.getInstance().downloadFile("http://img.imcloud.example/pkg/faces.zip",
				dir.getPath(), "faces.zip", listener);
		assertTrue(answer.await().success);
		assertArrayEquals(data, Files.readAllBytes(new File(dir, "faces.zip").toPath()));
		// The last progress report is 100.
		assertEquals(100, (int) progress.get(progress.size() - 1));

		SdkTestSupport.Answer missing = new SdkTestSupport.Answer();
		// A path the server has no file for ends with finish(false).
		CommonFileDownloadManager.getInstance().downloadFile("http://img.imcloud.example/pkg/none.zip",
				dir.getPath(), "none.zip", new DownloadListener() {
					public void begin() {
					}

					public void progress(int percent) {
					}

					public void finish(boolean success) {
						missing.tell(success, null);
					}
				});
		assertFalse(missing.await().success);
	}

	@Test
	public void theNotificationEntryLogsInAgainAndOpensTheChat() throws Exception {
		SdkTestSupport.init();
		assertTrue(SdkTestSupport.login("olga").success);
		final SdkTestSupport.Answer exited = new SdkTestSupport.Answer();
		// Exit leaves the stored credentials in place, and the entry screen uses them to log in
		// again.
		WmOpenChatSdk.getInstance().exit(LoginManager.applicationContext, (success, text) -> exited.tell(success, text));
		assertTrue(exited.await().success);

		// The entry screen passes the uid extra on to ChatActivity, which it starts by class name,
		// and then finishes itself.
		Intent intent = new Intent().putExtra("uid", "42");
		ChatActivityNotiTmp entry = Robolectric.buildActivity(ChatActivityNotiTmp.class, intent).setup().get();
		Intent chat = shadowOf(entry).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("42", chat.getStringExtra("uid"));
		assertTrue(entry.isFinishing());
		// The login runs in the background, so the test polls until it is online.
		SdkTestSupport.waitFor("the login with the stored credentials", LoginManager::isOnLine);
	}

	@Test
	public void timesReadAsYesterdayOrTheDayOfTheWeek() {
		SdkTestSupport.init();
		// One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
		long day = 24L * 60 * 60 * 1000;
		// One day back reads "Yesterday"; three days back reads the weekday name, compared with
		// SimpleDateFormat's EEEE pattern in English.
		assertEquals("Yesterday", TimeUtil.genBriefTime(System.currentTimeMillis() - day));
		long threeDaysAgo = System.currentTimeMillis() - 3 * day;
		assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date(threeDaysAgo)),
				TimeUtil.genBriefTime(threeDaysAgo));
	}

	@Test
	public void theCacheSweepDropsTheOlderHalfPastTheLimit() throws Exception {
		SdkTestSupport.init();
		File cache = Files.createTempDirectory("cache").toFile();
		// Four 100-byte files, 400 bytes in all: f0 is the oldest, modified at 1,000,000 ms, and
		// f3 the newest, at 4,000,000 ms.
		for (int i = 0; i < 4; i++) {
			File file = new File(cache, "f" + i);
			Files.write(file.toPath(), new byte[100]);
			file.setLastModified(1000000L * (i + 1));
		}
		// No sweep has run before: the first one is due.
		UMSCacheManager sweep = new UMSCacheManager();
		sweep.setCacheManagerFolder(cache.getPath());
		// A limit of 300 is below the 400 bytes held, so the sweep deletes the older half, f0 and
		// f1, and keeps f2 and f3.
		sweep.setCacheLimitSize(300);
		sweep.run();
		assertFalse(new File(cache, "f1").exists());
		assertTrue(new File(cache, "f2").exists());
		// The sweep records when it ran in the user settings, under ums_cache_clean.
		assertTrue("the sweep is dated", CommonSettingHelper.getInstance().getUserSetting().contains("ums_cache_clean"));
	}
}
