/*
 * Shows the signed-in user's notifications, fetched from the server, in a screen of 25
 * pre-declared layout blocks numbered 0 to 24. onCreate checks connectivity and then sends an
 * asynchronous GET with the id, token and prefix values held in MainActivity's static fields. The
 * success callback checks the response status, parses the embedded list and passes each entry,
 * with its block's view ids, to cargarDatos. cargarDatos makes the block visible, loads its icon
 * and fills its texts according to the entry's type. An empty list shows a "no movements" message
 * instead, and a non-ok status closes the screen.
 */
package zaldedor.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifications extends Activity {
	/**
	 * Set to this activity in onCreate and used as the Picasso context in cargarDatos. String
	 * resources are read through MainActivity.contexto instead, so that static must already be set
	 * when this screen opens.
	 */
	public Context contexto;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications);
		contexto = this;

		// Title text is taken from MainActivity's resources and applied through Utils.textFont.
		Utils.textFont((TextView) findViewById(R.id.titlenotifications),MainActivity.contexto.getResources().getString(R.string.myNews));
			
		// MIRAMOS LA CONEXION A INTERNET
		if (!Utils.verificaConexion(contexto)) {
			// Without a connection only an alert is shown and no request is sent, so every block
			// keeps the layout's own visibility. The back button below is still wired because that
			// code sits outside the if/else.
			Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));		
		}
		// HAY CONEXION
		else {
			
			//cargando datos del usuario, pedimos el json
			AsyncHttpClient client = new AsyncHttpClient();

			// The endpoint comes from a string resource, and the caller is identified only by the
			// three headers added next.
			String urlDestino = MainActivity.contexto.getResources().getString(R.string.url_getmynotif);
			client.addHeader("id", MainActivity.idusuario);
			client.addHeader("token", MainActivity.token);
			client.addHeader("prefix", MainActivity.prefix);
			// The call returns at once, so onCreate finishes before any view is filled. The views
			// are filled later, inside onSuccess.
			client.get(MainActivity.contexto, urlDestino,
					new JsonHttpResponseHandler() {
						
						// Expects a JSON array whose first element is an object with "status" and
						// "res". "res" is a string that holds a second JSON array, which is parsed
						// again below.
						public void onSuccess(JSONArray operation) {

							JSONObject recorrido;
		
							try {
								// If the outer array is empty, get(0) throws JSONException; the
								// outer catch only prints it and nothing is shown.
								recorrido = (JSONObject) operation.get(0);

								String respuesta = recorrido.getString("status");

								// Any status other than "ok" closes the activity without showing
								// anything.
								if (respuesta.equals("ok")) {

									try {

										String json = recorrido.getString("res");

										// Parsing the "res" string can throw; that error goes to
										// the inner catch, and the screen stays open with no
										// blocks shown.
										JSONArray jsonArray = new JSONArray(json);
										
										if (jsonArray.length() > 0) {
										
											// Each entry must carry name_app, icono, tipo, reward
											// and fama. A missing key makes getString throw, which
											// ends the loop at that entry and leaves the blocks
											// filled so far as they are.
											for (int i = 0; i < jsonArray.length(); i++) {
												JSONObject recorrido2 = (JSONObject) jsonArray.get(i);
												String name_app = recorrido2.getString("name_app");
												String img = recorrido2.getString("icono");
												String tipo = recorrido2.getString("tipo");
												String reward = recorrido2.getString("reward");
												String fama = recorrido2.getString("fama");

												// The index chooses the block: entry 0 fills
												// bloque_0, img_0, titulo_0 and so on. An entry at
												// index 25 or higher matches no case and is skipped,
												// so at most 25 entries are displayed.
												switch ( i ){
												
												case 0:
													cargarDatos(R.id.bloque_0,img,R.id.img_0,tipo,name_app,reward,fama,R.id.titulo_0,R.id.desc_0,R.id.explain_0,R.id.explain2_0,R.id.ranking_0,R.id.ranking2_0,R.id.icono_dinero_0,R.id.icono_ranking_0,R.id.separador_0);
													break;
												case 1:
													cargarDatos(R.id.bloque_1,img,R.id.img_1,tipo,name_app,reward,fama,R.id.titulo_1,R.id.desc_1,R.id.explain_1,R.id.explain2_1,R.id.ranking_1,R.id.ranking2_1,R.id.icono_dinero_1,R.id.icono_ranking_1,R.id.separador_1);
													break;
												case 2:
													cargarDatos(R.id.bloque_2,img,R.id.img_2,tipo,name_app,reward,fama,R.id.titulo_2,R.id.desc_2,R.id.explain_2,R.id.explain2_2,R.id.ranking_2,R.id.ranking2_2,R.id.icono_dinero_2,R.id.icono_ranking_2,R.id.separador_2);
													break;
												case 3:
													cargarDatos(R.id.bloque_3,img,R.id.img_3,tipo,name_app,reward,fama,R.id.titulo_3,R.id.desc_3,R.id.explain_3,R.id.explain2_3,R.id.ranking_3,R.id.ranking2_3,R.id.icono_dinero_3,R.id.icono_ranking_3,R.id.separador_3);
													break;
												case 4:
													cargarDatos(R.id.bloque_4,img,R.id.img_4,tipo,name_app,reward,fama,R.id.titulo_4,R.id.desc_4,R.id.explain_4,R.id.explain2_4,R.id.ranking_4,R.id.ranking2_4,R.id.icono_dinero_4,R.id.icono_ranking_4,R.id.separador_4);
													break;
												case 5:
													cargarDatos(R.id.bloque_5,img,R.id.img_5,tipo,name_app,reward,fama,R.id.titulo_5,R.id.desc_5,R.id.explain_5,R.id.explain2_5,R.id.ranking_5,R.id.ranking2_5,R.id.icono_dinero_5,R.id.icono_ranking_5,R.id.separador_5);
													break;
												case 6:
													cargarDatos(R.id.bloque_6,img,R.id.img_6,tipo,name_app,reward,fama,R.id.titulo_6,R.id.desc_6,R.id.explain_6,R.id.explain2_6,R.id.ranking_6,R.id.ranking2_6,R.id.icono_dinero_6,R.id.icono_ranking_6,R.id.separador_6);
													break;
												case 7:
													cargarDatos(R.id.bloque_7,img,R.id.img_7,tipo,name_app,reward,fama,R.id.titulo_7,R.id.desc_7,R.id.explain_7,R.id.explain2_7,R.id.ranking_7,R.id.ranking2_7,R.id.icono_dinero_7,R.id.icono_ranking_7,R.id.separador_7);
													break;
												case 8:
													cargarDatos(R.id.bloque_8,img,R.id.img_8,tipo,name_app,reward,fama,R.id.titulo_8,R.id.desc_8,R.id.explain_8,R.id.explain2_8,R.id.ranking_8,R.id.ranking2_8,R.id.icono_dinero_8,R.id.icono_ranking_8,R.id.separador_8);
													break;
												case 9:
													cargarDatos(R.id.bloque_9,img,R.id.img_9,tipo,name_app,reward,fama,R.id.titulo_9,R.id.desc_9,R.id.explain_9,R.id.explain2_9,R.id.ranking_9,R.id.ranking2_9,R.id.icono_dinero_9,R.id.icono_ranking_9,R.id.separador_9);
													break;
												case 10:
													cargarDatos(R.id.bloque_10,img,R.id.img_10,tipo,name_app,reward,fama,R.id.titulo_10,R.id.desc_10,R.id.explain_10,R.id.explain2_10,R.id.ranking_10,R.id.ranking2_10,R.id.icono_dinero_10,R.id.icono_ranking_10,R.id.separador_10);
													break;
												case 11:
													cargarDatos(R.id.bloque_11,img,R.id.img_11,tipo,name_app,reward,fama,R.id.titulo_11,R.id.desc_11,R.id.explain_11,R.id.explain2_11,R.id.ranking_11,R.id.ranking2_11,R.id.icono_dinero_11,R.id.icono_ranking_11,R.id.separador_11);
													break;
												case 12:
													cargarDatos(R.id.bloque_12,img,R.id.img_12,tipo,name_app,reward,fama,R.id.titulo_12,R.id.desc_12,R.id.explain_12,R.id.explain2_12,R.id.ranking_12,R.id.ranking2_12,R.id.icono_dinero_12,R.id.icono_ranking_12,R.id.separador_12);
													break;
												case 13:
													cargarDatos(R.id.bloque_13,img,R.id.img_13,tipo,name_app,reward,fama,R.id.titulo_13,R.id.desc_13,R.id.explain_13,R.id.explain2_13,R.id.ranking_13,R.id.ranking2_13,R.id.icono_dinero_13,R.id.icono_ranking_13,R.id.separador_13);
													break;
												case 14:
													cargarDatos(R.id.bloque_14,img,R.id.img_14,tipo,name_app,reward,fama,R.id.titulo_14,R.id.desc_14,R.id.explain_14,R.id.explain2_14,R.id.ranking_14,R.id.ranking2_14,R.id.icono_dinero_14,R.id.icono_ranking_14,R.id.separador_14);
													break;
												case 15:
													cargarDatos(R.id.bloque_15,img,R.id.img_15,tipo,name_app,reward,fama,R.id.titulo_15,R.id.desc_15,R.id.explain_15,R.id.explain2_15,R.id.ranking_15,R.id.ranking2_15,R.id.icono_dinero_15,R.id.icono_ranking_15,R.id.separador_15);
													break;
												case 16:
													cargarDatos(R.id.bloque_16,img,R.id.img_16,tipo,name_app,reward,fama,R.id.titulo_16,R.id.desc_16,R.id.explain_16,R.id.explain2_16,R.id.ranking_16,R.id.ranking2_16,R.id.icono_dinero_16,R.id.icono_ranking_16,R.id.separador_16);
													break;
												case 17:
													cargarDatos(R.id.bloque_17,img,R.id.img_17,tipo,name_app,reward,fama,R.id.titulo_17,R.id.desc_17,R.id.explain_17,R.id.explain2_17,R.id.ranking_17,R.id.ranking2_17,R.id.icono_dinero_17,R.id.icono_ranking_17,R.id.separador_17);
													break;
												case 18:
													cargarDatos(R.id.bloque_18,img,R.id.img_18,tipo,name_app,reward,fama,R.id.titulo_18,R.id.desc_18,R.id.explain_18,R.id.explain2_18,R.id.ranking_18,R.id.ranking2_18,R.id.icono_dinero_18,R.id.icono_ranking_18,R.id.separador_18);
													break;
												case 19:
													cargarDatos(R.id.bloque_19,img,R.id.img_19,tipo,name_app,reward,fama,R.id.titulo_19,R.id.desc_19,R.id.explain_19,R.id.explain2_19,R.id.ranking_19,R.id.ranking2_19,R.id.icono_dinero_19,R.id.icono_ranking_19,R.id.separador_19);
													break;
												case 20:
													cargarDatos(R.id.bloque_20,img,R.id.img_20,tipo,name_app,reward,fama,R.id.titulo_20,R.id.desc_20,R.id.explain_20,R.id.explain2_20,R.id.ranking_20,R.id.ranking2_20,R.id.icono_dinero_20,R.id.icono_ranking_20,R.id.separador_20);
													break;
												case 21:
													cargarDatos(R.id.bloque_21,img,R.id.img_21,tipo,name_app,reward,fama,R.id.titulo_21,R.id.desc_21,R.id.explain_21,R.id.explain2_21,R.id.ranking_21,R.id.ranking2_21,R.id.icono_dinero_21,R.id.icono_ranking_21,R.id.separador_21);
													break;
												case 22:
													cargarDatos(R.id.bloque_22,img,R.id.img_22,tipo,name_app,reward,fama,R.id.titulo_22,R.id.desc_22,R.id.explain_22,R.id.explain2_22,R.id.ranking_22,R.id.ranking2_22,R.id.icono_dinero_22,R.id.icono_ranking_22,R.id.separador_22);
													break;
												case 23:
													cargarDatos(R.id.bloque_23,img,R.id.img_23,tipo,name_app,reward,fama,R.id.titulo_23,R.id.desc_23,R.id.explain_23,R.id.explain2_23,R.id.ranking_23,R.id.ranking2_23,R.id.icono_dinero_23,R.id.icono_ranking_23,R.id.separador_23);
													break;
												case 24:
													cargarDatos(R.id.bloque_24,img,R.id.img_24,tipo,name_app,reward,fama,R.id.titulo_24,R.id.desc_24,R.id.explain_24,R.id.explain2_24,R.id.ranking_24,R.id.ranking2_24,R.id.icono_dinero_24,R.id.icono_ranking_24,R.id.separador_24);
													break;
												}
																							
											}
																				
										}else{
											// Reached only when "res" parses to an empty array:
											// the message text is set and its view is made
											// visible.
											Utils.textFont((TextView) findViewById(R.id.nomovements),MainActivity.contexto.getResources().getString(R.string.nomovements));
											((TextView) findViewById(R.id.nomovements)).setVisibility(View.VISIBLE);
										}
									} catch (JSONException e) {
										// Errors while reading the list are printed only; the
										// activity is not finished here.
										e.printStackTrace();
									}
								} else {
									// salimos 
									finish();
								}

							} catch (JSONException e) {
								// Covers a malformed outer response, such as a missing "status" or
								// an empty array.
								e.printStackTrace();
							}
						}
					});
		}
			((ImageView) findViewById(R.id.backbutton))
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The header's back image closes this screen.
					finish();
				}
			});

	}
	/**
	 * cargar datos en cada bloque de notificación mostrado: reparto, hackeado, imagen...
	 */
	public  void cargarDatos(int ll,String img,int img0,String tipo,String name_app,String reward,String fama,int titulo,int desc,int exp,int exp2,int rank,int rank2,int icodinero,int icorank,int separador){
		((LinearLayout)findViewById(ll)).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(separador)).setVisibility(View.VISIBLE);
		// Builds the image URL by appending the entry's icono value to Config.getUrlImg(). Any
		// exception here is swallowed, so a bad image never stops the text fields below from being
		// filled.
		try{Picasso.with(contexto).load(Config.getUrlImg()+img).into((ImageView) findViewById(img0));}catch(Exception e){}
		// The title is the app name with an "APP: " prefix.
		Utils.textFont((TextView) findViewById(titulo),"APP: "+name_app);
		
		// tipo "1": the description uses the owner string in green, the first label reads as the
		// reward label, and the ranking icon shows an up arrow.
		if (tipo.equals("1")){
			Utils.textFont((TextView) findViewById(desc),MainActivity.contexto.getResources().getString(R.string.youareowner));
			Utils.textFontColor((TextView) findViewById(desc),getResources().getColor(R.color.ratin_green_text));	
			Utils.textFont((TextView) findViewById(exp),"- "+getResources().getString(R.string.reward)+": ");
			
			((ImageView) findViewById(icorank)).setBackgroundResource(R.drawable.arrowup);
		}
		
		// tipo "2": the description uses the lost-app string in red, the first label becomes the
		// hacker-user label, the money icon is hidden and the ranking icon shows a down arrow. Any
		// other tipo matches neither branch, and those views keep their layout defaults.
		if (tipo.equals("2")){	
			Utils.textFont((TextView) findViewById(desc),MainActivity.contexto.getResources().getString(R.string.youlosttheapp));
			Utils.textFontColor((TextView) findViewById(desc),getResources().getColor(R.color.ratin_red_text));
			Utils.textFont((TextView) findViewById(exp),"- "+getResources().getString(R.string.userhacker)+": ");
			
			((ImageView) findViewById(icodinero)).setVisibility(View.GONE);
			((ImageView) findViewById(icorank)).setBackgroundResource(R.drawable.arrowdown);
		}
		
		// The reward value is written for every tipo, so for tipo "2" it appears after the
		// hacker-user label.
		Utils.textFont((TextView) findViewById(exp2),reward);
		// The ranking label and the fama value are set for every entry, whatever its tipo.
		Utils.textFont((TextView) findViewById(rank),"- "+getResources().getString(R.string.rankingpoints)+": ");
		Utils.textFont((TextView) findViewById(rank2),fama);
		
	}
	 /**
	  * The system back key closes the screen just as the header back button does.
	  */
	 @Override
		public void onBackPressed() {
		 finish();
	 }
}
