/*
 * Builds the profile screen as a table row that inflates one of three layouts, chosen by a type
 * string, and fills it from the shared JSON object MainActivity.tmp_string. setProfile styles the
 * section header, then creates a nested row with the "profile_layout" type, fills it through
 * setProfileData and adds it to the scroll container. Stats arrive as JSON strings, are parsed to
 * integers and formatted by Utils.cambiarCifra before display. Clicks either open other activities
 * through MainActivity.contexto after a connection check, or open a mail chooser.
 */
package zaldedor.net;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONException;

/**
 * The content of the row depends on tipo. An unrecognised tipo inflates nothing, so the setters
 * below would find no views.
 */
public class AddProfile extends TableRow{

	
	/**
	 * Holds the constructor's context for string lookups and the connection check. Navigation and
	 * mail use MainActivity.contexto instead.
	 */
	private Context contexto ;

	public AddProfile(Context context,String tipo){ //Constructor
		super(context);
		contexto = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this row and findViewById
		// on this row can reach them. A null tipo throws NullPointerException here.
		if (tipo.equals("profile")) inflater.inflate(R.layout.plantilla, this, true);
		else if (tipo.equals("profile_layout")) inflater.inflate(R.layout.profile, this, true);
		else if (tipo.equals("myapp")) inflater.inflate(R.layout.myapp, this, true);
	}


	/**
	 * Looks up its views in this row's own inflated layout. Any id missing from that layout makes
	 * findViewById return null, and the chained call then throws.
	 */
	public void setProfile() {
		findViewById(R.id.cabeceraSeccion).setBackgroundResource(R.drawable.pink);
		Utils.cambiarTamano(findViewById(R.id.cabeceraSeccion),0);
		findViewById(R.id.tituloSeccion).setBackgroundResource(R.drawable.tituloprofile);
		Utils.textFont((TextView) findViewById(R.id.tituloServidores2Txt),contexto.getString(R.string.subtituloprofile));
		Utils.textFont((TextView) findViewById(R.id.tituloServidoresTxt),contexto.getString(R.string.profile));	
		((LinearLayout) findViewById(R.id.separador)).setVisibility(View.GONE);
		// The stats views live in the nested row's "profile_layout" inflation, so setProfileData
		// must run on that instance and not on this one. It is filled before being added to
		// scroll_11.
		AddProfile viewScroll11 = new AddProfile(contexto,"profile_layout");
		viewScroll11.setProfileData();
		((LinearLayout) findViewById(R.id.scroll_11)).addView(viewScroll11);
	}
	
	
	
