/*
 * Runs a timed memory game of matching pairs, then sends the score to a server. A five-second
 * countdown starts a sixty-second timer, and up to four boards of twelve covered icons are read in
 * turn from MainActivity.tmp_quiz. Taps go through clickIcon, which pairs two tiles by the image
 * name in their tags, marks matches in the iconView flags, and moves to the next board through
 * clickTmp once all twelve tiles are matched. The game ends when the fourth board is done or the
 * timer runs out; either way finishQuiz shows the result panel. The result button sends the board
 * count with the first press, then plays a sound and returns to MainActivity on the next press.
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
 * Keeps all game state in fields shared by the click handlers, the two countdown timers and the
 * delayed Runnables, which all run on the main thread.
 */
public class NewGame4 extends Activity {

    /**
     * Kept so the anonymous listeners and timers can reach this activity as a Context.
     */
    public Context contexto;
    /**
     * Seconds left in the game: set from each timer tick, set to 60 before play starts and to 0 by
     * finishQuiz.
     */
    public Integer tiempo = 0;
    /**
     * Index of the board being played within the "res" array; updateQuiz loads boards 0 to 3 and
     * ends the game once this reaches 4.
     */
    public Integer num = 0;
    public Integer tmp_correct = 0;
    /**
     * Count of boards fully cleared; it is sent as the "points" header and is used to work out the
     * shown success rate.
     */
    public Integer tmp_aciertos = 0;
    /**
     * Values passed in through the Intent extras; idapp, idhack and tokenhack go back to the
     * server as request headers.
     */
    private String bundleApp, nameApp, imgApp, imgengineer, percentApp, idapp, idhack, tokenhack;
    /**
     * Numeric form of percentApp, used as the rate reached after clearing all four boards.
     */
    private float percentApp_float;
    private InterstitialAd interstitial;
    /**
     * The twelve tile covers; positions 0 to 11 in a tile's tag map to iv1 to iv12.
     */
    private ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10, iv11, iv12;
    /**
     * Each flag becomes true once its tile is part of a matched pair, so the hide and
     * enable/disable passes leave that tile alone.
     */
    private boolean iconView1 = false, iconView2 = false, iconView3 = false, iconView4 = false,
            iconView5 = false, iconView6 = false, iconView7 = false, iconView8 = false,
            iconView9 = false, iconView10 = false, iconView11 = false, iconView12 = false;
    /**
     * 1 while waiting for the first tile of a pair, 2 while waiting for the second.
     */
    private int tmp_click = 1;
    /**
     * Tag of the first tile tapped in the current pair, in the form "index;;image".
     */
    private String tmp_answer = "";
    /**
     * Tiles matched on the current board, raised by 2 for each pair; 12 means all six pairs are
     * found.
     */
    private int tmp_num_aciertos = 0;
    /**
     * Set when the server reports a win; it picks the sound played when the player leaves.
     */
    private boolean winner = false;
    MediaPlayer ding, player;
	/**
	 * 1 while the game runs; finishQuiz and the back button set it to 0, which stops the timer
	 * text updates and keeps finishQuiz from running twice.
	 */
	private int flag=1;
	/**
	 * 0 until the result request is sent; set to 1 on the first press of the result button and set
	 * back to 0 if the request fails, so the player can retry.
	 */
	private int finish=0;
	/**
	 * Both timers are kept so onDestroy can cancel them before their callbacks touch views that
	 * are gone.
	 */
	private CountDownTimer contadorInicio, contadorJuego;

