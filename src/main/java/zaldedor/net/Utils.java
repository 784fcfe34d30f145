/*
 * Static helpers shared by the app's screens for layout sizing, fonts, colours, toasts, number and
 * duration formatting, MD5 hex digests, connectivity checks and listing user-installed packages.
 * Several of them read or write static fields of MainActivity (context, typeface, device width,
 * loader view and animation), so those fields must be set before these helpers are called.
 */
package zaldedor.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;

public class Utils {
	
	/**
	 * Masks out the screen-size bits of screenLayout and treats both the large and xlarge size
	 * classes as a tablet.
	 */
	public static boolean isTablet(Context context) {
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}

	/**
	 * Splits a count of seconds into days, hours, minutes and seconds; for example 90061 gives 1
	 * day, 1 hour, 1 minute and 1 second, so the result is "1 Dia 01:01:01". The hours field
	 * appears only when there are hours or days.
	 */
	public static String timeCalculate(long ttime){
		String r = "";
		long days = Math.round(ttime) / 86400;
		long hours = Math.round(ttime) / 3600 - (24 * days);
		long mins = Math.round(ttime) / 60 - (24 * 60 * days) - (60 * hours);
		long secs = Math.round(ttime) % 60;
		if(days == 1) r = String.format("%d Dia ", days);
		if(days > 1)  r = String.format("%d Dias ", days);
		if(hours > 0 || days > 0) r = r + String.format("%02d:", hours);
		r = r + String.format("%02d:%02d",mins,secs);
		return r;
	}
	
	/**
	 * A value of 1 shows the loader and sets the loading flag; any other value hides the loader
	 * and clears the flag.
	 */
	public static void loader(Integer tipo){
		if(tipo == 1){
			MainActivity.loaderbox.setVisibility(View.VISIBLE);
			MainActivity.anim.start();
			MainActivity.loading = true;
		}else{
			MainActivity.loaderbox.setVisibility(View.GONE);
			MainActivity.anim.stop();
			MainActivity.loading = false;
		}	
	}
	
	public static void alert(String message){
        Toast toast = Toast.makeText(MainActivity.contexto, message, Toast.LENGTH_SHORT);
        toast.show();
	}
	
	public static void textFont(TextView view, String txt){
		view.setTypeface(MainActivity.face);
		// An empty string changes only the typeface and keeps the view's current text.
		if(!txt.equals("")){
			view.setText(txt);
		}
	}
	public static void textFont2(TextView view, String txt){
		view.setTypeface(Tutorial.face);
		if(!txt.equals("")){
			view.setText(txt);
		}
	}	
	public static void textFontColor(TextView view, int color){
		view.setTextColor(color);
	}
	public static void textFontColorET(EditText view, int color){
		view.setTextColor(color);
	}
	
	public static void cambiarColorfondo(View view, int color){
		view.setBackgroundColor(color);
	}
	/**
	 * An ancho of zero or less falls back to the device width stored in MainActivity. Only the
	 * logoRegistro view also gets its height set, which makes it square.
	 */
	public static void cambiarTamano(View iv, Integer ancho){
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		Integer anchonuevo = MainActivity.anchodispositivo;
		if(ancho > 0) anchonuevo = ancho;
		params.width = anchonuevo;
		if(iv.getId() == R.id.logoRegistro) params.height = anchonuevo;
		iv.setLayoutParams(params);
	}
	public static void cambiarTamanoAjustable(View iv, Integer alto){
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		Integer anchonuevo = MainActivity.anchodispositivo;
		params.width = anchonuevo;
		// The height keeps the ratio alto:480 against the width, using integer division; for
		// example, a width of 720 and an alto of 240 give a height of 360.
		params.height = anchonuevo * alto / 480;
		iv.setLayoutParams(params);
	}
	
	public static void cambiarTamanoAnchoyAlto(View iv, Integer ancho, Integer alto){
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		params.width = ancho;
		params.height = alto;
		iv.setLayoutParams(params);
	}
	
	public static String MD5(String texto) {
		   try {
		        java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
		        byte[] array = md.digest(texto.getBytes());
		        StringBuffer sb = new StringBuffer();
		        for (int i = 0; i < array.length; ++i) {
		          // OR-ing with 0x100 forces three hex digits, and substring(1,3) keeps the last
		          // two, so each byte keeps its leading zero (0x0A becomes "0a").
		          sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
		       }
		        return sb.toString();
		    } catch (java.security.NoSuchAlgorithmException e) {
		    }
		    // This is reached only when the MD5 algorithm is unavailable.
		    return null;
	}
	
	public static boolean verificaConexion(Context ctx) {
	    boolean bConectado = false;
	    ConnectivityManager connec = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    final android.net.NetworkInfo[] redes = connec.getAllNetworkInfo();
            // only the first two networks are checked
            for(int i=0; i<Math.min(2, redes.length); i++){
                if(redes[i].getState() == android.net.NetworkInfo.State.CONNECTED) {
                    bConectado = true;
                }
            }
        // A toast tells the user when neither checked network is connected, before false is
        // returned.
        if(!bConectado) alert(MainActivity.contexto.getResources().getString(R.string.no3gconexion));
	    return bConectado;
	}
	
	public static String getAppsInstalled(Context context) {
		String whiteLabelApps = "";
		try {
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> appList = pm.getInstalledPackages(0);
			for (int i = 0; i < appList.size(); i++) {
				PackageInfo packageInfo = appList.get(i);
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {           
					// Builds a semicolon-terminated list of the packages that lack FLAG_SYSTEM; if
					// any exception is thrown, the result is an empty string.
					whiteLabelApps += packageInfo.applicationInfo.packageName + ";";
				}
			}	
		} catch (Exception e) {
			whiteLabelApps = "";
		}
		return whiteLabelApps;
	}
	

	
	public static String cambiarCifra(Integer cantidad) {
		// Groups thousands using the default locale's separator, so 1234567 becomes "1,234,567" in
		// an English locale.
		DecimalFormat formato = new DecimalFormat("#,###");
		return  formato.format(cantidad);
	}
	public static String cambiarCifraDouble(double cantidad) {
		// Always shows two decimals, so 3.14159 becomes "3.14" and 2 becomes "2.00".
		DecimalFormat formato = new DecimalFormat("0.00");
		return  formato.format(cantidad);
	}
	
}
