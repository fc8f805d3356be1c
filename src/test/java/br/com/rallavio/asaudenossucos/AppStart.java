/*
 * Starts the site server on the stubs/sample folder and launches MainActivity through its whole
 * startup. It then pumps the main looper until two dialogs are up or ten seconds pass, and stops
 * the server. Finally it prints everything the run left behind: the texts of the screen and of
 * each dialog, the AdMob and AppBrain log lines, the stored prefs and the started activities.
 */
package br.com.rallavio.asaudenossucos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import site.SiteServer;

/**
 * The README's start: launches MainActivity under Robolectric against the sample site in stubs/sample
 * and prints what the screen shows. Its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStart {
	@Test
	public void start() throws Exception {
		HttpsServer server = SiteServer.start(new File("stubs/sample"));
		MainActivity tela = MainActivityTest.iniciar();
		// Gives up after esperar's ten seconds, so nothing that arrives after the server stops is
		// printed.
		RemoteConfigTest.esperar(() -> ShadowDialog.getShownDialogs().size() >= 2);
		server.stop(0);

		System.out.println("== Screen: " + tela.getClass().getSimpleName());
		textos(tela.getWindow().getDecorView());
		for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
			System.out.println("== Dialog");
			textos(dialogo.getWindow().getDecorView());
		}
		for (String tag : new String[] {"AdMob", "AppBrain"}) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
				System.out.println("== " + tag + ": " + item.msg);
			}
		}
		System.out.println("== Prefs: " + MainActivity.prfs.getAll());
		// getNextStartedActivity removes each intent it returns, so the loop drains the queue
		// until it yields null.
		for (Intent i; (i = shadowOf(tela).getNextStartedActivity()) != null;) {
			System.out.println("== Activity started: " + i);
		}
	}

	/**
	 * Walks the view tree depth first. Buttons and CheckBoxes are TextViews too, so their labels
	 * print, while empty texts are skipped.
	 */
	static void textos(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				textos(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
