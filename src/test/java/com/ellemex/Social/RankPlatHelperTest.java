/*
 * Checks RankPlatHelper's two flows under Robolectric. Reporting a score first shows a name
 * dialog. Once a name is saved to the default preferences, later reports skip the dialog and start
 * RankPlatService at once, with the app key, name, score and mode as extras. Running that service
 * stores a user key, which a new RankPlatDataBaseManager reads back from the save file. The
 * ranking page opens in a browser with the mode appended as a query parameter, or without it when
 * the mode typed into the page dialog is empty or not a number.
 */
package com.ellemex.Social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.ellemex.ParkingCat.ParkingCat;
import com.ellemex.ParkingCat.R;
import com.ellemex.ParkingCat.Rankplat.RankPlatDataManager;
import com.ellemex.ParkingCat.Rankplat.RankPlatService;
import com.ellemex.ParkingCat.Rankplat.RankingPageDialogFragment;
import com.rank_plat.util.RankPlatDataBaseManager;
import com.rank_plat.util.SaveStorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankPlatHelperTest {
	private static final String APP_KEY = "rankplat-app-key-placeholder";
	private static final String PAGE = "https://rankplat.example.com/ranking?app_key=" + APP_KEY;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new test object per test, so each test gets a fresh activity, and both dialogs
	 * are hosted by its support FragmentManager.
	 */
	private final ParkingCat activity = Robolectric.buildActivity(ParkingCat.class).setup().get();

	private Dialog shownDialog(String tag) {
		// DialogFragment.show only commits a transaction, which runs when the main looper is
		// idled; before that, findFragmentByTag finds nothing.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment == null ? null : fragment.getDialog();
	}

	private static void click(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		// The click's result, such as starting the service, may be posted, so the looper is
		// drained again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reportAsksTheNameOnceThenReportsAtOnce() {
		RankPlatHelper.rankingReportScore(activity, 1234, 2);
		// Cancelling the name dialog reports nothing, and the next call shows the dialog again
		// because no name was saved.
		click(shownDialog("RankingDialogFragment"), R.id.button_ng);
		assertNull(shadowOf(app).getNextStartedService());

		RankPlatHelper.rankingReportScore(activity, 1234, 2);
		Dialog dialog = shownDialog("RankingDialogFragment");
		((EditText) dialog.findViewById(R.id.edit_name)).setText("Tama");
		click(dialog, R.id.button_ok);
		assertEquals("Tama", PreferenceManager.getDefaultSharedPreferences(app).getString("username", null));
		Intent report = shadowOf(app).getNextStartedService();
		assertEquals(RankPlatService.class.getName(), report.getComponent().getClassName());
		// A non-null resolveService proves RankPlatService is declared in the manifest for this
		// explicit intent.
		assertNotNull(app.getPackageManager().resolveService(report, 0));
		assertEquals(APP_KEY, report.getStringExtra("appKey"));
		assertEquals("Tama", report.getStringExtra("userName"));
		assertEquals(1234L, report.getLongExtra("score", 0));
		assertEquals(2L, report.getLongExtra("mode", 0));
		// No comment was entered, so the comment extra is present as the empty string.
		assertEquals("", report.getStringExtra("comment"));

		// Flags 0 and start id 1; running the service gives RankPlatDataManager a user key for
		// this app key.
		Robolectric.buildService(RankPlatService.class, report).create().startCommand(0, 1);
		String userKey = RankPlatDataManager.getInstance().getUserKey(APP_KEY);
		assertNotNull(userKey);
		RankPlatDataBaseManager fresh = new RankPlatDataBaseManager();
		// A new manager pointed at the same save file finds the same key, so the key is written to
		// storage and not only held in memory.
		fresh.setSaveDataUtil(new SaveStorageUtil("com.ellemex.ParkingCat/data", "save.json"));
		assertEquals(userKey, fresh.getUserKey(APP_KEY));

		RankPlatHelper.rankingReportScore(activity, 99, 1);
		assertNull(shownDialog("RankingDialogFragment"));
		Intent direct = shadowOf(app).getNextStartedService();
		assertEquals(99L, direct.getLongExtra("score", 0));
		assertEquals(1L, direct.getLongExtra("mode", 0));
		// No character key was given, so the intent carries no charaKey extra at all.
		assertFalse(direct.hasExtra("charaKey"));
	}

	@Test
	public void rankingPagesOpenForTheModeGiven() {
		RankPlatHelper.rankingShowLeaderBoard(activity, 3);
		// The leaderboard URL is the ranking page for the app key with "&mode=" and the mode
		// number added.
		assertEquals(PAGE + "&mode=3", shadowOf(activity).getNextStartedActivity().getDataString());

		RankingPageDialogFragment.newInstance(APP_KEY).show(activity.getSupportFragmentManager());
		Dialog dialog = shownDialog("RankingPageDialogFragment");
		((EditText) dialog.findViewById(R.id.edit_mode)).setText("5");
		click(dialog, R.id.button_ok);
		assertEquals(PAGE + "&mode=5", shadowOf(app).getNextStartedActivity().getDataString());

		RankingPageDialogFragment.newInstance(APP_KEY).show(activity.getSupportFragmentManager());
		// An empty mode field opens the page without any mode parameter.
		click(shownDialog("RankingPageDialogFragment"), R.id.button_ok);
		assertEquals(PAGE, shadowOf(app).getNextStartedActivity().getDataString());

		RankingPageDialogFragment.newInstance(APP_KEY).show(activity.getSupportFragmentManager());
		dialog = shownDialog("RankingPageDialogFragment");
		((EditText) dialog.findViewById(R.id.edit_mode)).setText("abc");
		click(dialog, R.id.button_ok);
		// Text that is not a number also drops the mode parameter, and the page still opens.
		assertEquals(PAGE, shadowOf(app).getNextStartedActivity().getDataString());
	}
}
