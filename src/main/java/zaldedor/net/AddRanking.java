/*
 * Builds the ranking screen out of table rows, each inflated from one of four layouts chosen by a
 * type string. setRanking sets up the header and promo, then fills the scroll_11 container with a
 * "my_ranking" summary row and one "user_position" row per entry of the JSON array stored under
 * "ranking" in MainActivity.tmp_string. All data comes from MainActivity static fields, so those
 * must be set first. Each setter must be called on a row built with the matching type, because it
 * looks up views from that layout.
 */
package zaldedor.net;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRanking extends TableRow{

	private Context contexto;

	public AddRanking(Context context,String tipo){ //Constructor
		super(context);
		contexto = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// An unmatched type inflates nothing, so the row stays empty and the setters' findViewById
		// lookups return null.
		if (tipo.equals("ranking")) inflater.inflate(R.layout.plantilla, this, true);
		else if (tipo.equals("user_position")) inflater.inflate(R.layout.ranking, this, true);
		else if (tipo.equals("my_ranking")) inflater.inflate(R.layout.ranking_my, this, true);
		else if (tipo.equals("separador")) inflater.inflate(R.layout.separador, this, true);
		
	}
	
	
	
	public void setRanking() {
		
		
		/*PROMO*/
		
		if (MainActivity.superPromo==1){
		
			// The promo block is shown only when superPromo equals 1.
			findViewById(R.id.promoInterstitial).setVisibility(View.VISIBLE);
			
			AnimationDrawable anim = (AnimationDrawable) ((ImageView) findViewById(R.id.imgGiftBoxController)).getBackground();
			anim.start();
			
			Utils.textFont((TextView) findViewById(R.id.txtPromoController), "PROMO");
	
		}
		
		
		/* FIN GESTION PROMO */
		
		findViewById(R.id.cabeceraSeccion).setBackgroundResource(R.drawable.verde);
		Utils.cambiarTamano(findViewById(R.id.cabeceraSeccion),0);
		findViewById(R.id.tituloSeccion).setBackgroundResource(R.drawable.tituloranking);
		Utils.textFont((TextView) findViewById(R.id.tituloServidoresTxt),contexto.getString(R.string.tituloRanking));	
		Utils.textFont((TextView) findViewById(R.id.tituloServidores2Txt),contexto.getString(R.string.subtituloRanking));	
		// The player's own summary row is added before the list, so it sits at the top of
		// scroll_11.
		AddRanking viewScroll1 = new AddRanking(contexto,"my_ranking");
		viewScroll1.setMyRanking();
		((LinearLayout) findViewById(R.id.scroll_11)).addView(viewScroll1);
		// If "ranking" is missing or not a JSON array, the outer catch logs it and only the
		// summary row remains.
		try {
			String json = MainActivity.tmp_string.getString("ranking");
			JSONArray jsonArray = new JSONArray(json);
			for(int i = 0; i < jsonArray.length(); i++){
				// A malformed entry is logged and skipped, and the remaining entries are still
				// added.
				try {
					JSONObject recorrido2 = (JSONObject)jsonArray.get(i);
					String name = recorrido2.getString("name");
					String fame = recorrido2.getString("fama");
					String pais = recorrido2.getString("pais");
					AddRanking viewScroll111 = new AddRanking(contexto,"user_position");
					// Passes the zero-based index, which setUserPosition turns into the displayed
					// rank.
					viewScroll111.setUserPosition(name,fame,i,pais);
					((LinearLayout) findViewById(R.id.scroll_11)).addView(viewScroll111);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	public void setMyRanking() {
		
			Utils.textFont((TextView) findViewById(R.id.top_100),"-= "+MainActivity.contexto.getResources().getString(R.string.top_100)+" =-");
			Utils.textFont((TextView) findViewById(R.id.my_position),"- "+MainActivity.contexto.getResources().getString(R.string.my_position));
			Utils.textFont((TextView) findViewById(R.id.my_fame),"- "+MainActivity.contexto.getResources().getString(R.string.my_fame));
			try {
				String ranking = MainActivity.tmp_string.getString("ranking_pos");
				String fame = MainActivity.tmp_string.getString("fame");
				// A ranking_pos of "0" means the player has no position, so the "unknown" string
				// is shown instead of a number.
				if (ranking.equals("0")) Utils.textFont((TextView) findViewById(R.id.my_position_numeric),MainActivity.contexto.getResources().getString(R.string.unknown));
				else Utils.textFont((TextView) findViewById(R.id.my_position_numeric),Utils.cambiarCifra(Integer.parseInt(ranking)));
				Utils.textFont((TextView) findViewById(R.id.my_fame_numeric),Utils.cambiarCifra(Integer.parseInt(fame)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	public void setUserPosition(String name, String fame, Integer i,String pais) {
		// Shows a one-based rank, e.g. index 0 with name "abc" gives "1) abc".
		Utils.textFont((TextView) findViewById(R.id.userName),(i+1)+") "+name);
		Utils.textFont((TextView) findViewById(R.id.userFame),Utils.cambiarCifra(Integer.parseInt(fame)));
		((ImageView) findViewById(R.id.userCountry)).setBackgroundResource(this.getResources().getIdentifier(pais, "drawable",  MainActivity.contexto.getPackageName()));
		// Only even indexes get a white background, which stripes alternate rows.
		if (i%2 == 0) ((LinearLayout) findViewById(R.id.bloquetazo)).setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.white));
		// Runs after the striping, so the current player's row ends up green whichever stripe it
		// would have had.
		if (name.equals(MainActivity.nombre)){ 
			((TextView) findViewById(R.id.userName)).setTextColor(this.getResources().getColor(R.color.ratin_green_text));
			((TextView) findViewById(R.id.userFame)).setTextColor(this.getResources().getColor(R.color.ratin_green_text));
			((LinearLayout) findViewById(R.id.bloquetazo)).setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_green));
		}
	}

}
