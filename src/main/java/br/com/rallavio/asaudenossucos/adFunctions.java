/*
 * Loads and shows AdMob interstitials and banners, and runs the exit flow with an AppBrain
 * interstitial that can show once a day. configuraInicial must run first. It marks a new day in
 * the preferences and creates both interstitials, which the display methods later show only if
 * they have loaded. sairAppAd reads the day flag to choose between AppBrain and the AdMob exit ad,
 * and opens saiActivity either way. Every ad error is swallowed, so a call made before the ads
 * exist shows nothing instead of crashing.
 */
package br.com.rallavio.asaudenossucos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class adFunctions extends Activity
{
	 /**
	  * General interstitial, created by adAdMob and null until then; a null here is caught in
	  * displayInterstitial.
	  */
	 public InterstitialAd InterstitialAdAdMob;
	 /**
	  * Exit interstitial, created by adAdMobSaida and shown only from displayInterstitialSaida.
	  */
	 public InterstitialAd InterstitialAdAdMobSaida;
	 
	 public void configuraInicial(Context context, SharedPreferences prfs) {
			
			AppBrain.init(context);
		    
			Calendar cal = Calendar.getInstance();	   
			
			// DAY_OF_YEAR runs from 1 to 366, so the stored default of 0 always counts as a new
			// day on the first run. The same date one year later matches the stored value and is
			// not treated as new.
			int dia = cal.get(Calendar.DAY_OF_YEAR);
			
			int diatemp = prfs.getInt("dayOfYear", 0);
			
			// NOVO DIA: LIBERA O INTERSTICIAL DO APPBRAIN NA SAIDA
			if(diatemp!=dia) {
					
				// Both keys are written on one editor. After the second commit, "appbrain" is 1,
				// so the next sairAppAd call takes the AppBrain branch.
				SharedPreferences.Editor editortemp = prfs.edit();
				editortemp.putInt("dayOfYear", dia);
				editortemp.commit();
				
				editortemp.putInt("appbrain", 1);
				editortemp.commit();
				
			}
					
			// Each call builds a new general interstitial and starts loading it, replacing any
			// earlier instance.
			RequestIntersticial(context);

			// Intersticial de saida	
			adAdMobSaida(context); // add admob saida
	 }
	 
	 public void RequestIntersticial(Context context)
		{
				adAdMob(context);	
		}
		
		
		public void displayInterstitialSaida() {
			// If Ads are loaded, show Interstitial else show nothing.
			try {
				// A null field (configuraInicial not yet run) throws here and is ignored by the
				// catch.
				if (InterstitialAdAdMobSaida.isLoaded() ) {
					InterstitialAdAdMobSaida.show();
				}
			} catch(Exception e)
	    	{
			
	    	}
			
		}
		
		
		/**
		 * Each call replaces the exit ad with a fresh instance that has only started loading, so
		 * showing it straight away usually finds it not loaded.
		 */
		public void adAdMobSaida(Context context) {
			try {
				// Create ad request.
				AdRequest adRequestIstersticial = new AdRequest.Builder().build();
				// Begin loading your interstitial.		
				InterstitialAdAdMobSaida = new InterstitialAd(context);
				InterstitialAdAdMobSaida.setAdUnitId(context.getResources().getString(R.string.intersticial_ad_unit_id_saida_admob));
	            InterstitialAdAdMobSaida.loadAd(adRequestIstersticial);				      			
			}catch(Exception e)
	    	{
			
	    	}
		}
		
		public void adAdMob(Context context) {
			try{
				// Create ad request.
				AdRequest adRequestIstersticial = new AdRequest.Builder().build();
					// Create the interstitial.
					InterstitialAdAdMob = new InterstitialAd(context);
					InterstitialAdAdMob.setAdUnitId(context.getResources().getString(R.string.intersticial_ad_unit_id_geral_admob));

		            // Create ad listener.
					InterstitialAdAdMob.setAdListener(new AdListener() {
		                
						
		            	@Override
		                public void onAdFailedToLoad(int errorCode) {
		                }
		            });
	            // Begin loading your interstitial.	
	            InterstitialAdAdMob.loadAd(adRequestIstersticial);				      			
				
			}catch(Exception e)
	    	{
			
	    	}
		}
			
		
		// SHOW PUBLIDADE
		
		
		public void displayInterstitial(String tipoBanner) {
			// A null or blank type falls back to "admob".
			if((tipoBanner==null) || (tipoBanner.trim().length() == 0) || ( tipoBanner.isEmpty())){
				tipoBanner = "admob";
			} 
			// Any value except "inloco" shows the AdMob ad. For example "admob" or "xyz" both show
			// it if it has loaded.
			if(!tipoBanner.equals("inloco")) {
				try {
					if (InterstitialAdAdMob.isLoaded() ) {
		                InterstitialAdAdMob.show();
		            }
				} catch(Exception e)
		    	{
				
		    	}
				
			}
		}
		
		
		
		
		// Banner Central Ad
		 public void callBanner(String tipoBanner, Context context, AdView adMobView, LinearLayout llAdContainer) {
			  if((tipoBanner==null) || (tipoBanner.trim().length() == 0) || ( tipoBanner.isEmpty())){
				  tipoBanner = "admob";
			  } 
			  // For "inloco" nothing is loaded into adMobView. Every other value requests an AdMob
			  // banner into it.
			  if(tipoBanner.equals("inloco")) {
				  // rede de inloco
			  }else {
				   try {	    	
			    	  
				        // ADMob 	    	      		        	          
				        AdRequest adRequest = new AdRequest.Builder().build();
				        adMobView.setAdListener(new AdListener() {
			                @Override
			                public void onAdFailedToLoad(int errorCode) {
			                }
			            });				        
				        adMobView.loadAd(adRequest);
			        } catch(Exception e)
			    	{			    		
			    	}
			  }
			}
		 
		  // ROTINA DE SAIR APP AUTOMATICAMENTE SEM CONTROLE DA REDE EM UMA STRING
		  public void sairAppAd(Context context, SharedPreferences prfs, String tipoBanner) {
		      // A flag of 1 means the AppBrain exit ad has not been used since configuraInicial
		      // last saw a new day.
		      if(prfs.getInt("appbrain", 0) == 1 ){
		    	  // Starts an interstitial activity:
		      	  context.startActivity(new Intent(context, saiActivity.class));
		      	  AppBrain.getAds().showInterstitial(context);
		      	  
		      	  // The flag is cleared in the "AUTHENTICATION_FILE_NAME" file. With no key,
		      	  // getInt's default of 0 sends later exits to the AdMob branch until a new day
		      	  // sets it again.
		      	  SharedPreferences prfsInst = context.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
				  final SharedPreferences.Editor editorInst = prfsInst.edit();
				  editorInst.remove("appbrain");
				  editorInst.apply();
		      	  
		      }else {
		    		  	// finish closes this activity before saiActivity is opened; the exit
		    		  	// interstitial is then shown over it if it has loaded.
		    		  	finish();
		    		  	
		    		  	Intent intObj = new Intent(context, saiActivity.class);
		    		  	context.startActivity(intObj);
		    		  	
						// Usando Admob
						displayInterstitialSaida();
		      }
		      		    
		  }
	
}
