/*
 * Main game screen that owns the shared session state, held in static fields that other screens
 * and GCMIntentService read. onCreate loads the saved session from SharedPreferences. Without both
 * a user id and a token it shows the registration form; otherwise it starts the TareaRegistroGCM
 * task and calls pintarVistas. pintarVistas fetches the user data, rebuilds the header, footer and
 * panels scroll_0, 1, 2, 3 and 5, then picks the visible panel from the id of the view that
 * triggered the load. cambiarvista switches panels and rebuilds a panel only when its cache flag
 * is 0. The pantalla value 7 marks that another activity was launched, which keeps onPause and
 * onStop from finishing this one.
 */
package zaldedor.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	public static boolean loading = false;
	public static String idusuario,
						tutorial,
						prefix,
						registrationId,
						token, 
						nombre;
	/**
	 * cache_1 to cache_5 are 1 once the matching scroll panel has been built by cambiarvista;
	 * onPause resets them all to 0 so the next tab tap rebuilds. pantalla holds the current panel:
	 * 1–5 from the tabs, 6 for the menu, and 7 while Tutorial or Notifications is open.
	 */
	public static Integer attack_engineers = 0,
						  cache_1 = 0,
						  cache_2 = 0,
						  cache_3 = 1,
						  cache_4 = 0,
						  cache_5 = 0,
						  anchodispositivo,
						  pantalla = 0;
	public static TextView app1,app2,app3,app4,app5,app6,app7,app8,app9,app10,app11,app12,app13,app14,app15,app16,app17,app18,app19,app20,app21,app22,app23,app24,app25,app_category1,app_category2,app_category3,app_category4,app_category5,app_category6,app_category7,app_category8,app_category9,app_category10,app_category11,app_category12,app_category13,app_category14,app_category15,app_category16,app_category17,app_category18,app_category19,app_category20,app_category21,app_category22,app_category23,app_category24,app_category25;
	public static TextView ct1,ct2,ct3,ct4,ct5,ct6,ct7,ct8,ct9,ct10,ct22,ct33,ct44,ct55,ct66,ct77;
	
	public static RelativeLayout registroBox, loaderbox, tmp_view, console;
	public static JSONObject tmp_quiz, tmp_string;
	public static AnimationDrawable anim;
	public static Typeface face;
	public static Context contexto;
	/**
	 * pintarVistas appends each url from the response's urlimg array here, in response order.
	 */
	public static ArrayList<String> urlimg = new ArrayList<String>();
	public static InterstitialAd interstitial;
	public static int version;
	/**
	 * 1 while this activity is between onCreate and the next onPause or onStop; GCMIntentService
	 * shows nothing while it is 1.
	 */
	public static int opened = 0;
	public static int superPromo = 0;
	private AdView adView;
	public static MediaPlayer player3, player4, player5;
	MediaPlayer player;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.controller);
        // Kept statically so callbacks and other classes can reach this activity for resources,
        // views and starting activities.
        contexto = this;

        //cambio el idioma de la app
        Locale locale = new Locale("es");
        Locale.setDefault(locale);
        
        Display display = getWindowManager().getDefaultDisplay();
        
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Screen width in physical pixels, stored for other classes to size their views.
        anchodispositivo = dm.widthPixels;
        
        //obtengo el tipo de versión de android
        version = Build.VERSION.SDK_INT;
    	
    	//creo el intersticial que muestra BonusIncent
    	interstitial = new InterstitialAd(this);
    	interstitial.setAdUnitId(getResources().getString(R.string.interstitialAdmob));
    	// The interstitial is requested up front so it has time to load before it is shown.
    	interstitial.loadAd(new AdRequest.Builder().build());
    	
    	//creo la fuente para ponerle a los textos
		face = Typeface.createFromAsset(this.getAssets(), "fuentes/roboto.otf");
        
    	loaderbox = (RelativeLayout) findViewById(R.id.cargando2);
		anim = (AnimationDrawable) ((ImageView) findViewById(R.id.loaderBar)).getBackground();
		Utils.textFont((TextView) findViewById(R.id.txtLoader),getResources().getString(R.string.loading)+"...");
		
		Utils.textFont((TextView) findViewById(R.id.noconnection_txt),getResources().getString(R.string.noconnection_txt));
		
        // Preferences are stored in a file named "MainActivity". idusuario and tutorial default to
        // "0" and the rest to "", and those defaults decide the branch below.
        SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        idusuario = prefs.getString("idusuario", "0");
        tutorial = prefs.getString("tutorial", "0");
        token = prefs.getString("token", "");
        prefix = prefs.getString("prefix", "");
        nombre = prefs.getString("nombre", "");
        registrationId = prefs.getString("registrationId", "");
        
        // Set before any network work, so pushes that arrive during loading are suppressed too.
        opened = 1;
        
        // A stored session needs both a non-"0" id and a non-empty token; otherwise the
        // registration form is drawn.
        if(!idusuario.equals("0") && !token.equals("")){
        	if (!Utils.verificaConexion( contexto )) {
    			Utils.alert(contexto.getResources().getString(R.string.errorconexion));

    			((RelativeLayout)findViewById(R.id.noconnectionwifi)).setVisibility(View.VISIBLE);
    		} else {
    			// Starts GCM registration with the saved preferences and the sender id before the
    			// user data is requested.
    			TareaRegistroGCM tarea = new TareaRegistroGCM(prefs, getString(R.string.IdSender));
    			tarea.execute("usuario");
    			
    			// loaderbox's id matches none of the special ids in pintarVistas, so the loader is
    			// shown and scroll_0 becomes visible once loading ends.
    			pintarVistas(loaderbox);
    		}
        } else {
        	pintarRegistro();
        }
        
    }
    
	/**
	 * Adds an AddRegistro view to the registro container; pintarVistas clears that container once
	 * a session loads.
	 */
	public void pintarRegistro(){
		AddRegistro viewRegistro = new AddRegistro(MainActivity.this, "registro");
	    viewRegistro.setRegistro();
	    ((LinearLayout)findViewById(R.id.registro)).addView(viewRegistro);
	}
	
	/**
	 * v is the view that started the load: its id decides whether the loader overlay appears,
	 * whether the refresh header is sent, and which panel is shown afterwards.
	 */
	public void pintarVistas(final View v) {
		((RelativeLayout)findViewById(R.id.noconnectionwifi)).setVisibility(View.GONE);
		// Taps on arrowup1 and arrowup3 reload without the full-screen loader.
		if(v.getId() != R.id.arrowup1 && v.getId() != R.id.arrowup3){
			Utils.loader(1);
		}

		((LinearLayout)findViewById(R.id.registro)).removeAllViews();

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("id",   idusuario);
		client.addHeader("token",token);
		client.addHeader("prefix",prefix);
		// Each request sends the session id, token and prefix, plus the installed-apps string from
		// Utils, as HTTP headers.
		client.addHeader("bundles",Utils.getAppsInstalled(contexto));
		if(v.getId() == R.id.refrescarTabla){
			client.addHeader("refresh","1");
		}

		String urlDestino = getResources().getString(R.string.url_user);
		client.get(contexto, urlDestino, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONArray operation) {
				try{
					JSONObject recorrido;
					// Only the first element of the response array is read; its status must be
					// "ok" for the views to be rebuilt.
					recorrido=(JSONObject) operation.get(0);
					String respuesta=recorrido.getString("status");

					if (respuesta.equals("ok")) { //respuesta json
						// The whole first object is kept in tmp_string before the views below are
						// built.
						tmp_string = recorrido;
						
						String imgtmp = "";

						try{
							// urlimg arrives as a string holding a JSON array; a parse error is
							// only logged, and the rest of the screen still loads.
							imgtmp = tmp_string.getString("urlimg");
							
							JSONArray jsonArray = new JSONArray(imgtmp);
					    	for (int i = 0; i < jsonArray.length(); i++) {
					            JSONObject recorrido2;
					            recorrido2 = (JSONObject) jsonArray.get(i);
					            
					            urlimg.add(recorrido2.getString("url"));
					        }
						}catch (JSONException e) {
							e.printStackTrace();
						}

						((LinearLayout)findViewById(R.id.cabecera)).removeAllViews();

						// Each container is emptied before its new view is added, so repeated
						// loads replace views instead of stacking them.
						AddHeader viewCabecera = new AddHeader(contexto, "cabecera");
						viewCabecera.setCabecera();
						((LinearLayout)findViewById(R.id.cabecera)).addView(viewCabecera);
						
						((LinearLayout)findViewById(R.id.footer)).removeAllViews();

				    	AddFooter viewFooter = new AddFooter(contexto, "footer");
						viewFooter.setFooter();
				    	((LinearLayout)findViewById(R.id.footer)).addView(viewFooter);
						
						((LinearLayout)findViewById(R.id.scroll_0)).removeAllViews();
						
						//Agrego vista Profile
						AddProfile viewScroll0 = new AddProfile(contexto, "profile");
						viewScroll0.setProfile();
				    	((LinearLayout)findViewById(R.id.scroll_0)).addView(viewScroll0);

				    	//Agrego vista Ingenieros
				    	((LinearLayout)findViewById(R.id.scroll_1)).removeAllViews();

						AddIngenieros viewScroll1 = new AddIngenieros(contexto, "ingenieros");
						viewScroll1.setIngenieros();
				    	((LinearLayout)findViewById(R.id.scroll_1)).addView(viewScroll1);

				    	//Agrego vista Servidores
				    	((LinearLayout)findViewById(R.id.scroll_2)).removeAllViews();

						AddServidores viewScroll2 = new AddServidores(contexto, "servidores");
						viewScroll2.setServidores();
				    	((LinearLayout)findViewById(R.id.scroll_2)).addView(viewScroll2);

				    	//Agrego vista Targets
				    	((LinearLayout)findViewById(R.id.scroll_3)).removeAllViews();

			        	AddTarget viewScroll3 = new AddTarget(contexto, "target");
			        	viewScroll3.setTargets();
				    	((LinearLayout)findViewById(R.id.scroll_3)).addView(viewScroll3);
				    	
				    	//Agrego vista Powerups
				    	((LinearLayout)findViewById(R.id.scroll_5)).removeAllViews();

						AddPowerups viewScroll5 = new AddPowerups(contexto, "powerups");
						viewScroll5.setPowerups();
				    	((LinearLayout)findViewById(R.id.scroll_5)).addView(viewScroll5);
						
						//termino de cargar todas las vistas, dejo de mostrar el loader
						Utils.loader(0);

						//Al refrescar o si estaba en Targets muestro Targets; si no, la vista según la acción
						if (v.getId() == R.id.refrescarTabla || pantalla == 3) {
							// A refresh, or a load while pantalla is 3, hides every panel before
							// showing Targets. The branches below only make one panel visible and
							// hide nothing.
							ocultarVistas();
							((LinearLayout)findViewById(R.id.scroll_3)).setVisibility(View.VISIBLE);
						} else if(v.getId() == R.id.hireEngineerAction || v.getId() == R.id.hireEngineerActionPowerUp){
							findViewById(R.id.scroll_1).setVisibility(View.VISIBLE);
						} else if (v.getId() == R.id.hireServerAction) {
							findViewById(R.id.scroll_2).setVisibility(View.VISIBLE);
						} else if (v.getId() == R.id.actiontarget_1) {
							findViewById(R.id.scroll_5).setVisibility(View.VISIBLE);
						}  else {
							findViewById(R.id.scroll_0).setVisibility(View.VISIBLE);
						}
						
						//Si viene una notificación la muestro
						Bundle extras = getIntent().getExtras();
						// hasNotif comes from GCMIntentService notifications with a type other
						// than "1". It is removed after use so a later reload does not reopen
						// Notifications. A missing key throws inside the try and is ignored.
						if (extras != null) {
							try {
								String NotifApp = extras.getString("hasNotif");
								
								if(NotifApp.equals("1")){
									getIntent().removeExtra("hasNotif"); //solo se muestra una vez
									pantalla = 7;
									Intent myIntent = new Intent(contexto, Notifications.class);
									contexto.startActivity(myIntent);
								}
							} catch (Exception e) {
								
							}
						}
						
				    	// A server tutorial value of -1 or lower skips the tutorial gating. The
				    	// saved local step becomes 0 when it cannot be parsed as a number.
				    	if(Integer.parseInt(recorrido.getString("tutorial")) > -1){
				    		int tutorialtmp = 0;
				    		
				    		try{
				    			tutorialtmp = Integer.parseInt(tutorial);
				    		}catch(Exception e){
				    			
				    		}
				    		
				    		// Any saved step other than 4 opens Tutorial, and pantalla 7 keeps
				    		// this activity alive while it is paused.
				    		if(tutorialtmp != 4){
					    		pantalla = 7;
								
							    Intent myIntent = new Intent(contexto, Tutorial.class);
							    contexto.startActivity(myIntent);
				    		}
				    		
				    		((AnimationDrawable) ((ImageView) findViewById(R.id.tutoicon)).getBackground()).start();
				    		((ImageView) findViewById(R.id.tutoicon)).setVisibility(View.VISIBLE);
				    		
				    		// The menu locks build up by step: at step 1, Servidores, Target,
				    		// Ranking and Powerups are disabled; at step 3, only Ranking and
				    		// Powerups are; at step 4 or above, none are.
				    		if(tutorialtmp < 2){
				    			Picasso.with(contexto).load(R.drawable.menudisabled).into((ImageView) ((Activity) contexto).findViewById(R.id.imgMenuServidores));
				    			((LinearLayout)((Activity) contexto).findViewById(R.id.botonServidores)).setClickable(false);
				    		}
				    		
				    		if(tutorialtmp < 3){
				    			Picasso.with(contexto).load(R.drawable.menudisabled).into((ImageView) ((Activity) contexto).findViewById(R.id.imgMenuTarget));
				    			((LinearLayout)((Activity) contexto).findViewById(R.id.botonTarget)).setClickable(false);
				    		}
				    		
				    		if(tutorialtmp < 4){
				    			Picasso.with(contexto).load(R.drawable.menudisabled).into((ImageView) ((Activity) contexto).findViewById(R.id.imgMenuRanking));
				    			((LinearLayout)((Activity) contexto).findViewById(R.id.botonRanking)).setClickable(false);
				    			
				    			Picasso.with(contexto).load(R.drawable.menudisabled).into((ImageView) ((Activity) contexto).findViewById(R.id.imgMenuPowerup));
				    			((LinearLayout)((Activity) contexto).findViewById(R.id.botonPowerups)).setClickable(false);
				    		}
				    	}
				    } else {
				    	// A status other than "ok" leaves the current views untouched and only
				    	// shows the connection-error toast.
				    	String response = contexto.getResources().getString(R.string.errorconexion);
				    	Toast.makeText(contexto, response, Toast.LENGTH_SHORT).show();
				    	Utils.loader(0);
				    }
				    
				}
				catch (JSONException e) {
					e.printStackTrace();
					Utils.loader(0);
				}
			}

			@Override
			public void onFailure(Throwable throwable, JSONArray errorResponse) {
				// On failure the loader is hidden and no message is shown.
				super.onFailure(throwable, errorResponse); 
				
				Utils.loader(0);
			}
		});
	}
	
	/**
	 * pantalla is set to 7 before starting Tutorial so the resulting onPause does not finish this
	 * activity.
	 */
	public void openTutorial(View v){
		pantalla = 7;
		
	    Intent myIntent = new Intent(contexto, Tutorial.class);
	    contexto.startActivity(myIntent);
	}
	
	/**
	 * Hides every panel, shows the tapped one, and builds it only if its cache flag is 0. After a
	 * resume all flags are 0, so the first tap on Ingenieros rebuilds scroll_1 and later taps
	 * reuse it.
	 */
	public void cambiarvista(View v){
        ocultarVistas();
        
		switch(v.getId()){
			case R.id.botonMenu:
				findViewById(R.id.scroll_0).setVisibility(View.VISIBLE);

				// The menu panel is never rebuilt here; it keeps whatever pintarVistas last put in
				// scroll_0.
				pantalla = 6;
			break;
			case R.id.botonIngenieros:
				findViewById(R.id.scroll_1).setVisibility(View.VISIBLE);
				
				if(cache_1 == 0){
					((LinearLayout)findViewById(R.id.scroll_1)).removeAllViews();

			    	AddIngenieros viewScroll1 = new AddIngenieros(contexto, "ingenieros");
			    	viewScroll1.setIngenieros();
			    	((LinearLayout)findViewById(R.id.scroll_1)).addView(viewScroll1);

			    	cache_1 = 1;
				}

				pantalla = 1;
			break;
			case R.id.botonServidores:
				findViewById(R.id.scroll_2).setVisibility(View.VISIBLE);
				
				if(cache_2 == 0){
					((LinearLayout)findViewById(R.id.scroll_2)).removeAllViews();

			    	AddServidores viewScroll2 = new AddServidores(contexto, "servidores");
			    	viewScroll2.setServidores();
			    	((LinearLayout)findViewById(R.id.scroll_2)).addView(viewScroll2);
			    	
			    	cache_2 = 1;
				}

				pantalla = 2;
			break;
			case R.id.botonTarget:
				findViewById(R.id.scroll_3).setVisibility(View.VISIBLE);
				
				if(cache_3 == 0){
					((LinearLayout)findViewById(R.id.scroll_3)).removeAllViews();

		        	AddTarget viewScroll3 = new AddTarget(contexto, "target");
		        	viewScroll3.setTargets();
			    	((LinearLayout)findViewById(R.id.scroll_3)).addView(viewScroll3);
			    	
			    	cache_3 = 1;
				}

				pantalla = 3;
			break;
			// Ranking is built only here, never by pintarVistas, so scroll_4 stays empty until the
			// first Ranking tap.
			case R.id.botonRanking:
				findViewById(R.id.scroll_4).setVisibility(View.VISIBLE);
				
				if(cache_4 == 0){
					((LinearLayout)findViewById(R.id.scroll_4)).removeAllViews();

			    	AddRanking viewScroll4 = new AddRanking(contexto, "ranking");
			    	viewScroll4.setRanking();
			    	((LinearLayout)findViewById(R.id.scroll_4)).addView(viewScroll4);
			    	
			    	cache_4 = 1;
				}

				pantalla = 4;
			break;
			case R.id.botonPowerups:
				findViewById(R.id.scroll_5).setVisibility(View.VISIBLE);
				
				if(cache_5 == 0){
					((LinearLayout)findViewById(R.id.scroll_5)).removeAllViews();

			    	AddPowerups viewScroll5 = new AddPowerups(contexto, "powerups");
			    	viewScroll5.setPowerups();
			    	((LinearLayout)findViewById(R.id.scroll_5)).addView(viewScroll5);
			    	
			    	cache_5 = 1;
				}

				pantalla = 5;
			break;
		}
	}
	
	/**
	 * Hides scroll_0 to scroll_6; callers then make exactly one panel visible.
	 */
	public void ocultarVistas (){
		findViewById(R.id.scroll_0).setVisibility(View.GONE);
		findViewById(R.id.scroll_1).setVisibility(View.GONE);
		findViewById(R.id.scroll_2).setVisibility(View.GONE);
		findViewById(R.id.scroll_3).setVisibility(View.GONE);
		findViewById(R.id.scroll_4).setVisibility(View.GONE);
		findViewById(R.id.scroll_5).setVisibility(View.GONE);
		findViewById(R.id.scroll_6).setVisibility(View.GONE);
	}
	
	/**
	 * Asks for confirmation first; on yes, pintarVistas runs with this same view, so a
	 * refrescarTabla button sends the refresh header and lands on Targets.
	 */
	public void RefreshTargets(final View v){
		if (!Utils.verificaConexion( contexto )) {
			Utils.alert(contexto.getResources().getString(R.string.errorconexion));
		} else {
			new AlertDialog.Builder(contexto)
				.setTitle(getResources().getString(R.string.refresh_targets))
			    .setMessage(getResources().getString(R.string.really_refresh_targets))
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
			    {
				    @Override
				    public void onClick(DialogInterface dialog, int whichButton){
				        pintarVistas(v);
				    }
			    })
			    .setNegativeButton(android.R.string.no, null).show();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Re-enables push notifications and clears every panel cache so the tabs rebuild on their
		// next tap.
		opened = 0;
		
		cache_5 = 0;
		cache_4 = 0;
		cache_3 = 0;
		cache_2 = 0;
		cache_1 = 0;
		
		// The activity finishes whenever the user leaves, unless it launched Tutorial or
		// Notifications itself.
		if(pantalla != 7){
			finish();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		opened = 0;
		
		if(pantalla != 7){
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Only a signed-in user who was on Targets (pantalla 3) gets a full reload on resume;
		// returning with pantalla 7 does not reload.
		if(!idusuario.equals("0")){
			if(pantalla == 3){
				pintarVistas(loaderbox);
			}
		}
	}
	
	/**
	 * Finishes this instance and starts a new one, so onCreate runs its connection and session
	 * checks again.
	 */
	public void reconectarIndex(View v){
		finish();
		
    	Intent myIntent = new Intent(contexto, MainActivity.class);
	    contexto.startActivity(myIntent);
	}
}
