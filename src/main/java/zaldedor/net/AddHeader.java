package zaldedor.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONException;

public class AddHeader extends TableRow {
	private Context contexto;
	private Integer tiempo = 0;
	private Handler handlerContador = new Handler();

	public AddHeader(Context context, String tipo) {
		super(context);
		contexto = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (tipo.equals("cabecera"))
			inflater.inflate(R.layout.cabecera, this, true);
	}

	// Cambiar el alto de la cabecera según el tamaño del dispositivo
	public void setCabecera() {
		Utils.cambiarTamano(findViewById(R.id.header), 0);
		Utils.cambiarTamano(findViewById(R.id.goldenMoney), 0);
		Utils.cambiarTamano(findViewById(R.id.cajaDinero), MainActivity.anchodispositivo
				- MainActivity.anchodispositivo / 2);
		// Iniciar la animación de la caja de bugs
		AnimationDrawable anim = (AnimationDrawable) ((ImageView) findViewById(R.id.bugsBox)).getBackground();
		anim.start();
		if (MainActivity.version >= Build.VERSION_CODES.HONEYCOMB) {
			findViewById(R.id.botonMenu).setOnTouchListener(cambiocolor);
		}
		// Coger valores para la cabecera (Money, Bugs, etc)
		try {
			String money = MainActivity.tmp_string.getString("money");
			String bugs = MainActivity.tmp_string.getString("bugs");
			String tiempo_res = MainActivity.tmp_string.getString("tiempo_res");
			try {
				// Settear los datos en la cabecera
				Utils.textFont((TextView) findViewById(R.id.textoMenu1), Utils.cambiarCifra(Integer.parseInt(money
						.replace(",", ""))));
				Utils.textFont((TextView) findViewById(R.id.textoMenu), Utils
						.cambiarCifra(Integer.parseInt(bugs.replace(",", ""))));
				String pendingAttacks = MainActivity.tmp_string.getString("attacks");
				Utils.textFont((TextView) findViewById(R.id.textoMenu2), getResources().getString(
						R.string.pendinghacks)
						+ " " + pendingAttacks + "/10");
				if (!pendingAttacks.equals("10")) {
					Utils.textFont((TextView) findViewById(R.id.textoMenu3), "");
					comenzarContador(tiempo_res);
				} else
					((TextView) findViewById(R.id.textoMenu3)).setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Click en la caja de bugs: abrir la compra de bugs
		findViewById(R.id.bugsBox).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				MainActivity.pantalla = 7;
				Intent myIntent = new Intent(MainActivity.contexto, BuyBugs.class);
				MainActivity.contexto.startActivity(myIntent);
			}

		});
	}

	public void comenzarContador(String tiempo_res) {
		tiempo = Integer.parseInt(tiempo_res.replace(",", ""));
		// Handler que ejecuta el contador para el siguiente ataque
		final Runnable r2 = new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				tiempo = tiempo - 1;
				((TextView) findViewById(R.id.textoMenu3)).setText(getResources().getString(R.string.nextin) + " "
						+ Utils.timeCalculate(tiempo));
				if (tiempo <= 0) {
					handlerContador.removeCallbacksAndMessages(null);
					String tmp_dat = ((TextView) findViewById(R.id.textoMenu2)).getText().toString();
					Integer Hacks = Integer.parseInt(tmp_dat.replace(getResources().getString(R.string.pendinghacks) + " ", "").replace(
							"/10", "").replace(",", "")) +
							1;
					if (Hacks < 10)
						comenzarContador("1200");
					else
						((TextView) findViewById(R.id.textoMenu3)).setVisibility(View.GONE);
					Utils.textFont((TextView) findViewById(R.id.textoMenu2), getResources().getString(
							R.string.pendinghacks)
							+ " " + Hacks + "/10");
				} else {
					handlerContador.postDelayed(this, 1000);
				}
			}
		};
		handlerContador.postDelayed(r2, 1);
	}

	// Al quitar la cabecera (recarga o cierre) el contador se para
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handlerContador.removeCallbacksAndMessages(null);
	}

	// Cambiar la opacidad al pulsar el botón del menú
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