    /**
     * Sets up the views, music, ad and Intent data, then starts the countdown; the game itself
     * starts from the countdown's onFinish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newgame4);
        contexto = this;
        // Música de fondo, parada al acabar el juego o al salir
        player = MediaPlayer.create(this, R.raw.quizback);
        // This is the looping background player held in the field; onPause, finishQuiz and
        // onDestroy stop or release it.
        player.start();
        // Interstitial ad, unit id taken from resources
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.interstitialAdmob));

        AdRequest adRequest2 = new AdRequest.Builder().build();
        // The ad is loaded here and shown later, when the result response arrives.
        interstitial.loadAd(adRequest2);

        iv1 = (ImageView) findViewById(R.id.cover_1);
        iv2 = (ImageView) findViewById(R.id.cover_2);
        iv3 = (ImageView) findViewById(R.id.cover_3);
        iv4 = (ImageView) findViewById(R.id.cover_4);
        iv5 = (ImageView) findViewById(R.id.cover_5);
        iv6 = (ImageView) findViewById(R.id.cover_6);
        iv7 = (ImageView) findViewById(R.id.cover_7);
        iv8 = (ImageView) findViewById(R.id.cover_8);
        iv9 = (ImageView) findViewById(R.id.cover_9);
        iv10 = (ImageView) findViewById(R.id.cover_10);
        iv11 = (ImageView) findViewById(R.id.cover_11);
        iv12 = (ImageView) findViewById(R.id.cover_12);
        // Get extra data
        Bundle extras = getIntent().getExtras();
        // Without extras, these fields stay null and the percentage is not parsed.
        if (extras != null) {
            bundleApp = extras.getString("bundle");
            nameApp = extras.getString("name");
            imgApp = extras.getString("imgapp");
            imgengineer = extras.getString("imgengineer");
            percentApp = extras.getString("percent");
            // Turns a text value such as "75,5%" into 75.5 by dropping the percent sign and
            // changing the decimal comma to a dot.
            percentApp_float = Float.parseFloat(percentApp.replace("%", "").replace(",", "."));
            idapp = extras.getString("idapp");
            idhack = extras.getString("idhack");
            tokenhack = extras.getString("tokenhack");
        }
        // Calculate % of success
        Utils.textFont( (TextView) findViewById(R.id.rate_success), getResources().getString(R.string.rate_success) + ": 0% / " + percentApp );
        //Load Fonts and data
        Utils.textFont( (TextView) findViewById(R.id.CajaQR_title), contexto.getString(R.string.finished) );
        Utils.textFont( (TextView) findViewById(R.id.button_view_result), contexto.getString(R.string.view_result) );
        // result OK
        Utils.textFont( (TextView) findViewById(R.id.result_ok_title), contexto.getString(R.string.clicktoseeresult) );
        // The result texts start empty and are filled in only after the server reports a win.
        Utils.textFont( (TextView) findViewById(R.id.result_ok_owner), "" );
        Utils.textFont( (TextView) findViewById(R.id.result_ok_money), "" );
        Utils.textFont( (TextView) findViewById(R.id.result_ok_fama), "" );
        // Load Images
        try {
            Picasso.with(contexto).load(imgengineer).into((ImageView) findViewById(R.id.imgEngineer_result));
            Picasso.with(contexto).load(imgApp).into((ImageView) findViewById(R.id.imgApp_result));
            Picasso.with(contexto).load(imgApp).into((ImageView) findViewById(R.id.logoIcon));
        } catch (Exception e) {
        }
        // Instructions
        Utils.textFont( (TextView) findViewById(R.id.instrucciones), contexto.getString(R.string.instructions_4) );
        /**
         *   Load Counter
         */
        comenzarCuentaAtras();

