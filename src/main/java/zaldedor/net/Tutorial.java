/*
 * Shows one tutorial step, chosen by the string in MainActivity.tutorial from "0" to "5". The
 * title shows the step number plus one. Step 0 fills in placeholders in its text and advances the
 * stored step to "1", both in SharedPreferences and in the static field. Step 5 hides
 * MainActivity's tutorial icon and reports the end of the tutorial to the server, alerting the
 * user when the reply is ok. Any other value leaves the tutorial text views unset.
 */
package zaldedor.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tutorial extends Activity {
	/**
	 * Set to this activity in onCreate and read later by arreglarTexto and by the asynchronous
	 * success callback.
	 */
	public static Context contexto;
	public static Typeface face;

	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	 		setContentView(R.layout.tutorial);
	 		contexto = this;
	 		
	 		try{
	 			// The title is built from the step plus one, so a step of "2" shows "… - 3". If
	 			// parsing throws, for example on null or non-numeric text, the catch resets the
	 			// step to "0" and shows 1.
	 			Utils.textFont((TextView) findViewById(R.id.titulo),contexto.getResources().getString(R.string.tutorial)+" - "+(Integer.parseInt(MainActivity.tutorial)+1));
	 		}catch(Exception e){MainActivity.tutorial="0";Utils.textFont((TextView) findViewById(R.id.titulo),contexto.getResources().getString(R.string.tutorial)+" - "+(Integer.parseInt(MainActivity.tutorial)+1));}
	 		// Loads the font from the asset path fuentes/amble.ttf.
	 		face = Typeface.createFromAsset(contexto.getAssets(),
					"fuentes/amble.ttf");
	 		// Only step 0 moves the step forward here. Steps 1 to 5 are shown as stored, without
	 		// changing it.
	 		if (MainActivity.tutorial.equals("0")) {
	 			String txtFinal = contexto.getResources().getString(R.string.tutorial_1); 
	 			// Step 0's text contains the [NOMBREAPP] and [NOMBREUSER] placeholders, which are
	 			// filled in before display.
	 			txtFinal=arreglarTexto(txtFinal);
	 			Utils.textFont2(((TextView) findViewById(R.id.txtTutorial)),txtFinal);
	 			
		 			//store tutorial en prefs
					final SharedPreferences prefs = MainActivity.contexto
							.getSharedPreferences(
									MainActivity.class.getSimpleName(),
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					// The step is saved under the key "tutorial" in preferences named after
					// MainActivity's simple class name, so it survives a restart.
					editor.putString("tutorial", "1");
					MainActivity.tutorial="1";
					// commit() writes synchronously, and the static field is updated above, so
					// both hold "1".
					editor.commit();
	 		
	 		}else if (MainActivity.tutorial.equals("1")) {
	 			 String txtFinal = contexto.getResources().getString(R.string.tutorial_2);
	 			Utils.textFont2(((TextView) findViewById(R.id.txtTutorial)),txtFinal);
	 			Utils.textFont(((TextView) findViewById(R.id.txtTutorial2)),contexto.getResources().getString(R.string.tutorial_21));
	 			
	 		}else if (MainActivity.tutorial.equals("2")) {
	 			 String txtFinal = contexto.getResources().getString(R.string.tutorial_3); 
	 			Utils.textFont2(((TextView) findViewById(R.id.txtTutorial)),txtFinal);
	 			Utils.textFont(((TextView) findViewById(R.id.txtTutorial2)),contexto.getResources().getString(R.string.tutorial_31));

	 		}else if (MainActivity.tutorial.equals("3")) {
	 			 String txtFinal = contexto.getResources().getString(R.string.tutorial_4); 
	 			Utils.textFont2(((TextView) findViewById(R.id.txtTutorial)),txtFinal);
	 			Utils.textFont(((TextView) findViewById(R.id.txtTutorial2)),contexto.getResources().getString(R.string.tutorial_41));

	 		}else if (MainActivity.tutorial.equals("4")) {
	 			 String txtFinal = contexto.getResources().getString(R.string.tutorial_4b); 
	 			Utils.textFont2(((TextView) findViewById(R.id.txtTutorial)),txtFinal);
	 			
	 		}else if (MainActivity.tutorial.equals("5")) {
	 			 // Besides showing the text, this step hides the tutoicon view in MainActivity's
	 			 // layout. That cast requires MainActivity.contexto to be a live Activity.
	 			 String txtFinal = contexto.getResources().getString(R.string.tutorial_5); 
	 			 Utils.textFont2(((TextView) findViewById(R.id.txtTutorial)),txtFinal);
	 			((ImageView) ((Activity) MainActivity.contexto).findViewById(R.id.tutoicon) ).setVisibility(View.GONE); 
	 			//avisamos al servidor del fin del tutorial
	 			AsyncHttpClient client = new AsyncHttpClient();

				String urlDestino = MainActivity.contexto.getResources().getString(R.string.url_finishtutorial);
				client.addHeader("id", MainActivity.idusuario);
				client.addHeader("token", MainActivity.token);
				client.addHeader("prefix", MainActivity.prefix);
				// The request is asynchronous and carries the same id, token and prefix headers as
				// the other server calls.
				client.get(MainActivity.contexto, urlDestino,
						new JsonHttpResponseHandler() {
							
							public void onSuccess(JSONArray operation) {
			
								JSONObject recorrido;
			
								try {
									recorrido = (JSONObject) operation.get(0);
			
									String respuesta = recorrido.getString("status");
			
									// The alert appears only for status "ok"; any other status is
									// ignored without a message.
									if (respuesta.equals("ok")) {																																				
										Utils.alert(contexto.getResources().getString(R.string.finishTutorial));
									} 
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							// A failure is passed to the superclass handler, and nothing is shown
							// to the user.
							public void onFailure(Throwable arg0,
									JSONArray arg1) {
								super.onFailure(arg0, arg1);		
							
							}
						});
	 			
	 		}
	 }
	 
	 /**
	  * String.replace substitutes every occurrence of each placeholder. It throws if
	  * MainActivity.nombre is null, because replace does not accept a null replacement.
	  */
	 public String arreglarTexto(String txt){
	 	String txtFinal = txt;
	 	txtFinal = txtFinal.replace("[NOMBREAPP]",contexto.getResources().getString(R.string.app_name));
	 	txtFinal = txtFinal.replace("[NOMBREUSER]",MainActivity.nombre);
	 		return txtFinal;
	 } 
	
}
