/*
 * Builds the servers section of a game screen as table rows, each inflated from one of four
 * layouts chosen by a type string. A container row made with "servidores" calls setServidores,
 * which parses the "servers" JSON array kept on MainActivity. For each entry it adds an
 * owned-server row and a separator to scroll_11, and it adds one hire row when fewer than 10 are
 * owned. Owned rows call upgradeServer and the hire row calls hireServer; both send a GET with
 * headers and, on an "ok" reply, update counters in the host Activity. Each setter must follow a
 * constructor with the matching type, since it looks up views by id in the inflated layout.
 */
package zaldedor.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves both as the section container (plantilla) and as each child row (servidores,
 * servidores2, separador), so which methods are valid depends on the type passed to the
 * constructor.
 */
public class AddServidores extends TableRow {
	/**
	 * Kept for later casts to Activity and MainActivity in click and network callbacks, so the
	 * context passed in must be that Activity, not an application context.
	 */
	private Context contexto;
	/*COLORES*/
	@SuppressLint("NewApi")
	View.OnTouchListener cambiocolor = new View.OnTouchListener() {
		// Dims the touched view to 0.6 alpha while pressed and restores full alpha on release or
		// cancel, so dragging off the button does not leave it dimmed. Returning false leaves the
		// event unconsumed, so the click listener set on the same view still fires.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setAlpha(0.6f);
				break;
			case MotionEvent.ACTION_UP:
				v.setAlpha(1.0f);
				break;

			case MotionEvent.ACTION_CANCEL:
				v.setAlpha(1.0f);
				break;
			}

