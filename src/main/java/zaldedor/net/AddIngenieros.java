/*
 * Builds the engineers screen as table rows. The constructor inflates one of four layouts chosen
 * by a type string, and a matching setter then fills it in. setIngenieros reads two JSON lists
 * from MainActivity.tmp_string and appends one engineer row and one separator row per entry into
 * scroll_11, plus one hire row when fewer than five regular engineers exist. Upgrade and hire
 * buttons first compare the shown price with the balance text in the activity's textoMenu1. They
 * then send a header-only GET to the units URL and, on an "ok" status, rewrite labels, stars,
 * profile totals, sounds and animations in place. A row must be built with the type whose layout
 * holds the ids its setter looks up.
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
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves as the section header, engineer row, hire row and separator, distinguished only
 * by which layout the constructor inflated.
 */
public class AddIngenieros extends TableRow{
	/**
	 * Cast to Activity in the click and response handlers and to MainActivity after a hire, so
	 * rows must be created with the MainActivity instance as their context.
	 */
	private Context contexto;
	/**
	 * Fire animation of this row, kept so a later upgrade can stop the previous one; it is null
	 * until the first successful upgrade in this row.
	 */
	private AnimationDrawable anim;

	/**
	 * The tipo value must be one of the four literals below; any other value inflates nothing, so
	 * a later setter's findViewById returns null.
	 */
	public AddIngenieros(Context context, String tipo) {
		super(context);
		contexto=context;

		LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null tipo throws NullPointerException here, since equals is called on it.
		if(tipo.equals("ingenieros")){

			inflater.inflate(R.layout.plantilla, this, true);

		}else if(tipo.equals("ingenieros_layout")){

			inflater.inflate(R.layout.ingenieros, this, true);

		}else if(tipo.equals("ingenieros_layout2")){

			inflater.inflate(R.layout.ingenieros2, this, true);

		}else if(tipo.equals("separador")){

			inflater.inflate(R.layout.separador, this, true);

		}

	}

