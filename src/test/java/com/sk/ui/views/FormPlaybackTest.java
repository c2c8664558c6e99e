package com.sk.ui.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynodex.SKControl;
import com.sk.cfw.selsaria.R;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.phone.CellCtrlGroup;
import com.sk.ui.views.phone.record.AudioRecordUtil;
import com.sk.ui.views.phone.record.MusicPlayerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A voice note of the attachment control (Site report, 801) is played back in the app's player. */
@RunWith(RobolectricTestRunner.class)
public class FormPlaybackTest {

	private ActivityController<CellCtrlGroup> controller;

	@Before
	public void login() {
		EngineLogin.as("alice");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
	}

	@After
	public void closeForms() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private static void settle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// Records a voice note on the attachment control and taps it in the list; returns the player.
	private Dialog recordAndTap() throws Exception {
		controller = Robolectric.buildActivity(CellCtrlGroup.class, new Intent().putExtra("id", 801)).setup();
		settle(500);
		Activity form = controller.get().getLocalActivityManager().getActivity("801");
		View attachments = form.findViewById(80101);
		attachments.findViewById(R.id.btn_attch_add).performClick();
		settle(500);
		FormMediaTest.tapItem(form.getString(R.string.audio_record));
		View record = ShadowDialog.getLatestDialog().findViewById(R.id.iv_record);
		record.performClick();
		settle(500);
		record.performClick();
		settle(500);
		assertEquals(2, SKControl.GetItemCount(80101));

		AdapterView<?> list = attachments.findViewById(R.id.grid_attachment);
		list.performItemClick(list.getAdapter().getView(1, null, (ViewGroup) list), 1, 1);
		settle(50);
		return ShadowDialog.getLatestDialog();
	}

	// A tap on the voice note plays it in the player, which shows its name and length and goes
	// back to the start once it has played to the end.
	@Test
	public void voiceNotePlaysToTheEnd() throws Exception {
		Dialog player = recordAndTap();
		assertEquals(AudioRecordUtil.AudioRecordFileName.toLowerCase(), ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
		View play = player.findViewById(R.id.iv_music_play);
		assertEquals(MusicPlayerDialog.TYPE_PAUSE, play.getTag());
		// the device's player knows the note as 1 s long
		assertEquals(1010, ((SeekBar) player.findViewById(R.id.seekbar_music)).getMax());

		settle(1500);
		assertEquals(MusicPlayerDialog.TYPE_PLAYING, play.getTag());
		assertEquals("00:00", ((TextView) player.findViewById(R.id.tv_current_duration)).getText().toString());
	}

	// The player shows the note's length as the device's player knows it: 1 s, not one more.
	@Test
	public void playerShowsTheNotesLength() throws Exception {
		Dialog player = recordAndTap();
		assertEquals("00:01", ((TextView) player.findViewById(R.id.tv_total_duration)).getText().toString());
	}

	// The player's position, as its timer last reported it.
	private static int position(Dialog player) throws Exception {
		Thread.sleep(50);
		settle(10);
		return ((SeekBar) player.findViewById(R.id.seekbar_music)).getProgress();
	}

	// The play button pauses a playing note, which then stays where it stopped, and plays it on
	// to the end.
	@Test
	public void playButtonPausesAndResumes() throws Exception {
		Dialog player = recordAndTap();
		settle(400);
		assertTrue(position(player) >= 400);
		View play = player.findViewById(R.id.iv_music_play);
		play.performClick();
		int stopped = position(player);
		settle(2000);
		assertEquals(stopped, position(player));
		play.performClick();
		assertEquals(MusicPlayerDialog.TYPE_PAUSE, play.getTag());
		settle(1500);
		assertEquals(MusicPlayerDialog.TYPE_PLAYING, play.getTag());
		assertEquals(0, position(player));
	}
}