        ((TextView) findViewById(R.id.button_view_result)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is set and the button made unclickable before the request, so a second
                // tap cannot send a duplicate request.
                if (finish == 0) {
                    finish = 1;
                    v.setClickable(false);
                    AsyncHttpClient client = new AsyncHttpClient();
                    // Player identity, score and game identifiers travel as request headers on a
                    // GET; the points value is tmp_aciertos, from 0 to 4.
                    client.addHeader("id", MainActivity.idusuario);
                    client.addHeader("token", MainActivity.token);
                    client.addHeader("prefix", MainActivity.prefix);
                    client.addHeader("points", "" + tmp_aciertos);
                    client.addHeader("idApp", idapp);
                    client.addHeader("idHack", idhack);
                    client.addHeader("tokenHack", tokenhack);
                    // The reply is read as a JSON array whose first object holds "status" and, on
                    // a win, "resultado", "money", "fama" and "bugs".
                    client.get(MainActivity.contexto, MainActivity.contexto.getResources().getString(R.string.url_quiz_result), new JsonHttpResponseHandler() {
                        public void onSuccess(JSONArray array) {
                            try {
                                // The interstitial loaded in onCreate is shown as soon as a reply
                                // arrives, before the reply is parsed.
                                interstitial.show();
                                JSONObject recorrido = (JSONObject) array.get(0);
                                String respuesta = recorrido.getString("status");
                                // The button is made clickable again so the next press reaches the
                                // exit branch, since finish is now 1.
                                v.setClickable(true);
                                if (respuesta.equals("ok")) {
                                    // A "resultado" of "1" means the player won; any other value
                                    // is handled as a loss.
                                    if (recorrido.getString("resultado").equals("1")) { // Correcto
                                        v.setBackgroundResource(R.drawable.verde);
                                        ((TextView) v).setText(MainActivity.contexto.getResources().getString(R.string.hack_ok));
                                        // Fama and Money
                                        Utils.textFont((TextView) findViewById(R.id.result_ok_title), contexto.getString(R.string.youwinthehack));
                                        Utils.textFont((TextView) findViewById(R.id.result_ok_owner), contexto.getString(R.string.youareowner));
                                        Utils.textFont((TextView) findViewById(R.id.result_ok_money), "+ " + recorrido.getString("money") + " ");
                                        Utils.textFont((TextView) findViewById(R.id.result_ok_fama), "+ " + recorrido.getString("fama") + " " + MainActivity.contexto.getResources().getString(R.string.fama));
                                        ((LinearLayout) findViewById(R.id.boxResultOk)).setVisibility(View.VISIBLE);
                                        // Hack: Diamonds
                                        String diamondsWin = recorrido.getString("bugs");
                                        // A "bugs" value of "0" leaves the bugs box hidden.
                                        if (!diamondsWin.equals("0")) {
                                            ((LinearLayout)findViewById(R.id.bugsbox)).setVisibility(View.VISIBLE);
                                            Utils.textFont( (TextView) findViewById(R.id.result_ok_bugs), "+ " + diamondsWin + " ");
                                        }

                                        // This local player hides the field of the same name, so
                                        // the background music player is left as it is.
                                        MediaPlayer player = MediaPlayer.create(contexto, R.raw.correct);
                                        player.setLooping(false);
                                        player.setVolume(50, 50);
                                        player.start();
                                        Config.closeMediaPlayer(player);

                                        winner = true;

                                        // Update TUTORIAL
                                        if (MainActivity.tutorial.equals("4")) {
                                            SharedPreferences prefs = MainActivity.contexto.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putString("tutorial", "5");
                                            MainActivity.tutorial = "5";
                                            editor.commit();
                                        }
                                    } else { // incorrecto
                                        v.setBackgroundResource(R.drawable.red);
                                        ((TextView) v).setText(MainActivity.contexto.getResources().getString(R.string.hack_ko));

                                        MediaPlayer player = MediaPlayer.create(contexto, R.raw.failquiz);
                                        player.setLooping(false);
                                        player.setVolume(50, 50);
                                        player.start();
                                        Config.closeMediaPlayer(player);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // On failure the button is re-enabled and finish reset, so the next press
                        // sends the request again instead of leaving.
                        @Override
                        public void onFailure(Throwable error, String content) {
                            // sin respuesta: se puede volver a pedir el resultado
                            finish = 0;
                            v.setClickable(true);
                            Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
                        }
                    });
                } else {
                    /*
                    Desactivamos el botón
                     */
                    v.setClickable(false);
                    /*
                    Lanzamos un sonido
                     */
                    MediaPlayer player = MediaPlayer.create(contexto, winner ? R.raw.winner : R.raw.looser);
                    player.setLooping(false);
                    player.start();
                    Config.closeMediaPlayer(player);
                    /*
                    Lanzamos la redirección al menu principal.
                     */
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @SuppressLint("NewApi")
						@Override
                        public void run() {
                            finish();
                            Intent myIntent = new Intent(MainActivity.contexto, MainActivity.class);
                            startActivity(myIntent);
                        }
                    };
                    // The 500 ms delay lets the sound start before the activity closes and
                    // MainActivity is launched.
                    handler.postDelayed(r, 500);
                }
            }
        });
    }

