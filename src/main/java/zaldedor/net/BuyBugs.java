/*
 * Sells bug packs through in-app billing, backed by a server that issues an auth code and records
 * each purchase. When a connection is present, onCreate requests the auth code with the user's id,
 * token and prefix headers and starts billing setup. comprar launches the purchase flow for the
 * SKU stored in the tapped view's tag. A finished purchase triggers an inventory query, then
 * consumption of that purchase, then a server call carrying the SKU and auth code. An ok reply
 * opens Bonus with the returned bug count. The instance fields tmp and codeSender and the static
 * flags PurchaseActive and loading carry state between these callbacks and gate comprar.
 */
package zaldedor.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import zaldedor.util.IabHelper;
import zaldedor.util.IabResult;
import zaldedor.util.Inventory;
import zaldedor.util.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyBugs extends Activity {
	
public static Context contexto;
	
	/**
	 * Static, so the value outlives this instance; only the billing setup callback assigns it.
	 */
	static boolean PurchaseActive = false;
	private String tmp;
	/**
	 * Stays empty until the server answers with status ok, and comprar refuses to buy while it is
	 * empty.
	 */
	private String codeSender = "";
	/**
	 * Static guard that keeps a second purchase flow from starting while one is open; the purchase
	 * callback clears it.
	 */
	static boolean loading = false;
	
   // The helper object
   IabHelper mHelper; 
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buybugs);
		contexto = this;
		
		
		// Internet Check
		if(!Utils.verificaConexion(contexto))
		{
			Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion) );
		}else{
			
			AsyncHttpClient client = new AsyncHttpClient();
			String urlDestino = MainActivity.contexto.getResources().getString(R.string.url_diamondsplay);
			client.addHeader("id",  MainActivity.idusuario);
			client.addHeader("token",  MainActivity.token);
			client.addHeader("prefix",  MainActivity.prefix);
			// The auth header set to 1 marks this as the auth-code request, unlike the later
			// purchase report, which sends sku and authcode instead.
			client.addHeader("auth",  "1");
			
			client.get(MainActivity.contexto, urlDestino, new JsonHttpResponseHandler() {
	    

	        @Override
	        public void onSuccess(JSONArray operation) {
	        	try {
	        		// Expects a JSON array whose first object has status and authCode; a
	        		// JSONException is printed and codeSender keeps its old value.
	        		JSONObject recorrido = (JSONObject) operation.get(0);
	        		if(recorrido.getString("status").equals("ok"))
	        		{
	        			codeSender = recorrido.getString("authCode");
	        		}
		        } catch (JSONException e) {
		        	
		        	e.printStackTrace();
		        	
		        }
	        }
	       @Override
	       public void onFailure(Throwable arg0, JSONArray arg1) {
	    	   super.onFailure(arg0, arg1);
	       }
			});	
			
			Utils.textFont((TextView)findViewById(R.id.titulo), contexto.getResources().getString(R.string.buybugs));
			
			
			Utils.textFont((TextView)findViewById(R.id.bugsCount_1), "10 ");
			Utils.textFont((TextView)findViewById(R.id.bugsCount_2), "100 ");
			Utils.textFont((TextView)findViewById(R.id.bugsCount_3), "1,000 ");
			Utils.textFont((TextView)findViewById(R.id.buyfor1), contexto.getResources().getString(R.string.buyfor));
			Utils.textFont((TextView)findViewById(R.id.buyfor11), "0,99€");
			Utils.textFont((TextView)findViewById(R.id.buyfor2), contexto.getResources().getString(R.string.buyfor));
			Utils.textFont((TextView)findViewById(R.id.buyfor21), "5,99€");
			Utils.textFont((TextView)findViewById(R.id.buyfor3), contexto.getResources().getString(R.string.buyfor));
			Utils.textFont((TextView)findViewById(R.id.buyfor31), "19,99€");
			
			String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
			mHelper = new IabHelper(this, base64EncodedPublicKey);
		    // Setup finishes asynchronously, so PurchaseActive stays false until this callback
		    // reports success.
		    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			   public void onIabSetupFinished(IabResult result) {
		         if (!result.isSuccess()) {
		             PurchaseActive = false;
		         } else {
		             PurchaseActive = true;
		         }
		     }
		     });			
			
		}
			
		
	}

	
	public void comprar(View v)
	{
		
		// Both the billing setup and the auth code must be ready; otherwise the connection error
		// is shown.
		if(!PurchaseActive  || codeSender.equals(""))
		{
			Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion) );
		}else{
			if(!loading)
			{
				loading = true;
				String tipo = v.getTag().toString();
				tmp = tipo;
				// The view's tag is the SKU and is stored in tmp for the later callbacks; 10001 is
				// the request code that reaches onActivityResult.
				mHelper.launchPurchaseFlow(this, tmp, 10001, mPurchaseFinishedListener, "tikitaka");
				
			}
			
		}
		
	}

	
	IabHelper.QueryInventoryFinishedListener
    mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    public void onQueryInventoryFinished(IabResult result,
       Inventory inventory) {
    
    // Consume the purchase so it can be bought again
    if (!result.isFailure()) {
        // Looks up the purchase for the SKU in tmp and hands it to consumeAsync.
        Purchase gasPurchase = inventory.getPurchase(tmp);
        mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
    }
   }
 };
   
   IabHelper.OnIabPurchaseFinishedListener
   mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
     public void onIabPurchaseFinished(IabResult result,
       Purchase purchase)
     {
       // Either branch clears loading; a purchase for an SKU other than tmp is ignored.
       if (result.isFailure()) {
    	   loading = false;
           return;
       } else if ( purchase.getSku().equals(tmp) )
       {
    	   loading = false;
           mHelper.queryInventoryAsync(mGotInventoryListener);
           
           //Consumir compra
       }
       
     }
    };

    IabHelper.OnConsumeFinishedListener
    mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
    public void onConsumeFinished(Purchase purchase,
       IabResult result) 
    {
    	// The server is told only after a successful consume, with the SKU and the auth code
    	// obtained in onCreate.
    	if (result.isSuccess()) {
    		 AsyncHttpClient client = new AsyncHttpClient();
    		 String urlDestino_check = MainActivity.contexto.getResources().getString(R.string.url_diamondsplay);
	    	 client.addHeader("id",  MainActivity.idusuario);
	    	 client.addHeader("token",  MainActivity.token);
	    	 client.addHeader("prefix",  MainActivity.prefix);
	    	 client.addHeader("sku",  tmp);
	    	 client.addHeader("authcode",  codeSender);
			 client.get(MainActivity.contexto, urlDestino_check, new JsonHttpResponseHandler() {
		    

		        @Override
		        public void onSuccess(JSONArray operation) {
		        	try {
		        		JSONObject recorrido = (JSONObject) operation.get(0);
		        		if(recorrido.getString("status").equals("ok"))
		        		{
		        			// The screen closes before Bonus opens; Bonus is started from
		        			// MainActivity.contexto, with diamantes set to 1, the SKU as img, and
		        			// the bug count from the reply.
		        			finish();
		        			String bugs = recorrido.getString("bugs");
		        			Intent myIntent = new Intent(MainActivity.contexto, Bonus.class);
		  	    		  	myIntent.putExtra("diamantes", "1");
			  	    		myIntent.putExtra("img", tmp);
			  	    		myIntent.putExtra("money", "");
			  	    		myIntent.putExtra("fama", "");
			  	    		myIntent.putExtra("bugs", bugs);
		  	    		  	
		  	    		  	MainActivity.contexto.startActivity(myIntent);
		        			
		        		}else{
		        			// A non-ok status shows the connection error and closes the screen
		        			// without opening Bonus.
		        			Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion) );
		        			finish();
		        		};
			        } catch (JSONException e) {
			        	
			        	e.printStackTrace();
			        	
			        }
		        }
		       @Override
		       public void onFailure(Throwable arg0, JSONArray arg1) {
		    	   super.onFailure(arg0, arg1);
		       }
				});	  
    	} else {
    		Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion) );
    		finish();
        }
    }
   };
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 // The helper returns true when it handled the result of its own purchase flow; only other
	 // results reach the superclass.
	 if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	    super.onActivityResult(requestCode, resultCode, data);
	  }
	}
	
	public void salir(View v)
	{
		
		finish();
	}
    
    @Override
    public void onBackPressed() {
    	// Unlike BonusIncent, back only finishes, returning to whatever screen opened this one.
    	finish();
      
    }
}
