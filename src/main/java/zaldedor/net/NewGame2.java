/*
 * Runs a timed, 25-question icon quiz and then asks a server whether the player won. A five-second
 * countdown leads into a 60-second game timer. Each question comes from the "res" array in
 * MainActivity.tmp_quiz and is indexed by num. A tap is scored in respuestaQuiz, which moves to
 * the next question after a short delay. After the last question, or when time runs out,
 * finishQuiz shows the result box. Its button sends the score once, shows win or loss, and a
 * second tap returns to MainActivity. The flag and finish fields decide which of these steps may
 * still run.
 */
package zaldedor.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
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

public class NewGame2 extends Activity {

	public Context contexto;
	/**
	 * Seconds left on the game timer, set from each tick; it is set to 60 before the game starts
	 * and to 0 when the quiz ends.
	 */
	public Integer tiempo = 0;
	/**
	 * Index of the current question, from 0 up to 25; reaching 25 ends the quiz instead of loading
	 * a question.
	 */
	public Integer num = 0;
	/**
	 * Option index (0, 1 or 2) of the right answer for the current question, compared with the
	 * tapped option's tag.
	 */
	public Integer tmp_correct = 0;
	/**
	 * Number of correct answers so far; it feeds the shown success rate and is sent to the server
	 * as the points header.
	 */
	public Integer tmp_aciertos = 0;
	private String nameApp;
	private String imgApp;
	private String imgengineer;
	private String percentApp;
	/**
	 * Numeric form of percentApp, used as the rate reached when all 25 answers are correct.
	 */
	private float percentApp_float;
	private String idapp;
	private String idhack;
	private String tokenhack;
	private String bundleApp;
	/**
	 * Set only when the server reports a win; the second tap on the result button uses it to pick
	 * the winner or loser sound.
	 */
	private boolean winner = false;
	/**
	 * Stays 1 while the quiz runs; 0 stops the timer text from updating and makes later finishQuiz
	 * calls do nothing.
	 */
	private int flag = 1;
	/**
	 * 0 means the result has not been requested yet; 1 means a request was sent, so the next tap
	 * leaves the screen.
	 */
	private int finish = 0;
	private CountDownTimer contadorInicio, contadorJuego;

	private InterstitialAd interstitial;
	
