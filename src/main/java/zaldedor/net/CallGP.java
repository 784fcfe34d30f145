/*
 * Shows one target card and records it as being worked on. The method plays a short sound, loads
 * the icon, and fills the name, reward, defense and installs views. It then colours a percentage
 * badge by its whole-number part and, when the target has an owner, shows who that owner is.
 * Finally it hands off to updateTargets, which changes the cached "targets" array in
 * MainActivity.tmp_string and sends a GET whose reply refreshes a counter view. Both methods read
 * shared static state from MainActivity (contexto, idusuario, token, prefix, nombre, tmp_string),
 * so a session and a cached "targets" list must exist first.
 */
package zaldedor.net;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallGP {
	
	
	
	/**
	 * installs is a digit string that may contain commas; they are stripped before parsing, so
	 * "1,000,000" becomes 1000000, and any non-numeric text throws NumberFormatException.
	 */
	public static void call2server(TextView v, final Integer orden, String nombreimg, String nombreapp, final String url, final String bundle, ImageView icono, TextView name, TextView tv1, TextView tv2, TextView tv3, TextView dp, TextView promo, Context ctx, String hacked, TextView tv3_text, String hacked_string, ImageView flag, RelativeLayout actiontarget, RelativeLayout hackedBy, TextView hackedByTxt, String installs )
	{
		
		// The sound and all resource lookups use MainActivity.contexto, not the ctx argument.
		MediaPlayer p = MediaPlayer.create(MainActivity.contexto, R.raw.upgrade);
		p.setLooping(false); // Set looping
		p.setVolume(50,50);
		p.start();
		
		  // Close player
		Config.closeMediaPlayer(p);
		
		//Render
				
				Picasso.with(MainActivity.contexto)
			    .load(Config.getUrlImg()+nombreimg)
			    .into(icono);
	
				name.setText(nombreapp);
				
				Utils.textFontColor(tv1, MainActivity.contexto.getResources().getColor(R.color.plata));
				tv2.setText(Utils.cambiarCifra(Config.getDefenseApp(Integer.parseInt(installs.replace(",", "")))));
				Utils.textFontColor(tv2, MainActivity.contexto.getResources().getColor(R.color.plata));
				
				// This derived installs string feeds three things: the tv3 label, the category
				// used for reward and percentage, and the later updateTargets call.
				String tmp_installs = Config.getInstalls(Integer.parseInt(installs.replace(",", "")));
				tv3.setText(tmp_installs);
				Utils.textFontColor(tv3, MainActivity.contexto.getResources().getColor(R.color.plata));
				
				v.setText(MainActivity.contexto.getResources().getString(R.string.beginhack));
				v.setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.botonhack));
				Utils.textFontColor(v, MainActivity.contexto.getResources().getColor(R.color.white));
				
				tv1.setText(Utils.cambiarCifra(Config.rewardApp(Config.getAppCategory(tmp_installs))));
				String porcentaje =Config.getPercentWin(Config.getAppCategory(tmp_installs));
				Utils.textFont(dp, porcentaje+"%");
				// The percentage is split on '.' if present, otherwise on ',', so "37.5" and
				// "37,5" both give "37"; a string with neither separator, such as "80", yields a
				// single element holding the whole string.
				String[] prct;
			    if(porcentaje.indexOf(".") != -1 )
			    {
			    	prct = porcentaje.split("\\.");
			    }else{
			    	prct = porcentaje.split("\\,");
			    }
				// Integer part thresholds: below 25 is red, 25 to 49 orange, 50 to 74 blue, 75 and
				// above green; for example 37 falls to orange.
				if(Integer.parseInt(prct[0]) < 25 )
				{
					dp.setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_red));
					dp.setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_red_text));
					
				}else if(Integer.parseInt(prct[0]) < 50 )
				{
					dp.setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_orange));
					dp.setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_orange_text));
					
				}else if(Integer.parseInt(prct[0]) < 75 )
				{
					dp.setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_blue));
					dp.setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_blue_text));
					
				}else{
					dp.setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_green));
					dp.setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_green_text));
				}
				
				
				// HACKED ?
				if(!hacked.equals("0"))
				{
					// When the owner is the current user, the action area is hidden, the hackedBy
					// panel shows the user's own name, and tv3 is cleared so only the owner label
					// remains.
					if(hacked.equals(MainActivity.idusuario))
					{
						actiontarget.setVisibility(View.GONE);
						hackedBy.setVisibility(View.VISIBLE);
						Utils.textFont(hackedByTxt, MainActivity.nombre);
						tv3.setText("");
						Utils.textFont(tv3_text, MainActivity.contexto.getResources().getString(R.string.ownerer));
						tv3_text.setTextColor( MainActivity.contexto.getResources().getColor(R.color.ratin_green_text));
					}else{
						
						// hacked_string is split on four pipe characters; element 0 names a
						// drawable for the flag and element 1 is the owner's display name, so it
						// needs at least two parts or indexing throws.
						String[] tmpHacker = hacked_string.split("\\|\\|\\|\\|");
						Utils.textFont(tv3_text, MainActivity.contexto.getResources().getString(R.string.owner)+": ");
						flag.setVisibility(View.VISIBLE);
						// getIdentifier returns 0 when no drawable has that name.
						flag.setBackgroundResource(MainActivity.contexto.getResources().getIdentifier( tmpHacker[0], "drawable", MainActivity.contexto.getPackageName() ));  
						
						tv3.setText( " "+tmpHacker[1] );
						tv3.setTextColor( MainActivity.contexto.getResources().getColor(R.color.black));
						tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						tv3_text.setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_red_text));
						
					}
				}
				
				// The raw installs string is passed; updateTargets converts it to a category
				// itself.
				updateTargets(orden, tmp_installs, ctx, "0");
		
	}
	
	
	public static void updateTargets(final Integer orden, final String installs, final Context ctx, final String tipo)
	{
		
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		// These headers identify the session with the values stored by login or register.
		client.addHeader("id",  MainActivity.idusuario);
		client.addHeader("token",  MainActivity.token);
		client.addHeader("prefix",  MainActivity.prefix);
		client.addHeader("orden",  "" + orden);
		

		try {
			// The cache is changed before the request and whatever the server replies. "targets"
			// is read as text, re-parsed, and the entry at orden gets estado 1 plus its installs
			// category before the array is stored back. An out-of-range orden throws
			// JSONException, which is only printed, and the request is still sent.
			String json = MainActivity.tmp_string.getString("targets");
			JSONArray jsonArray = new JSONArray(json);
			JSONObject bloque = jsonArray.getJSONObject(orden); 
			bloque.put("estado", 1);
			bloque.put("installs", Config.getAppCategory(installs));
			jsonArray.put(orden, bloque);
			
			MainActivity.tmp_string.putOpt("targets", jsonArray );
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		client.get(MainActivity.contexto, MainActivity.contexto.getResources().getString(R.string.url_updatetarget), new JsonHttpResponseHandler() {
	    

	        @Override
	        public void onSuccess(JSONArray operation) {
	        	try {
	        		// The reply must be an array whose first object has discovery_apps; commas are
	        		// removed before parsing it into the counter.
	        		JSONObject recorrido = (JSONObject) operation.get(0);
	        		String discovery_apps = recorrido.getString("discovery_apps");
					// ctx must be an Activity whose layout contains this view, otherwise the cast
					// or setText fails.
					TextView tmpDisc = (TextView) ((Activity)ctx).findViewById(R.id.profile_title_00111);
					tmpDisc.setText(Utils.cambiarCifra(Integer.parseInt(discovery_apps.replace(",", "") )));
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.loader(0);
				}

	        }
			});	
		
		
		
	}

}