    /**
     * Handles a tap on a tile. The tag "index;;image" gives the position and the image name; for
     * example, "3;;a.png" points to iv4, and two taps match when their image names are equal.
     */
    public void clickIcon(View v) {
        String[] trozos = v.getTag().toString().split(";;");
        Integer posicion = Integer.parseInt(trozos[0]);

        // Disabling the tapped tile keeps the same tile from being tapped again as the second half
        // of its own pair.
        v.setClickable(false);
        // Obtenemos el elemento clickeado y quitamos el… visible!!
        ImageView tmp_iv = null;
        switch (posicion) {
            case 0:
                tmp_iv = iv1;
                break;
            case 1:
                tmp_iv = iv2;
                break;
            case 2:
                tmp_iv = iv3;
                break;
            case 3:
                tmp_iv = iv4;
                break;
            case 4:
                tmp_iv = iv5;
                break;
            case 5:
                tmp_iv = iv6;
                break;
            case 6:
                tmp_iv = iv7;
                break;
            case 7:
                tmp_iv = iv8;
                break;
            case 8:
                tmp_iv = iv9;
                break;
            case 9:
                tmp_iv = iv10;
                break;
            case 10:
                tmp_iv = iv11;
                break;
            case 11:
                tmp_iv = iv12;
                break;
        }
        // Swapping the cover background to cover2 reveals the icon behind that tile.
        tmp_iv.setBackgroundResource(R.drawable.cover2);

        // Primer o segundo clic de la pareja.
        if (tmp_click == 1) {
            tmp_answer = v.getTag().toString();
            tmp_click += 1;
        } else {
            String[] trozos2 = tmp_answer.split(";;");
            Integer posicion2 = Integer.parseInt(trozos2[0]);
            // Comprobamos si son iguales o no.
            if (trozos[1].equals(trozos2[1])) {
                // sonido //
                MediaPlayer player = MediaPlayer.create(contexto, R.raw.correct);
                player.setLooping(false);
                player.setVolume(50, 50);
                player.start();
                Config.closeMediaPlayer(player);
                // modificamos los datos correctos.
                saveData(posicion);
                saveData(posicion2);
                ocultarTodas();
                tmp_num_aciertos += 2;
                // Twelve matched tiles means the board is cleared. One board is added to the
                // count, and the shown rate is tmp_aciertos times percentApp_float divided by 4;
                // for example, two boards against 80 show 40.
                if (tmp_num_aciertos == 12) {
                    desHabilitarTodos(0);
                    tmp_aciertos += 1;
                    double tmp_percent = tmp_aciertos * percentApp_float / 4;
                    Utils.textFont( (TextView) findViewById(R.id.rate_success), getResources().getString(R.string.rate_success) + ": " + Utils.cambiarCifraDouble(tmp_percent) + "% / " + percentApp );
                    // Every tile is disabled first, so nothing can be tapped during the 700 ms
                    // wait before clickTmp loads the next board.
                    clickTmp(1);
                }
            } else {
                // sonido //
                MediaPlayer player = MediaPlayer.create(contexto, R.raw.failquiz);
                player.setLooping(false);
                player.setVolume(50, 50);
                player.start();
                Config.closeMediaPlayer(player);
                // error.
                desHabilitarTodos(0);
                clickTmp(2);
            }
            // Resets the pair state whether the two tiles matched or not.
            tmp_click = 1;
        }
    }

    /**
     * Sets clickability on every tile not yet matched: a status of 1 enables them and any other
     * value disables them; matched tiles are not touched.
     */
    public void desHabilitarTodos(Integer status) {
        boolean estado = false;
        if (status == 1) {
            estado = true;
        }
        if (!iconView1) {
            iv1.setClickable(estado);
        }
        if (!iconView2) {
            iv2.setClickable(estado);
        }
        if (!iconView3) {
            iv3.setClickable(estado);
        }
        if (!iconView4) {
            iv4.setClickable(estado);
        }
        if (!iconView5) {
            iv5.setClickable(estado);
        }
        if (!iconView6) {
            iv6.setClickable(estado);
        }
        if (!iconView7) {
            iv7.setClickable(estado);
        }
        if (!iconView8) {
            iv8.setClickable(estado);
        }
        if (!iconView9) {
            iv9.setClickable(estado);
        }
        if (!iconView10) {
            iv10.setClickable(estado);
        }
        if (!iconView11) {
            iv11.setClickable(estado);
        }
        if (!iconView12) {
            iv12.setClickable(estado);
        }
    }

