package zaldedor.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AddFooter extends TableRow {
	private Context contexto;

	public AddFooter(Context context, String tipo) {
		super(context);
		contexto = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (tipo.equals("footer"))
			inflater.inflate(R.layout.footer, this, true);
	}

	// Cambiar el tamaño del footer según el tamaño del dispositivo
	public void setFooter() {
		Utils.cambiarTamano(findViewById(R.id.capaFooter), 0);

		if (MainActivity.version >= Build.VERSION_CODES.HONEYCOMB) {
			findViewById(R.id.botonIngenieros).setOnTouchListener(cambiocolor);
			findViewById(R.id.botonServidores).setOnTouchListener(cambiocolor);
			findViewById(R.id.botonTarget).setOnTouchListener(cambiocolor);
			findViewById(R.id.botonRanking).setOnTouchListener(cambiocolor);
			findViewById(R.id.botonPowerups).setOnTouchListener(cambiocolor);
		}
		LinearLayout adView = (LinearLayout) findViewById(R.id.anuncio);
		AdView mAdView = new AdView(MainActivity.contexto);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId(MainActivity.contexto.getString(R.string.bannerAdmob));
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		adView.addView(mAdView);

	}

	// Resetear los iconos de botones del menu
	public void resetBotonesMenu() {
		findViewById(R.id.imgMenuIngenieros).setBackgroundResource(R.drawable.ingenieros);
		findViewById(R.id.imgMenuServidores).setBackgroundResource(R.drawable.servers);
		findViewById(R.id.imgMenuTarget).setBackgroundResource(R.drawable.target);
		findViewById(R.id.imgMenuRanking).setBackgroundResource(R.drawable.ranking);
		findViewById(R.id.imgMenuPowerup).setBackgroundResource(R.drawable.powerup);

	}

	// Cambiar la opacidad al pulsar cada botón del menú inferior
	@SuppressLint("NewApi")
	View.OnTouchListener cambiocolor = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setAlpha(0.6f);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setAlpha(1f);
				break;
			}
			return false;
		}
	};
}