    MediaPlayer 	player;
    MediaPlayer 	ding;	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newgame2);
		contexto = this;
        
        /* musica de fondo */
        player = MediaPlayer.create(this, R.raw.quizback);
        // Background music keeps playing until finishQuiz or onPause stops it, and onDestroy
        // releases it.
        player.start();
        
        /* Inicializar intersticial admob */
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getResources().getString(R.string.interstitialAdmob));
	    AdRequest adRequest2 = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest2);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
         bundleApp = extras.getString("bundle");
         nameApp = extras.getString("name");
         imgApp = extras.getString("imgapp");
         imgengineer = extras.getString("imgengineer");
         percentApp = extras.getString("percent");
         // Strips the percent sign and turns a decimal comma into a point, so "85,5%" becomes
         // 85.5f.
         percentApp_float = Float.parseFloat(percentApp.replace("%","").replace(",", "."));
         idapp = extras.getString("idapp");
         idhack = extras.getString("idhack");
         tokenhack = extras.getString("tokenhack");
        }	
        
        
        // Shows a starting rate of 0% next to the target percentage passed in.
        Utils.textFont((TextView) findViewById(R.id.rate_success),getResources().getString(R.string.rate_success)+": 0% / "+percentApp);
        Utils.textFont((TextView) findViewById(R.id.CajaQR_title),contexto.getString(R.string.finished));
        Utils.textFont((TextView) findViewById(R.id.button_view_result),contexto.getString(R.string.view_result));        
        Utils.textFont((TextView) findViewById(R.id.result_ok_title),contexto.getString(R.string.clicktoseeresult));
        Utils.textFont((TextView) findViewById(R.id.result_ok_owner),"");
        Utils.textFont((TextView) findViewById(R.id.result_ok_money),"");
        Utils.textFont((TextView) findViewById(R.id.result_ok_fama),"");
 		// Any image loading failure is swallowed, so the screen still opens without the pictures.
 		try {
		Picasso.with(contexto).load(imgengineer).into(((ImageView) findViewById(R.id.imgEngineer_result)));
		Picasso.with(contexto).load(imgApp).into(((ImageView) findViewById(R.id.imgApp_result)));
		} catch (Exception ex) {}  
        Utils.textFont((TextView) findViewById(R.id.instrucciones),contexto.getString(R.string.instructions_2));

        // Starts the chain countdown → comenzarJuego → game timer → finishQuiz.
        comenzarCuentaAtras();

	    // setAlpha, used by the touch listener, exists only from API 11, so older versions get no
	    // press effect.
	    if(MainActivity.version>=Build.VERSION_CODES.HONEYCOMB) {
			findViewById(R.id.opcion_1).setOnTouchListener(cambiocolor);
			findViewById(R.id.opcion_2).setOnTouchListener(cambiocolor);
			findViewById(R.id.opcion_3).setOnTouchListener(cambiocolor);		
		}

	    
		((TextView) findViewById(R.id.button_view_result)).setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(final View view) {
				
				// The first tap sends the request; onFailure sets finish back to 0 so the player
				// can retry.
				if(finish==0) {
					finish=1;
					// Blocks further taps while the request is pending.
					view.setClickable(false);
					AsyncHttpClient client = new AsyncHttpClient();
					client.addHeader("id", MainActivity.idusuario);
					client.addHeader("token", MainActivity.token);
					client.addHeader("prefix", MainActivity.prefix); 
					// The score travels as a header next to the user and hack identifiers; the
					// request has no body.
					client.addHeader("points", ""+tmp_aciertos);
					client.addHeader("idApp", idapp);
					client.addHeader("idHack", idhack);
					client.addHeader("tokenHack", tokenhack);
					client.get(MainActivity.contexto,MainActivity.contexto.getResources().getString(R.string.url_quiz_result), 	new JsonHttpResponseHandler() {
					@Override
				    public void onSuccess(JSONArray operation) {
				        JSONObject recorrido = null;
						try {
							// The interstitial is shown for any successful response, before the
							// status is even read.
							interstitial.show();
							recorrido = (JSONObject) operation.get(0);                    	
			        		String respuesta = recorrido.getString("status"); 
							// The button becomes clickable again here, so the next tap takes the
							// else branch because finish is still 1.
							view.setClickable(true);
				            if(respuesta.equals("ok")) {
				            	// Any "resultado" other than "1" counts as a loss, even when the
				            	// status is "ok".
				            	if(!recorrido.getString("resultado").equals("1")) {
		        			        ((TextView) view).setBackgroundResource(R.drawable.red);
		        			        ((TextView) view).setText(MainActivity.contexto.getResources().getString(R.string.hack_ko));
		        					
		        					MediaPlayer player = MediaPlayer.create(contexto, R.raw.failquiz);
		        					player.setLooping(false); // Set looping
		        					player.setVolume(50,50);
		        					player.start(); 
		        					Config.closeMediaPlayer(player);
								} else {
		        			        ((TextView) view).setBackgroundResource(R.drawable.verde);
		        			        ((TextView) view).setText(MainActivity.contexto.getResources().getString(R.string.hack_ok));
		        			        Utils.textFont((TextView) findViewById(R.id.result_ok_title),contexto.getString(R.string.youwinthehack));
		        			        Utils.textFont((TextView) findViewById(R.id.result_ok_owner),contexto.getString(R.string.youareowner));
		        			        Utils.textFont((TextView) findViewById(R.id.result_ok_money),"+ "+recorrido.getString("money")+" ");
		        			        Utils.textFont((TextView) findViewById(R.id.result_ok_fama),"+ "+recorrido.getString("fama")+" "+MainActivity.contexto.getResources().getString(R.string.fama));
		        			        ((LinearLayout) findViewById(R.id.boxResultOk)).setVisibility(View.VISIBLE);
		        			        
		        			        
					        		String diamondsWin = recorrido.getString("bugs");
					                // The extra reward box appears only when the "bugs" value is
					                // not the string "0".
					                if(!diamondsWin.equals("0")) {
					        			((LinearLayout) findViewById(R.id.bugsbox)).setVisibility(View.VISIBLE);
					        	        Utils.textFont((TextView) findViewById(R.id.result_ok_bugs),"+ "+diamondsWin+" ");
					                }
		        			        
		        			        
		        					MediaPlayer player = MediaPlayer.create(contexto, R.raw.correct);
		        					player.setLooping(false); // Set looping
		        					player.setVolume(50,50);
		        					player.start(); 
		        					Config.closeMediaPlayer(player);
		        					winner = true;
		        					
		        					// A win during tutorial step "4" moves both the stored
		        					// preference and the in-memory copy to "5"; commit writes
		        					// synchronously.
		        					if(MainActivity.tutorial.equals("4")) {
		        						SharedPreferences settings = MainActivity.contexto.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		        						SharedPreferences.Editor editor = settings.edit();
		        						editor.putString("tutorial","5");
		        						MainActivity.tutorial = "5";
		        				        editor.commit();	   
		        					}
								}
				            }
						} catch (JSONException e) {	e.printStackTrace(); }
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// sin respuesta: se puede volver a pedir el resultado
						finish=0;
						view.setClickable(true);
						Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
					}
				});    					
					
				} // Cierre if finish==0
				else {
					// Second tap: plays the final sound, then leaves half a second later.
					view.setClickable(false);
					MediaPlayer player = MediaPlayer.create(contexto, winner==true ? R.raw.winner : R.raw.looser);
					
					player.setLooping(false); // Set looping
					player.start(); 
					Config.closeMediaPlayer(player);

					// The 500 ms delay lets the sound start before this screen closes and
					// MainActivity opens.
					Handler handler = new Handler();
	                Runnable runnable = new Runnable(){
	                    @SuppressLint("NewApi")
	    				public void run() {
	                    	finish();
	                		Intent myIntent = new Intent(MainActivity.contexto,MainActivity.class);
	           				startActivity(myIntent);
	                    }
	                };
	                handler.postDelayed(runnable, 500);
				}
				
			}
		});        


	}
	
	/* Animacion de los botones */
	@SuppressLint("NewApi")
	View.OnTouchListener cambiocolor = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Dims the option while pressed and restores it on release or cancel.
			switch(event.getAction())
		       {
		       case MotionEvent.ACTION_DOWN:
		         v.setAlpha(0.6f); break;
		       case MotionEvent.ACTION_UP:
		    	 v.setAlpha(1f); break;
		       case MotionEvent.ACTION_CANCEL:
			     v.setAlpha(1f); break;		    	   
		       }
		       // Returning false leaves the event unconsumed, so the option's normal click still
		       // fires.
		       return false;
		}
	};	
	

	

	@Override
	public void onBackPressed () {	
		// Clearing flag stops the timer text updates and turns any later finishQuiz call into a
		// no-op.
		flag=0;
		finish();
		Intent myIntent = new Intent(MainActivity.contexto,MainActivity.class);
		startActivity(myIntent);
	}
	
	@Override
	public void onPause() {
	        // call the super method and stop the music
	    try {
	    	// Music stops whenever the screen is paused; a failure here is ignored.
	    	super.onPause();
	        player.stop();
	    } catch(Exception ex) {}
	} 	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// al salir no siguen los contadores ni la música
		if(contadorInicio!=null) contadorInicio.cancel();
		if(contadorJuego!=null) contadorJuego.cancel();
		if(player!=null) player.release();
	}
	
	/**
	 * Loads question num into the three options and hides the previous answer markers. Once all 25
	 * are done, it ends the quiz instead.
	 */
	public void updateQuiz() {
			
		// With 25 questions, num values 0–24 load a question and 25 finishes.
		if(num<25) {
			
			((RelativeLayout) findViewById(R.id.opcion_1)).setClickable(true);
			((RelativeLayout) findViewById(R.id.opcion_2)).setClickable(true);
			((RelativeLayout) findViewById(R.id.opcion_3)).setClickable(true);

			try {
				// "res" holds the question list as JSON text, and it is parsed again on each call.
				String json = MainActivity.tmp_quiz.getString("res");						
				JSONArray jsonArray = new JSONArray(json);
				JSONObject recorrido2 = (JSONObject) jsonArray.get(num);
				
				String name = recorrido2.getString("name");
				String icon1 = recorrido2.getString("icon1");
				String icon2 = recorrido2.getString("icon2");
				String icon3 = recorrido2.getString("icon3");
				Integer correct = recorrido2.getInt("correct");
				
				Utils.textFont((TextView) findViewById(R.id.name_app),name);	
				
				try {
					Picasso.with(contexto).load(Config.getUrlImg()+icon1).into(((ImageView) findViewById(R.id.opcion_1_icon)));
					Picasso.with(contexto).load(Config.getUrlImg()+icon2).into(((ImageView) findViewById(R.id.opcion_2_icon)));
					Picasso.with(contexto).load(Config.getUrlImg()+icon3).into(((ImageView) findViewById(R.id.opcion_3_icon)));
				} catch(Exception ex) {}

				
				((ImageView) findViewById(R.id.res_1)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.res_2)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.res_3)).setVisibility(View.GONE);
				
				// Stored last, only after every field was read, so a JSON error leaves the
				// previous correct index in place.
				tmp_correct = correct;							

			} catch (JSONException e) {	e.printStackTrace(); }
			
			
		} else {
			finishQuiz();
		}
		
	}
		
	
	/**
	 * Scores the tapped option, whose tag holds its index 0–2, shows a tick or cross over it, and
	 * refreshes the rate. All options stay locked until the next question loads.
	 */
	public void respuestaQuiz(View v) {
		((RelativeLayout) findViewById(R.id.opcion_1)).setClickable(false);
		((RelativeLayout) findViewById(R.id.opcion_2)).setClickable(false);
		((RelativeLayout) findViewById(R.id.opcion_3)).setClickable(false);
		
		ImageView iv_tmp = null;
		// The view's tag must be text holding an integer, or parseInt throws.
		Integer respuesta = Integer.parseInt(v.getTag().toString());
		Integer icono = 0;

		if(respuesta == tmp_correct) {
			
			tmp_aciertos++;
			
			MediaPlayer player = MediaPlayer.create(this, R.raw.correct);
			player.setLooping(false); // Set looping
			player.setVolume(50,50);
			player.start(); 
			Config.closeMediaPlayer(player); 					
			 icono = R.drawable.correct;
		}
		else {
			MediaPlayer player = MediaPlayer.create(this, R.raw.failquiz);
			player.setLooping(false); // Set looping
			player.setVolume(50,50);
			player.start(); 
			Config.closeMediaPlayer(player); 				
			icono = R.drawable.failed;
			
		}
					
		// The tag chooses which marker to show; a tag outside 0–2 leaves iv_tmp null.
		switch(respuesta)
		{
			case 0: iv_tmp = (ImageView) findViewById(R.id.res_1); break;
			case 1: iv_tmp = (ImageView) findViewById(R.id.res_2); break;
			case 2: iv_tmp = (ImageView) findViewById(R.id.res_3); break;
		};
		
		iv_tmp.setVisibility(View.VISIBLE);
		iv_tmp.setBackgroundResource(icono);

		// Scales correct answers so that 25 reach the target: with a target of 80 and 10 correct,
		// 10 × 80 / 25 = 32%.
		double tmp_percent = (tmp_aciertos* percentApp_float/25);
		Utils.textFont((TextView) findViewById(R.id.rate_success),getResources().getString(R.string.rate_success)+": "+Utils.cambiarCifraDouble(tmp_percent)+"% / "+percentApp);
		
		// The next question is loaded after a delay, so the marker stays visible briefly.
		clickTmp();
	}	
	
	 /**
	  * Waits 400 ms, then moves num forward and calls updateQuiz, which also finishes the quiz
	  * after the last question.
	  */
	 private void clickTmp() {
			
		 	Handler handler = new Handler();
            Runnable runnable = new Runnable(){
                @SuppressLint("NewApi")
				public void run() {
                	num++;
                	updateQuiz();
                }
            };
            handler.postDelayed(runnable, 400);
	        
	 }	
	
	/**
	 * Swaps the countdown box for the quiz box, loads the first question, and starts the 60-second
	 * game timer.
	 */
	private void comenzarJuego() {
		
		((RelativeLayout) findViewById(R.id.cajaCountdown)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.cajaQuiz)).setVisibility(View.VISIBLE);		
		
		Utils.textFont((TextView) findViewById(R.id.question),getResources().getString(R.string.question_2)+"...");	
		Utils.textFont((TextView) findViewById(R.id.tiempo),getResources().getString(R.string.loading)+"...");	
		Utils.textFont((TextView) findViewById(R.id.time_left),getResources().getString(R.string.time_left));	
		
		updateQuiz();
		
		// Ticks about once a second for 60 seconds; when it ends, finishQuiz runs if the questions
		// did not end the quiz first.
		contadorJuego = new CountDownTimer(60000, 1000) { // adjust the milli seconds here

		    public void onTick(final long millisUntilFinished) {
		    	// Whole seconds left, rounded down, so 9 500 ms shows as 9.
		    	tiempo = (int) (millisUntilFinished/1000);

		    	// The timer text turns red when the tick shows 10 seconds left.
		    	if(tiempo.equals(10)) {
		    		Utils.textFontColor((TextView) findViewById(R.id.tiempo),getResources().getColor(R.color.red));
		    	}
		    	// After finishQuiz or a back press, the timer text keeps its final value.
		    	if(flag==1) {
		       	   ((TextView) findViewById(R.id.tiempo)).setText(""+Utils.timeCalculate(tiempo));
		       	}
		    }

		    public void onFinish() {
		    	// If every question was already answered, flag is 0 and this call has no effect.
		    	finishQuiz();
		    }
		}.start();		
	
	}
	
	/**
	 * Runs the five-second "3, 2, 1, GO!" lead-in with a sound on each step, then starts the game.
	 */
	private void comenzarCuentaAtras() {
		
		Integer cuentaAtras = 5;
		// Ticks once a second; whole seconds 4, 3 and 2 show 3, 2 and 1, 1 shows "GO!", and any
		// other value, such as 5, shows nothing.
		contadorInicio = new CountDownTimer(cuentaAtras*1000, 1000) { // adjust the milli seconds here

			public void onTick(final long millisUntilFinished) {
		    	Integer progreso = (int) (millisUntilFinished/1000);
		    	switch(progreso) {
			    	case 1: case 2: case 3: case 4:
			        MediaPlayer ding2 = null;
			    	if(progreso==1) {
		    			Utils.textFont((TextView) findViewById(R.id.numCountdown),"GO!");
			    		ding2 = MediaPlayer.create(MainActivity.contexto, R.raw.rankup);
			    	}
			    	else {
			    		Utils.textFont((TextView) findViewById(R.id.numCountdown),""+(progreso-1));
			    		ding2 = MediaPlayer.create(MainActivity.contexto, R.raw.ding);
			    	}
	        		        
			        ding2.setLooping(false); 
			        ding2.setVolume(50,50);
			        ding2.start(); 
			        Config.closeMediaPlayer(ding2);			    		
			    	break;
			    }
		    }

		    public void onFinish() {
		    	
		    	// Resets the shown time before the game timer's first tick.
		    	tiempo = 60;
		    	comenzarJuego();
		    }
		}.start();			
		
	}

	/* Terminar quiz */
	public void finishQuiz() {
		// Guards against running twice, since both the last question and the game timer can call
		// this method.
		if(flag==1) {
			flag=0;
			try {
				// Music is stopped and handed to Config.closeMediaPlayer; any error is ignored so
				// the result screen still appears.
				player.stop();
				Config.closeMediaPlayer(player);
			} catch(Exception ex) {}

			((RelativeLayout) findViewById(R.id.cajaQuiz)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.cajaQuizResult)).setVisibility(View.VISIBLE);
			tiempo	= 0;
			Utils.textFontColor((TextView) findViewById(R.id.tiempo),getResources().getColor(R.color.red));
			((TextView) findViewById(R.id.tiempo)).setText("00:00");
			
			// Copies the final rate text onto the result screen.
			Utils.textFont((TextView) findViewById(R.id.rate_success2),((TextView) findViewById(R.id.rate_success)).getText().toString());
		}
	}
	
	
}
