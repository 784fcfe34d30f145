/*
 * Sends account requests (register, login, password recovery) and applies the server's answer to
 * the app's session. petition builds a POST carrying the current session headers plus fields that
 * depend on the action, showing a loader first. On an "ok" reply it passes the nested "res" JSON
 * to registroAction or loginAction, or shows a recovery toast. Any other status turns a numeric
 * msg code into a toast. The two action methods copy id, token, prefix and name into
 * MainActivity's static fields and SharedPreferences, then hide the registration panels and show
 * MainActivity.tmp_view.
 */
package zaldedor.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallUrl {
	
	
	
	/**
	 * view is only forwarded to the action methods; bundles and info are used only for "register",
	 * and pass only for "login".
	 */
	public static void petition( final View view, final String url, final String action, final String name, final String email, String bundles, String info, String pass )
	{
		
		Utils.loader(1);
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.addHeader("id",  MainActivity.idusuario);
		client.addHeader("token",  MainActivity.token);
		client.addHeader("prefix",  MainActivity.prefix);
		RequestParams params = new RequestParams();
		
		
		// action is matched exactly; any other value sends just the three session headers and
		// empty params.
		if(action.equals("register"))
		{
			params.put("bundles", bundles);
			params.put("info", info);
			client.addHeader("name",  name);
			client.addHeader("email",  email);
			// The real bundles and info travel as body params, while headers of the same names are
			// sent empty.
			client.addHeader("bundles",  "");
			client.addHeader("info",  "");
		}
		if(action.equals("login"))
		{	
			client.addHeader("email",  email);
			client.addHeader("pass",  pass);
		}
		if(action.equals("recovery"))
		{	
			client.addHeader("email",  email);
		}
		
		client.post(MainActivity.contexto, url, params , new JsonHttpResponseHandler() {
	    

	        @Override
	        public void onSuccess(JSONArray operation) {
	        	
	        	try {
	        		// The reply is an array whose first object has "status"; when it is "ok",
	        		// "res" holds another JSON array as a string, parsed by the action method.
	        		JSONObject recorrido = (JSONObject) operation.get(0);
	        		if(recorrido.getString("status").equals("ok"))
	        		{
	        			
	        			String json = recorrido.getString("res");
	        			
	        			// The loader is hidden inside these action methods rather than here.
	        			if(action.equals("register")){ registroAction(json, view); }
	        			if(action.equals("login")){ loginAction(json, view);	}
	        			if(action.equals("recovery")){
	        				Toast.makeText(MainActivity.contexto ,MainActivity.contexto.getResources().getString(R.string.recoverysms), Toast.LENGTH_LONG).show();
	        				Utils.loader(0);
	        			}
	        			
	        		}else{
	        			String msg = recorrido.getString("msg");
	        			// Codes "1" to "6" pick a specific message; any other code, such as "7",
	        			// keeps the generic connection error.
	        			String response = MainActivity.contexto.getResources().getString(R.string.errorconexion);
	        			if(msg.equals("1"))
	        			{
	        				response = MainActivity.contexto.getResources().getString(R.string.faltaname);
	        			}else if(msg.equals("2"))
	        			{
	        				response = MainActivity.contexto.getResources().getString(R.string.faltaemail);
	        			}else if(msg.equals("3"))
	        			{
	        				response = MainActivity.contexto.getResources().getString(R.string.yaexistename);
	        			}else if(msg.equals("4"))
	        			{
	        				response = MainActivity.contexto.getResources().getString(R.string.yaexisteemail);
	        			}else if(msg.equals("5"))
	        			{
	        				response = MainActivity.contexto.getResources().getString(R.string.faltapassword);
	        			}else if(msg.equals("6"))
	        			{
	        				response = MainActivity.contexto.getResources().getString(R.string.errorlogin);
	        			};
	        			
	        			Toast.makeText(MainActivity.contexto , response, Toast.LENGTH_SHORT).show();
	        			Utils.loader(0);
	        		}
		        } catch (JSONException e) {
		        	
		        	// A malformed reply hides the loader without showing any message.
		        	e.printStackTrace();
		        	Utils.loader(0);
		        }
	        }
	       @Override
	       public void onFailure(Throwable arg0, JSONArray arg1) {
	    	   // A network or HTTP failure only hides the loader.
	    	   super.onFailure(arg0, arg1);
	    	   Utils.loader(0);
	       }
			});	
		
		
		
		
	}
	
	/**
	 * The first element of res supplies the session fields. tutorial is set to "0" here, whereas
	 * login takes it from the server.
	 */
	public static void registroAction(String json, View v )
	{
		try {
			
			JSONObject recorrido2 = (JSONObject) new JSONArray(json).get(0);
			MainActivity.idusuario = recorrido2.getString("id");
        	MainActivity.token = recorrido2.getString("token");
        	MainActivity.prefix = recorrido2.getString("prefix");
        	MainActivity.nombre = recorrido2.getString("name");
        	MainActivity.tutorial = "0";
        	
        	//Almaceno datos de usuario
        	SharedPreferences prefs = MainActivity.contexto.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);                           
            SharedPreferences.Editor editor = prefs.edit(); 
            editor.putString("nombre", MainActivity.nombre);
            editor.putString("token", MainActivity.token);
            editor.putString("prefix", MainActivity.prefix);
            editor.putString("idusuario", MainActivity.idusuario);
            editor.commit();
        	
        	Utils.loader(0);
        	// Only RelativeLayout children of registroBox are hidden; children of other view types
        	// keep their visibility.
        	for (int i = 0; i < MainActivity.registroBox.getChildCount(); i++) { 
                View child = MainActivity.registroBox.getChildAt(i); 
                if (child instanceof RelativeLayout) { 
                	RelativeLayout e = (RelativeLayout) child; 
                	e.setVisibility(View.GONE);
                } 
                
            }
        	
        	MainActivity.tmp_view.setVisibility(View.VISIBLE);
        	
        } catch (JSONException e) {
        	
        	e.printStackTrace();
        	
        }
	}
	
	/**
	 * Works like registroAction except that tutorial comes from the server and is also saved to
	 * preferences.
	 */
	public static void loginAction(String json, View v )
	{
		try {
			
			JSONObject recorrido2 = (JSONObject) new JSONArray(json).get(0);
			MainActivity.idusuario = recorrido2.getString("id");
        	MainActivity.token = recorrido2.getString("token");
        	MainActivity.nombre = recorrido2.getString("name");
        	MainActivity.prefix = recorrido2.getString("prefix");
        	MainActivity.tutorial = recorrido2.getString("tutorial");
        	
        	//Almaceno datos de usuario
        	SharedPreferences prefs = MainActivity.contexto.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);                           
            SharedPreferences.Editor editor = prefs.edit(); 
            editor.putString("nombre", MainActivity.nombre);
            editor.putString("token", MainActivity.token);
            editor.putString("prefix", MainActivity.prefix);
            editor.putString("idusuario", MainActivity.idusuario);
            editor.putString("tutorial", MainActivity.tutorial);
            editor.commit();
            
        	Utils.loader(0);
        	for (int i = 0; i < MainActivity.registroBox.getChildCount(); i++) { 
                View child = MainActivity.registroBox.getChildAt(i); 
                if (child instanceof RelativeLayout) { 
                	RelativeLayout e = (RelativeLayout) child; 
                	e.setVisibility(View.GONE);
                } 
                
            }
        	
        	MainActivity.tmp_view.setVisibility(View.VISIBLE);
        	
        	// This repeats the loader(0) call made above.
        	Utils.loader(0);
        	
        } catch (JSONException e) {
        	
        	e.printStackTrace();
        	
        }
	}

}
