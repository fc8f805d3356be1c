package br.com.rallavio.asaudenossucos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The app's start: opens prefs, loads the ads and starts the remote checks. Back leaves through
 * sairAppAd.
 */
public class MainActivity extends adFunctions
{
	public static SharedPreferences prfs;
	public static SharedPreferences.Editor editor;
	utilitarios objUtils = new utilitarios();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prfs = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
		editor = prfs.edit();

		configuraInicial(this, prfs);
		callBanner(prfs.getString("rede", "admob"), this, findViewById(R.id.adView), findViewById(R.id.adContainer));

		objUtils.checkForAdNetwork(this);
		objUtils.checkForAppMensagem(this);
		// O check box do dialogo de versao grava msgVersao15 = 1: nao mostrar novamente
		if(prfs.getInt(objUtils.strChkVersion, 0) != 1)
			objUtils.checkForNewAppVersion(this);
	}

	@Override
	public void onBackPressed()
	{
		sairAppAd(this, prfs, prfs.getString("rede", "admob"));
	}
}