	/**
	 * Call only on a row built with "ingenieros". Type 2 engineers are appended first, then
	 * regular ones, then the hire slot, all into the same scroll_11 container, so their screen
	 * order follows this call order.
	 */
	public void setIngenieros(){
		// When superPromo is 1 the promo overlay is shown and its gift-box animation started; that
		// view's background must be an AnimationDrawable or the cast fails.
		if(MainActivity.superPromo==1){
			View promoInterstitial=findViewById(R.id.promoInterstitial);
			promoInterstitial.setVisibility(View.VISIBLE);

			ImageView imgGiftBox=(ImageView)findViewById(R.id.imgGiftBoxController);
			AnimationDrawable anim_controller=(AnimationDrawable) imgGiftBox.getBackground();
			anim_controller.start();

			TextView txtPromo=(TextView)findViewById(R.id.txtPromoController);
			Utils.textFont(txtPromo, "PROMO");
		}
		/****************************** ESTABLECER VISTAS ************************************/

		//Fondo cabecera
		View cabeceraSeccion = findViewById(R.id.cabeceraSeccion);
		cabeceraSeccion.setBackgroundResource(R.drawable.blue);
		Utils.cambiarTamano(findViewById(R.id.cabeceraSeccion), 0);

		//Titulo
		View tituloSeccion = findViewById(R.id.tituloSeccion);
		tituloSeccion.setBackgroundResource(R.drawable.tituloingeniero);

		//Subtitulo
		TextView tituloServidores2Txt = (TextView) findViewById(R.id.tituloServidores2Txt);
		Utils.textFont(tituloServidores2Txt,contexto.getString(R.string.subtituloIngenieros));


		//Listado de ingenieros de tipo 2
		try {

			// The two lists sit in separate try blocks, so a missing or malformed "ingenieros2"
			// entry is only logged and the regular list below still loads.
			String json = MainActivity.tmp_string.getString("ingenieros2");

			// The literal "[]" check skips parsing when the list is empty; any other empty form
			// still parses to zero length and adds no rows.
			if (!json.equals("[]")){

				JSONArray jsonArray = new JSONArray(json);
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject recorrido2 = (JSONObject) jsonArray.get(i);

					String rank=recorrido2.getString("rank");
					String lvl=recorrido2.getString("lvl");
					String name=recorrido2.getString("name");
					String imgurl=recorrido2.getString("img");

					AddIngenieros viewScroll11 = new AddIngenieros(contexto,"ingenieros_layout");
					// The loop index becomes the row's order and "2" its tipo; both are sent later
					// as the num and gd headers, so indexes restart at 0 in each list.
					viewScroll11.setIngenierosLayout(rank, lvl, i, name, imgurl, "2");
					((LinearLayout)findViewById(R.id.scroll_11)).addView(viewScroll11);

					AddIngenieros separador=new AddIngenieros(contexto,"separador");
					separador.setSeparador();
					((LinearLayout)findViewById(R.id.scroll_11)).addView(separador);
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();

		}

		//Consigo array con la información de los ingenieros
		try {

			String json = MainActivity.tmp_string.getString("ingenieros");

			//Cargo ingenieros
			JSONArray jsonArray = new JSONArray(json);
			
			TextView tituloServidoresTxt = (TextView) findViewById(R.id.tituloServidoresTxt);
			// The count covers only the regular list; with three entries the title reads "...
			// (3/5)".
			Utils.textFont(tituloServidoresTxt, contexto.getString(R.string.tituloIngenieros)+" ("+jsonArray.length()+"/5)");
	
			for(int i = 0; i < jsonArray.length(); i++){
	
				JSONObject recorrido2 = (JSONObject) jsonArray.get(i);
				String rank=recorrido2.getString("rank");
				String lvl=recorrido2.getString("lvl");
				String name=recorrido2.getString("name");
				String imgurl=recorrido2.getString("img");
	
				AddIngenieros viewScroll11 = new AddIngenieros(contexto,"ingenieros_layout");
				viewScroll11.setIngenierosLayout(rank, lvl, i, name, imgurl, "1");
				((LinearLayout)findViewById(R.id.scroll_11)).addView(viewScroll11);
	
				AddIngenieros separador=new AddIngenieros(contexto,"separador");
				separador.setSeparador();
				((LinearLayout)findViewById(R.id.scroll_11)).addView(separador);
	
			}
	
			//si quedan hueco para contratar
			if(jsonArray.length()<5){
	
				AddIngenieros viewScroll111 = new AddIngenieros(contexto,"ingenieros_layout2");
				viewScroll111.setIngenierosLayout2();
				((LinearLayout)findViewById(R.id.scroll_11)).addView(viewScroll111);
	
				AddIngenieros separador2=new AddIngenieros(contexto,"separador");
				separador2.setSeparador();
				((LinearLayout)findViewById(R.id.scroll_11)).addView(separador2);
				
	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dims the touched view to 60% alpha on press and restores it on release or cancel. Returning
	 * false leaves the event unconsumed, so the click listener still fires.
	 */
	private View.OnTouchListener cambiocolor= new View.OnTouchListener() {
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				v.setAlpha(0.6f);
				
				break;
				
			  case MotionEvent.ACTION_UP:
			  case MotionEvent.ACTION_CANCEL:
				  
				  v.setAlpha(1.0f);
			    	
			    	break;
		  	}
		  	
			return false;
		}
	};
	
	/**
	 * The rank string "1" to "5" picks the title and how many of star2 to star5 get the star
	 * drawable; any other value leaves the title empty. rank and lvl are later parsed as integers
	 * with no catch, so non-numeric values throw.
	 */
	public void setIngenierosLayout(String rank, String lvl, final Integer order, String name, String imgurl, final String tipo){


		Utils.cambiarTamano(findViewById(R.id.bloque), 0);

		String titulo_Ingeniero="";
		if(rank.equals("1")){
			titulo_Ingeniero=getResources().getString(R.string.ingeniero1);
		}else if(rank.equals("2")){
			titulo_Ingeniero=getResources().getString(R.string.ingeniero2);
			ImageView star2 = (ImageView)findViewById(R.id.star2);
			star2.setBackgroundResource(R.drawable.star);
		}else if(rank.equals("3")){
			titulo_Ingeniero=getResources().getString(R.string.ingeniero3);
			ImageView star2 = (ImageView)findViewById(R.id.star2);
			star2.setBackgroundResource(R.drawable.star);
			ImageView star3 = (ImageView)findViewById(R.id.star3);
			star3.setBackgroundResource(R.drawable.star);
		}else if(rank.equals("4")){
			titulo_Ingeniero=getResources().getString(R.string.ingeniero4);
			ImageView star2 = (ImageView)findViewById(R.id.star2);
			star2.setBackgroundResource(R.drawable.star);
			ImageView star3 = (ImageView)findViewById(R.id.star3);
			star3.setBackgroundResource(R.drawable.star);
			ImageView star4 = (ImageView)findViewById(R.id.star4);
			star4.setBackgroundResource(R.drawable.star);
		}else if(rank.equals("5")){
			titulo_Ingeniero=getResources().getString(R.string.ingeniero5);
			ImageView star2 = (ImageView)findViewById(R.id.star2);
			star2.setBackgroundResource(R.drawable.star);
			ImageView star3 = (ImageView)findViewById(R.id.star3);
			star3.setBackgroundResource(R.drawable.star);
			ImageView star4 = (ImageView)findViewById(R.id.star4);
			star4.setBackgroundResource(R.drawable.star);
			ImageView star5 = (ImageView)findViewById(R.id.star5);
			star5.setBackgroundResource(R.drawable.star);

            // Only a rank-5 engineer at level 30 starts with the upgrade button hidden; lower
            // ranks at level 30 keep it.
            if(lvl.equals("30")){
            	View boton=findViewById(R.id.botonUpgrade);
            	boton.setVisibility(View.GONE);
            }
		}

        //Cargar imagen del ingeniero
        try{

            ImageView imgEngineer=(ImageView)findViewById(R.id.imgEngineer);
            // Picasso fetches the image asynchronously from the configured base URL plus imgurl.
            // Exceptions while building the request are swallowed so the remaining labels still
            // get filled.
            Picasso.with(contexto).load(Config.getUrlImg() + imgurl).into(imgEngineer);


        }catch(Exception ex1){

        }

		//Titulo ingeniero
		TextView titulo_servidor = (TextView)findViewById(R.id.titulo_servidor);
		Utils.textFont(titulo_servidor, titulo_Ingeniero);

        //Titulo atributo
		TextView txttarget1=(TextView)findViewById(R.id.txttarget1);
		Utils.textFont(txttarget1, "- "+getResources().getString(R.string.ing_rank)+": ");

        //Titulo atributo
		TextView txttarget2=(TextView)findViewById(R.id.txttarget2);
		Utils.textFont(txttarget2, "- "+getResources().getString(R.string.ing_lvl)+": ");

        //Valor atributo
		TextView txttarget22=(TextView)findViewById(R.id.txttarget22);
		Utils.textFont(txttarget22, lvl+"/30");

        //Titulo atributo
		TextView txttarget3=(TextView)findViewById(R.id.txttarget3);
		Utils.textFont(txttarget3, "- "+getResources().getString(R.string.ing_attackpower)+": ");

        //Valor atributo
		TextView txttarget33=(TextView)findViewById(R.id.txttarget33);
		// Attack power is computed locally from rank and level, not taken from the JSON.
		Utils.textFont(txttarget33, Utils.cambiarCifra((Config.getAttackEngineer(Integer.parseInt(rank),Integer.parseInt(lvl)))));


        //Titulo atributo
		TextView txttarget4=(TextView)findViewById(R.id.txttarget4);
		Utils.textFont(txttarget4, "- "+getResources().getString(R.string.ing_name)+": ");

        //Valor atributo
		TextView txttarget44=(TextView)findViewById(R.id.txttarget44);
		Utils.textFont(txttarget44, name);

        //Precio upgrade
		TextView defendpoints=(TextView)findViewById(R.id.defendpoints);
		// The upgrade price depends on rank only, so every level within a rank shows the same
		// price.
		Utils.textFont(defendpoints, Utils.cambiarCifra((Config.getPriceEngineer(Integer.parseInt(rank)))));

        //Texto boton
		TextView textActionTarget=(TextView)findViewById(R.id.actiontarget);
		Utils.textFont(textActionTarget, getResources().getString(R.string.upgrade));

        //Animacion del boton
		if(MainActivity.version>=Build.VERSION_CODES.HONEYCOMB){
			
			findViewById(R.id.botonUpgrade).setOnTouchListener(cambiocolor);
			
		}
		
		findViewById(R.id.botonUpgrade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Tutorial state "2" blocks upgrades with an instruction alert before any money
				// check.
				if(MainActivity.tutorial.equals("2")){

					Utils.alert(MainActivity.contexto.getResources().getString(R.string.siguelasinstruccion));

				}else{
				
					// Price and balance are read back from their displayed text, removing "." and
					// "," group separators before parsing; for example, "12.500" becomes 12500.
					// Any other character in those texts makes parseInt throw.
					Integer valorActual=Integer.parseInt(((TextView)AddIngenieros.this.findViewById(R.id.defendpoints)).getText().toString().replace(".", "").replace(",", ""));
					
					Integer dineroEncuenta=Integer.parseInt(((TextView)((Activity) contexto).findViewById(R.id.textoMenu1)).getText().toString().replace(".", "").replace(",", ""));
					
					// An equal balance counts as enough; the clicked button itself is passed along
					// so the response can hide it.
					if(valorActual<=dineroEncuenta){
						//ACTUALIZAR SERVIDOR
						upgradeEngineer(order,(RelativeLayout)arg0, tipo);
					}else{
						//ALERTA
						Utils.alert(getResources().getString(R.string.nomoney));
					}
				}
				
			}
		});
		
	}

