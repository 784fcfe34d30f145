/*
 * A timed binary-entry quiz screen: a five-second countdown leads into a sixty-second round in
 * which the player taps 1 or 0 to copy, digit by digit, an eight-digit code read from entry num of
 * the JSON array stored as a string under "res" in MainActivity.tmp_quiz. clickNumber checks each
 * tap against code1..code8 using the index code, and both a wrong digit and a finished code go
 * through clickTmp, which advances num and reloads through updateQuiz. finishQuiz runs once,
 * guarded by flag, when 25 entries are used or the clock runs out, and shows the result box. The
 * result button then sends tmp_aciertos and the ids from the launching intent to the quiz-result
 * URL, and a later press plays a closing sound and returns to MainActivity.
 */
package zaldedor.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGame3 extends Activity 
{
	/**
	 * Whole seconds left in the round, written by the game timer's onTick; set to 60 before the
	 * round and to 0 by finishQuiz.
	 */
	public Integer tiempo = 0;
	/**
	 * Index of the current entry in the "res" array, advanced only by clickTmp; when it reaches
	 * 25, updateQuiz ends the quiz instead of loading.
	 */
	public Integer num = 0;
	public Integer tmp_correct = 0;	
	/**
	 * Number of codes fully entered without a mistake; drives the success percentage and is sent
	 * as the "points" header.
	 */
	public Integer tmp_aciertos = 0;
	
	public Context contexto;
	/**
	 * player is the music started in onCreate and stopped in onPause and finishQuiz; ding holds
	 * the most recent countdown sound.
	 */
	MediaPlayer player, ding;
		
	private String nameApp;
	/**
	 * percentApp keeps the text as received, for display, while percentApp_float is its parsed
	 * number used in the percentage formula.
	 */
	private String percentApp;
	private float percentApp_float;
	private String imgApp;
	private String imgengineer;
	private String bundleApp;
	
	/**
	 * Received from the intent and forwarded unchanged as request headers when the result is
	 * requested.
	 */
	private String idapp, idhack, tokenhack;
	/**
	 * 1 while the round runs; finishQuiz sets it to 0 so its body runs only once and the
	 * still-running timer stops rewriting the clock.
	 */
	private int flag = 1;
	/**
	 * 0 until the result button is first pressed; 1 means the request was sent, so the next press
	 * leaves the screen, while a failed request puts it back to 0.
	 */
	private int finish = 0;
	/**
	 * Kept as fields so onDestroy can cancel them.
	 */
	private CountDownTimer contadorInicio, contadorJuego;
	
	/**
	 * Expected digits of the current code, loaded by updateQuiz and compared as strings by
	 * clickNumber.
	 */
	private String code1, code2, code3, code4, code5, code6, code7, code8;
	/**
	 * Position, 0 to 7, of the next digit to enter; reaching 8 means the whole code was entered
	 * correctly.
	 */
	private int code;
	
	/**
	 * Set when the server reports a win; picks the winner or loser sound on the final press.
	 */
	private boolean winner = false;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.newgame3);
	    contexto = this;
	        
	    //QuizBack
	    player = MediaPlayer.create(this, R.raw.quizback);
	    // Started before the countdown, so it also plays during the countdown.
	    player.start();
	    
	    // Loaded now so it can be shown straight away when the result response arrives.
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getResources().getString(R.string.interstitialAdmob));	    
	    AdRequest adRequest2 = new AdRequest.Builder().build();	    
	    interstitial.loadAd(adRequest2);
	    	    
	    Bundle extras = getIntent().getExtras();
		// Without extras every string field stays null and percentApp_float stays 0, so the
		// success percentage can only show 0.
		if (extras != null) 
		{
			bundleApp = extras.getString("bundle");
			nameApp = extras.getString("name");
			imgApp = extras.getString("imgapp");
			imgengineer = extras.getString("imgengineer");
			percentApp = extras.getString("percent");
			// Strips the percent sign and turns a decimal comma into a point, e.g. "12,5%" →
			// "12,5" → "12.5" → 12.5f; other text makes parseFloat throw, and nothing here catches
			// it.
			percentApp_float = Float.parseFloat(percentApp.replace("%","").replace(",", "."));
			idapp = extras.getString("idapp");
			idhack = extras.getString("idhack");
			tokenhack = extras.getString("tokenhack");
		}
	    
	    // Starting label at 0% before any code is finished.
	    Utils.textFont((TextView)findViewById(R.id.rate_success), getResources().getString(R.string.rate_success)+": 0% / "+percentApp);		
		Utils.textFont((TextView)findViewById(R.id.CajaQR_title), contexto.getString(R.string.finished));
		Utils.textFont((TextView)findViewById(R.id.button_view_result), contexto.getString(R.string.view_result));
		Utils.textFont((TextView)findViewById(R.id.result_ok_title), contexto.getString(R.string.clicktoseeresult));
		Utils.textFont((TextView)findViewById(R.id.result_ok_owner), "");
		Utils.textFont((TextView)findViewById(R.id.result_ok_money), "");
		Utils.textFont((TextView)findViewById(R.id.result_ok_fama), "");
		
		// These labels are only display; the click handlers take the digit from the view tag.
		Utils.textFont((TextView)findViewById(R.id.boton_1), "1");
		Utils.textFont((TextView)findViewById(R.id.boton_0), "0");
		
		// Any exception from the image loads is swallowed so the rest of the setup still runs.
		try {			
			Picasso.with(contexto).load(imgengineer).into((ImageView)findViewById(R.id.imgEngineer_result));
			Picasso.with(contexto).load(imgApp).into((ImageView)findViewById(R.id.imgApp_result));
			Picasso.with(contexto).load(imgApp).into((ImageView)findViewById(R.id.logoIcon));			
		} catch (Exception e) {}
		
		Utils.textFont((TextView)findViewById(R.id.instrucciones), contexto.getString(R.string.instructions_3));
		// The quiz views appear and the round timer starts only when this countdown finishes.
		comenzarCuentaAtras();
		
		((TextView) findViewById(R.id.boton_1)).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// The tag string is the digit compared against the expected code.
	        	clickNumber( v.getTag().toString() );
	        }
	    });
		
		
		((TextView) findViewById(R.id.boton_0)).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	clickNumber( v.getTag().toString() );
	        }
	    });
		
		((TextView) findViewById(R.id.button_view_result)).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(final View v) {
	        	// finish is set before the request is sent, and the button is disabled, so
	        	// repeated taps during the wait cannot send a second request.
	        	if(finish==0) {
	        		finish = 1;
	        		
	        		v.setClickable(false);
        			
	        		AsyncHttpClient client = new AsyncHttpClient();
		        	// Session id, token and prefix come from MainActivity's static fields;
		        	// everything travels as headers of a GET.
		        	client.addHeader("id",MainActivity.idusuario);
		        	client.addHeader("token",MainActivity.token);
		        	client.addHeader("prefix", MainActivity.prefix);
		        	
		        	
		        	client.addHeader("points", ""+tmp_aciertos);
		        	client.addHeader("idApp", idapp);
		        	client.addHeader("idHack", idhack);
		        	client.addHeader("tokenHack", tokenhack);
		        	
		        	client.get(MainActivity.contexto, MainActivity.contexto.getResources().getString(R.string.url_quiz_result),
			    			new JsonHttpResponseHandler() {
			    			@Override
			    			public void onSuccess(JSONArray operation) {
			    				
			    				try {
			    					// The ad is shown on any successful response, before status is
			    					// checked.
			    					interstitial.show();
			    					
			    					JSONObject recorrido;
	    							// The response must be an array whose first object holds
	    							// "status"; an empty array makes get(0) throw JSONException,
	    							// which is caught below.
	    							recorrido = (JSONObject) operation.get(0);
	    							String respuesta = recorrido.getString("status");
	    							
	    							// Re-enabled while finish is still 1, so the next press runs
	    							// the leave-screen branch.
	    							v.setClickable(true);
	    							
	    							// Any status other than "ok" changes nothing else on screen.
	    							if (respuesta.equals("ok")) 
	    							{		    								    								
	    								// Only the string "1" counts as a win; every other value
	    								// takes the loss branch.
	    								if (recorrido.getString("resultado").equals("1"))
	    								{    									
	    									v.setBackgroundResource(R.drawable.verde);
	    									((TextView)v).setText(MainActivity.contexto.getResources().getString(R.string.hack_ok));
	    									
	    									Utils.textFont((TextView)findViewById(R.id.result_ok_title), contexto.getString(R.string.youwinthehack));
	    									Utils.textFont((TextView)findViewById(R.id.result_ok_owner), contexto.getString(R.string.youareowner));    									
	    									Utils.textFont((TextView)findViewById(R.id.result_ok_money), "+ "+recorrido.getString("money") +" ");	    									    										
	    									Utils.textFont((TextView)findViewById(R.id.result_ok_fama), "+ "+recorrido.getString("fama") + " "+MainActivity.contexto.getResources().getString(R.string.fama));	    									
	    									((LinearLayout)findViewById(R.id.boxResultOk)).setVisibility(View.VISIBLE);
	    									
	    									// The bugs row appears only when the value is not
	    									// exactly "0".
	    									String diamondsWin = recorrido.getString("bugs");
	    									if(!diamondsWin.equals("0"))
	    									{
	    										((LinearLayout)findViewById(R.id.bugsbox)).setVisibility(View.VISIBLE);	    										
	    										Utils.textFont((TextView)findViewById(R.id.result_ok_bugs), "+ "+diamondsWin+" ");
	    									}
	    									    									
	    									MediaPlayer mp2 = MediaPlayer.create(contexto, R.raw.correct);
	    									mp2.setLooping(false);
	    									mp2.setVolume(50, 50);
	    									mp2.start();
	    									Config.closeMediaPlayer(mp2);
	    									
	    									
	    									// Read by the final press to choose the winner sound.
	    									winner = true;	    									
	    									
	    									// FIN TUTORIAL
		    								if(MainActivity.tutorial.equals("4")) 
		    								{
		    									SharedPreferences prefs = MainActivity.contexto.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE); 
		    									SharedPreferences.Editor editor = prefs.edit();
		    									editor.putString("tutorial", "5"); // POR ACA VA EL TUTORIAL (ES IMPORTANTE)
		    									MainActivity.tutorial = "5";
		    									editor.commit();	    									
		    								}	    									
	    								}
	    								else 
	    								{
	    									v.setBackgroundResource(R.drawable.red);
	    									((TextView)v).setText(MainActivity.contexto.getResources().getString(R.string.hack_ko));

	    									MediaPlayer mp2 = MediaPlayer.create(contexto, R.raw.failquiz);		    									
	    									mp2.setLooping(false);
	    									mp2.setVolume(50, 50);
	    									mp2.start();		    									
	    									Config.closeMediaPlayer(mp2);
	    								}
	    							}	    								
			    				} 
			    				catch (JSONException e) {
			    					e.printStackTrace();
			    				}	    				
			    			}

			    			@Override
			    			public void onFailure(Throwable error, String content) {
			    				// sin respuesta: se puede volver a pedir el resultado
			    				finish = 0;
			    				v.setClickable(true);
			    				// The message is read from MainActivity.contexto's resources, like
			    				// the request URL.
			    				Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
			    			}
			    		});
	        	}
	        	else
	        	{
	        		// Disabled so taps during the 500 ms delay cannot start more sounds or
	        		// activities.
	        		v.setClickable(false);
	        		MediaPlayer mp2 = MediaPlayer.create(contexto, winner ? R.raw.winner : R.raw.looser);

		    		mp2.setLooping(false);
		    		mp2.start();
		    		Config.closeMediaPlayer(mp2);
		    		
		    		Handler handler = new Handler();
		    		Runnable r = new Runnable() {
    					@SuppressLint("NewApi")
						public void run() 
    					{
    						finish();
    						Intent myIntent = new Intent(MainActivity.contexto, MainActivity.class);
    						startActivity(myIntent);
    					}
    				};
    				// The 500 ms delay lets the closing sound start before this activity finishes
    				// and MainActivity is opened.
    				handler.postDelayed(r, 500);
	        	}
	        }
		});
	}
	
	/**
	 * Writes the tapped digit into the current response slot, marks it red on a mismatch, and
	 * either moves to the next slot or ends the entry. Example: code1 is "1" and the tap is "0",
	 * so slot 1 shows a red 0, the buttons lock, and the next entry loads 400 ms later with
	 * tmp_aciertos unchanged.
	 */
	@SuppressWarnings("deprecation")
	public void clickNumber(String codenum)
	{
		boolean error = false;
		
		// Each case handles one slot; the cases differ only in the view and the expected digit.
		switch (code) 
		{
			case 0:
				((TextView) findViewById(R.id.code_1_response)).setText(codenum);
				if(!codenum.equals(code1))
				{
					Utils.textFontColor((TextView) findViewById(R.id.code_1_response), getResources().getColor(R.color.red));
					error = true;
				}
				break;
				
			case 1:
				((TextView) findViewById(R.id.code_2_response)).setText(codenum);
				if(!codenum.equals(code2))
				{
					Utils.textFontColor((TextView) findViewById(R.id.code_2_response), getResources().getColor(R.color.red));
					error = true;
				}
				
				break;
				
			case 2:
				((TextView) findViewById(R.id.code_3_response)).setText(codenum);
				if(!codenum.equals(code3))
				{
					Utils.textFontColor((TextView) findViewById(R.id.code_3_response), getResources().getColor(R.color.red));
					error = true;
				}
				
				break;

			case 3:
				((TextView) findViewById(R.id.code_4_response)).setText(codenum);
				if(!codenum.equals(code4))
				{
					Utils.textFontColor((TextView) findViewById(R.id.code_4_response), getResources().getColor(R.color.red));
					error = true;
				}
				
				break;

			case 4:
				((TextView) findViewById(R.id.code_5_response)).setText(codenum);
				if(!codenum.equals(code5))
				{
					Utils.textFontColor((TextView) findViewById(R.id.code_5_response), getResources().getColor(R.color.red));
					error = true;
				}
				
				break;

			case 5:
				((TextView) findViewById(R.id.code_6_response)).setText(codenum);
				if(!codenum.equals(code6))
				{
					Utils.textFontColor((TextView) findViewById(R.id.code_6_response), getResources().getColor(R.color.red));
					error = true;
				}
				
				break;

			case 6:
				((TextView) findViewById(R.id.code_7_response)).setText(codenum);
				if(!codenum.equals(code7))
				{
					Utils.textFontColor((TextView) findViewById(R.id.code_7_response), getResources().getColor(R.color.red));
					error = true;
				}
				
				break;

			case 7:
				((TextView) findViewById(R.id.code_8_response)).setText(codenum);
				if(!codenum.equals(code8))
				{
					Utils.textFontColor((TextView) findViewById(R.id.code_8_response), getResources().getColor(R.color.red));
					error = true;
				}
				
				break;

		}
		
		// A wrong digit ends the entry at once: code is not advanced and tmp_aciertos is not
		// raised, and the locked buttons are unlocked only by updateQuiz.
		if (error) {
			MediaPlayer mp2 = MediaPlayer.create(this, R.raw.failquiz);			
			mp2.setLooping(false);
			mp2.setVolume(50, 50);
			mp2.start();
			Config.closeMediaPlayer(mp2);
			
			((TextView) findViewById(R.id.boton_0)).setClickable(false);
			((TextView) findViewById(R.id.boton_1)).setClickable(false);
			
			clickTmp();			
		}
		else
		{
			// Only a correct digit moves the index on, so eight correct taps in a row are needed
			// to reach 8.
			code++;
		}
		
		// Reached right after the eighth correct digit; every slot turns green and the buttons
		// lock.
		if(code==8)
		{
			Utils.textFontColor((TextView) findViewById(R.id.code_1_response), getResources().getColor(R.color.green));
			Utils.textFontColor((TextView) findViewById(R.id.code_2_response), getResources().getColor(R.color.green));
			Utils.textFontColor((TextView) findViewById(R.id.code_3_response), getResources().getColor(R.color.green));
			Utils.textFontColor((TextView) findViewById(R.id.code_4_response), getResources().getColor(R.color.green));
			Utils.textFontColor((TextView) findViewById(R.id.code_5_response), getResources().getColor(R.color.green));
			Utils.textFontColor((TextView) findViewById(R.id.code_6_response), getResources().getColor(R.color.green));
			Utils.textFontColor((TextView) findViewById(R.id.code_7_response), getResources().getColor(R.color.green));
			Utils.textFontColor((TextView) findViewById(R.id.code_8_response), getResources().getColor(R.color.green));
			
			((TextView) findViewById(R.id.boton_0)).setClickable(false);
			((TextView) findViewById(R.id.boton_1)).setClickable(false);
			
			tmp_aciertos++;
			
			MediaPlayer mp2 = MediaPlayer.create(this, R.raw.correct);			
			mp2.setLooping(false);
			mp2.setVolume(50, 50);
			mp2.start();
			Config.closeMediaPlayer(mp2);
			
			// Scales the app's percentage by the share of the 25 entries completed, e.g. 10 codes
			// with percentApp_float 50 gives 10 * 50 / 25 = 20.0, and all 25 give the full value.
			double tmp_percent = (tmp_aciertos * percentApp_float) / 25;
			Utils.textFont((TextView)findViewById(R.id.rate_success), getResources().getString(R.string.rate_success)+": "+ Utils.cambiarCifraDouble(tmp_percent) +"% / "+percentApp);
			
			// Same 400 ms path to the next entry as a mistake.
			clickTmp();
		}
	}
		
	@Override
	public void onBackPressed() 
	{
		// Leaving by back always finishes this screen and opens MainActivity, whatever the quiz
		// state.
		finish();
		Intent myIntent = new Intent(MainActivity.contexto, MainActivity.class);
		startActivity(myIntent);
	}
	
	//Al minimizar o pausar aplicacion
	@Override
    public void onPause(){    
        // Any exception from super.onPause or stopping the music is ignored.
        try
        {
        	super.onPause();
            player.stop();
        }
        catch (Exception e){}
    }

	//Al cerrar: paro los contadores y libero la música
	@Override
	protected void onDestroy()
	{
		// Cancelling the timers stops their callbacks from touching views or starting finishQuiz
		// after the activity is gone.
		super.onDestroy();
		if (contadorInicio != null) contadorInicio.cancel();
		if (contadorJuego != null) contadorJuego.cancel();
		if (player != null) player.release();
	}

	/**
	 * Loads entry num into the eight target digits and resets the eight response slots to a white
	 * "_", or ends the quiz once num reaches 25.
	 */
	public void updateQuiz() 
	{
		if (num<25)
		{	
			((TextView) findViewById(R.id.boton_0)).setClickable(true);
			((TextView) findViewById(R.id.boton_1)).setClickable(true);
		
			try 
			{				
				// Parses the whole "res" string again on every call; if the array has no entry at
				// num, get throws JSONException, which is caught below and leaves the old code on
				// screen.
				String json = MainActivity.tmp_quiz.getString("res");
				JSONArray jsonArray;
				jsonArray = new JSONArray(json);
				JSONObject recorrido2;
				recorrido2 = (JSONObject) jsonArray.get(num);
				
				// Resetting the index before the new digits arrive makes the first tap compare
				// against code1.
				code = 0;
				code1 = recorrido2.getString("code1"); code2 = recorrido2.getString("code2"); code3 = recorrido2.getString("code3"); code4 = recorrido2.getString("code4");
				code5 = recorrido2.getString("code5"); code6 = recorrido2.getString("code6"); code7 = recorrido2.getString("code7"); code8 = recorrido2.getString("code8");
				
				Utils.textFont((TextView) findViewById(R.id.code_1), code1);
				Utils.textFont((TextView) findViewById(R.id.code_2), code2);
				Utils.textFont((TextView) findViewById(R.id.code_3), code3);
				Utils.textFont((TextView) findViewById(R.id.code_4), code4);
				Utils.textFont((TextView) findViewById(R.id.code_5), code5);
				Utils.textFont((TextView) findViewById(R.id.code_6), code6);
				Utils.textFont((TextView) findViewById(R.id.code_7), code7);
				Utils.textFont((TextView) findViewById(R.id.code_8), code8);
				
				Utils.textFont((TextView) findViewById(R.id.code_1_response), "_");
				Utils.textFont((TextView) findViewById(R.id.code_2_response), "_");
				Utils.textFont((TextView) findViewById(R.id.code_3_response), "_");
				Utils.textFont((TextView) findViewById(R.id.code_4_response), "_");
				Utils.textFont((TextView) findViewById(R.id.code_5_response), "_");
				Utils.textFont((TextView) findViewById(R.id.code_6_response), "_");
				Utils.textFont((TextView) findViewById(R.id.code_7_response), "_");
				Utils.textFont((TextView) findViewById(R.id.code_8_response), "_");
				
				Utils.textFontColor((TextView) findViewById(R.id.code_1_response), getResources().getColor(R.color.white));
				Utils.textFontColor((TextView) findViewById(R.id.code_2_response), getResources().getColor(R.color.white));
				Utils.textFontColor((TextView) findViewById(R.id.code_3_response), getResources().getColor(R.color.white));
				Utils.textFontColor((TextView) findViewById(R.id.code_4_response), getResources().getColor(R.color.white));
				Utils.textFontColor((TextView) findViewById(R.id.code_5_response), getResources().getColor(R.color.white));
				Utils.textFontColor((TextView) findViewById(R.id.code_6_response), getResources().getColor(R.color.white));
				Utils.textFontColor((TextView) findViewById(R.id.code_7_response), getResources().getColor(R.color.white));
				Utils.textFontColor((TextView) findViewById(R.id.code_8_response), getResources().getColor(R.color.white));
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		else
			finishQuiz();		
	}
		 
	/**
	 * Waits 400 ms so the red or green result stays visible, then advances num and loads the next
	 * entry on the main thread.
	 */
	private void clickTmp()
	{
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			@SuppressLint("NewApi")
			public void run() 
			{
				num++;
				updateQuiz();
			}
		};
		handler.postDelayed(r, 400);
	}
	
	
	/**
	 * Swaps the countdown box for the quiz box, shows the first entry with num still 0, starts the
	 * side animations and starts the sixty-second round timer.
	 */
	private void comenzarJuego()
	{
		((RelativeLayout)findViewById(R.id.cajaCountdown)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.cajaQuiz)).setVisibility(View.VISIBLE);		
		
		//LLENA TODOS LOS TEXTOS
		Utils.textFont((TextView)findViewById(R.id.question), getResources().getString(R.string.question_3)+"...");
		Utils.textFont((TextView)findViewById(R.id.tiempo), getResources().getString(R.string.loading)+"...");
		Utils.textFont((TextView)findViewById(R.id.time_left), getResources().getString(R.string.time_left));		
		
		updateQuiz();
		
		//ANIMACIONES LADOS
		AnimationDrawable anim1 = (AnimationDrawable) ((ImageView)findViewById(R.id.quizleft)).getBackground();	    
		// The cast works only if these images have an AnimationDrawable as their background.
		AnimationDrawable anim2 = (AnimationDrawable) ((ImageView)findViewById(R.id.quizright)).getBackground();
		anim1.start();
		anim2.start();		
				
		// TIEMPO EXAMEN
		contadorJuego = new CountDownTimer(60000, 1000) 
        {
		     public void onTick(long millisUntilFinished) 
		     {
			     // Truncates to whole seconds, e.g. 59400 ms gives 59.
			     tiempo = (int) (millisUntilFinished/1000);
			     
			     if(tiempo==10)
			    	 Utils.textFontColor((TextView)findViewById(R.id.tiempo), getResources().getColor(R.color.red));
			     
			     // Skipped once finishQuiz has set flag to 0, so the "00:00" it writes stays put.
			     if(flag==1)
			    	 ((TextView) findViewById(R.id.tiempo)).setText(""+Utils.timeCalculate(tiempo));
		     }
	
		     public void onFinish()
		     {
		    	 // When the quiz already ended after 25 entries, the flag check in finishQuiz
		    	 // makes this call do nothing.
		    	 finishQuiz();
		     }
	    }.start();	
	}
	
	private void comenzarCuentaAtras() 
	{
		// Five seconds with one tick each second; the shown number is one less than the whole
		// seconds left.
		contadorInicio = new CountDownTimer(5000, 1000) 
		{
			public void onTick(long millisUntilFinished)
			{				    
				// e.g. 4999..4000 ms gives 4 and shows "3", 3 shows "2", 2 shows "1", and 1 shows
				// "GO!" with a different sound; any other value, such as an opening 5, hits
				// default and shows nothing.
				Integer progreso = (int) (millisUntilFinished/1000);
				
				switch (progreso) {
				
				case 1:
					Utils.textFont((TextView)findViewById(R.id.numCountdown), "GO!");
					ding = MediaPlayer.create(MainActivity.contexto, R.raw.rankup);
					ding.setLooping(false);
					ding.setVolume(50, 50);
					ding.start();
					Config.closeMediaPlayer(ding);
					break;
					
				case 4:
				case 3:
				case 2:						
					Utils.textFont((TextView)findViewById(R.id.numCountdown), progreso-1+"");
					
					ding = MediaPlayer.create(MainActivity.contexto, R.raw.ding);
					ding.setLooping(false);
					ding.setVolume(50, 50);
					ding.start();					
					Config.closeMediaPlayer(ding);
					
					break;					
					
				default:
					break;
				}						
			}
	
		    public void onFinish()
		    {		    	
		    	// Sets the clock value before the round starts; the game timer's first tick
		    	// overwrites it.
		    	tiempo = 60;
		         
		    	comenzarJuego();
		    }
		    
		}.start();
	}
	
	/**
	 * Ends the round once, from either the last entry or the timer, by stopping the music and
	 * replacing the quiz box with the result box.
	 */
	public void finishQuiz() 
    {    	
    	if (flag == 1) 
		{
			flag = 0;
			try 
			{
				// An exception while stopping the music is ignored so the result box still
				// appears.
				player.stop();
				Config.closeMediaPlayer(player);
			}
			catch (Exception e){}
			
			//OCULTO LA CAJA ANTERIOR
			((RelativeLayout)findViewById(R.id.cajaQuiz)).setVisibility(View.GONE);
			((RelativeLayout)findViewById(R.id.cajaQuizResult)).setVisibility(View.VISIBLE);
			tiempo = 0;
			
			//TEMPORIZADOR
			Utils.textFontColor((TextView)findViewById(R.id.tiempo), getResources().getColor(R.color.red));
		    ((TextView)findViewById(R.id.tiempo)).setText("00:00");
		    
		    //TEXTOS
		    Utils.textFont((TextView) findViewById(R.id.rate_success2), ((TextView) findViewById(R.id.rate_success)).getText().toString());
		}
    }   
	
	
	/**
	 * Created and loaded in onCreate and shown when the result request succeeds.
	 */
	private InterstitialAd interstitial;
}