    /**
     * Marks the tile at a position from 0 to 11 as matched and disables it; any other position
     * changes nothing.
     */
    public void saveData(Integer pos) {
        switch (pos) {
            case 0:
                iconView1 = true;
                iv1.setClickable(false);
                break;
            case 1:
                iconView2 = true;
                iv2.setClickable(false);
                break;
            case 2:
                iconView3 = true;
                iv3.setClickable(false);
                break;
            case 3:
                iconView4 = true;
                iv4.setClickable(false);
                break;
            case 4:
                iconView5 = true;
                iv5.setClickable(false);
                break;
            case 5:
                iconView6 = true;
                iv6.setClickable(false);
                break;
            case 6:
                iconView7 = true;
                iv7.setClickable(false);
                break;
            case 7:
                iconView8 = true;
                iv8.setClickable(false);
                break;
            case 8:
                iconView9 = true;
                iv9.setClickable(false);
                break;
            case 9:
                iconView10 = true;
                iv10.setClickable(false);
                break;
            case 10:
                iconView11 = true;
                iv11.setClickable(false);
                break;
            case 11:
                iconView12 = true;
                iv12.setClickable(false);
                break;
        }
    }

    /**
     * Puts the coverj4 cover back on every unmatched tile; matched tiles keep the cover2
     * background and their icon stays in view.
     */
    public void ocultarTodas() {
        if (!iconView1) {
            iv1.setBackgroundResource(R.drawable.coverj4);
        }
        if (!iconView2) {
            iv2.setBackgroundResource(R.drawable.coverj4);
        }
        if (!iconView3) {
            iv3.setBackgroundResource(R.drawable.coverj4);
        }
        if (!iconView4) {
            iv4.setBackgroundResource(R.drawable.coverj4);
        }
        if (!iconView5) {
            iv5.setBackgroundResource(R.drawable.coverj4);
        }
        if (!iconView6) {
            iv6.setBackgroundResource(R.drawable.coverj4);
        }
        if (!iconView7) {
            iv7.setBackgroundResource(R.drawable.coverj4);
        }
        if (!iconView8) {
            iv8.setBackgroundResource(R.drawable.coverj4);
        }
        if (!iconView9) {
            iv9.setBackgroundResource(R.drawable.coverj4);
        }
        if (!iconView10) {
            iv10.setBackgroundResource(R.drawable.coverj4);
        }
        if (!iconView11) {
            iv11.setBackgroundResource(R.drawable.coverj4);
        }
        if (!iconView12) {
            iv12.setBackgroundResource(R.drawable.coverj4);
        }
    }

    /**
     * Se ejecuta con el botón atras
     */
    @Override
    public void onBackPressed() {
        // Setting flag to 0 first stops the timer from updating the time text and makes any later
        // finishQuiz call do nothing.
        flag=0;
        finish();
        Intent myIntent = new Intent(MainActivity.contexto, MainActivity.class);
        startActivity(myIntent);
    }