	/**
	 * The hire row uses fixed starter values: level 1/30, attack 10 and price 1000.
	 */
	public void setIngenierosLayout2(){

		Utils.cambiarTamano(findViewById(R.id.bloque), 0);


        //Titulo ingeniero
		TextView titulo_servidor = (TextView)findViewById(R.id.titulo_servidor);
		Utils.textFont(titulo_servidor, getResources().getString(R.string.ingeniero1));

        //Titulo atributo
		TextView txttarget4=(TextView)findViewById(R.id.txttarget4);
		Utils.textFont(txttarget4, "- "+getResources().getString(R.string.ing_name)+": ");

        //Valor atributo
		TextView txttarget44=(TextView)findViewById(R.id.txttarget44);
		Utils.textFont(txttarget44, getResources().getString(R.string.ing_unknown));

        //Titulo atributo
		TextView txttarget1=(TextView)findViewById(R.id.txttarget1);
		Utils.textFont(txttarget1, "- "+getResources().getString(R.string.ing_rank)+": ");

        //Titulo atributo
		TextView txttarget2=(TextView)findViewById(R.id.txttarget2);
		Utils.textFont(txttarget2, "- "+getResources().getString(R.string.ing_lvl)+": ");

        //Valor atributo
		TextView txttarget22=(TextView)findViewById(R.id.txttarget22);
		Utils.textFont(txttarget22, "1/30");

        //Titulo atributo
		TextView txttarget3=(TextView)findViewById(R.id.txttarget3);
		Utils.textFont(txttarget3, "- "+getResources().getString(R.string.ing_attackpower)+": ");


        //Valor atributo
		TextView txttarget33=(TextView)findViewById(R.id.txttarget33);
		Utils.textFont(txttarget33, Utils.cambiarCifra(10));


        //Valor precio boton
		TextView defendpoints=(TextView)findViewById(R.id.defendpoints);
		Utils.textFont(defendpoints, Utils.cambiarCifra(1000));

        //Titulo boton
		TextView textActionTarget=(TextView)findViewById(R.id.actiontarget);
		Utils.textFont(textActionTarget, getResources().getString(R.string.hire));

		if(MainActivity.version>=Build.VERSION_CODES.HONEYCOMB){
			
			findViewById(R.id.botonHire).setOnTouchListener(cambiocolor);
			
		}

		findViewById(R.id.botonHire).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				//Si tienes pasta
				Integer dineroEncuenta=Integer.parseInt(((TextView)((Activity) contexto).findViewById(R.id.textoMenu1)).getText().toString().replace(".", "").replace(",", ""));

				//Comprobar dinero
				Integer valorActual=1000;
				
				if(valorActual<=dineroEncuenta){

					hireEngineer();

				}else{

					Utils.alert(getResources().getString(R.string.nomoney));

				}

			}
		});

	}

	/**
	 * The label switches to the hiring text while the request is pending. It is restored on
	 * failure or a non-ok status, but not on success, where the screen is repainted instead.
	 */
	public void hireEngineer(){
		
		//Compruebo conexion
		if(!Utils.verificaConexion(contexto)){

			Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));

		}else if(MainActivity.tutorial.equals("2")){

			Utils.alert(MainActivity.contexto.getResources().getString(R.string.siguelasinstruccion));

		}else{
			
			((TextView)findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.hiring));
			
			AsyncHttpClient client = new AsyncHttpClient();

			//Propiedades del header
			client.addHeader("id",MainActivity.idusuario);
			client.addHeader("token",MainActivity.token);
			client.addHeader("prefix",MainActivity.prefix);
			client.addHeader("type","ENGINEER");
			client.addHeader("action","hire");

			//Descargar datos
			client.get(MainActivity.contexto, MainActivity.contexto.getResources().getString(R.string.url_units), new JsonHttpResponseHandler(){
				 @Override
				 public void onSuccess(JSONArray response) {

					 try {

						 // Only the first element of the response array is read; an empty array
						 // throws JSONException, which is caught and leaves the label at the
						 // hiring text.
						 JSONObject recorrido = (JSONObject) response.get(0);

						 // On "ok" the profile's total-spent field (profile_title_88) is parsed
						 // the same way as prices and increased by the 1000 hire cost, then
						 // reformatted.
						 if(recorrido.getString("status").equals("ok")){

						 	//Sumar al gasto total el precio de contratar (1000)
						 	Integer calcularDinero=Integer.parseInt(((TextView)((Activity) contexto).findViewById(R.id.profile_title_88)).getText().toString().replace(",","").replace(".",""));
				            ((TextView)((Activity) contexto).findViewById(R.id.profile_title_88)).setText(Utils.cambiarCifra(calcularDinero+1000));

				            //actualizar el tutorial si procede
							if(MainActivity.tutorial.equals("1")){
								
								// Tutorial step "1" advances to "2" both in SharedPreferences and
								// in the static field, so the click handlers see the new state at
								// once.
								SharedPreferences preferences = MainActivity.contexto.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);

					        	SharedPreferences.Editor editor = preferences.edit();
					            editor.putString("tutorial","2");
					            MainActivity.tutorial="2";
					            editor.commit();
							}

				            Handler handler = new Handler();
            				Runnable r2=new Runnable() {
				                   @SuppressLint("NewApi") public void run() {

				                   	((MainActivity) contexto).pintarVistas((ImageView)findViewById(R.id.hireEngineerAction));

				                   } 
				            };
            		
            		
				            // The repaint is posted with a 1 ms delay on this thread's Handler, so
				            // pintarVistas runs after this response callback has returned.
				            handler.postDelayed(r2, 1);

						 }else{
							 ((TextView)findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.hire));
						 }

						 
					 } catch (JSONException e) {
						 e.printStackTrace();
					}

					 
				 }

				 @Override
				 public void onFailure(Throwable error, String content) {
					 ((TextView)findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.hire));
					 Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
				 }
			});
			
		}
	}
	
	/**
	 * No tutorial check is done here because the upgrade click handler already performs it. order
	 * is sent as num and tipo as gd, and boton is the clicked view, which may be hidden.
	 */
	public void upgradeEngineer(final Integer order, RelativeLayout boton, String tipo){
		
		final RelativeLayout boton1=boton;

		//Compruebo conexion
		if(!Utils.verificaConexion(contexto)){

			Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));

		}else{
			
			((TextView)findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.upgrading));
			
			AsyncHttpClient client = new AsyncHttpClient();

			//Propiedades del header
			client.addHeader("id",MainActivity.idusuario);
			client.addHeader("token",MainActivity.token);
			client.addHeader("prefix",MainActivity.prefix);
			client.addHeader("num",""+order);
			client.addHeader("type","ENGINEER");
			client.addHeader("action","upgrade");
			client.addHeader("gd",tipo);

			//Descargar datos
			client.get(MainActivity.contexto, MainActivity.contexto.getResources().getString(R.string.url_units), new JsonHttpResponseHandler(){
				 @Override
				 public void onSuccess(JSONArray response) {
					 
					 try {
						 
						 // As with hiring, only the first response element is read, and a JSON
						 // error skips every update after the point of failure.
						 JSONObject recorrido = (JSONObject) response.get(0);

						 // On "ok", cache_3 is zeroed, and lvl, rank, newmoney, newrank, hide,
						 // attack_engineers and spended_money are read from the response. newmoney
						 // is later stripped of commas only, parsed, and written reformatted into
						 // the menu balance.
						 if(recorrido.getString("status").equals("ok")){

							// Poner las cache a 0. Tocan refresco
							 MainActivity.cache_3=0;

							 //Obtener nivel ingeniero actualizado
							 String lvl=recorrido.getString("lvl");
							 
							 //Obtener rango
							 String rank=recorrido.getString("rank");
							 
							 //Dinero total
							 String newmoney=recorrido.getString("newmoney");
							 
							 //Rango nuevo
							 Integer newrank=recorrido.getInt("newrank");
							 
							 //Esconder boton
							 Integer hide=recorrido.getInt("hide");


                             //Ataque de los ingenieros
                             Integer attack_engineers = recorrido.getInt("attack_engineers");
                             ((TextView) ((Activity) contexto).findViewById(R.id.profile_title_11)).setText(Utils.cambiarCifra(attack_engineers));

                             //Calcular total
                             Integer spended_money = recorrido.getInt("spended_money");
                        	((TextView) ((Activity) contexto).findViewById(R.id.profile_title_88)).setText(Utils.cambiarCifra(spended_money));

                        	// Runs after both profile fields (engineer attack and total spent)
                        	// have been written from the response.
                        	Config.updateTotalProfileAttack();
							 
	                         //Actualizar textos
	                         ((TextView) AddIngenieros.this.findViewById(R.id.txttarget22)).setText(lvl+"/30");
							 ((TextView) AddIngenieros.this.findViewById(R.id.txttarget33)).setText(Utils.cambiarCifra(Config.getAttackEngineer(Integer.parseInt(rank),Integer.parseInt(lvl))));
	                         
	                         //Sonido
					         MediaPlayer p;
	                         
					         //Actualizar estrellas y titulo si es upgrade de rango
							 if(newrank>0){
								 // A positive newrank means a rank-up: the rank-up sound plays,
								 // the first arrow is shown, and for values 2 to 5 the title and
								 // stars are redrawn; other positive values only play the sound.
								 p = MediaPlayer.create(contexto, R.raw.rankup);
				                   
								 ((ImageView)AddIngenieros.this.findViewById(R.id.arrowup1)).setVisibility(View.VISIBLE);
				                   
				                   switch(newrank){
				                   
				                   case 2:
				                	   ((TextView) AddIngenieros.this.findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.ingeniero2));
				                	   ((ImageView) AddIngenieros.this.findViewById(R.id.star2)).setBackgroundResource(R.drawable.star);
				                   	break;
				                   	
				                   case 3:
				                	   ((TextView) AddIngenieros.this.findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.ingeniero3));
				                	   ((ImageView) AddIngenieros.this.findViewById(R.id.star2)).setBackgroundResource(R.drawable.star);
				                       ((ImageView) AddIngenieros.this.findViewById(R.id.star3)).setBackgroundResource(R.drawable.star);
				                   	break;
				                   	
				                   case 4:
				                	   ((TextView) AddIngenieros.this.findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.ingeniero4));
				                	   ((ImageView) AddIngenieros.this.findViewById(R.id.star2)).setBackgroundResource(R.drawable.star);
				                       ((ImageView) AddIngenieros.this.findViewById(R.id.star3)).setBackgroundResource(R.drawable.star);
				                       ((ImageView) AddIngenieros.this.findViewById(R.id.star4)).setBackgroundResource(R.drawable.star);
				                   	break;
				                   	
				                   case 5:
				                	   ((TextView) AddIngenieros.this.findViewById(R.id.titulo_servidor)).setText(MainActivity.contexto.getResources().getString(R.string.ingeniero5));
				                	   ((ImageView) AddIngenieros.this.findViewById(R.id.star2)).setBackgroundResource(R.drawable.star);
				                       ((ImageView) AddIngenieros.this.findViewById(R.id.star3)).setBackgroundResource(R.drawable.star);
				                       ((ImageView) AddIngenieros.this.findViewById(R.id.star4)).setBackgroundResource(R.drawable.star);
				                       ((ImageView) AddIngenieros.this.findViewById(R.id.star5)).setBackgroundResource(R.drawable.star);
				                   	break;
				                   
				                   }

					             //Pitar
					             p.setLooping(false);
								 p.setVolume(50f, 50f);
								 p.start();
					             Config.closeMediaPlayer(p);
							
							 }else{
								 //Pitar
								 p = MediaPlayer.create(contexto, R.raw.upgrade);
								 // Without a rank change only the plain upgrade sound plays; title
								 // and stars stay as they were.
								 p.setLooping(false);
								 p.setVolume(50f, 50f);
								 p.start();
								 Config.closeMediaPlayer(p);
							 }
							 
							 //Esconder boton si ya es maximo
							 if(hide==1){
								 // hide equal to 1 removes the clicked button from the layout.
								 // Otherwise the price is recomputed from the rank in the
								 // response, so a rank-up also changes the displayed price.
								 boton1.setVisibility(View.GONE);
							 }else{
								//Si no es el maximo, actualizar el precio del boton upgrade
								((TextView) AddIngenieros.this.findViewById(R.id.defendpoints)).setText(Utils.cambiarCifra((Config.getPriceEngineer(Integer.parseInt(rank)))));
							 }
							  
							 //Dinero total
							 Integer newmoney1=Integer.parseInt(newmoney.replace(",", ""));
							 
							 //Cambiar menu
							 ((TextView) ((Activity) contexto).findViewById(R.id.textoMenu1)).setText(Utils.cambiarCifra(newmoney1));


							 //Poner cohetes volando
							 ImageView fire=(ImageView)AddIngenieros.this.findViewById(R.id.fire);
							 

							 //Mostrar update de ingeniero
							 fire.setVisibility(View.VISIBLE);
							 
							 //mostrar animacion
							 try{	
								 // Stops the animation left by an earlier upgrade of this row; on
								 // the first upgrade anim is null and the exception is swallowed.
								 anim.stop();
								 
							 }catch(Exception e){
							
							 }
							 
							 // The fire view's background must be an AnimationDrawable for this
							 // cast to work.
							 anim=(AnimationDrawable) fire.getBackground();
							 
							 anim.start();

							 //Poner flechas
							 ((ImageView) findViewById(R.id.arrowup2)).setVisibility(View.VISIBLE);
							 ((ImageView) findViewById(R.id.arrowup3)).setVisibility(View.VISIBLE);

							 //Restaurar el boton
							 ((TextView)findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.upgrade));
							
							 // After 1400 ms the fire view and all three arrows are hidden again.
							 Handler handler = new Handler();
	            	    		Runnable r=new Runnable() {
	            	    			
					                   public void run() {
					                	   // The field is read when the runnable runs, so it stops
					                	   // whichever animation is current at that moment.
					                	   anim.stop();
					                	   ((ImageView)AddIngenieros.this.findViewById(R.id.fire)).setVisibility(View.GONE);
					                	   ((ImageView)AddIngenieros.this.findViewById(R.id.arrowup2)).setVisibility(View.GONE);
									       ((ImageView)AddIngenieros.this.findViewById(R.id.arrowup3)).setVisibility(View.GONE);
									       ((ImageView)AddIngenieros.this.findViewById(R.id.arrowup1)).setVisibility(View.GONE);
					                	   
					                   } 
					            };
	            	    		
	            	    		handler.postDelayed(r, 1400);
							

						 }else{
							 ((TextView)findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.upgrade));
						 }
						 
					 } catch (JSONException e) {
						 e.printStackTrace();
					}
					 
					 
				 }

				 // A failed request only restores the button label and shows a connection alert;
				 // no values on screen change.
				 @Override
				 public void onFailure(Throwable error, String content) {
					 ((TextView)findViewById(R.id.actiontarget)).setText(MainActivity.contexto.getResources().getString(R.string.upgrade));
					 Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
				 }
			});
				
		}
		
	}
	
	/**
	 * Used for rows built with "separador"; capaSeparador must exist in that layout.
	 */
	public void setSeparador(){
		
		Utils.cambiarTamano(findViewById(R.id.capaSeparador), 0);

	}

}
