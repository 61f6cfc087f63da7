/*
 * Drives GameActivity end to end under Robolectric. After setup it answers the init dialogs and
 * permission requests, registers through the account dialogs, runs a pay, and reports opened
 * activities before shutting the Activity down. Every step waits through await, which alternates
 * running the main looper with real sleeps so that replies handled on background threads can
 * arrive. Dialog views are found by resource name in the shown-dialog list, and progress is judged
 * by prefix matches on the game's received list.
 */
package com.wf.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the example game under Robolectric against the stand-in server (stubs/server, port 8686):
 * init (user agreement, update check, permissions), login through quick register, then a simulated pay.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
	private GameActivity game;
	/**
	 * The last permission request already answered, so each request is granted once even though
	 * the init loop polls many times.
	 */
	private ShadowActivity.PermissionsRequest answered;

	@Test
	public void run() {
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
		game = c.get();
		String agreement = game.getString(res("wf_user_agreement_tips", "string"));
		// Each poll handles whatever tip dialog is up, and text returns an empty string when no
		// tip view is showing, so passes without a dialog do nothing.
		await("init result", () -> {
			String tip = text("wf_tips_message").toString();
			if (!tip.isEmpty()) { // the user agreement: accept; an offered update: later
				say((tip.equals(agreement) ? "accept: " : "skip update: ") + tip);
				click(tip.equals(agreement) ? "wf_tips_confirm" : "wf_tips_cancel");
			}
			grantPermissions();
			return received("onInitResult");
		});

		say("click login");
		game.login.performClick();
		await("main login dialog", () -> click("bt_main_login_register"));
		await("offered name and password", () -> text("et_register_username").length() > 0);
		say("register " + text("et_register_username"));
		click("bt_register_confirm");
		await("login result", () -> received("onLoginResult"));

		say("click pay");
		game.pay.performClick();
		await("simulated pay dialog", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		});
		await("pay result", () -> received("onPayResult"));
		// Drains every Activity the game started, printing each explicit component and its url
		// extra.
		for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) if (i.getComponent() != null) say("opened " + i.getComponent().getShortClassName() + " url=" + i.getStringExtra("url"));
		say("events upload once more");
		// Advances the looper clock 6 s so any upload round scheduled within that time is posted.
		// The real sleep then lets the background upload thread finish before teardown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		sleep(2000);
		c.pause().stop().destroy();
	}

	private void say(String s) {
		System.out.println("[run] " + s);
	}

	private boolean received(String callback) {
		return game.received.stream().anyMatch(l -> l.startsWith(callback));
	}

	/** Runs the main looper (advancing its clock) until the condition holds; about 20 s at most. */
	private void await(String what, BooleanSupplier done) {
		// Runs 200 passes of 100 ms looper time plus 100 ms real sleep. The condition is checked
		// after each idle, so it can succeed on the first pass.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				say("got " + what);
				return;
			}
			sleep(100);
		}
		fail("no " + what + " (is the server running? last toast: " + ShadowToast.getTextOfLatestToast() + ")");
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private int res(String name, String type) {
		return game.getResources().getIdentifier(name, type, game.getPackageName());
	}

	/** The view of that id in the newest showing dialog that has one. */
	private View view(String id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches the newest dialog first and skips any no longer showing, so a view id reused by
		// a dismissed dialog is not picked.
		for (int i = shown.size() - 1; i >= 0; i--) {
			View v = shown.get(i).isShowing() ? shown.get(i).findViewById(res(id, "id")) : null;
			if (v != null) return v;
		}
		return null;
	}

	private boolean click(String id) {
		View v = view(id);
		// Returns false when the view is absent, which lets await keep polling until the dialog
		// appears.
		return v != null && v.performClick();
	}

	private CharSequence text(String id) {
		View v = view(id);
		return v instanceof TextView ? ((TextView) v).getText() : "";
	}

	/** Allows what the SDK asked for and hands the answer back through the game's Activity. */
	private void grantPermissions() {
		ShadowActivity.PermissionsRequest r = shadowOf(game).getLastRequestedPermission();
		if (r == null || r == answered) return;
		answered = r;
		say("allow " + String.join(", ", r.requestedPermissions));
		shadowOf(game.getApplication()).grantPermissions(r.requestedPermissions);
		// An all-zero array marks every permission as PERMISSION_GRANTED, whose value is 0.
		game.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
	}
}
