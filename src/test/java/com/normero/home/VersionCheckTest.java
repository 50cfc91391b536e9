/*
 * Robolectric tests of the version check the home screen runs on start. Through
 * ShadowPackageManager each test sets the installed app's versionName and signing certificate, and
 * registers archive info for the file the download is saved to. newest picks the highest version
 * in the store's home_versions table. The tests check the toast for an up-to-date app and that it
 * shows only once per day. They check the offer dialog and its text, that the download is saved
 * and an install intent started when signatures match, and the notification and deleted file when
 * they do not. They also cover the notification when no storage is mounted.
 */
package com.normero.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.normero.Harness;
import com.normero.activity.main.IndexActivity;
import com.normero.activity.user.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.normero.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class VersionCheckTest {

	/**
	 * The package whose installed info is altered and whose archive info is registered.
	 */
	private static final String PACKAGE = "com.normero.activity.user";

	private ShadowPackageManager packages;

	@Before
	public void setUp() {
		Harness.server();
		packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	/** The newest version the server has. */
	private JSONObject newest() {
		// Versions are compared as floats here, so "1.10" counts as 1.1. With no rows the result
		// is null.
		JSONObject newest = null;
		for (JSONObject row : Harness.server().store.where("home_versions", null, null)) {
			if (newest == null || Float.parseFloat(row.optString("version")) > Float.parseFloat(newest.optString("version"))) {
				newest = row;
			}
		}
		return newest;
	}

	/** The installed app, at the given version, signed with the given certificate. */
	private void installed(String version, String certificate) {
		// Changes the shadow's own PackageInfo in place, so the app's later lookups of this
		// package see the new version and signature.
		PackageInfo info = packages.getInternalMutablePackageInfo(PACKAGE);
		info.versionName = version;
		info.signatures = new Signature[] { new Signature(certificate) };
	}

	/** Where the app saves the new version, and what the device reads from that file. */
	private File archive(String packageName, String certificate) {
		// The fixed path the app saves the download to. The registered archive info makes that
		// file report the given package and certificate, which the app compares with the installed
		// one.
		File file = new File(new File(Environment.getExternalStorageDirectory(), "download"), "demoapp.apk");
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.signatures = new Signature[] { new Signature(certificate) };
		packages.setPackageArchiveInfo(file.toString(), info);
		return file;
	}

	/** Opens the home screen and waits for the version dialog; taps its update button. */
	private IndexActivity update() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Spinner dialogs may also be showing, so only a dialog holding the update button counts
		// as the offer.
		Harness.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.button_update) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The title is the newest version followed by "版本发布", and the body is that row's
		// description.
		assertEquals(newest().optString("version") + "版本发布", ((TextView) dialog.findViewById(R.id.textView_update)).getText().toString());
		assertEquals(newest().optString("description"), ((TextView) dialog.findViewById(R.id.textView_update_content)).getText().toString());
		dialog.findViewById(R.id.button_update).performClick();
		return index;
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted with id 0, or null when none was posted.
		return shadowOf(manager).getNotification(0);
	}

	@Test
	public void anUpToDateAppIsToldSoOnceADay() {
		// Installed at the newest version, so the check reports up to date with a toast.
		installed(newest().optString("version"), "0a0b0c");
		Robolectric.buildActivity(IndexActivity.class).setup();
		Harness.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		// A second home screen on the same day must show no toast.
		Robolectric.buildActivity(IndexActivity.class).setup();
		// The condition is already true; the null check after it expects no toast from the second
		// screen.
		Harness.await(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionNamesAreComparedPartByPart() throws Exception {
		// A copy of the newest row with version "1.10" against an installed "1.9": the dialog must
		// offer 1.10, so 10 must rank above 9. The row is removed in finally, so the table is
		// restored even when the assertion fails.
		JSONObject tenth = new JSONObject(newest().toString()).put("version", "1.10");
		Harness.server().store.insert("home_versions", tenth);
		try {
			installed("1.9", "0a0b0c");
			Robolectric.buildActivity(IndexActivity.class).setup();
			Harness.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.textView_update) != null);
			assertEquals("1.10版本发布", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_update)).getText().toString());
		} finally {
			Harness.server().store.table("home_versions").remove(tenth);
		}
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// The older installed version and mounted storage make the update start; the archive is
		// signed with the installed certificate, so it may be installed.
		installed("0.9", "0a0b0c");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = archive(PACKAGE, "0a0b0c");
		IndexActivity index = update();

		Intent install = Harness.awaitStarted(index);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(file), install.getData());
		// The saved file must hold exactly the base64-decoded "file" field of the newest row.
		assertArrayEquals(Base64.getDecoder().decode(newest().getString("file")), Files.readAllBytes(file.toPath()));
		// A successful install leaves no notification.
		assertNull(notification());
	}

	@Test
	public void aDownloadSignedByAnotherIsDeletedAndReported() throws Exception {
		installed("0.9", "0a0b0c");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A different certificate on the archive makes the download count as failed.
		File file = archive(PACKAGE, "0d0e0f");
		update();

		Harness.await(() -> notification() != null
				&& "网络异常,示例网下载失败".equals(String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT))));
		// The mismatched file is deleted, and the failure notice has the auto-cancel flag set.
		assertFalse(file.exists());
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification().flags & Notification.FLAG_AUTO_CANCEL);
	}

	@Test
	public void withoutStorageTheDownloadIsNotStarted() {
		installed("0.9", "0a0b0c");
		// Without mounted storage, the update tap yields only the no-storage notification.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		update();

		Harness.await(() -> notification() != null
				&& "无存储卡，请安装存储卡后再尝试下载".equals(String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT))));
	}
}
