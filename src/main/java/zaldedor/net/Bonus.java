/*
 * Shows the prize the user won, using values passed as intent extras. The diamantes extra picks
 * the layout. "0" shows the bugs, money and fame gained with an image loaded from the img URL. Any
 * other value hides money and fame, shows a chest image chosen by the bug amount and plays a
 * sound. Leaving with salir or Back closes the screen; in the "0" case it also starts
 * MainActivity.
 */
package zaldedor.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Sub Activity que muestra al usuario el premio que ha obtenido
 */
public class Bonus extends Activity {

	public static Context contexto;
	MediaPlayer ding;
	MediaPlayer player;
	public Integer tiempo = 0;
	public Integer num = 0;
	public Integer tmp_correct = 0;
	public Integer tmp_aciertos = 0;
	/**
	 * Defaults to "" when the intent has no extras, which selects the non-"0" branch and means
	 * leaving does not start MainActivity.
	 */
	private String diamantes = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bonus);
		contexto = this;

		String img = "";
		String money = "";
		String fama = "";
		String bugs = "";

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			diamantes = extras.getString("diamantes");
			img = extras.getString("img");
			money = extras.getString("money");
			fama = extras.getString("fama");
			bugs = extras.getString("bugs");

		}

		// "0" is the only value that selects the prize layout with money and fame.
		if (diamantes.equals("0")) {

			Utils.textFont((TextView) findViewById(R.id.CajaQR_title), contexto.getString(R.string.bonushed));
			Utils.textFont((TextView) findViewById(R.id.button_view_result),
					contexto.getString(R.string.getmyprize));

			Utils.textFont((TextView) findViewById(R.id.result_ok_title), contexto.getString(R.string.youwinthehack));

			Utils.textFont((TextView) findViewById(R.id.result_ok_bugs), "+ " + bugs + " ");
			Utils.textFont((TextView) findViewById(R.id.result_ok_money), "+ " + money + " ");
			Utils.textFont((TextView) findViewById(R.id.result_ok_fama),
					"+ " + fama + " " + MainActivity.contexto.getResources().getString(R.string.fama));

			Picasso.with(contexto).load(img).into(((ImageView) findViewById(R.id.imgApp_result)));

		} else {

			Utils.textFont((TextView) findViewById(R.id.CajaQR_title), contexto.getString(R.string.bugs));

			Utils.textFont((TextView) findViewById(R.id.button_view_result),
					contexto.getString(R.string.getmyprize));

			Utils.textFont((TextView) findViewById(R.id.result_ok_title), contexto.getString(R.string.buybugsok));

			Utils.textFont((TextView) findViewById(R.id.result_ok_bugs), "+ " + bugs + " ");
			((LinearLayout) findViewById(R.id.moneyBoxBonus)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.result_ok_fama)).setVisibility(View.GONE);

			// The amount is matched as exact text, including the comma form "1,000"; any other
			// value leaves the image unset.
			if (bugs.equals("10")) {
				Picasso.with(contexto).load(R.drawable.cofre11).into(((ImageView) findViewById(R.id.imgApp_result)));
			} else if (bugs.equals("100")) {
				Picasso.with(contexto).load(R.drawable.cofre21).into(((ImageView) findViewById(R.id.imgApp_result)));
			} else if (bugs.equals("1,000")) {
				Picasso.with(contexto).load(R.drawable.cofre31).into(((ImageView) findViewById(R.id.imgApp_result)));
			}

			// Plays the correct sound once, at the given volume, right after the purchase result
			// is shown.
			MediaPlayer mp = MediaPlayer.create(contexto, R.raw.correct);
			mp.setLooping(false);
			mp.setVolume(50, 50);
			mp.start();
			Config.closeMediaPlayer(mp);
			// Only this branch sets MainActivity.pantalla, to 3.
			MainActivity.pantalla = 3;
		}
	}

	/**
	 * Closes the screen; only the "0" case then opens MainActivity again.
	 */
	public void salir(View v) {
		finish();
		if (diamantes.equals("0")) {
			Intent myIntent = new Intent(MainActivity.contexto, MainActivity.class);
			startActivity(myIntent);
		}

	}

	/**
	 * Back does the same as salir, so both exits behave alike.
	 */
	@Override
	public void onBackPressed() {
		finish();
		if (diamantes.equals("0")) {
			Intent myIntent = new Intent(MainActivity.contexto, MainActivity.class);
			startActivity(myIntent);
		}

	}

}
