/*
 * Registers the device with Google Cloud Messaging on a background thread and, when the returned
 * key differs from MainActivity.registrationId, sends it to the server as a GET header alongside
 * the user id, token and prefix from MainActivity. The key is stored in MainActivity and in the
 * shared preferences only if the server's reply reports status "ok". The task returns an empty
 * string whether registration succeeds or fails.
 */
package zaldedor.net;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TareaRegistroGCM extends AsyncTask<String, Integer, String> {
	
    private GoogleCloudMessaging gcm;
    String SENDER_ID;
    
    private SharedPreferences prefs;
    public TareaRegistroGCM(SharedPreferences pref, String idsender) {
    	SENDER_ID=idsender;
    	prefs=pref;
    }
   
    @Override
    protected String doInBackground(final String... params) {
        String msg = "";
        try {
            gcm = GoogleCloudMessaging.getInstance(MainActivity.contexto);
            // register blocks until GCM answers, which is why this runs in doInBackground.
            final String gcm_key = gcm.register(SENDER_ID);
            //MANDAR AL SERVIDOR EL KEY
  			if (!MainActivity.registrationId.equals(gcm_key)) {
	  			 //cargando datos del usuario, pedimos el json
				AsyncHttpClient client = new AsyncHttpClient();
	
				String urlDestino = MainActivity.contexto.getString(R.string.url_gcm);
				client.addHeader("id", MainActivity.idusuario);
				client.addHeader("token", MainActivity.token);
				client.addHeader("prefix", MainActivity.prefix);
				client.addHeader("gcm", gcm_key);
				// The request is asynchronous, so the handler below may run after doInBackground
				// has already returned.
				client.get(MainActivity.contexto, urlDestino,
						new JsonHttpResponseHandler() {
							
							public void onSuccess(JSONArray operation) {
			
								JSONObject recorrido;
			
								try {
									// Only the first object of the reply array is read.
									recorrido = (JSONObject) operation.get(0);
			
									String respuesta = recorrido.getString("status");
			
									// Any other status leaves the stored key unchanged, so a later
									// run compares against the old key and sends the new one
									// again.
									if (respuesta.equals("ok")) {
										MainActivity.registrationId = gcm_key;
										SharedPreferences.Editor editor = prefs.edit();
										editor.putString("registrationId", gcm_key);
										editor.commit();										
									} 
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							public void onFailure(Throwable arg0,
									JSONArray arg1) {
								super.onFailure(arg0, arg1);		
							
							}
						});
			
  			}

   
        }catch (IOException ex) {
            	// On a registration failure nothing is sent or stored.
            	Log.d("REGISTRO GCM", "Error registro en GCM:" + ex.getMessage());
        }

        return msg;
    }
	
}
