/*
 * Builds the rows of a target list inside a TableRow. The layout each row carries is fixed by the
 * type string given to the constructor. setTargets, called on a "target" row, reads the "promo"
 * and "targets" JSON strings from MainActivity.tmp_string and appends to its scroll_11 container
 * one promo row and one row per target, each followed by a separator row. Target rows show reward,
 * defense, installs and a success percentage derived from the install count, and route clicks
 * either to CallGP.call2server or to trytoHackApp, which asks for confirmation, requests a quiz
 * from the server and starts one of four game activities. Promo rows either open an offer URL
 * after a server request or show a gift box that claims a bonus and opens the Bonus activity. All
 * of this shares static state in MainActivity: the context, the user identity headers, tutorial
 * progress, tmp_quiz and the app1..app25 view slots.
 */
package zaldedor.net;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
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
 * Each instance is a single row. The layout inflated in the constructor decides which setter may
 * be called on it, because every setter looks its views up with findViewById on this row.
 */
public class AddTarget extends TableRow {

	/**
	 * Context passed to the constructor, used for connectivity checks, Picasso and the child rows
	 * created in setTargets. Many resource lookups go through MainActivity.contexto instead.
	 */
	private Context contexto=null;

	
	/**
	 * Dims the pressed view to 60% opacity and restores it on release or cancel. setAlpha needs
	 * API 11, hence the lint suppression; the listener is only attached behind the Honeycomb check
	 * in setTargetLayout.
	 */
	@SuppressLint("NewApi")
	View.OnTouchListener cambiocolor = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.setAlpha(0.6f);
				break;
			case MotionEvent.ACTION_UP:
				view.setAlpha(1.0f);
				break;
			case MotionEvent.ACTION_CANCEL:
				view.setAlpha(1.0f);
				break;
			}
			// Returning false leaves the event unconsumed, so the view's click listener still
			// fires after the dimming.
			return false;
		}
	};
	
	/**
	 * tipo picks the layout: "target" for the list container, "targets_layout" for a normal
	 * target, "targets_layout_promo" for a promo offer, "separador" for a divider. Any other value
	 * inflates nothing, so every findViewById on the row returns null.
	 */
	public AddTarget(Context context,String tipo) {
		super(context);
		this.contexto=context;
		
		// Inflating with attachToRoot true makes the layout a child of this row, which is what
		// lets the setters find its views on this.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (tipo.equals("target"))
		{
			inflater.inflate(R.layout.plantilla, this,true);
		}
		else if (tipo.equals("targets_layout"))
		{
			inflater.inflate(R.layout.target, this,true);
		}
		else if (tipo.equals("targets_layout_promo"))
		{
			inflater.inflate(R.layout.target_promo, this,true);
		}
		else if (tipo.equals("separador"))
		{
			inflater.inflate(R.layout.separador, this,true);
		}
		
	}


	/**
	 * Fills the section header and builds the whole list. Promo rows are added before normal rows,
	 * and every row is followed by its own separator.
	 */
	public void setTargets()
	{
		
		// Without a connection only an alert is shown and no rows are built.
		if (!Utils.verificaConexion(this.contexto) ) 
		{
			Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
		} 
		else 
		{
			
			// When MainActivity.superPromo is 1, the promo banner is shown and its gift image
			// animated. The image's background must be an AnimationDrawable, or the cast throws.
			if (MainActivity.superPromo==1)
			{
				findViewById(R.id.promoInterstitial).setVisibility(View.VISIBLE);
				ImageView imgG = (ImageView) findViewById(R.id.imgGiftBoxController);
				AnimationDrawable anim = (AnimationDrawable) imgG.getBackground();
				anim.start();
				Utils.textFont((TextView) findViewById(R.id.txtPromoController),"PROMO");
			}
			
			findViewById(R.id.cabeceraSeccion).setBackgroundResource(R.drawable.red);
			Utils.cambiarTamano(findViewById(R.id.cabeceraSeccion),0);
			findViewById(R.id.tituloSeccion).setBackgroundResource(R.drawable.titulotarget);
			
			Utils.textFont((TextView) findViewById(R.id.tituloServidoresTxt),contexto.getString(R.string.tituloTarget));
			Utils.textFont((TextView) findViewById(R.id.tituloServidores2Txt),contexto.getString(R.string.subtituloTarget));
			((ImageView)findViewById(R.id.refrescarTabla)).setVisibility(View.VISIBLE);
		
			
			cacheoImages();
			
			// Promociones
			try {
				// tmp_string is a JSONObject holding the arrays as strings. The literal "[]" skips
				// promo parsing entirely.
				String json = MainActivity.tmp_string.getString("promo");
				
					if (!json.equals("[]"))
					{
						JSONArray tmpJson=null;
						tmpJson = new JSONArray(json);
						// The loop runs only for i = 0, so at most the first promo offer becomes a
						// row.
						for (int i=0;i<1;i++)
						{  
							JSONObject recorrido2 = (JSONObject) tmpJson.get(i);
							String name = recorrido2.getString("name");
							String img = recorrido2.getString("img");
							String idoffer = recorrido2.getString("idofertamobusi");
							String bundle = recorrido2.getString("bundle");
							String finish = recorrido2.getString("finish");
							String dinero = recorrido2.getString("dinero");
							String fama = recorrido2.getString("fama");
							String url = recorrido2.getString("click_url");
							
							
							// Only the &amp; entity is decoded; any other HTML entity in the name
							// is shown as is.
							name = name.replace("&amp;", "&");
							AddTarget viewScroll111 = new AddTarget(this.contexto,"targets_layout_promo");
							viewScroll111.setTargetLayoutPromo(name,img,idoffer,bundle,finish,dinero,fama,url);
							((LinearLayout)findViewById(R.id.scroll_11)).addView(viewScroll111);
							
							// separador
							AddTarget separador = new AddTarget(contexto,"separador");
							separador.setSeparador();
							((LinearLayout)findViewById(R.id.scroll_11)).addView(separador);
						}
					}
				
			} catch (JSONException e) {
				// Promo and normal targets sit in separate try blocks, so a malformed promo array
				// is printed here and the normal targets below are still built.
				e.printStackTrace();
				
			}
			// Normales
			try {
				
				// Each array element becomes one row. Its index i is passed as orden, so the first
				// 25 rows also register their views in MainActivity through addStaticApp.
				String json = MainActivity.tmp_string.getString("targets");
				JSONArray tmpJson=null;
				tmpJson = new JSONArray(json);
				for (int i=0;i<tmpJson.length();i++)
				{  
					JSONObject recorrido2 = (JSONObject) tmpJson.get(i);
					String name = recorrido2.getString("name");
					String img = recorrido2.getString("img");
					String installs = recorrido2.getString("installs");
					String bundle = recorrido2.getString("bundle");
					String hacked = recorrido2.getString("hacked");
					String hacked_string = recorrido2.getString("hacked_string");
					String estado = recorrido2.getString("estado");
				
					name = name.replace("&amp;", "&");
					AddTarget viewScroll111 = new AddTarget(this.contexto,"targets_layout");
					viewScroll111.setTargetLayout(name,img,2, installs,bundle,hacked,estado,i,hacked_string);
					((LinearLayout)findViewById(R.id.scroll_11)).addView(viewScroll111);
					
					// separador
					AddTarget separador = new AddTarget(contexto,"separador");
					separador.setSeparador();
					((LinearLayout)findViewById(R.id.scroll_11)).addView(separador);
				}
				
			} catch (JSONException e) {
				// Rows added before a JSON error stay in the container; parsing stops at the
				// failing element.
				e.printStackTrace();
			}
		}
	}


	public void cacheoImages()
	{

	}
	
	/**
	 * Fills a "targets_layout" row. If estado is "0", the app is hidden behind placeholders and
	 * the button pings it. Otherwise the stats are computed from installs and the button attacks,
	 * or shows the owner when the current user already owns the app.
	 */
	public void setTargetLayout(final String name,final String img, Integer golden, final String installs, final String bundle, final String hacked,String estado,final Integer orden,final String hacked_string)
	{
		Utils.cambiarTamano(findViewById(R.id.bloque),0);
		
		// Registers this row's percentage and installs views in the MainActivity slot for orden,
		// so other code can reach them by position.
		addStaticApp(orden,(TextView) findViewById(R.id.defendpoints),(TextView) findViewById(R.id.txttarget33));
		
		Utils.textFont((TextView) findViewById(R.id.txttarget1),"- "+getResources().getString(R.string.reward)+": ");
		Utils.textFont((TextView) findViewById(R.id.txttarget2),"- "+getResources().getString(R.string.defense)+": ");
		Utils.textFont((TextView) findViewById(R.id.txttarget3),"- "+getResources().getString(R.string.installs)+": ");
		Utils.textFont((TextView) findViewById(R.id.promotion_x2),"x2");

		// estado "0": every detail shows as unknown and the action button reads as a ping.
		if (estado.equals("0"))
		{
			Picasso.with(this.contexto).load(R.drawable.unknownicon2).into((ImageView)findViewById(R.id.imgbloque));
			Utils.textFont((TextView) findViewById(R.id.txtAction),getResources().getString(R.string.ping));
			Utils.textFont((TextView) findViewById(R.id.defendpoints),getResources().getString(R.string.unknown));
			Utils.textFont((TextView) findViewById(R.id.titulo_servidor),getResources().getString(R.string.unknownappname));
			Utils.textFont((TextView) findViewById(R.id.txttarget11),getResources().getString(R.string.unknown));
			Utils.textFont((TextView) findViewById(R.id.txttarget22),getResources().getString(R.string.unknown));
			Utils.textFont((TextView) findViewById(R.id.txttarget33),"? - ?");
			
			// GP implementacion
			findViewById(R.id.actiontarget).setOnClickListener(new OnClickListener() 
			{
			@Override
				public void onClick(View v) 
				{
					if (!Utils.verificaConexion(contexto) ) 
					{
					 Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
					} else {
						
							// The branch depends on the label currently shown. While defendpoints
							// still reads "unknown", the click goes to CallGP.call2server along
							// with every view of this row. Once the label holds anything else, the
							// same button calls trytoHackApp with that text as the percentage.
							if (((TextView)findViewById(R.id.defendpoints)).getText().toString().equals(getResources().getString(R.string.unknown))) {
								CallGP.call2server(
										(TextView) findViewById(R.id.txtAction),
										orden,
										img,
										name,
										getResources().getString(R.string.url_ping),
										bundle,
										(ImageView)findViewById(R.id.imgbloque),
										(TextView)findViewById(R.id.titulo_servidor),
										(TextView)findViewById(R.id.txttarget11),
										(TextView)findViewById(R.id.txttarget22),
										(TextView)findViewById(R.id.txttarget33),
										(TextView)findViewById(R.id.defendpoints),
										(TextView)findViewById(R.id.promotion_x2),
										contexto,
										hacked,
										(TextView) findViewById(R.id.txttarget3),
										hacked_string,
										(ImageView)findViewById(R.id.flagHacked),
										(RelativeLayout)findViewById(R.id.actiontarget),
										(RelativeLayout) findViewById(R.id.hackedBy),
										(TextView)findViewById(R.id.txtNameOwner),
										installs
									);
								
							} else {
								// Config.getUrlImg() is prepended because img holds only a
								// relative image name.
								trytoHackApp(Config.getUrlImg()+img,name, ((TextView)findViewById(R.id.defendpoints)).getText().toString(),bundle);
								
							}
							
					}
				}
			});
		}
		else
		{
			// A Picasso failure is swallowed so the rest of the row is still filled.
			try{
				Picasso.with(this.contexto).load(Config.getUrlImg()+img).into((ImageView)findViewById(R.id.imgbloque));
			}catch(Exception e){}
			
			Utils.textFont((TextView) findViewById(R.id.titulo_servidor),name);
	
			// installs must be an integer string. Reward, defense, install label and win
			// percentage are all derived from it through Config, and parseInt throws on anything
			// else.
			Utils.textFont((TextView) findViewById(R.id.txttarget11),Utils.cambiarCifra(Config.rewardApp(Integer.parseInt(installs))));
			Utils.textFontColor((TextView) findViewById(R.id.txttarget11), MainActivity.contexto.getResources().getColor(R.color.plata));
			
			Utils.textFont((TextView) findViewById(R.id.txttarget22),Utils.cambiarCifra(Config.getDefenseApp(Integer.parseInt(installs))));
			Utils.textFontColor((TextView) findViewById(R.id.txttarget22), MainActivity.contexto.getResources().getColor(R.color.plata));
			
			Utils.textFont((TextView) findViewById(R.id.txttarget33),Config.getInstalls(Integer.parseInt(installs)));
			Utils.textFontColor((TextView) findViewById(R.id.txttarget33), MainActivity.contexto.getResources().getColor(R.color.plata));
			
			// The percentage comes back as text with a '.' or ',' decimal separator. Only its
			// integer part is used below, both for the colour and later as a gate in trytoHackApp.
			final String porcentajeExito=Config.getPercentWin(Integer.parseInt(installs));
			
			// Colores
			Utils.textFont((TextView) findViewById(R.id.defendpoints),porcentajeExito+"%");
			
			// The integer part is found by splitting on the separator that is present. "37.5"
			// gives "37"; "62,1" has no dot, so the comma split gives "62".
			String[] exploded = new String[1];
			
			if (porcentajeExito.indexOf(".")!=-1)
			{
				exploded  = porcentajeExito.split("\\.");
			}
			else{
				exploded  = porcentajeExito.split("\\,");
			}
			
			// Colour bands on the integer part: below 25 red, 25–49 orange, 50–74 blue, 75 and
			// above green. For example, 37 falls in orange.
			if (Integer.parseInt(exploded[0])<25)
			{
				((TextView)findViewById(R.id.defendpoints)).setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_red));
				((TextView)findViewById(R.id.defendpoints)).setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_red_text));
			}
			else if (Integer.parseInt(exploded[0])<50)
			{
				((TextView)findViewById(R.id.defendpoints)).setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_orange));
				((TextView)findViewById(R.id.defendpoints)).setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_orange_text));
			}
			else if (Integer.parseInt(exploded[0])<75)
			{
				((TextView)findViewById(R.id.defendpoints)).setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_blue));
				((TextView)findViewById(R.id.defendpoints)).setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_blue_text));
			}
			else
			{
				((TextView)findViewById(R.id.defendpoints)).setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_green));
				((TextView)findViewById(R.id.defendpoints)).setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_green_text));
			}
			
		
			Utils.textFont((TextView) findViewById(R.id.txtAction),MainActivity.contexto.getResources().getString(R.string.beginhack));
			((TextView) findViewById(R.id.txtAction)).setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.botonhack));
			Utils.textFontColor((TextView) findViewById(R.id.txtAction), MainActivity.contexto.getResources().getColor(R.color.white));
			
			// CLICK
			
			if (hacked.equals("0"))
			{
			findViewById(R.id.actiontarget).setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{	
							trytoHackApp(Config.getUrlImg()+img,name, porcentajeExito+"%",bundle);
						}
					});
			}
			else if (hacked.equals(MainActivity.idusuario))
			{
				((RelativeLayout)findViewById(R.id.actiontarget)).setVisibility(View.GONE);
				((RelativeLayout)findViewById(R.id.hackedBy)).setVisibility(View.VISIBLE);
				// The owner name shown is the current user's, from MainActivity.nombre; the
				// installs value is cleared and its label becomes the owner caption.
				Utils.textFont((TextView) findViewById(R.id.txtNameOwner),MainActivity.nombre);
				((TextView)findViewById(R.id.txttarget33)).setText("");
				Utils.textFont((TextView) findViewById(R.id.txttarget3),contexto.getResources().getString(R.string.ownerer));
				((TextView)findViewById(R.id.txttarget3)).setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_green_text));
			} 
			else
			{
				// hacked_string is expected as two parts joined by "||||". For example,
				// "abc||||Name" sets the flag to the drawable named abc and shows " Name".
				// getIdentifier returns 0 when no drawable has that name.
				if (hacked_string.indexOf("|")!=-1)
				{
					String[] tmpHacker=null;
					tmpHacker = hacked_string.split("\\|\\|\\|\\|");
					
					Utils.textFont((TextView) findViewById(R.id.txttarget3),contexto.getResources().getString(R.string.owner)+": ");
					((ImageView) findViewById(R.id.flagHacked)).setVisibility(View.VISIBLE);
					((ImageView) findViewById(R.id.flagHacked)).setBackgroundResource(getResources().getIdentifier(tmpHacker[0], "drawable", MainActivity.contexto.getPackageName()));
					((TextView) findViewById(R.id.txttarget33)).setText(" "+tmpHacker[1]);
				}
				((TextView) findViewById(R.id.txttarget33)).setTextColor(MainActivity.contexto.getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.txttarget33)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				((TextView)findViewById(R.id.txttarget3)).setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_red_text));
				// An app owned by someone else stays attackable through the same handler as an
				// unowned one.
				findViewById(R.id.actiontarget).setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						trytoHackApp(Config.getUrlImg()+img,name, porcentajeExito+"%",bundle);
					}
				});
			}
			
		}    
		
		// The dimming listener uses setAlpha, available from Honeycomb on, so it is only attached
		// when MainActivity.version is at least that level.
		if (MainActivity.version>=Build.VERSION_CODES.HONEYCOMB)
		{
		findViewById(R.id.actiontarget).setOnTouchListener(cambiocolor);
		}
		
	}
	
	/**
	 * Fills a "targets_layout_promo" row. Unlike normal rows, img is used as a full URL, and money
	 * and fama must be integer strings. If finish is "1", the gift box is shown right away;
	 * otherwise the button checks the device first.
	 */
	public void setTargetLayoutPromo(final String name,final String img, final String idoffer ,final String bundle,final String finish,final String money,final String fama,final String url)
	{
		
	
		
		Picasso.with(this.contexto).load(img).into((ImageView)findViewById(R.id.imgbloque));
		
		Utils.textFont((TextView) findViewById(R.id.txttarget1),"- "+getResources().getString(R.string.reward)+": ");
		
		// Reward and ranking points are shown with a leading "+", formatted by Utils.cambiarCifra.
		Utils.textFont((TextView) findViewById(R.id.txttarget11),"+"+Utils.cambiarCifra( Integer.parseInt(money)));
		Utils.textFontColor((TextView) findViewById(R.id.txttarget11), MainActivity.contexto.getResources().getColor(R.color.plata));
		
		Utils.textFont((TextView) findViewById(R.id.txttarget2),"- "+getResources().getString(R.string.rankingpoints)+": ");
		Utils.textFont((TextView) findViewById(R.id.txttarget22),"+"+Utils.cambiarCifra(Integer.parseInt(fama)));
		Utils.textFontColor((TextView) findViewById(R.id.txttarget22), MainActivity.contexto.getResources().getColor(R.color.plata));
		
		// A fixed "+10" is shown in the extra reward slot regardless of the offer data.
		Utils.textFont((TextView) findViewById(R.id.txttarget11_1),"+10");
		Utils.textFontColor((TextView) findViewById(R.id.txttarget11_1), MainActivity.contexto.getResources().getColor(R.color.plata));
		

		Utils.textFont((TextView) findViewById(R.id.titulo_servidor),name);
		
		Utils.textFont((TextView) findViewById(R.id.txtAction),MainActivity.contexto.getResources().getString(R.string.download));
		Utils.textFontColor((TextView) findViewById(R.id.txtAction), MainActivity.contexto.getResources().getColor(R.color.white));
		
		Utils.textFont((TextView) findViewById(R.id.defendpoints),getResources().getString(R.string.powerup));
		Utils.textFont((TextView) findViewById(R.id.txttarget3),getResources().getString(R.string.installtheapp));
		
		
		if (finish.equals("1"))
		{
			getLayoutReward(idoffer,img);
		}
		else
		{
			findViewById(R.id.actiontarget).setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// Utils.getAppsInstalled returns package names separated by ';'. The
						// bundle must match one of them exactly to count as installed.
						String[] exploded = Utils.getAppsInstalled(contexto).split(";");
						Boolean latengo=false;
						
						for (int i=0;i<=exploded.length-1;i++)
						{
						if (exploded[i].equals(bundle)) 
						{
							latengo=true;
							break;
						}
						}
						
						// If the app is already installed, the row switches to the gift box
						// without any request. Otherwise the offer is registered with the server
						// first and, on success, the offer URL is opened.
						if (latengo==true) {
							// Hacer algo cuando ya lo tengo instalado
							getLayoutReward(idoffer,img);
						} 
						else 
						{
							// Activar Servicio
							AsyncHttpClient client = new AsyncHttpClient();
							String urlDestino = MainActivity.contexto.getResources().getString(R.string.preticion);
							// Every request in this class sends the same identity headers from
							// MainActivity (id, token, prefix), plus headers for the specific
							// action.
							client.addHeader("id", MainActivity.idusuario);		
							client.addHeader("token", MainActivity.token);
							client.addHeader("prefix", MainActivity.prefix);
							client.addHeader("idoffer", idoffer);
							client.get(MainActivity.contexto, urlDestino , new JsonHttpResponseHandler() 
							{
					
								
					    	    @Override
					    	    public void onSuccess(JSONArray operation) 
					    	    {
					    	      		// click_url is opened with ACTION_VIEW, started from
					    	      		// MainActivity.contexto, so the system picks the handler
					    	      		// for that URL.
					    	      		Uri webpage = Uri.parse(url);
					    			    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
					    			    MainActivity.contexto.startActivity(intent);
					    	    }
					    	   
								@Override
					    	    public void onFailure(Throwable arg0,JSONArray arg1) 
					    	    {
									// A failed request shows a fixed English message; the row is
									// left unchanged and can be tapped again.
									super.onFailure(arg0, arg1);
									Utils.alert("Error Downloading App");
					    	    }
					    	   
				      		}); //Fin de Loopj
						}// Fin else
					}
				});
		}
	}
	
	/**
	 * Replaces the action button with an animated gift box. Tapping the box claims the bonus for
	 * idoferta and, when the server answers "ok", opens the Bonus activity. The gift image's
	 * background must be an AnimationDrawable.
	 */
	public void getLayoutReward(final String idoferta,final String img)
	{
		findViewById(R.id.actiontarget).setVisibility(View.GONE);
		findViewById(R.id.giftBox).setVisibility(View.VISIBLE);
		
		ImageView imgG = (ImageView) findViewById(R.id.imgGiftBox);
		AnimationDrawable anim = (AnimationDrawable) imgG.getBackground();
		anim.start();
		Utils.textFont((TextView) findViewById(R.id.txtNameOwner),contexto.getResources().getString(R.string.opentoclick));
		Utils.textFontColor((TextView) findViewById(R.id.txtNameOwner), MainActivity.contexto.getResources().getColor(R.color.ratin_red_text));
		
		findViewById(R.id.giftBox).setOnClickListener(new OnClickListener() 
		{
				@Override
				public void onClick(View v) 
				{
					if (!Utils.verificaConexion(contexto) ) {
				    	Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
				     } 
				    else 
				    {
				    	
				    	// The box is disabled while the request runs so it can't be claimed twice.
				    	// It is re-enabled only on a JSON error or a failed request; it stays
				    	// disabled after an "ok" answer or a refusal.
				    	v.setClickable(false);
				    	
						// Activar Servicio
						AsyncHttpClient client = new AsyncHttpClient();
						client.addHeader("id", MainActivity.idusuario);		
						client.addHeader("token", MainActivity.token);
						client.addHeader("prefix", MainActivity.prefix);
						client.addHeader("idofertamobusi", idoferta);
						client.get(MainActivity.contexto,MainActivity.contexto.getResources().getString(R.string.url_bonus), new JsonHttpResponseHandler() 
						{
							@Override
				    	    public void onSuccess(JSONArray operation) 
				    	    {
				    	    	try {
				    	    		
				    	    		// Only the first object of the response array is read. Its
				    	    		// "status" decides between starting Bonus and the
				    	    		// already-claimed alert.
				    	    		JSONObject recorrido = (JSONObject) operation.get(0);
				    	    		if (recorrido.getString("status").equals("ok"))
				    	    		{
				    	    		
				    	    				
				    	    			// Guardo DINERO y FAMA
				    	    			String money = recorrido.getString("money");
				    	    			
				    	    			String fama = recorrido.getString("fama");
				    	    			String bugs = recorrido.getString("bugs");
				    	    			
				    					// LLamar a la activity de BONUS
				    	    			Intent myIntent = new Intent(MainActivity.contexto, Bonus.class);
										// diamantes is always "0" from this path; money, fama and
										// bugs come from the server answer, and img from the
										// offer.
										myIntent.putExtra("diamantes", "0");
										myIntent.putExtra("img", img);
										myIntent.putExtra("money", money);
										myIntent.putExtra("fama", fama);
										myIntent.putExtra("bugs", bugs);
										MainActivity.contexto.startActivity(myIntent);
				    	    			

				    	    		} else {
				    	    			
				    	    			Utils.alert(MainActivity.contexto.getResources().getString(R.string.alreadyhavebonus));
										
				    	    		}
								
				    				} catch (JSONException e) {
				    					e.printStackTrace();
				    					v.setClickable(true);
				    				}	
				    	    }
				    	   
							@Override
				    	    public void onFailure(Throwable error, String content)
				    	    {
				    	    	v.setClickable(true);
				    	    	Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
				    	    }
				      		}); //Fin de Loopj
				    	
				     }
				    
				   }
			});
	}
	
	
	/**
	 * Applies Utils.cambiarTamano to a "separador" row's divider, as the other setters do to their
	 * own blocks.
	 */
	public void setSeparador()
	{
		Utils.cambiarTamano(findViewById(R.id.capaSeparador),0);
	}

	
	/**
	 * Gatekeeper for an attack. It reads this row's defendpoints label rather than percentapp:
	 * "unknown" or "destroyed" is refused, and so is an integer part below 25. Otherwise a
	 * confirmation dialog is shown, and "yes" requests a quiz from the server. For example,
	 * "18.2%" gives 18 and is refused, while "30.5%" gives 30 and opens the dialog.
	 */
	public void trytoHackApp(String imgapp,String nameapp, String percentapp,String bundleapp) {
		
		if (!Utils.verificaConexion(this.contexto) )
		{
			Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
		} 
		else 
		{
			
			TextView tv = (TextView)findViewById(R.id.defendpoints);
			
		 // These two labels are the states in which no percentage is shown, so there is nothing to
		 // parse.
		 if (tv.getText().toString().equals(getResources().getString(R.string.unknown)) || tv.getText().toString().equals(getResources().getString(R.string.destroyed)))
		 {
			 Utils.alert(getResources().getString(R.string.noattackavailable));
			
		 }
		 else
		 {
			 
			 String numPercent = tv.getText().toString();
			 String[] exploded = null;
				
				if (numPercent.indexOf(".")!=-1)
				{
					exploded  = numPercent.split("\\.");
				}
				else{
					exploded  = numPercent.split("\\,");
				}
			 
			 // The 25 threshold matches the lowest (red) colour band set in setTargetLayout.
			 if (Integer.parseInt(exploded[0])<25)
			 {
				 Utils.alert(getResources().getString(R.string.noattackavailable));
			 }
			 else
			 {
				 
				 new AlertDialog.Builder(MainActivity.contexto)
			       .setTitle(getResources().getString(R.string.beginhack))
			       .setMessage(getResources().getString(R.string.really_hack))
			       .setIcon(android.R.drawable.ic_dialog_alert)
			       .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
			       {
			     	public void onClick(DialogInterface dialog, int whichButton) 
			     	{
					
			     		// The loader is turned on before the request. Each error path below turns
			     		// it off; the success path starts the game activity without turning it off
			     		// here.
			     		Utils.loader(1);
							// Activar Servicio
							AsyncHttpClient client = new AsyncHttpClient();
							client.addHeader("id", MainActivity.idusuario);		
							client.addHeader("token", MainActivity.token);
							client.addHeader("prefix", MainActivity.prefix);
							client.addHeader("bundle", bundleapp);
							client.addHeader("percent", percentapp);
							// bundle and percent travel as headers. percent is the label text
							// including the "%" sign.
							client.get(MainActivity.contexto,MainActivity.contexto.getResources().getString(R.string.url_quiz), new JsonHttpResponseHandler() 
							{
					    	    @Override
					    	    public void onSuccess(JSONArray operation) 
					    	    {
					    	    	try {
					    	    		
					    	    		JSONObject recorrido = (JSONObject) operation.get(0);
					    	    		if (recorrido.getString("status").equals("ok"))
					    	    		{
					    	    				
					    	    			// An attack accepted at tutorial step "3" advances the
					    	    			// tutorial to "4". Both the preference and the static
					    	    			// copy are updated, and commit writes synchronously.
					    	    			if (MainActivity.tutorial.equals("3"))
					    	    			{
					    	    				SharedPreferences prefs = MainActivity.contexto.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
						    					SharedPreferences.Editor editor = prefs.edit();
						    					editor.putString("tutorial","4");
						    					MainActivity.tutorial="4";
						    					editor.commit();
					    	    			}
					    	    			
					    	    			
					    	    			String game = recorrido.getString("game");
					    	    			
					    	    			// The whole response object is kept in
					    	    			// MainActivity.tmp_quiz, while the intent carries
					    	    			// selected fields of it.
					    	    			MainActivity.tmp_quiz=  recorrido;
					    	    			Intent myIntent = null;
					    	    			
					    	    			// "game" values "1" to "4" choose NewGame1 to
					    	    			// NewGame4; the checks are independent, and at most
					    	    			// one can match.
					    	    			if (game.equals("1"))
					    	    			{
					    	    				myIntent = new Intent(MainActivity.contexto, NewGame1.class);
					    							
					    	    			}
					    	    			
					    	    			if (game.equals("2"))
					    	    			{
					    	    				myIntent = new Intent(MainActivity.contexto, NewGame2.class);
					    							
					    	    			}
					    	    			
					    	    			if (game.equals("3"))
					    	    			{
					    	    				myIntent = new Intent(MainActivity.contexto, NewGame3.class);
					    							
					    	    			}
					    	    				
					    	    			if (game.equals("4"))
					    	    			{
					    	    				myIntent = new Intent(MainActivity.contexto, NewGame4.class);
					    							
					    	    			}
					    	    			
					    	    			
					    	    			myIntent.putExtra("bundle", bundleapp);
					    	    			myIntent.putExtra("name", nameapp);
					    	    			myIntent.putExtra("percent", percentapp);
					    	    			myIntent.putExtra("imgapp", imgapp);
					    	    			// imgengineer is relative like the target images, so
					    	    			// it gets the same URL prefix.
					    	    			myIntent.putExtra("imgengineer", Config.getUrlImg()+recorrido.getString("imgengineer"));
					    	    		
					    	    			myIntent.putExtra("idapp", recorrido.getString("idapp"));
					    	    			myIntent.putExtra("idhack", recorrido.getString("idhack"));
					    	    			myIntent.putExtra("tokenhack", recorrido.getString("tokenhack"));
					    	    		
											
					    	    			MainActivity.contexto.startActivity(myIntent);
					    	    			
					    	    			
					    	    		}
					    	    		else 
					    	    		{
					    	    			// A non-ok status shows the no-hacks message when msg
					    	    			// is "nohacks", and the generic connection error
					    	    			// otherwise.
					    	    			String msg =  recorrido.getString("msg");
					    	    			String response =  MainActivity.contexto.getResources().getString(R.string.errorconexion);
				    	    				if( msg.equals("nohacks") )
											{
				    	    					response =  MainActivity.contexto.getResources().getString(R.string.no_hacks);
											}
						    				Utils.alert(response);
				    	    				Utils.loader(0);
											
										
					    	    		}
						    				
									} catch (JSONException e) {
										e.printStackTrace();
										Utils.loader(0);
									}
									
					    	    }

					    	    @Override
					    	    public void onFailure(Throwable error, String content)
					    	    {
					    	    	Utils.loader(0);
					    	    	Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
					    	    }
					    	   
					      });
			     	}
			     })
			     .setNegativeButton(android.R.string.no, null).show();
			}
		 }
	}
	}
	
	
	
	/**
	 * Stores the pair of views in the MainActivity slot numbered orden + 1. For example, orden 0
	 * fills app1 and app_category1, and orden 24 fills app25. Values outside 0–24 store nothing,
	 * and a later row with the same orden overwrites the earlier one.
	 */
	public void addStaticApp(Integer orden, TextView tv, TextView category)
	{
		switch (orden) {
        case 0:  MainActivity.app1=tv;
        MainActivity.app_category1=category;
                 break;
        case 1:  MainActivity.app2=tv;
        MainActivity.app_category2=category;
                 break;
        case 2:  MainActivity.app3=tv;
        MainActivity.app_category3=category;
                 break;
        case 3:  MainActivity.app4=tv;
        MainActivity.app_category4=category;
                 break;
        case 4:  MainActivity.app5=tv;
        MainActivity.app_category5=category;
                 break;
        case 5:  MainActivity.app6=tv;
        MainActivity.app_category6=category;
                 break;
        case 6:  MainActivity.app7=tv;
        MainActivity.app_category7=category;
                 break;
        case 7:  MainActivity.app8=tv;
        MainActivity.app_category8=category;
                 break;
        case 8:  MainActivity.app9=tv;
        MainActivity.app_category9=category;
                 break;
        case 9:  MainActivity.app10=tv;
        MainActivity.app_category10=category;
                 break;
        case 10:  MainActivity.app11=tv;
        MainActivity.app_category11=category;
                 break;
        case 11:  MainActivity.app12=tv;
        MainActivity.app_category12=category;
                 break;
        case 12:  MainActivity.app13=tv;
        MainActivity.app_category13=category;
                 break;
        case 13:  MainActivity.app14=tv;
        MainActivity.app_category14=category;
                 break;
        case 14:  MainActivity.app15=tv;
        MainActivity.app_category15=category;
                 break;
        case 15:  MainActivity.app16=tv;
        MainActivity.app_category16=category;
                 break;
        case 16:  MainActivity.app17=tv;
        MainActivity.app_category17=category;
                 break;
        case 17:  MainActivity.app18=tv;
        MainActivity.app_category18=category;
                 break;
        case 18:  MainActivity.app19=tv;
        MainActivity.app_category19=category;
                 break;
        case 19:  MainActivity.app20=tv;
        MainActivity.app_category20=category;
                 break;
        case 20:  MainActivity.app21=tv;
        MainActivity.app_category21=category;
                 break;
        case 21:  MainActivity.app22=tv;
        MainActivity.app_category22=category;
                 break;
        case 22:  MainActivity.app23=tv;
        MainActivity.app_category23=category;
                 break;
        case 23:  MainActivity.app24=tv;
        MainActivity.app_category24=category;
                 break;
        case 24:  MainActivity.app25=tv;
        MainActivity.app_category25=category;
                 break;
		}
		
	}
	
	
}
