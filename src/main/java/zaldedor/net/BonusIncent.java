/*
 * Shows a reward screen with an animated image and labels for money, fame and bugs gains. Its exit
 * button goes through the interstitial ad held by MainActivity. onCreate starts the frame
 * animation, attaches a close listener to that shared interstitial, then fills the labels through
 * Utils.textFont.
 */
package zaldedor.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

public class BonusIncent extends Activity {
	
public static Context contexto;
	
	public Integer tiempo = 0;
	public Integer num = 0;
	public Integer tmp_correct = 0;
	public Integer tmp_aciertos = 0;
	MediaPlayer player;
	MediaPlayer ding;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bonusincent);
		contexto = this;
		
		ImageView imgApp = (ImageView) findViewById(R.id.imgApp_result);
	    // The cast only works if the background of imgApp_result is an animation drawable; any
	    // other drawable throws ClassCastException here.
	    AnimationDrawable anim = (AnimationDrawable) imgApp.getBackground();
	    anim.start();
		
	    String money = "";
	    String fama = "";
	    String bugs = "";

	    //Ads
	    
	    MainActivity.interstitial.setAdListener(new AdListener() {
	        // Setting this replaces any listener already on the shared interstitial, so closing
	        // the ad shown by salir raises this alert.
	        @Override
	        public void onAdClosed() {
	        	
	        	Utils.alert("YEAH");
	        	
	        }
	    });
		
		Utils.textFont((TextView)findViewById(R.id.button_view_result), contexto.getString(R.string.vervideo));
		Utils.textFont((TextView)findViewById(R.id.result_ok_title), contexto.getString(R.string.youwinthehack));
		// Unit names come from MainActivity.contexto, so MainActivity must already have been
		// created.
		Utils.textFont((TextView)findViewById(R.id.result_ok_money), "+ "+money+" "+ MainActivity.contexto.getResources().getString(R.string.money));
		Utils.textFont((TextView)findViewById(R.id.result_ok_fama), "+ "+fama+" "+ MainActivity.contexto.getResources().getString(R.string.fama));
		Utils.textFont((TextView)findViewById(R.id.result_ok_owner), "+ "+bugs+" "+ MainActivity.contexto.getResources().getString(R.string.bugs) );
	
	}

	
	
   
	/**
	 * Only shows the interstitial; the activity stays open.
	 */
	public void salir(View v)
	{
		MainActivity.interstitial.show();
	}
    
    @Override
    public void onBackPressed() {
    	// Back finishes this screen and starts a fresh MainActivity instead of returning to the
    	// previous one.
    	finish();
        Intent myIntent = new Intent(MainActivity.contexto, MainActivity.class);
        startActivity(myIntent);
    }
}
