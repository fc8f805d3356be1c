/*
 * Robolectric tests of MainActivity's startup, its back key, the exit screen and the utilitarios
 * helpers. They check views, shown dialogs, started intents, stored prefs and the messages the ad
 * classes log under the tags AdMob and AppBrain. No site server is started here. Each test gets a
 * fresh application, so the prefs file starts empty unless the test writes it before iniciar.
 */
package br.com.rallavio.asaudenossucos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbrain.AppBrainBanner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1 to 6 and 11 to 13 of ../shared/JOBS.md, run from MainActivity's start with no web server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Ad unit ids of the general and the exit interstitial, as they appear after "interstitial
	 * shown: " in AdMob log lines.
	 */
	static final String GERAL = "ca-app-pub-0000000000000000/0000000001";
	static final String SAIDA = "ca-app-pub-0000000000000000/0000000002";

	/**
	 * Same file name and mode as onCreate, so the test reads and seeds exactly the prefs the
	 * activity uses.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
	}

	static MainActivity iniciar() {
		// setup() runs create, start and resume, so onCreate's ads and remote checks have all been
		// started when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static List<String> logs(String tag) {
		List<String> mensagens = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			mensagens.add(item.msg);
		}
		return mensagens;
	}

	@Test
	public void startOpensPrefsLoadsAdsAndStartsTheChecks() {
		MainActivity tela = iniciar();
		assertSame(prefs(), MainActivity.prfs);
		assertEquals("AdMob banner", ((TextView) tela.findViewById(R.id.adView)).getText().toString());
		assertEquals("br.com.rallavio.asaudenossucos", tela.objUtils.currentPackage);
		assertEquals("1.0", tela.objUtils.currentVersion);
	}

	@Test
	public void storedInlocoNetworkLeavesTheBannerUnloaded() {
		// commit() writes at once, so onCreate's getString("rede") already reads inloco; then no
		// banner loads and nothing is logged under AdMob.
		prefs().edit().putString("rede", "inloco").commit();
		MainActivity tela = iniciar();
		assertEquals("", ((TextView) tela.findViewById(R.id.adView)).getText().toString());
		assertTrue(logs("AdMob").isEmpty());
	}

	@Test
	public void newDaySetsTheExitFlagOnceAndBothInterstitialsLoad() {
		int hoje = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		MainActivity tela = iniciar();
		assertEquals(hoje, prefs().getInt("dayOfYear", 0));
		assertEquals(1, prefs().getInt("appbrain", 0));
		assertTrue(tela.InterstitialAdAdMob.isLoaded());
		assertTrue(tela.InterstitialAdAdMobSaida.isLoaded());

		// On the same day a second configuraInicial must not set the flag again, so it stays
		// absent.
		prefs().edit().remove("appbrain").commit();
		tela.configuraInicial(tela, prefs());
		assertFalse(prefs().contains("appbrain"));
	}

	@Test
	public void backShowsAppBrainOnceADayThenTheAdMobExitAd() {
		MainActivity tela = iniciar();
		// First back press with the flag set: saiActivity starts, the AppBrain interstitial shows,
		// the flag is cleared and MainActivity stays open.
		tela.onBackPressed();
		assertEquals(saiActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
		assertEquals(List.of("interstitial shown"), logs("AppBrain"));
		assertFalse(prefs().contains("appbrain"));
		assertFalse(tela.isFinishing());

		// Second back press, with the flag gone: the activity finishes, saiActivity starts again
		// and the AdMob exit unit shows.
		tela.onBackPressed();
		assertTrue(tela.isFinishing());
		assertEquals(saiActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logs("AdMob").contains("interstitial shown: " + SAIDA));
	}

	@Test
	public void exitScreenShowsTheAppBrainBannerAndBackCloses() {
		saiActivity sai = Robolectric.buildActivity(saiActivity.class).setup().get();
		LinearLayout anuncio = sai.findViewById(R.id.adAppBrain);
		assertTrue(anuncio.getChildAt(0) instanceof AppBrainBanner);
		sai.findViewById(R.id.btnBack).performClick();
		assertTrue(sai.isFinishing());
	}

	@Test
	public void generalInterstitialShowsUnlessTheNetworkIsInloco() {
		MainActivity tela = iniciar();
		// Only the network name inloco suppresses the general interstitial; any other value, even
		// a blank, shows it.
		tela.displayInterstitial("inloco");
		assertFalse(logs("AdMob").contains("interstitial shown: " + GERAL));
		tela.displayInterstitial(" ");
		assertTrue(logs("AdMob").contains("interstitial shown: " + GERAL));
	}

	@Test
	public void profileIsFreeUnlessProAndNotForced() {
		// Worked cases: both flags at 0 give 0; VERSION 1 gives 1; FORCAR_FREE 1 brings it back to
		// 0; current_version 1 alone gives 1.
		utilitarios u = new utilitarios();
		assertEquals(0, u.getProfile());
		u.VERSION = 1;
		assertEquals(1, u.getProfile());
		u.FORCAR_FREE = 1;
		assertEquals(0, u.getProfile());
		u.VERSION = 0;
		u.FORCAR_FREE = 0;
		u.current_version = 1;
		assertEquals(1, u.getProfile());
	}

	@Test
	public void messageDialogsShowTheirTexts() {
		MainActivity tela = iniciar();
		tela.objUtils.mensagemExibir(tela, "Aviso", "Texto");
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Aviso", shadowOf(alerta).getTitle().toString());
		assertEquals("Texto", shadowOf(alerta).getMessage().toString());
		assertEquals("OK", alerta.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		// The first button text goes on the cancel button and the second on the OK button.
		tela.objUtils.showGenericDialog(tela, "Titulo", "Mensagem", "Nao", "Sim");
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		assertEquals("Mensagem", ((TextView) dialogo.findViewById(R.id.txtMsgGenerica)).getText().toString());
		assertEquals("Nao", ((Button) dialogo.findViewById(R.id.btnCancelaGererico)).getText().toString());
		assertEquals("Sim", ((Button) dialogo.findViewById(R.id.btnOKGenerico)).getText().toString());
		assertTrue(dialogo.findViewById(R.id.chkNoShowGenerica) instanceof CheckBox);
	}

	@Test
	public void storeLinks() {
		// The store link gets &hl=en appended after the package; openURL fires ACTION_VIEW with
		// the given URI as its data.
		assertEquals("https://play.google.com/store/apps/details?id=a.b&hl=en", utilitarios.getGooglePlayUrl("a.b"));
		MainActivity tela = iniciar();
		utilitarios.openURL(tela, "market://details?id=a.b");
		Intent aberto = shadowOf(tela).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, aberto.getAction());
		assertEquals("market://details?id=a.b", aberto.getDataString());
	}
}
