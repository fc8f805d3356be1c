/*
 * Shows the exit screen from the sair layout and adds an AppBrain banner to its adAppBrain
 * container. It closes itself when the back button is tapped, and key presses get the default
 * Activity handling.
 */
package br.com.rallavio.asaudenossucos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.appbrain.AppBrainBanner;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("deprecation")
public class saiActivity extends Activity {
	
   Context context = this;
   utilitarios objUtils = new utilitarios();
      
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sair);   
        // Add banner.
        LinearLayout ll = findViewById(R.id.adAppBrain);
        ll.addView(new AppBrainBanner(this));
        
        Button quit_no = findViewById(R.id.btnBack);
        quit_no.setOnClickListener(new View.OnClickListener()
        {
			
			public void onClick(View v)
			{
                // Removes only this screen from the task; any activity below it comes back to the
                // front.
                finish();
			}
		});
    }  

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
}
