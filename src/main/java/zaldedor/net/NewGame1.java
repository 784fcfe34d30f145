/*
 * Runs a timed three-choice quiz screen and then asks a server for the outcome of the attempt.
 * onCreate reads the target app's data from the Intent extras and starts a 5-second countdown; its
 * end calls comenzarJuego, which starts a 60-second game timer and shows the first question
 * through updateQuiz. Each answer goes through respuestaQuiz and then clickTmp, which advances num
 * and loads the next question. finishQuiz runs at most once, after 25 questions or when the timer
 * ends. The result button then sends the correct-answer count (tmp_aciertos) with the user and
 * hack ids as request headers, and a second tap returns to MainActivity.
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

/**
 * The fields below are shared by the timers, the posted Runnables and the HTTP callback, all of
 * which run on the main thread.
 */
public class NewGame1 extends Activity {
	public Context contexto;
	/**
	 * Seconds left in the game, taken from the game timer's ticks; finishQuiz sets it to 0.
	 */
	public Integer tiempo = 0;
	/**
	 * Zero-based index of the current question in the "res" array; 25 or more means the quiz is
	 * over.
	 */
	public Integer num = 0;
	/**
	 * Tag value of the right option for the question on screen, set by updateQuiz and read by
	 * respuestaQuiz.
	 */
	public Integer tmp_correct = 0;
	/**
	 * Number of correct answers so far, sent to the server as the "points" header.
	 */
	public Integer tmp_aciertos = 0;
	private String bundleApp;
	private String nameApp;
	private String imgApp;
	private String imgengineer;
	private String percentApp;
	/**
	 * Numeric form of percentApp; it scales the success rate shown on screen.
	 */
	private float percentApp_float;
	private String idapp;
	private String idhack;
	private String tokenhack;
	MediaPlayer player;
	MediaPlayer ding;
	private InterstitialAd interstitial;
	/**
	 * Set only after the server reports a win; it picks the winner or looser sound on the exit
	 * tap.
	 */
	private boolean winner = false;
	/**
	 * 1 while the quiz may still end; finishQuiz and onBackPressed set it to 0, which makes later
	 * finishQuiz calls do nothing and stops the timer from writing to the clock text.
	 */
	private int flag = 1;
	/**
	 * 0 until the result has been requested; 1 once a request is sent, so the next tap leaves the
	 * screen; a failed request sets it back to 0.
	 */
	private int finish = 0;
	/**
	 * Kept as fields so onDestroy can cancel them.
	 */
	private CountDownTimer contadorInicio, contadorJuego;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newgame1);

		contexto = this;
		
		// Background music; finishQuiz, onPause and onDestroy stop or release it.
		player = MediaPlayer.create(this, R.raw.quizback);
		player.start();

		// Create the interstitial.
		this.interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.interstitialAdmob));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		// Without extras these fields stay null and percentApp_float stays 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.bundleApp = extras.getString("bundle");
			this.nameApp = extras.getString("name");
			this.imgApp = extras.getString("imgapp");
			this.imgengineer = extras.getString("imgengineer");
			this.percentApp = extras.getString("percent");
			// Strips the percent sign and turns a decimal comma into a point, so "12,5%" becomes
			// 12.5; a value that still doesn't parse makes parseFloat throw.
			this.percentApp_float = Float.parseFloat(this.percentApp.replace("%", "").replace(",", "."));
			this.idapp = extras.getString("idapp");
			this.idhack = extras.getString("idhack");
			this.tokenhack = extras.getString("tokenhack");
		}

		// Starts the success line at 0% against the app's target percentage.
		Utils.textFont((TextView) findViewById(R.id.rate_success), this.getResources().getString(R.string.rate_success) + ": 0% / " + this.percentApp);
		Utils.textFont((TextView) findViewById(R.id.CajaQR_title), contexto.getString(R.string.finished));
		Utils.textFont((TextView) findViewById(R.id.button_view_result), contexto.getString(R.string.view_result));
		Utils.textFont((TextView) findViewById(R.id.result_ok_title), contexto.getString(R.string.clicktoseeresult));
		Utils.textFont((TextView) findViewById(R.id.result_ok_owner), "");
		Utils.textFont((TextView) findViewById(R.id.result_ok_money), "");
		Utils.textFont((TextView) findViewById(R.id.result_ok_fama), "");

		// Any exception from image loading is swallowed, so the screen still builds without the
		// images.
		try {
			// load imgengineer
			Picasso.with(contexto).load(this.imgengineer).into((ImageView) findViewById(R.id.imgEngineer_result));
			// load imgapp
			Picasso.with(contexto).load(this.imgApp).into((ImageView) findViewById(R.id.imgApp_result));
		} catch (Exception e) {

		}

		Utils.textFont((TextView) findViewById(R.id.instrucciones), contexto.getString(R.string.instructions_1));

		// Nothing else starts the game; the countdown's onFinish calls comenzarJuego.
		comenzarCuentaAtras();

		((TextView) findViewById(R.id.button_view_result)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// First tap asks for the result; the button is made unclickable until the server
				// answers, so it can't send a second request.
				if (finish == 0) {
					finish = 1;
					v.setClickable(false);
					AsyncHttpClient client = new AsyncHttpClient();
					// The result depends on these headers; points carries the number of correct
					// answers, not the percentage.
					client.addHeader("id", MainActivity.idusuario);
					client.addHeader("token", MainActivity.token);
					client.addHeader("prefix", MainActivity.prefix);
					client.addHeader("points", tmp_aciertos + "");
					client.addHeader("idApp", idapp);
					client.addHeader("idHack", idhack);
					client.addHeader("tokenHack", tokenhack);
					client.get(MainActivity.contexto, MainActivity.contexto.getResources().getString(R.string.url_quiz_result), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONArray operation) {
							try {
								// The interstitial is shown as soon as any response arrives,
								// before the body is read.
								interstitial.show();

								// Only the first object of the returned array is read.
								JSONObject recorrido = (JSONObject) operation.get(0);
								String respuesta = recorrido.getString("status");
								// The button is clickable again only if status was readable; if
								// status is not "ok", finish stays 1, so the next tap goes to the
								// exit branch.
								v.setClickable(true);
								if (respuesta.equals("ok")) {
									String success = recorrido.getString("resultado");
									// A resultado of "1" is a win; any other value is treated as a
									// loss.
									if (success.equals("1")) {
										v.setBackgroundResource(R.drawable.verde);
										((TextView) v).setText(MainActivity.contexto.getResources().getString(R.string.hack_ok));

										Utils.textFont((TextView) findViewById(R.id.result_ok_title), contexto.getString(R.string.youwinthehack));
										Utils.textFont((TextView) findViewById(R.id.result_ok_owner), contexto.getString(R.string.youareowner));
										Utils.textFont((TextView) findViewById(R.id.result_ok_money), "+ " + recorrido.getString("money") + " ");
										Utils.textFont((TextView) findViewById(R.id.result_ok_fama), "+ " + recorrido.getString("fama") + " " + MainActivity.contexto.getResources().getString(R.string.fama));
										((LinearLayout) findViewById(R.id.boxResultOk)).setVisibility(View.VISIBLE);

										String diamondsWin = recorrido.getString("bugs");
										// The bugs box stays hidden when the reward is exactly
										// "0".
										if (!diamondsWin.equals("0")) {
											((LinearLayout) findViewById(R.id.bugsbox)).setVisibility(View.VISIBLE);
											Utils.textFont((TextView) findViewById(R.id.result_ok_bugs), "+ " + diamondsWin + " ");
										}

										// play sound
										MediaPlayer ding = MediaPlayer.create(contexto, R.raw.correct);
										ding.setLooping(false);
										ding.setVolume(50.0f, 50.0f);
										ding.start();
										// The player is handed to Config.closeMediaPlayer right
										// after start.
										Config.closeMediaPlayer(ding);

										// From here the exit tap plays the winner sound instead of
										// looser.
										winner = true;

										// advance the tutorial step
										if (MainActivity.tutorial.equals("4")) {
											// Moves the tutorial from step 4 to 5, both in memory
											// and in the preferences file named after
											// MainActivity; other steps are left alone.
											SharedPreferences prefs = MainActivity.contexto.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
											SharedPreferences.Editor editor = prefs.edit();
											editor.putString("tutorial", "5");
											MainActivity.tutorial = "5";
											editor.commit();
										}

									} else {
										v.setBackgroundResource(R.drawable.red);
										((TextView) v).setText(MainActivity.contexto.getResources().getString(R.string.hack_ko));

										// play sound
										MediaPlayer ding = MediaPlayer.create(contexto, R.raw.failquiz);
										ding.setLooping(false);
										ding.setVolume(50.0f, 50.0f);
										ding.start();
										Config.closeMediaPlayer(ding);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// A network failure resets finish, so the next tap sends the request again
						// instead of leaving.
						@Override
						public void onFailure(Throwable error, String content) {
							// sin respuesta: se puede volver a pedir el resultado
							finish = 0;
							v.setClickable(true);
							Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
						}
					});
				} else {
					// Blocks further taps during the 500 ms before the screen closes.
					v.setClickable(false);
					
					// winner is true only after a successful "1" result, so failures and losses
					// both play looser.
					MediaPlayer audio = MediaPlayer.create(contexto, winner ? R.raw.winner : R.raw.looser);
					audio.setLooping(false);
					audio.start();
					Config.closeMediaPlayer(audio);
					
					// short pause before returning to the main screen
					Handler handler = new Handler();
					Runnable r = new Runnable() {
						@SuppressLint("NewApi")
						public void run() {
							NewGame1.this.finish();
							Intent myIntent = new Intent(MainActivity.contexto, MainActivity.class);
							startActivity(myIntent);
						}
					};
					// Closes this screen and opens MainActivity after half a second, leaving time
					// for the sound to start.
					handler.postDelayed(r, 500);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Clearing flag keeps a running timer from updating the clock text or calling finishQuiz
		// into a screen that is closing.
		this.flag = 0;
		this.finish();
		Intent myIntent = new Intent(MainActivity.contexto, MainActivity.class);
		startActivity(myIntent);
	}

	public void onPause() {
		try {
			super.onPause();
			// Only the background player is stopped here; exceptions are swallowed.
			player.stop();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		// Cancels both timers so their callbacks don't touch the views after the activity is gone.
		super.onDestroy();
		// al salir no siguen los contadores ni la música
		if (contadorInicio != null) contadorInicio.cancel();
		if (contadorJuego != null) contadorJuego.cancel();
		if (player != null) player.release();
	}

	public void updateQuiz() {
		// Questions 0 to 24 are shown; after the 25th answer clickTmp raises num to 25 and the
		// quiz ends here.
		if (num < 25) {
			// Controla el click
			((TextView) findViewById(R.id.opcion_1)).setClickable(true);
			((TextView) findViewById(R.id.opcion_2)).setClickable(true);
			((TextView) findViewById(R.id.opcion_3)).setClickable(true);
			try {
				// The questions come from MainActivity.tmp_quiz, whose "res" value is a JSON array
				// held as a string.
				String json = MainActivity.tmp_quiz.getString("res");
				JSONArray jsonArray = new JSONArray(json);
				// A missing index or field throws JSONException, which is only printed, so the old
				// question stays on screen.
				JSONObject recorrido = (JSONObject) jsonArray.get(num);
				String img = recorrido.getString("icon");
				String name1 = recorrido.getString("name1");
				String name2 = recorrido.getString("name2");
				String name3 = recorrido.getString("name3");
				Integer correct = recorrido.getInt("correct");

				Utils.textFont((TextView) findViewById(R.id.opcion_1), "A) " + name1);
				((TextView) findViewById(R.id.opcion_1)).setBackgroundResource(R.drawable.quiz);
				Utils.textFont((TextView) findViewById(R.id.opcion_2), "B) " + name2);
				((TextView) findViewById(R.id.opcion_2)).setBackgroundResource(R.drawable.quiz);
				Utils.textFont((TextView) findViewById(R.id.opcion_3), "C) " + name3);
				((TextView) findViewById(R.id.opcion_3)).setBackgroundResource(R.drawable.quiz);
				try {
					Picasso.with(contexto).load(Config.getUrlImg() + img).into((ImageView) findViewById(R.id.logoIcon));
				} catch (Exception e) {

				}

				// correct is compared with the clicked option's tag, so it must use the same
				// numbering as those tags.
				tmp_correct = correct;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			finishQuiz();
		}
	}

	public void respuestaQuiz(View v) {
		((TextView) findViewById(R.id.opcion_1)).setClickable(false);
		((TextView) findViewById(R.id.opcion_2)).setClickable(false);
		((TextView) findViewById(R.id.opcion_3)).setClickable(false);

		// The clicked view's tag must parse as an integer; it is compared with tmp_correct.
		Integer respuesta = Integer.parseInt(v.getTag().toString());
		if (respuesta == tmp_correct) {
			v.setBackgroundResource(R.drawable.quizok);
			tmp_aciertos++;
			// play sound
			MediaPlayer ding = MediaPlayer.create(this, R.raw.correct);
			ding.setLooping(false);
			ding.setVolume(50.0f, 50.0f);
			ding.start();
			Config.closeMediaPlayer(ding);
		} else {
			v.setBackgroundResource(R.drawable.quizfail);
			// play sound
			MediaPlayer ding = MediaPlayer.create(this, R.raw.failquiz);
			ding.setLooping(false);
			ding.setVolume(50.0f, 50.0f);
			ding.start();
			Config.closeMediaPlayer(ding);
		}

		// Scales correct answers to the target percentage over 25 questions: with percentApp_float
		// 80 and 10 right, 10 × 80 / 25 = 32, so the line reads 32% against 80%.
		double tmp_percent = tmp_aciertos * percentApp_float / 25;

		Utils.textFont((TextView) findViewById(R.id.rate_success), this.getResources().getString(R.string.rate_success) + ": " + Utils.cambiarCifraDouble(tmp_percent) + "% / " + this.percentApp);

		// All three options stay unclickable until the next question loads.
		clickTmp();
	}

	private void clickTmp() {
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				// Runs 400 ms after the answer so the green or red result is still visible for a
				// moment.
				num++;
				updateQuiz();
			}
		};
		handler.postDelayed(r, 400);
	}

	private void comenzarJuego() {

		((RelativeLayout) findViewById(R.id.cajaCountdown)).setVisibility(View.GONE);

		((RelativeLayout) findViewById(R.id.cajaQuiz)).setVisibility(View.VISIBLE);

		Utils.textFont((TextView) findViewById(R.id.question), this.getResources().getString(R.string.question_1) + "...");

		Utils.textFont((TextView) findViewById(R.id.opcion_1), "A) " + getResources().getString(R.string.loading) + "...");
		Utils.textFont((TextView) findViewById(R.id.opcion_2), "B) " + getResources().getString(R.string.loading) + "...");
		Utils.textFont((TextView) findViewById(R.id.opcion_3), "C) " + getResources().getString(R.string.loading) + "...");

		Utils.textFont((TextView) findViewById(R.id.tiempo), getResources().getString(R.string.loading) + "...");
		Utils.textFont((TextView) findViewById(R.id.time_left), getResources().getString(R.string.time_left));

		// Loads question 0 before the timer starts.
		updateQuiz();

		AnimationDrawable anim1 = (AnimationDrawable) ((ImageView) findViewById(R.id.quizleft)).getBackground();
		AnimationDrawable anim2 = (AnimationDrawable) ((ImageView) findViewById(R.id.quizright)).getBackground();
		
		anim1.start();
		anim2.start();
		
		// Ticks about once per second for 60 seconds; onFinish ends the quiz if the 25 questions
		// are not done yet.
		contadorJuego = new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				// Whole seconds left, rounded down: 9500 ms gives 9.
				tiempo = (int) (millisUntilFinished / 1000);

				// At 10 seconds left the clock turns red; finishQuiz also sets it red.
				if (tiempo == 10) {
					Utils.textFontColor((TextView) findViewById(R.id.tiempo), getResources().getColor(R.color.red));
				}
				// After flag drops to 0 the clock keeps the "00:00" set by finishQuiz.
				if (flag == 1) {
					((TextView) findViewById(R.id.tiempo)).setText("" + Utils.timeCalculate(tiempo));
				}
			}

			public void onFinish() {
				// se acaba el juego
				finishQuiz();
			}
		}.start();

	}

	private void comenzarCuentaAtras() {
		// Five seconds of one-second ticks before the game starts.
		contadorInicio = new CountDownTimer(5000, 1000) {
			public void onTick(long millisUntilFinished) {
				Integer progreso = (int) (millisUntilFinished / 1000);
				// progreso counts down from about 4; any other value falls through the switch with
				// no sound or text.
				switch (progreso) {
				case 4:
				case 3:
				case 2:
				case 1:
					MediaPlayer ding;
					// progreso 4, 3 and 2 show 3, 2 and 1 with the ding sound, and 1 shows "GO!"
					// with the rankup sound.
					if (progreso == 1) {
						Utils.textFont((TextView) findViewById(R.id.numCountdown), "GO!");
						ding = MediaPlayer.create(MainActivity.contexto, R.raw.rankup);
					} else {
						Utils.textFont((TextView) findViewById(R.id.numCountdown), "" + (progreso - 1));
						ding = MediaPlayer.create(MainActivity.contexto, R.raw.ding);
					}

					ding.setLooping(false);
					ding.setVolume(50.0f, 50.0f);
					ding.start();
					Config.closeMediaPlayer(ding);
					break;
				}
			}

			public void onFinish() {
				// comienza el juego
				tiempo = 60;
				// Switches from the countdown box to the quiz and starts the game timer.
				comenzarJuego();
			}
		}.start();
	}

	public void finishQuiz() {
		// Both the 25th answer and the timer's onFinish call this method; the flag makes only the
		// first call change anything.
		if (flag == 1) {
			flag = 0;
			try {
				// Exceptions from stopping or closing the player are swallowed, so the result box
				// is still shown.
				player.stop();
				Config.closeMediaPlayer(player);
			} catch (Exception e) {

			}
			((RelativeLayout) findViewById(R.id.cajaQuiz)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.cajaQuizResult)).setVisibility(View.VISIBLE);

			tiempo = 0;
			Utils.textFontColor((TextView) findViewById(R.id.tiempo), getResources().getColor(R.color.red));
			((TextView) findViewById(R.id.tiempo)).setText("00:00");

			// Copies the final success line into the result box.
			Utils.textFont((TextView) findViewById(R.id.rate_success2), ((TextView) findViewById(R.id.rate_success)).getText().toString());
		}
	}
}
