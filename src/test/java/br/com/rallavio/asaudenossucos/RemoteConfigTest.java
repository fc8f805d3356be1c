/*
 * Robolectric tests of MainActivity's remote checks against the site server, which serves files
 * from target/test-site. The server starts once for the class, and the folder is emptied before
 * each test. Each test then writes only the pages it needs, so every other page answers 404. After
 * iniciar, esperar pumps the main looper until the expected dialog or pref appears. The assertions
 * then check dialogs, intents, utilitarios fields and prefs.
 */
package br.com.rallavio.asaudenossucos;

import static br.com.rallavio.asaudenossucos.MainActivityTest.iniciar;
import static br.com.rallavio.asaudenossucos.MainActivityTest.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import site.SiteServer;

/** Jobs 7 to 10 of ../shared/JOBS.md, from MainActivity's start against the stand-in server in stubs/. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RemoteConfigTest {
	static final File SITE = new File("target/test-site");
	static HttpsServer server;

	@BeforeClass
	public static void servir() throws Exception {
		// Created first so that limpar's listFiles finds a folder and does not return null.
		SITE.mkdirs();
		// One server serves all tests, since it binds the fixed port 443.
		server = SiteServer.start(SITE);
	}

	@AfterClass
	public static void parar() {
		server.stop(0);
	}

	@Before
	public void limpar() {
		// Deletes only top-level files, which is all that config and loja write.
		for (File f : SITE.listFiles()) {
			f.delete();
		}
	}

	/** Idles the main looper, where Volley delivers, until the answer has arrived or ten seconds passed. */
	static void esperar(BooleanSupplier pronto) throws InterruptedException {
		// 200 rounds of 50 ms make up the ten seconds. The sleep lets the network thread work, and
		// idle() runs what it posted. A timeout returns quietly, leaving the caller's asserts to
		// decide.
		for (int i = 0; i < 200 && !pronto.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Writes the config page with each itemprop and its value, one div a line. */
	static void config(String... pares) throws Exception {
		// Takes pairs of itemprop and value: config("redeads", "inloco") gives <div
		// itemprop="redeads">inloco</div>. An odd count fails on pares[i + 1].
		StringBuilder pagina = new StringBuilder("<html><body>\n");
		for (int i = 0; i < pares.length; i += 2) {
			pagina.append("<div itemprop=\"" + pares[i] + "\">" + pares[i + 1] + "</div>\n");
		}
		// Written as UTF-8 bytes and served with no charset, so the accented texts in the message
		// test check how the app decodes them.
		Files.write(new File(SITE, "config_asaudenossucos.html").toPath(), pagina.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void loja(String versao) throws Exception {
		// The spaces around the version check that the app trims it, since
		// sameVersionShowsNoDialog expects versaoONLine to be exactly 1.0.
		Files.writeString(new File(SITE, "br.com.rallavio.asaudenossucos.html").toPath(),
				"<html><div itemprop=\"softwareVersion\"> " + versao + " </div></html>");
	}

	@Test
	public void newVersionDialogUpdatesOrWaitsAndRemembersTheCheckBox() throws Exception {
		loja("1.1");
		MainActivity tela = iniciar();
		esperar(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertEquals("Existe uma versão nova desse APP, favor atualizar no Google Play",
				((TextView) dialogo.findViewById(R.id.txtMsgGenerica)).getText().toString());

		// OK opens the app's store page; cancel then closes the dialog.
		dialogo.findViewById(R.id.btnOKGenerico).performClick();
		assertEquals("market://details?id=br.com.rallavio.asaudenossucos", shadowOf(tela).getNextStartedActivity().getDataString());
		dialogo.findViewById(R.id.btnCancelaGererico).performClick();
		assertFalse(dialogo.isShowing());

		// The check box toggles: checked stores msgVersao15 = 1 and unchecked removes it, so the
		// third click leaves it checked.
		dialogo.findViewById(R.id.chkNoShowGenerica).performClick();
		assertEquals(1, prefs().getInt("msgVersao15", 0));
		dialogo.findViewById(R.id.chkNoShowGenerica).performClick();
		assertFalse(prefs().contains("msgVersao15"));
		dialogo.findViewById(R.id.chkNoShowGenerica).performClick();

		// With msgVersao15 at 1, onCreate skips checkForNewAppVersion, so currentVersion is never
		// read and stays null.
		MainActivity depois = iniciar();
		assertNull(depois.objUtils.currentVersion);
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		loja("1.0");
		MainActivity tela = iniciar();
		esperar(() -> "1.0".equals(tela.objUtils.versaoONLine));
		assertEquals("1.0", tela.objUtils.versaoONLine);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void appMessageShowsDecodedTextAndOpensTheLinkedApp() throws Exception {
		config("statusmensagem", "envia", "linkativo", "br.com.rallavio.outro", "txtmensagem", "Conheça o novo app", "txtbotao", "Ver já");
		MainActivity tela = iniciar();
		esperar(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertEquals("Conheça o novo app", ((TextView) dialogo.findViewById(R.id.txtMsgGenerica)).getText().toString());
		TextView botao = dialogo.findViewById(R.id.btnOKDesativa);
		assertEquals("Ver já", botao.getText().toString());
		botao.performClick();
		assertEquals("market://details?id=br.com.rallavio.outro", shadowOf(tela).getNextStartedActivity().getDataString());
	}

	@Test
	public void otherStatusShowsNoMessage() throws Exception {
		config("statusmensagem", "pausa", "linkativo", "x", "txtmensagem", "y", "txtbotao", "z");
		MainActivity tela = iniciar();
		// No dialog ever comes, so this waits the full ten seconds before the status is checked.
		esperar(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("pausa", tela.objUtils.appSituation);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void networkIsStoredAndAleatorioAlternates() throws Exception {
		config("redeads", "inloco");
		iniciar();
		esperar(() -> prefs().contains("rede"));
		assertEquals("inloco", prefs().getString("rede", null));
		assertEquals("inloco", prefs().getString("rede_last", null));

		// aleatorio alternates from rede_last: after inloco it picks admob, and after admob it
		// picks inloco.
		config("redeads", "aleatorio");
		iniciar();
		esperar(() -> "admob".equals(prefs().getString("rede", null)));
		assertEquals("admob", prefs().getString("rede_last", null));
		iniciar();
		esperar(() -> "inloco".equals(prefs().getString("rede", null)));
		assertEquals("inloco", prefs().getString("rede_last", null));
	}

	@Test
	public void remoteValueIsStoredUnderItsItemprop() throws Exception {
		config("dicadodia", "Beba suco verde");
		MainActivity tela = iniciar();
		// An itemprop missing from the page stores nothing, so waiting for it runs the full
		// timeout before assertFalse.
		tela.objUtils.getInfoGenerica(tela, "ausente");
		tela.objUtils.getInfoGenerica(tela, "dicadodia");
		esperar(() -> prefs().contains("dicadodia"));
		assertEquals("Beba suco verde", prefs().getString("dicadodia", null));
		esperar(() -> prefs().contains("ausente"));
		assertFalse(prefs().contains("ausente"));
	}
}