	public void setProfileData() {
		
		// Section headers are wrapped as "-=" + text + "=-".
		Utils.textFont((TextView) findViewById(R.id.attackpower),"-="+contexto.getString(R.string.attackpower)+"=-");
		Utils.textFont((TextView) findViewById(R.id.infocharacter),"-="+contexto.getString(R.string.infocharacter)+"=-");
		Utils.textFont((TextView) findViewById(R.id.defendedapps),"-="+contexto.getString(R.string.defendedapps)+"=-");
		Utils.textFont((TextView) findViewById(R.id.infohacks),"-="+contexto.getString(R.string.infohacks)+"=-");
		Utils.textFont((TextView) findViewById(R.id.infomoneychar),"-="+contexto.getString(R.string.infomoney)+"=-");
		Utils.textFont((TextView) findViewById(R.id.infocontact),"-="+contexto.getString(R.string.infocontact)+"=-");
		
		Utils.textFont((TextView) findViewById(R.id.profile_title_89),contexto.getString(R.string.emailhag));
		Utils.textFont((TextView) findViewById(R.id.myNews),contexto.getString(R.string.myNews));
		Utils.textFont((TextView) findViewById(R.id.myApps),contexto.getString(R.string.myApps));
		
		// All JSON reads share one try block. A missing key throws JSONException and skips every
		// field after it, while the click handlers below are still registered. A non-numeric value
		// makes Integer.parseInt throw NumberFormatException, which this block does not catch.
		try {
			//ATACANTE
			String email = MainActivity.tmp_string.getString("email");
			String discovery_apps = MainActivity.tmp_string.getString("discovery_apps");
			String pais = MainActivity.tmp_string.getString("pais");
			((ImageView) findViewById(R.id.userCountry)).setBackgroundResource(this.getResources().getIdentifier(pais, "drawable",  MainActivity.contexto.getPackageName()));
			Utils.textFont((TextView) findViewById(R.id.profile_title_0),"- "+contexto.getString(R.string.name));
			Utils.textFont((TextView) findViewById(R.id.profile_title_00),MainActivity.nombre);
			Utils.textFont((TextView) findViewById(R.id.profile_title_01),"- "+contexto.getString(R.string.email));
			Utils.textFont((TextView) findViewById(R.id.profile_title_0011),email);
			Utils.textFont((TextView) findViewById(R.id.profile_title_011),"- "+contexto.getString(R.string.discoveredapps));
			Utils.textFont((TextView) findViewById(R.id.profile_title_00111),Utils.cambiarCifra(Integer.parseInt(discovery_apps)));
			
			//SERVIDORES
			String attack_engineers = MainActivity.tmp_string.getString("attack_engineers");
			String attack_servers = MainActivity.tmp_string.getString("attack_servers");
			// The total is the sum of the two parsed counts, e.g. engineers "3" and servers "5"
			// give 8.
			Integer totalAttack = Integer.parseInt(attack_engineers) + Integer.parseInt(attack_servers)  ;
			Utils.textFont((TextView) findViewById(R.id.profile_title_1),"- "+contexto.getString(R.string.tituloIngenieros));
			Utils.textFont((TextView) findViewById(R.id.profile_title_11),Utils.cambiarCifra(Integer.parseInt(attack_engineers)));
			Utils.textFont((TextView) findViewById(R.id.profile_title_2),"- "+contexto.getString(R.string.tituloServidores));
			Utils.textFont((TextView) findViewById(R.id.profile_title_22),Utils.cambiarCifra(Integer.parseInt(attack_servers)));
			Utils.textFont((TextView) findViewById(R.id.profile_title_3),"- "+contexto.getString(R.string.total));
			Utils.textFont((TextView) findViewById(R.id.profile_title_33),Utils.cambiarCifra(totalAttack));
			
			//RANKING
			String ranking = MainActivity.tmp_string.getString("ranking_pos");
			String fame = MainActivity.tmp_string.getString("fame");
			Utils.textFont((TextView) findViewById(R.id.profile_title_4),"- "+contexto.getString(R.string.ranking));
			Utils.textFont((TextView) findViewById(R.id.profile_title_44),Utils.cambiarCifra(Integer.parseInt(ranking)));
			Utils.textFont((TextView) findViewById(R.id.profile_title_4s),"- "+contexto.getString(R.string.fame));
			Utils.textFont((TextView) findViewById(R.id.profile_title_44s),Utils.cambiarCifra(Integer.parseInt(fame)));

			//HACKS
			String hacks_ok = MainActivity.tmp_string.getString("hacks_ok");
			String hacks_ko = MainActivity.tmp_string.getString("hacks_ko");
			Integer totalHacks = Integer.parseInt(hacks_ok)+Integer.parseInt(hacks_ko);
			Integer percentChance = 0;
			// The guard leaves the percentage at 0 when there are no hacks, which avoids a
			// division by zero. Integer division truncates: ok 2 and ko 1 give 200/3 = 66.
			if (totalHacks>0) percentChance = (Integer.parseInt(hacks_ok)*100)/totalHacks;
			Utils.textFont((TextView) findViewById(R.id.profile_title_5),"- "+contexto.getString(R.string.hackssuccessfully));
			Utils.textFont((TextView) findViewById(R.id.profile_title_55),Utils.cambiarCifra(Integer.parseInt(hacks_ok))+" ("+percentChance+"%)");
			Utils.textFont((TextView) findViewById(R.id.profile_title_6),"- "+contexto.getString(R.string.hacksfailed));
			Utils.textFont((TextView) findViewById(R.id.profile_title_66),Utils.cambiarCifra(Integer.parseInt(hacks_ko)));
			Utils.textFont((TextView) findViewById(R.id.profile_title_7),"- "+contexto.getString(R.string.total));
			Utils.textFont((TextView) findViewById(R.id.profile_title_77),Utils.cambiarCifra(totalHacks)+"");
			
			//DINERO
			String spend_money = MainActivity.tmp_string.getString("spended_money");
			String earned_money = MainActivity.tmp_string.getString("earned_money");
			Utils.textFont((TextView) findViewById(R.id.profile_title_8),"- "+contexto.getString(R.string.spendmoney));
			Utils.textFont((TextView) findViewById(R.id.profile_title_88),Utils.cambiarCifra(Integer.parseInt(spend_money)));
			Utils.textFont((TextView) findViewById(R.id.profile_title_9),"- "+contexto.getString(R.string.earnedmoney));
			Utils.textFont((TextView) findViewById(R.id.profile_title_99),Utils.cambiarCifra(Integer.parseInt(earned_money)));
			
			
		} catch (JSONException e) {
			// The error is only printed, and execution carries on to the listener setup.
			e.printStackTrace();
		}
		
		
		
		((TextView) findViewById(R.id.myApps)).setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View view) {
				// Navigation happens only when Utils.verificaConexion reports a connection.
				// Otherwise an alert with the connection error string is shown.
				if (!Utils.verificaConexion(contexto)){
					Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
				}
				else{
					
					// Sets the shared MainActivity.pantalla value before the new activity starts.
					MainActivity.pantalla = 7;
					Intent myIntent = new Intent(MainActivity.contexto, AndroidSimulator.class);
					MainActivity.contexto.startActivity(myIntent);
					
				}
			}});
		
		((TextView) findViewById(R.id.myNews)).setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View view) {
				if (!Utils.verificaConexion(contexto)){
					Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
				}
				else{
					// Uses the same pattern as myApps but opens Notifications, again setting
					// pantalla to 7 first.
					MainActivity.pantalla = 7;
					Intent myIntent = new Intent(MainActivity.contexto, Notifications.class);
					MainActivity.contexto.startActivity(myIntent);
				}
			}});
		
		
		((TextView) findViewById(R.id.infocontact)).setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View view) {
				// The contact header and the email title at profile_title_89 both trigger the same
				// mail chooser.
				sendMail();
			}});
		
		
		((TextView) findViewById(R.id.profile_title_89)).setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View view) {
				sendMail();
			}});
			
		Utils.cambiarTamano((HorizontalScrollView) findViewById(R.id.applistdef),0);
		
	}
	
	
	
	/**
	 * ACTION_SENDTO with a mailto: URI built from the emailhag string limits the chooser to mail
	 * handlers, and the chooser is titled with the app name. ActivityNotFoundException is
	 * swallowed, so nothing happens when no app can handle the intent.
	 */
	public void sendMail(){
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:"+MainActivity.contexto.getResources().getString(R.string.emailhag)));
	    try {
	    	 MainActivity.contexto.startActivity(Intent.createChooser(emailIntent, MainActivity.contexto.getResources().getString(R.string.app_name)));
	    } catch (ActivityNotFoundException ex) {
	    } 
	}
	 
	
	
	
	
}