			return false;
		}
	};
	/**
	 * Inflates the layout matching tipo into this row. An unrecognised tipo inflates nothing, so
	 * every later findViewById returns null, and a null tipo throws on equals.
	 */
	public AddServidores(Context context,String tipo) {
		super(context);
		contexto = context;
		LayoutInflater inflater = (LayoutInflater) this.getContext()
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(tipo.equals("servidores")){
			inflater.inflate(R.layout.plantilla, this, true);
		}else if(tipo.equals("servidores_layout")){
			inflater.inflate(R.layout.servidores, this, true);
		}else if(tipo.equals("servidores_layout2")){
			inflater.inflate(R.layout.servidores2, this, true);
		}else if(tipo.equals("separador")){
			inflater.inflate(R.layout.separador, this, true);
		}
	}
	/**
	 * Needs the "servidores" layout. The promo block is shown and animated only when
	 * MainActivity.superPromo is exactly 1.
	 */
	public void setServidores(){
		//comprobamos si la superpromo está activa o no
		if(MainActivity.superPromo==1){
			findViewById(R.id.promoInterstitial).setVisibility(View.VISIBLE);
			/*ANIMO LA IMAGEN*/
			ImageView imgservers = (ImageView) findViewById(R.id.imgGiftBoxController);
			// The cast only succeeds when the image's background is an animation drawable; any
			// other background throws ClassCastException here.
			AnimationDrawable anim = (AnimationDrawable) imgservers.getBackground();
			anim.start();
			TextView txtservers = (TextView) findViewById(R.id.txtPromoController);
			Utils.textFont(txtservers, "PROMO");
		}
		
		//cabecera Seccion
		findViewById(R.id.cabeceraSeccion).setBackgroundResource(R.drawable.orange);
		Utils.cambiarTamano(findViewById(R.id.cabeceraSeccion),0);
		
		//cabecera Servidores
		findViewById(R.id.tituloSeccion).setBackgroundResource(R.drawable.tituloservers);		
		
		//Seteo el texto
		Utils.textFont((TextView)findViewById(R.id.tituloServidores2Txt), contexto.getString(R.string.subtituloServidores));
		try {
			// The "servers" entry is read as text and parsed again into an array, one object per
			// owned server, each carrying a "rank" string.
			String json = MainActivity.tmp_string.getString("servers");
			JSONArray jsonArray = new JSONArray(json);
			// The title shows the owned count out of a fixed 10, e.g. three entries give "(3/10)".
			Utils.textFont((TextView)findViewById(R.id.tituloServidoresTxt), contexto.getString(R.string.tituloServidores) + " ("+jsonArray.length()+"/10)");
			// Each entry gets its own child row. The loop index is passed as the order, and
			// upgradeServer later sends it as the "num" header, so the second entry is sent as num
			// 1.
			for(int i=0; i < jsonArray.length();i++){
				String rank = ((JSONObject)jsonArray.get(i)).getString("rank");
				
				// Child rows get the same context, so their callbacks cast the same Activity.
				AddServidores viewScroll11 = new AddServidores(contexto,"servidores_layout");
				viewScroll11.setServidoresLayout(rank,i);
				
				((LinearLayout)findViewById(R.id.scroll_11)).addView(viewScroll11);
				
				AddServidores separador = new AddServidores(contexto,"separador");
				separador.setSeparador();
				((LinearLayout)findViewById(R.id.scroll_11)).addView(separador);
			}
			
			// The hire row appears only below the cap of 10. With an empty array it is the only
			// row, and with 10 entries no hire row is shown.
			if(jsonArray.length()<10){
				AddServidores viewScroll11 = new AddServidores(contexto,"servidores_layout2");
				viewScroll11.setServidoresLayout2();
				((LinearLayout)findViewById(R.id.scroll_11)).addView(viewScroll11);
				
				AddServidores separador = new AddServidores(contexto,"separador");
				separador.setSeparador();
				((LinearLayout)findViewById(R.id.scroll_11)).addView(separador);
			}
		} catch (JSONException e) {
			// A parse error stops the loop but keeps the rows already added, so the list can be
			// partial.
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Needs the "servidores" row layout. The rank is parsed as an integer for the Config attack
	 * and price lookups, so a non-numeric rank throws NumberFormatException. Ranks "1" to "12"
	 * pick the title and image; any other rank keeps the layout defaults.
	 */
	public void setServidoresLayout(final String rank, Integer order){
		//Caja Central
		Utils.cambiarTamano(findViewById(R.id.bloque),0);
		
		//Seteo todos los textos
		Utils.textFont((TextView)findViewById(R.id.txttarget1), "- "+getResources().getString(R.string.ing_lvl)+": ");
		Utils.textFont((TextView)findViewById(R.id.txttarget11), rank+"");
		Utils.textFont((TextView)findViewById(R.id.txttarget2), "- "+getResources().getString(R.string.ing_attackpower2)+": ");
		// Attack power for this level comes from Config, keyed by the integer rank.
		Utils.textFont((TextView)findViewById(R.id.txttarget22), Utils.cambiarCifra( Config.getAttackServer(Integer.parseInt(rank))));
		Utils.textFont((TextView)findViewById(R.id.txttarget3), "- "+getResources().getString(R.string.ing_status)+": ");
		Utils.textFont((TextView)findViewById(R.id.txttarget33), getResources().getString(R.string.ing_status_online));
		// The displayed price is what the upgrade click later reads back and compares with the
		// balance.
		Utils.textFont((TextView)findViewById(R.id.defendpoints), Utils.cambiarCifra( Config.getPriceServer(Integer.parseInt(rank))));
		Utils.textFont((TextView)findViewById(R.id.actiontarget), getResources().getString(R.string.upgrade));
		
		//Pongo en cada parte el texto y la imagen
		if(rank.equals("1")){
			Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor1));
			((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers1);
		}else if(rank.equals("2")){
			Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor2));
			((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers2);
		}else if(rank.equals("3")){
			Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor3));
			((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers3);
		}else if(rank.equals("4")){
			Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor4));
			((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers4);
		}else if(rank.equals("5")){
			Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor5));
			((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers5);
		}else if(rank.equals("6")){
			Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor6));
			((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers6);
		}else if(rank.equals("7")){
			Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor7));
			((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers7);
		}else if(rank.equals("8")){
			Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor8));
			((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers8);
		}else if(rank.equals("9")){
			Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor9));
			((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers9);
		}else if(rank.equals("10")){
			Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor10));
			((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers10);
		}else if(rank.equals("11")){
			Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor11));
			((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers11);
		}else if(rank.equals("12")){
			Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor12));
			((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers12);
		}
		//Listener de los componetes
		if (MainActivity.version >= Build.VERSION_CODES.HONEYCOMB) {
			(findViewById(R.id.botonUpgrade)).setOnTouchListener(cambiocolor);
		}
		//Funciones
		if (rank.equals("12")) {
			// desactivo boton
			(findViewById(R.id.botonUpgrade)).setVisibility(View.GONE);
		}
		(findViewById(R.id.botonUpgrade)).setOnClickListener(new OnClickListener() {

			// Gets both amounts by stripping "," and "." from the shown text, so "12,500" becomes
			// 12500. An equal balance is enough. Because the price is read from the row, a price
			// rewritten after an upgrade is used on the next click.
			@Override
			public void onClick(View v) {
				Integer valorActual = Integer.parseInt(((TextView)findViewById(R.id.defendpoints)).getText().toString().replace(",", "").replace(".", ""));
				// The player's balance is taken from textoMenu1 in the host Activity, not from
				// this row.
				Integer dineroEncuenta = Integer.parseInt(((TextView)((Activity) contexto).findViewById(R.id.textoMenu1)).getText().toString().replace(",", "").replace(".", ""));
				if (valorActual <= dineroEncuenta) {
					// The clicked view is cast to RelativeLayout, so botonUpgrade must be one;
					// upgradeServer hides it when the server reports the last level.
					upgradeServer(order,(RelativeLayout)v);
				} else {
					Utils.alert(getResources().getString(R.string.nomoney));
				}

			}
		});
	}
	
	
	
	/**
	 * Needs the "servidores2" layout and fills it with fixed starting values: level 1, attack 50
	 * and price 2000, with no Config lookup.
	 */
	public void setServidoresLayout2(){
		//Caja Central
		Utils.cambiarTamano(findViewById(R.id.bloque),0);
		
		//Seteo todos los textos
		Utils.textFont((TextView)findViewById(R.id.titulo_servidor), getResources().getString(R.string.servidor1));
		Utils.textFont((TextView)findViewById(R.id.txttarget1), "- "+getResources().getString(R.string.ing_lvl)+": ");
		Utils.textFont((TextView)findViewById(R.id.txttarget11), "1");
		Utils.textFont((TextView)findViewById(R.id.txttarget2), "- "+getResources().getString(R.string.ing_attackpower)+": ");
		Utils.textFont((TextView)findViewById(R.id.txttarget22), "50");
		Utils.textFont((TextView)findViewById(R.id.txttarget3), "- "+getResources().getString(R.string.ing_status)+": ");
		Utils.textFont((TextView)findViewById(R.id.txttarget33), getResources().getString(R.string.ing_status_online));
		Utils.textFont((TextView)findViewById(R.id.defendpoints), Utils.cambiarCifra(2000));
		Utils.textFont((TextView)findViewById(R.id.actiontarget), getResources().getString(R.string.hire));
		
		//Listener de los componetes
		if (MainActivity.version >= Build.VERSION_CODES.HONEYCOMB) {
			(findViewById(R.id.botonHire)).setOnTouchListener(cambiocolor);
		}

		//Funciones
		(findViewById(R.id.botonHire)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must stay equal to the 2000 shown as the price; the check uses this constant,
				// not the text.
				Integer valorActual = 2000;
				Integer dineroEncuenta = Integer.parseInt(((TextView)((Activity) contexto).findViewById(R.id.textoMenu1)).getText().toString().replace(",", "").replace(".", ""));
				if (valorActual <= dineroEncuenta) {
					hireServer();
				} else {
					Utils.alert(getResources().getString(R.string.nomoney));
				}

			}
		});
	}
	
	/**
	 * Shows the "hiring" label, then sends the user id, token and prefix with type SERVER and
	 * action hire. Without a connection it only alerts and leaves the label unchanged.
	 */
	public void hireServer() {
		if (Utils.verificaConexion(contexto)) {
			((TextView) findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.hiring));

			AsyncHttpClient client2 = new AsyncHttpClient();
			client2.addHeader("id", MainActivity.idusuario);
			client2.addHeader("token", MainActivity.token);
			client2.addHeader("prefix", MainActivity.prefix);
			client2.addHeader("type", "SERVER");
			client2.addHeader("action", "hire");

			// The endpoint comes from the url_units string resource; all parameters travel as
			// headers on a GET.
			client2.get(MainActivity.contexto, MainActivity.contexto.getResources().getString(R.string.url_units), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONArray operation) {
					try {
						// Only the first object of the reply array is read; its "status" must be
						// exactly "ok".
						JSONObject recorrido = (JSONObject) operation.get(0);
						if (recorrido.getString("status").equals("ok")) {
							//Actualizo el valor de los puntos
							((TextView)((Activity) contexto).findViewById(R.id.profile_title_88)).setText(Utils.cambiarCifra(Integer.parseInt(((TextView)((Activity) contexto).findViewById(R.id.profile_title_88)).getText().toString().replace(",", "").replace(".", "")) + 1000));
							//Hemos Contratado el servidor
							if(MainActivity.tutorial.equals("2")){
								// The preferences file is named after MainActivity's simple class
								// name; hiring moves the tutorial step from "2" to "3".
								SharedPreferences prefs = MainActivity.contexto.getSharedPreferences(
										MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("tutorial", "3");
								// The static copy is updated with the stored value so the running
								// app sees step 3 without rereading the preferences.
								MainActivity.tutorial = "3";
								editor.commit();
							}
							// The Handler binds to the current thread's looper, so the posted call
							// runs after this callback returns rather than inside it.
							Handler handler = new Handler();
							Runnable r2 = new Runnable() {
								@SuppressLint("NewApi") public void run() {
									((MainActivity)contexto).pintarVistas(((ImageView) findViewById(R.id.hireServerAction)));
								}
							};
							// A 1 ms delay is enough to queue pintarVistas behind the current
							// callback, passing the hire image as the source view.
							handler.postDelayed(r2, 1);
						} else {
							((TextView) findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.hire));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Any transport or parse failure restores the "hire" label and shows the
				// connection error.
				@Override
				public void onFailure(Throwable error, String content) {
					((TextView) findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.hire));
					Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
				}
			});
		} else {
			// Same alert as a failed request, but no request is made.
			Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
		}
	}

	/**
	 * Order is the server's index in the "servers" array and is sent as "num". Boton is the button
	 * hidden when the reply sets hide to 1.
	 */
	public void upgradeServer(Integer order, final RelativeLayout boton) {
		if (Utils.verificaConexion(contexto)) {
			((TextView) findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.upgrading));

			AsyncHttpClient client2 = new AsyncHttpClient();
			client2.addHeader("id", MainActivity.idusuario);
			client2.addHeader("token", MainActivity.token);
			client2.addHeader("prefix", MainActivity.prefix);
			client2.addHeader("num", order+"");
			client2.addHeader("type", "SERVER");
			client2.addHeader("action", "upgrade");

			client2.get(MainActivity.contexto, MainActivity.contexto.getResources().getString(R.string.url_units), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONArray operation) {
					try {
						JSONObject recorrido = (JSONObject) operation.get(0);
						if (recorrido.getString("status").equals("ok")) {
							//Actualizo cache 3
							MainActivity.cache_3 = 0;
							// The new balance arrives as text; only commas are stripped before
							// parsing, so a value with "." would throw NumberFormatException.
							String newmoney = recorrido.getString("newmoney");
							// The level after the upgrade; it drives the level text, the attack
							// lookup, the title and image, and the next price.
							Integer rank = recorrido.getInt("rank");
							// 1 means no further upgrade, so the button is hidden; any other value
							// shows the price for the new rank.
							Integer hide = recorrido.getInt("hide");
							Integer attack_servers = recorrido.getInt("attack_servers");
							((TextView)((Activity) contexto).findViewById(R.id.profile_title_22)).setText(Utils.cambiarCifra(attack_servers));
							Integer spended_money = recorrido.getInt("spended_money");
							((TextView)((Activity) contexto).findViewById(R.id.profile_title_88)).setText(Utils.cambiarCifra(spended_money));
							// Runs only after profile_title_22 and profile_title_88 have been set
							// from the reply.
							Config.updateTotalProfileAttack();
							//Reasigno el nivel y el ataque por hora del servidor
							((TextView)findViewById(R.id.txttarget11)).setText(""+rank);
							((TextView)findViewById(R.id.txttarget22)).setText(Utils.cambiarCifra( Config.getAttackServer(rank)));
							//Reescribo el texto de la cabecera del servidor
							switch(rank){
								// Only ranks 2 to 12 have a case; any other rank leaves the title
								// and image as they were.
								case 2:
									((TextView)findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.servidor2));
									((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers2);
								break;
								case 3:
									((TextView)findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.servidor3));
									((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers3);
								break;
								case 4:
									((TextView)findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.servidor4));
									((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers4);
								break;
								case 5:
									((TextView)findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.servidor5));
									((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers5);
								break;
								case 6:
									((TextView)findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.servidor6));
									((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers6);
								break;
								case 7:
									((TextView)findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.servidor7));
									((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers7);
								break;
								case 8:
									((TextView)findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.servidor8));
									((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers8);
								break;
								case 9:
									((TextView)findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.servidor9));
									((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers9);
								break;
								case 10:
									((TextView)findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.servidor10));
									((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers10);
								break;
								case 11:
									((TextView)findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.servidor11));
									((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers11);
								break;
								case 12:
									((TextView)findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.servidor12));
									((ImageView)findViewById(R.id.imgbloque)).setBackgroundResource(R.drawable.servers12);
								break;
							}
							
							// Plays the upgrade sound once at the given volume, then passes the
							// player to Config.closeMediaPlayer.
							MediaPlayer p = MediaPlayer.create(contexto,R.raw.upgrade);
							p.setLooping(false);
							p.setVolume(50, 50);
							p.start();
							Config.closeMediaPlayer(p);
							// The button passed in is hidden, not the row, so the level and attack
							// texts stay visible.
							if(hide == 1){
								//Ocultamos el botón
								boton.setVisibility(View.GONE);
							}else{
								//Actualizo el precio
								((TextView)findViewById(R.id.defendpoints)).setText(Utils.cambiarCifra( Config.getPriceServer(rank)));
							}
							//Actualizo los puntos
							((TextView)((Activity) contexto).findViewById(R.id.textoMenu1)).setText(Utils.cambiarCifra(Integer.parseInt(newmoney.replace(",", ""))));
							//CARGO LAS VISTAS NUEVAS
							((ImageView) findViewById(R.id.fire)).setVisibility(View.VISIBLE);
							// The fire image's background must be an animation drawable for this
							// cast; it is stopped by the delayed task.
							ImageView imgfire = (ImageView) findViewById(R.id.fire);
							// Declared final so the delayed Runnable can stop the same animation
							// it started.
							final AnimationDrawable anim = (AnimationDrawable) imgfire.getBackground();
							anim.start();

							((ImageView) findViewById(R.id.arrowup1)).setVisibility(View.VISIBLE);
							((ImageView) findViewById(R.id.arrowup2)).setVisibility(View.VISIBLE);

							//Reasigno el boton
							((TextView)findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.upgrade));
							Handler handler = new Handler();
							Runnable r2 = new Runnable() {
								@SuppressLint("NewApi")
								public void run() {
									anim.stop();
									((ImageView) findViewById(R.id.fire)).setVisibility(View.GONE);
									((ImageView) findViewById(R.id.arrowup1)).setVisibility(View.GONE);
									((ImageView) findViewById(R.id.arrowup2)).setVisibility(View.GONE);
								}
							};
							// The fire and arrow effects stay for 1400 ms, then the animation
							// stops and all three views are hidden again.
							handler.postDelayed(r2, 1400);
						} else {
							((TextView)findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.upgrade));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Restores the "upgrade" label so the button can be pressed again, then alerts.
				@Override
				public void onFailure(Throwable error, String content) {
					((TextView)findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.upgrade));
					Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
				}
			});
		} else {
			Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
		}
	}

	/**
	 * Needs the "separador" layout, which holds capaSeparador.
	 */
	public void setSeparador(){
		Utils.cambiarTamano(findViewById(R.id.capaSeparador),0);
	}
}
