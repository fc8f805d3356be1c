/*
 * Reads values from a per-app remote config page and from the app's Play Store listing. Each value
 * is taken from just after an itemprop="name"> marker up to the next "</div>". The values drive
 * four actions: saving a text to preferences, choosing the ad network, offering an update, or
 * showing a message whose button opens another store page. Every error listener is empty, so a
 * failed request leaves fields and preferences unchanged. The message flow is a chain of status,
 * link, text and button label, and each request is sent only after the previous value was found.
 * The class also holds the free/pro profile check and dialog helpers.
 */
package br.com.rallavio.asaudenossucos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

/**
 * Profile, remote-config and dialog helpers. The check methods share one Volley queue and fill
 * public fields when the response arrives, so the fields keep their old values until then.
 */
public class utilitarios extends Activity {
  /**
   * Read only by getProfile; 0 together with VERSION 0 makes the profile free.
   */
  public int current_version;
  public int VERSION = 0; // 0 - FREE e 1 - PRO
  /**
   * Set to 1 to make getProfile return 0 whatever the version fields hold.
   */
  public int FORCAR_FREE = 0; // 1 FORCA O PERFIL FREE
  /**
   * Version text scraped from the Play Store page and compared with currentVersion.
   */
  String versaoONLine = ""; // controle de versao ON LINE
  /**
   * currentPackage is set by every check method and read later by showMessageVersao. If no check
   * has run first, the market link ends in "null".
   */
  public String currentVersion, currentPackage;
  public String value; 
  public String rede = ""; 
  
  public String redeOnLine = "";
  
  /**
   * Filled in order by the message chain: status, then link, then text, then button label.
   */
  public String appSituation = "";
  public String activeLink = "";
  public String txtMensagem = "";
  public String txtBotao = "";
  
  public Dialog dialog;
  public Button btnCancelaGererico,btnOKGenerico;
  public CheckBox chkNoShowGenerica;
  public TextView txtMsgGenerica;
  /**
   * Preference key set to 1 when the user ticks the checkbox in the update dialog, and removed
   * when it is unticked.
   */
  public String strChkVersion = "msgVersao15";
  /**
   * Prefix stripped from the package name to form the config page name.
   */
  String inicioPacote = "br.com.rallavio.";
  
  String StrRetorno = "";
  /**
   * Static, so every instance shares one queue. It is created lazily from the application context
   * the first time any check method runs.
   */
  static RequestQueue queue;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
  
  /**
   * The dialog is shown before the builder is returned. Calling show on the returned builder opens
   * a second dialog.
   */
  public AlertDialog.Builder mensagemExibir(Context context, String title, String Message) {
	  AlertDialog.Builder ADStore = new AlertDialog.Builder(context);
	  ADStore.setTitle(title);
	  ADStore.setMessage(Message);
	  ADStore.setNeutralButton("OK", null);					
		
	  ADStore.show();
	  return ADStore;
  }
  
  
  /**
 * RETORNO DE NUMERICO:
 * 0 - FREE E
 * 1 - PRO
 */
public int getProfile() {  
	  // && binds tighter than ||, so the test reads (VERSION==0 && current_version==0) ||
	  // FORCAR_FREE==1. For example VERSION=1, current_version=0 and FORCAR_FREE=0 gives 1 (pro),
	  // while FORCAR_FREE=1 gives 0 whatever the other two hold.
	  if((VERSION==0) && (current_version==0) || (FORCAR_FREE==1)) {
		  return 0;
	  }else {
		  return 1;
	  }
	  
  }	
  