    /**
     * Cuando sales del juego, paramos el sonido.
     */
    @Override
    public void onPause() {
        // Any exception from stopping the background music is ignored.
        try {
            super.onPause();
            player.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Al cerrar, paramos los contadores y liberamos la música.
     */
    @Override
    protected void onDestroy() {
        // The timers are cancelled here because they would otherwise keep ticking and call
        // finishQuiz or update views after the activity closes.
        super.onDestroy();
        if (contadorInicio != null) contadorInicio.cancel();
        if (contadorJuego != null) contadorJuego.cancel();
        if (player != null) player.release();
    }

    /**
     * Loads board num when num is below 4. It resets the matched state, loads the twelve icons,
     * covers every tile, retags the tiles and enables them; once all boards are used, it ends the
     * game.
     */
    public void updateQuiz() {
		if (num<4) {
			try {
            /*
            reset data
             */
            tmp_num_aciertos = 0;
            // The matched flags are cleared before the new tags are set, so no tile stays locked
            // from the previous board.
            iconView1 = false;
            iconView2 = false;
            iconView3 = false;
            iconView4 = false;
            iconView5 = false;
            iconView6 = false;
            iconView7 = false;
            iconView8 = false;
            iconView9 = false;
            iconView10 = false;
            iconView11 = false;
            iconView12 = false;

            // "res" holds a JSON array as a string; entry num supplies the image names img1 to
            // img12 for this board.
            String json = MainActivity.tmp_quiz.getString("res");
            JSONArray jsonArray = new JSONArray(json);
            JSONObject recorrido2 = (JSONObject) jsonArray.get(num);
            String img1 = recorrido2.getString("img1");
            String img2 = recorrido2.getString("img2");
            String img3 = recorrido2.getString("img3");
            String img4 = recorrido2.getString("img4");
            String img5 = recorrido2.getString("img5");
            String img6 = recorrido2.getString("img6");
            String img7 = recorrido2.getString("img7");
            String img8 = recorrido2.getString("img8");
            String img9 = recorrido2.getString("img9");
            String img10 = recorrido2.getString("img10");
            String img11 = recorrido2.getString("img11");
            String img12 = recorrido2.getString("img12");
            try {
                // Each icon URL is the Config.getUrlImg() prefix followed by the image name; any
                // exception while loading is ignored.
                Picasso.with(contexto).load(Config.getUrlImg() + img1).into((ImageView) findViewById(R.id.icon_1));
                Picasso.with(contexto).load(Config.getUrlImg() + img2).into((ImageView) findViewById(R.id.icon_2));
                Picasso.with(contexto).load(Config.getUrlImg() + img3).into((ImageView) findViewById(R.id.icon_3));
                Picasso.with(contexto).load(Config.getUrlImg() + img4).into((ImageView) findViewById(R.id.icon_4));
                Picasso.with(contexto).load(Config.getUrlImg() + img5).into((ImageView) findViewById(R.id.icon_5));
                Picasso.with(contexto).load(Config.getUrlImg() + img6).into((ImageView) findViewById(R.id.icon_6));
                Picasso.with(contexto).load(Config.getUrlImg() + img7).into((ImageView) findViewById(R.id.icon_7));
                Picasso.with(contexto).load(Config.getUrlImg() + img8).into((ImageView) findViewById(R.id.icon_8));
                Picasso.with(contexto).load(Config.getUrlImg() + img9).into((ImageView) findViewById(R.id.icon_9));
                Picasso.with(contexto).load(Config.getUrlImg() + img10).into((ImageView) findViewById(R.id.icon_10));
                Picasso.with(contexto).load(Config.getUrlImg() + img11).into((ImageView) findViewById(R.id.icon_11));
                Picasso.with(contexto).load(Config.getUrlImg() + img12).into((ImageView) findViewById(R.id.icon_12));
            } catch (Exception e) {
            }
            // reset covers
            iv1.setBackgroundResource(R.drawable.coverj4);
            iv6.setBackgroundResource(R.drawable.coverj4);
            iv2.setBackgroundResource(R.drawable.coverj4);
            iv7.setBackgroundResource(R.drawable.coverj4);
            iv3.setBackgroundResource(R.drawable.coverj4);
            iv8.setBackgroundResource(R.drawable.coverj4);
            iv4.setBackgroundResource(R.drawable.coverj4);
            iv9.setBackgroundResource(R.drawable.coverj4);
            iv5.setBackgroundResource(R.drawable.coverj4);
            iv10.setBackgroundResource(R.drawable.coverj4);
            iv11.setBackgroundResource(R.drawable.coverj4);
            iv12.setBackgroundResource(R.drawable.coverj4);

            // Each tag's index must match the switch positions in clickIcon and saveData, and the
            // image part is what clickIcon compares.
            iv1.setTag("0;;" + img1);
            iv7.setTag("6;;" + img7);
            iv2.setTag("1;;" + img2);
            iv8.setTag("7;;" + img8);
            iv3.setTag("2;;" + img3);
            iv9.setTag("8;;" + img9);
            iv4.setTag("3;;" + img4);
            iv10.setTag("9;;" + img10);
            iv5.setTag("4;;" + img5);
            iv11.setTag("10;;" + img11);
            iv6.setTag("5;;" + img6);
            iv12.setTag("11;;" + img12);
            // enable buttons
            iv1.setClickable(true);
            iv6.setClickable(true);
            iv2.setClickable(true);
            iv7.setClickable(true);
            iv3.setClickable(true);
            iv8.setClickable(true);
            iv4.setClickable(true);
            iv9.setClickable(true);
            iv5.setClickable(true);
            iv10.setClickable(true);
            iv11.setClickable(true);
            iv12.setClickable(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
		} else {
			finishQuiz();
		}
    }

    /**
     * Utilizamos un delay para hacer una pausa. Cuando han seleccionado dos diferentes,
     * los deja un momento con el texto del icono,
     * cuando han acertado lo mismo, lo mismo.
     */
    private void clickTmp(final Integer opcion) {
        // Waits 700 ms so both revealed icons stay in view. An opcion of 1 moves to the next
        // board; any other value covers the unmatched tiles and re-enables them.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @SuppressLint("NewApi")
			@Override
            public void run() {
                if (opcion == 1) {
                    // num is raised here and not in clickIcon, so the next board loads only after
                    // the pause.
                    num += 1;
                    updateQuiz();
                } else {
                    ocultarTodas();
                    desHabilitarTodos(1);
                }
            }
        };
        handler.postDelayed(r, 700);
    }

    /**
     * inicializa el juego.
     */
    private void comenzarJuego() {
        ((RelativeLayout) findViewById(R.id.cajaCountdown)).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.cajaQuiz)).setVisibility(View.VISIBLE);

        /*
        Cargamos datos.
         */
        Utils.textFont( (TextView) findViewById(R.id.question), getResources().getString(R.string.question_4) + "..." );
        Utils.textFont( (TextView) findViewById(R.id.tiempo), getResources().getString(R.string.loading) + "..." );
        Utils.textFont( (TextView) findViewById(R.id.time_left), getResources().getString(R.string.time_left) );
        // Load the first quiz round
        updateQuiz();
        // Lanzamos las animaciones...
        AnimationDrawable anim1 = (AnimationDrawable) ((ImageView) findViewById(R.id.quizleft)).getBackground();
        AnimationDrawable anim2 = (AnimationDrawable) ((ImageView) findViewById(R.id.quizright)).getBackground();
        anim1.start();
        anim2.start();
        // Iniciamos el crono.
        contadorJuego = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                tiempo = (int) (millisUntilFinished / 1000);

                // The time text turns red once ten seconds are left.
                if (tiempo == 10) {
                    Utils.textFontColor( (TextView) findViewById(R.id.tiempo), getResources().getColor(R.color.red) );
                }
                // After the game ends flag is 0, so later ticks stop overwriting the "00:00" set
                // by finishQuiz.
                if (flag==1) {
                    ((TextView) findViewById(R.id.tiempo)).setText("" + Utils.timeCalculate(tiempo));
                }
            }

            // When time runs out, the game ends whether or not all boards are cleared.
            public void onFinish() {
                finishQuiz();
            }
        }.start();
    }

    /**
     * Cuenta atras para empezar el juego.
     */
    private void comenzarCuentaAtras() {

        // A five-second countdown with one-second ticks; the seconds left, from 4 down to 1, are
        // shown one lower, as 3, 2 and 1, and the last tick shows "GO!" with a different sound.
        contadorInicio = new CountDownTimer(5 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                Integer progreso = (int) (millisUntilFinished / 1000);

                // Por cada segundo mostramos...
                switch (progreso) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // Any other tick value, such as 0, matches no case, so that tick shows
                        // nothing and plays no sound.
                        MediaPlayer sound;
                        if (progreso == 1) {
                            Utils.textFont( (TextView) findViewById(R.id.numCountdown), "GO!");
                            sound = MediaPlayer.create(MainActivity.contexto, R.raw.rankup);
                        } else {
                            Utils.textFont( (TextView) findViewById(R.id.numCountdown), "" + (progreso - 1) );
                            sound = MediaPlayer.create(MainActivity.contexto, R.raw.ding);
                        }
                        sound.setLooping(false);
                        sound.setVolume(50, 50);
                        sound.start();
                        Config.closeMediaPlayer(sound);
                        break;
                }
            }

            public void onFinish() {
                // Sets the game length shown at the start before the game timer begins.
                tiempo = 60;
                comenzarJuego();
            }

        }.start();

    }
	
	/**
	 * Ends the game once: it stops the music, swaps the quiz panel for the result panel, forces
	 * the time to "00:00" in red, and copies the success rate into the result panel.
	 */
	public void finishQuiz() {
		if (flag==1) { // Evitamos que entre mas de una vez.
			flag=0;
			try {
				// Exceptions from stopping or closing the background player are ignored so the
				// result panel still appears.
				player.stop();
				Config.closeMediaPlayer(player);
			} catch (Exception e) {}
			((RelativeLayout) findViewById(R.id.cajaQuiz)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.cajaQuizResult)).setVisibility(View.VISIBLE);
			tiempo = 0;
			Utils.textFontColor( (TextView) findViewById(R.id.tiempo), getResources().getColor(R.color.red) );
			((TextView) findViewById(R.id.tiempo)).setText("00:00");
			Utils.textFont( (TextView) findViewById(R.id.rate_success2), ((TextView) findViewById(R.id.rate_success)).getText().toString() );
		}
	}
	
}