  // PEGA A MENSAGEM GENERICA BASEADA NESTE PARAMETRO DE DADO
  public void getInfoGenerica(final Context context, final String itemprop) {
	  if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
      try {
          currentPackage = context.getPackageName();

          String urlTst = "https://config.example/config_apps/config_";
          
          // The page name drops the "br.com.rallavio." prefix. Example:
          // br.com.rallavio.asaudenossucos gives config_asaudenossucos.html.
          String urlPacoteOriginal = currentPackage.replace(inicioPacote, "");
          String urlStr = urlTst+urlPacoteOriginal+".html";
          
          StringRequest request = new StringRequest(Request.Method.GET, urlStr, new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                      String pegaVersao;
                      String output = response;
                      
                      // For itemprop "abc" the marker is itemprop="abc">, and the value is the
                      // text after it.
                      String startToken = "itemprop=\""+itemprop+"\">";
                      String endToken = "</div>";

                      // indexOf returns -1 when the marker is missing; a marker at position 0 is
                      // also treated as absent.
                      if (output.indexOf(startToken) > 0){
                          pegaVersao = output.substring(output.indexOf(startToken) + startToken.length());

                          // Here the value has no length limit and ends at the first "</div>". The
                          // page must have one after the marker, or substring(0, -1) throws inside
                          // the callback, outside the try around the request setup.
                          String versaoTemp = pegaVersao.substring(0, pegaVersao.indexOf(endToken));	

                          versaoTemp = versaoTemp.replaceAll("</div>", "");
                          versaoTemp = versaoTemp.trim();
                          // MENSAGEM
                          StrRetorno = versaoTemp;
                          // The itemprop name is also the preference key, so getInfoGenerica(ctx,
                          // "x") leaves its text under key "x".
                          MainActivity.editor.putString(itemprop, StrRetorno);
                          MainActivity.editor.commit(); 		                            	  		        
                      }
              }
          }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
              }
          });
          // The request runs asynchronously, so this method returns before StrRetorno or the
          // preference is set.
          queue.add(request);
      }catch(Exception e) {
          e.printStackTrace();
      }
	  
  }  
  
  
  /**
   * Stores the dialog and its views in fields and sets no listeners. The caller must attach them
   * after this returns, as showMessageVersao does.
   */
  public void showGenericDialog(Context context, String title, String mensagem, String txtBtnNo, String txtBtnOK) {
	  dialog = new Dialog(context);
	  dialog.setContentView(R.layout.generic_dialog);
	  dialog.setTitle(title);
	  btnCancelaGererico = dialog.findViewById(R.id.btnCancelaGererico);
	  btnOKGenerico = dialog.findViewById(R.id.btnOKGenerico);
	  txtMsgGenerica = dialog.findViewById(R.id.txtMsgGenerica);
	  chkNoShowGenerica = dialog.findViewById(R.id.chkNoShowGenerica);
	  btnCancelaGererico.setText(txtBtnNo);
	  btnOKGenerico.setText(txtBtnOK);
	  txtMsgGenerica.setText(mensagem);
	  dialog.show();
  }
  
  public void checkForNewAppVersion(final Context thecontext)
  {
	  if (queue == null) queue = Volley.newRequestQueue(thecontext.getApplicationContext());
      try {
          currentPackage = thecontext.getPackageName();
          // getPackageInfo throws NameNotFoundException for an unknown package; the catch below
          // logs it and no request is sent.
          currentVersion = thecontext.getPackageManager().getPackageInfo(currentPackage, 0).versionName;

          String urlTst = "https://play.google.com/store/apps/details?id=";
          String urlEN = "&hl=en";

          String urlstr = urlTst+currentPackage+urlEN;

          StringRequest request = new StringRequest(Request.Method.GET, urlstr, new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                	  String pegaVersao;
                      String output = response;
                      
                      String startToken = "itemprop=\"softwareVersion\">";

                      if (output.indexOf(startToken) > 0){
                          pegaVersao = output.substring(output.indexOf(startToken) + startToken.length());

                          // At most 20 characters are taken after the token and the value ends at
                          // the first "</div>" in them, so the version and its "</div>" must fit.
                          String versaoTemp = pegaVersao.substring(0, Math.min(20, pegaVersao.length()));

                          // (?s) lets . match line breaks, so everything from the first "</div>"
                          // to the end of the window is dropped. For example "1.2.3 </div><div>x"
                          // becomes "1.2.3 " and then "1.2.3" after trim.
                          versaoTemp = versaoTemp.replaceAll("(?s)</div>.*", "");
                          versaoTemp = versaoTemp.trim();
                          versaoONLine = versaoTemp; 
                          Log.d("######VERSAO ON########",versaoONLine);
                          
                          // This is a plain string comparison, so any difference shows the dialog.
                          // "1.10" against "1.9" shows it, and so does an older or differently
                          // formatted online version.
                          if(!versaoONLine.equals(currentVersion))
                          	showMessageVersao(thecontext);
                      }
              }
          }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
              }
          });
          queue.add(request);
      }catch(Exception e) {
          e.printStackTrace();
      }	   
	  
  }
  
  
  // MENSAGEM DE VERSAO NOVA CASO EXISTA
  public void showMessageVersao(final Context thecontext) {  
	  		  
	  	  // The buttons and checkbox exist only after this call creates them, so the listeners
	  	  // below must be attached afterwards.
	  	  showGenericDialog(thecontext,"Importante","Existe uma versão nova desse APP, favor atualizar no Google Play","Atualizar depois","Atualizar Agora");
		  
	  	  btnCancelaGererico.setOnClickListener(new View.OnClickListener() {
	         	@Override
	         	public void onClick(View v) {
	            	dialog.dismiss();
	        }
		  });
	  	  // MARKET
		  btnOKGenerico.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	  	openURL(thecontext,"market://details?id="+currentPackage);
		      }
		     });
		  
		     // Select One Time Message
		  
		    chkNoShowGenerica.setOnClickListener(new View.OnClickListener() {
		               public void onClick(View v) {
		               	  // Ticking stores 1 under strChkVersion and closes the dialog. Unticking
		               	  // removes the key and leaves the dialog open.
		               	  if (((CheckBox) v).isChecked()) {
		               		  System.out.println("Checked");
		               		  SharedPreferences.Editor editor = MainActivity.prfs.edit();
		                      editor.putInt(strChkVersion, 1);
		                      editor.commit();
		               		  dialog.dismiss();
		               	  }else {
		               		  System.out.println("Un-Checked");
		               		  SharedPreferences.Editor editor = MainActivity.prfs.edit();
		                      editor.remove(strChkVersion);
		                      editor.apply();
		               	  }
				     
				     }
			  });    
		  
	  
  }  
  
  // PEGA A MENSAGEM BASEADA NOS PARAMETROS DE ACTIVE LINK E TXTMENSAGEM
  
  /**
   * VERIFICA POR APP MENSAGEM CASO EXISTA
   * 
   * @param thecontext contexto usado nas requisicoes e no dialogo
   *   
   */
  public void checkForAppMensagem(final Context thecontext)
  {
	  // First step of the chain: the status value decides whether the link, text and button label
	  // are fetched at all.
	  if (queue == null) queue = Volley.newRequestQueue(thecontext.getApplicationContext());
      try {
          currentPackage = thecontext.getPackageName();

          String urlTst = "https://config.example/config_apps/config_";
          
          // The page name drops inicioPacote, as in getInfoGenerica: config_asaudenossucos.html.
          String urlPacoteOriginal = currentPackage.replace(inicioPacote, "");
          String urlStr = urlTst+urlPacoteOriginal+".html";
          
          StringRequest request = new StringRequest(Request.Method.GET, urlStr, new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                      String pegaVersao;
                      String output = response;
                      
                      String startToken = "itemprop=\"statusmensagem\">";

                      if (output.indexOf(startToken) > 0){
                          pegaVersao = output.substring(output.indexOf(startToken) + startToken.length());

                          // Windows per field: at most 20 characters for status, 50 for link, 100
                          // for message, 60 for button text, each cut at its first "</div>". Each
                          // value with its "</div>" must fit.
                          String versaoTemp = pegaVersao.substring(0, Math.min(20, pegaVersao.length()));

                          versaoTemp = versaoTemp.replaceAll("(?s)</div>.*", "");
                          versaoTemp = versaoTemp.trim();
                          appSituation = versaoTemp;                          
                          
                          // Only the exact text "envia" continues the chain; any other status, or
                          // a missing marker, ends it here.
                          if(appSituation.equals("envia")) {	                        	  		       	                      		                           
                        	  checkForActiveLink(thecontext); 		                            	  		        
                          }
                      }
              }
          }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
              }
          });
          queue.add(request);
      }catch(Exception e) {
          e.printStackTrace();
      }	   
	
  }
  
  public void checkForActiveLink(final Context thecontext) {
	  if (queue == null) queue = Volley.newRequestQueue(thecontext.getApplicationContext());
      try {
          currentPackage = thecontext.getPackageName();

          String urlTst = "https://config.example/config_apps/config_";
          
          String urlPacoteOriginal = currentPackage.replace(inicioPacote, "");
          String urlStr = urlTst+urlPacoteOriginal+".html";
          
          StringRequest request = new StringRequest(Request.Method.GET, urlStr, new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                      String pegaVersao;
                      String output = response;
                      
                      String startToken = "itemprop=\"linkativo\">";

                      if (output.indexOf(startToken) > 0){
                          pegaVersao = output.substring(output.indexOf(startToken) + startToken.length());

                          // The link window is 50 characters, so a longer link loses its "</div>"
                          // and is cut at 50.
                          String versaoTemp = pegaVersao.substring(0, Math.min(50, pegaVersao.length()));

                          versaoTemp = versaoTemp.replaceAll("(?s)</div>.*", "");
                          versaoTemp = versaoTemp.trim();
                          activeLink = versaoTemp;                          
                          
                          
                          // Runs only after activeLink is set, so the button created at the end of
                          // the chain always has a link to open.
                          checkFortxtMensagem(thecontext);                          
                      }
              }
          }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
              }
          });
          queue.add(request);
        }
        catch(Exception e) {
          e.printStackTrace();
        }          
  }
  
  
  
  public void checkFortxtMensagem(final Context thecontext) {
	  if (queue == null) queue = Volley.newRequestQueue(thecontext.getApplicationContext());
      try {
          currentPackage = thecontext.getPackageName();

          String urlTst = "https://config.example/config_apps/config_";
          
          String urlPacoteOriginal = currentPackage.replace(inicioPacote, "");
          String urlStr = urlTst+urlPacoteOriginal+".html";
          
          StringRequest request = new StringRequest(Request.Method.GET, urlStr, new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                      String pegaVersao;
                      String output = response;
                      
                      String startToken = "itemprop=\"txtmensagem\">";

                      if (output.indexOf(startToken) > 0){
                          pegaVersao = output.substring(output.indexOf(startToken) + startToken.length());

                          // The message window is 100 characters; the message and its "</div>"
                          // must fit in it.
                          String versaoTemp = pegaVersao.substring(0, Math.min(100, pegaVersao.length()));

                          versaoTemp = versaoTemp.replaceAll("(?s)</div>.*", "");
                          versaoTemp = versaoTemp.trim();
                          txtMensagem = versaoTemp;                          
                          
                          
                          checkFortxtBotao(thecontext);                          
                      }
              }
          }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
              }
          });
          queue.add(request);
        }catch(Exception e) {
          e.printStackTrace();
        }          
  }
    
  public void checkFortxtBotao(final Context thecontext) {
	  if (queue == null) queue = Volley.newRequestQueue(thecontext.getApplicationContext());
      try {
          currentPackage = thecontext.getPackageName();

          String urlTst = "https://config.example/config_apps/config_";
          
          String urlPacoteOriginal = currentPackage.replace(inicioPacote, "");
          String urlStr = urlTst+urlPacoteOriginal+".html";
          
          StringRequest request = new StringRequest(Request.Method.GET, urlStr, new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                      String pegaVersao;
                      String output = response;
                      
                      String startToken = "itemprop=\"txtbotao\">";

                      if (output.indexOf(startToken) > 0){
                          pegaVersao = output.substring(output.indexOf(startToken) + startToken.length());

                          String versaoTemp = pegaVersao.substring(0, Math.min(60, pegaVersao.length()));

                          versaoTemp = versaoTemp.replaceAll("(?s)</div>.*", "");
                          versaoTemp = versaoTemp.trim();
                          txtBotao = versaoTemp;                          
                          
                          
                          
                          // Replaces the dialog field with the message dialog, built from the
                          // desativa_dialog layout.
                          dialog = new Dialog(thecontext);
                          dialog.setContentView(R.layout.desativa_dialog);
                          dialog.setTitle("MENSAGEM IMPORTANTE");
                          
                          TextView txtMsgGenerica = dialog.findViewById(R.id.txtMsgGenerica);
                          // Both texts go through convertUTF8toISO, so text that was read byte by
                          // byte as Latin-1 shows its accented letters.
                          txtMsgGenerica.setText(convertUTF8toISO(txtMensagem));
                          btnOKGenerico = dialog.findViewById(R.id.btnOKDesativa);
                          btnOKGenerico.setText(convertUTF8toISO(txtBotao));                 
                      	  // MENSAGEM                            	                           
                          btnOKGenerico.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                            	
                            	  openURL(thecontext,"market://details?id="+activeLink);
                              }
                          });                 
                          
                          dialog.show();
                          
                      }
              }
          }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
              }
          });
          queue.add(request);
      }catch(Exception e) {
          e.printStackTrace();
      }  
  }
  
  /**
   * Gets each character back as its ISO-8859-1 byte and decodes those bytes as UTF-8. For example
   * "Ã©" (bytes 0xC3 0xA9) becomes "é". A null input throws NullPointerException. Java always
   * supports both charsets, so the null return below is not reached for these names.
   */
  public static String convertUTF8toISO(String string)
  {
      try
      {
          return new String(string.getBytes("ISO-8859-1"), "UTF-8");
      } catch (UnsupportedEncodingException e)
      {
          return null;
      }
  }
  
  
  // PEGA REDE EM ON LINE
   
  public void checkForAdNetwork(final Context thecontext)
  {
	  if (queue == null) queue = Volley.newRequestQueue(thecontext.getApplicationContext());
      try {
          currentPackage = thecontext.getPackageName();

          String urlTst = "https://config.example/config_apps/config_";
          
          String urlPacoteOriginal = currentPackage.replace(inicioPacote, "");
          String urlStr = urlTst+urlPacoteOriginal+".html";
          
          StringRequest request = new StringRequest(Request.Method.GET, urlStr, new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                      String pegaVersao;
                      String output = response;
                      
                      String startToken = "itemprop=\"redeads\">";

                      if (output.indexOf(startToken) > 0){
                          pegaVersao = output.substring(output.indexOf(startToken) + startToken.length());

                          // The network name window is 20 characters, then cut at its "</div>".
                          String versaoTemp = pegaVersao.substring(0, Math.min(20, pegaVersao.length()));

                          versaoTemp = versaoTemp.replaceAll("(?s)</div>.*", "");
                          versaoTemp = versaoTemp.trim();
                          
                          redeOnLine = versaoTemp;  		                           
                          // CADASTRA A REDE NA MEMORIA                      	                          
                          cadastra_rede(thecontext,redeOnLine);
                      }
              }
          }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
              }
          });
          queue.add(request);
      }catch(Exception e) {
          e.printStackTrace();
      }	   
	  
  }
  
  // CADASTRA A REDE NA MEMORIA
  public void cadastra_rede(Context context, String versaoOnLines) {
	  String redetst = "";
	  String rede_lastst = "";
	  // "aleatorio" ALTERNA ENTRE ADMOB E INLOCO
	  rede_lastst =  MainActivity.prfs.getString("rede_last", "admob");
	  if(versaoOnLines.equals("aleatorio")) {
		  if(rede_lastst.equals("admob"))
			  redetst = "inloco";
		  else
			  redetst = "admob";
	  }
	  else {
		  redetst = versaoOnLines;  
	  }						 	  
      // ATUALIZA A REDE AQUI
	     
      MainActivity.editor.remove("rede");
      MainActivity.editor.putString("rede", redetst);
      MainActivity.editor.apply();
      
      MainActivity.editor.remove("rede_last");
      MainActivity.editor.putString("rede_last", redetst);
      MainActivity.editor.apply();
           
  }  
  
  
  
  /**
   * Builds the same English-language listing URL that checkForNewAppVersion requests.
   */
  public static String getGooglePlayUrl (String thePackage) {		
      String googlePlayUrl = "https://play.google.com/store/apps/details?id=" + thePackage +"&hl=en";
      return googlePlayUrl;
  }
  
  public static void openURL(Context thecontext, String url) {
      Uri webPage = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
      thecontext.startActivity(intent);
  } 
}
