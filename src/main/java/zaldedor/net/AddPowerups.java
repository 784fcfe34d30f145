/*
 * Builds the power-up section of the screen as a TableRow. The constructor inflates one of three
 * layouts, chosen by a type string. setPowerups fills the section header and nests a second
 * instance built with the power-ups layout. setPowerupsData fills that inner layout with five
 * fixed power-up entries and one engineer entry, which is driven by JSON held in MainActivity.
 * Tapping an entry's action view parses the view's tag into a power-up number and calls
 * powerupAction, which asks for confirmation and then sends a GET request whose JSON reply either
 * updates views through MainActivity or shows an alert.
 */
package zaldedor.net;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPowerups extends TableRow {

	/**
	 * Context passed to the constructor and used for strings, Picasso and nested instances. On a
	 * successful purchase it is cast to MainActivity, so that path needs it to be a MainActivity.
	 */
	private Context contexto;
	/**
	 * Dims the touched view to 60% opacity while it is pressed, and restores it on release or
	 * cancel. Returning false leaves the event unconsumed, so the click listeners set in
	 * setPowerupsData still fire. setAlpha needs Honeycomb, hence the lint suppression and the
	 * version check where this listener is attached.
	 */
	@SuppressLint("NewApi")
	View.OnTouchListener cambiocolor = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setAlpha(0.6f);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				v.setAlpha(1.0f);
			}
			return false;
		}
	};

	/**
	 * tipo picks what is inflated into this row: "powerups" gives R.layout.plantilla,
	 * "powerups_layout" gives R.layout.powerups and "separador" gives R.layout.separador. Any
	 * other value inflates nothing, and a null tipo throws NullPointerException at equals.
	 */
	public AddPowerups(Context context, String tipo) {
		super(context);
		contexto = context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Crea la vista principal
		if (tipo.equals("powerups")) {
			inflater.inflate(R.layout.plantilla, this, true);

		} else if (tipo.equals("powerups_layout")) {
			inflater.inflate(R.layout.powerups, this, true);

		} else if (tipo.equals("separador")) {
			inflater.inflate(R.layout.separador, this, true);

		}
	}

	/**
	 * PowerUps
	 */
	public void setPowerups() {

		//promo
		if(MainActivity.superPromo==1){
			// The promo view is shown only when MainActivity.superPromo equals 1. The gift image's
			// background is cast to AnimationDrawable and started, so that background must be a
			// frame animation or the cast throws.
			findViewById(R.id.promoInterstitial).setVisibility(View.VISIBLE);
			ImageView gift = (ImageView) findViewById(R.id.imgGiftBoxController);
			AnimationDrawable frameAnimation = (AnimationDrawable) gift
					.getBackground();
			frameAnimation.start();
			Utils.textFont((TextView) findViewById(R.id.txtPromoController),
					"PROMO");
		}
		
		
		// The header setup looks up ids from the plantilla layout, so this method is meant for an
		// instance built with "powerups".
		findViewById(R.id.cabeceraSeccion).setBackgroundResource(
				R.drawable.yellow);
		Utils.cambiarTamano(findViewById(R.id.cabeceraSeccion),
				0);
		findViewById(R.id.tituloSeccion).setBackgroundResource(
				R.drawable.titulopowerups);
		Utils.textFont((TextView) findViewById(R.id.tituloServidoresTxt),
				contexto.getString(R.string.tituloPowerups));
		Utils.textFont((TextView) findViewById(R.id.tituloServidores2Txt),
				contexto.getString(R.string.subtituloPowerups));

		// The list lives in a separate instance inflated with the power-ups layout. It is filled
		// before it is added to scroll_11, so its texts and listeners are in place when it first
		// appears.
		AddPowerups viewScroll11 = new AddPowerups(contexto, "powerups_layout");
		viewScroll11.setPowerupsData();
		((LinearLayout) findViewById(R.id.scroll_11)).addView(viewScroll11);

	}

	public void setPowerupsData() {
		// PowerUps Data
		// PowerUp01
		Utils.cambiarTamano(findViewById(R.id.bloque), 0);
		// Each of the five fixed entries gets the same set of texts: title, reward label and
		// value, ranking label and value, description, price and action text. The defendpoints
		// value is the price shown, and it matches the number written into that entry's click
		// listener below (15, 150, 500, 1,000, 2,500), so a price change needs both places.
		Utils.textFont((TextView) findViewById(R.id.titulo_pu1),
				contexto.getString(R.string.pu1));
		Utils.textFont((TextView) findViewById(R.id.reward_1), "- "
				+ contexto.getString(R.string.reward) + ": ");
		Utils.textFont((TextView) findViewById(R.id.reward_value_1),
				"+20,000");
		Utils.textFont(
				(TextView) findViewById(R.id.ranking_1),
				"- " + contexto.getString(R.string.rankingpoints) + ": ");
		Utils.textFont((TextView) findViewById(R.id.ranking_value_1), "+500");
		Utils.textFont((TextView) findViewById(R.id.desc_1),
				contexto.getString(R.string.pu1_desc));
		Utils.textFont((TextView) findViewById(R.id.defendpoints_1), "15");
		Utils.textFont((TextView) findViewById(R.id.txtAction_1),
				contexto.getString(R.string.takeit));

		// PowerUp02
		Utils.textFont((TextView) findViewById(R.id.titulo_pu2),
				contexto.getString(R.string.pu2));
		Utils.textFont((TextView) findViewById(R.id.reward_2), "- "
				+ contexto.getString(R.string.reward) + ": ");
		Utils.textFont((TextView) findViewById(R.id.reward_value_2),
				"+200,000");
		Utils.textFont(
				(TextView) findViewById(R.id.ranking_2),
				"- " + contexto.getString(R.string.rankingpoints) + ": ");
		Utils.textFont((TextView) findViewById(R.id.ranking_value_2), "+1,428");
		Utils.textFont((TextView) findViewById(R.id.desc_2),
				contexto.getString(R.string.pu2_desc));
		Utils.textFont((TextView) findViewById(R.id.defendpoints_2), "150");
		Utils.textFont((TextView) findViewById(R.id.txtAction_2),
				contexto.getString(R.string.takeit));

		// PowerUp03
		Utils.textFont((TextView) findViewById(R.id.titulo_pu3),
				contexto.getString(R.string.pu3));
		Utils.textFont((TextView) findViewById(R.id.reward_3), "- "
				+ contexto.getString(R.string.reward) + ": ");
		Utils.textFont((TextView) findViewById(R.id.reward_value_3),
				"+2,000,000");
		Utils.textFont(
				(TextView) findViewById(R.id.ranking_3),
				"- " + contexto.getString(R.string.rankingpoints) + ": ");
		Utils.textFont((TextView) findViewById(R.id.ranking_value_3), "+5,304");
		Utils.textFont((TextView) findViewById(R.id.desc_3),
				contexto.getString(R.string.pu3_desc));
		Utils.textFont((TextView) findViewById(R.id.defendpoints_3), "500");
		Utils.textFont((TextView) findViewById(R.id.txtAction_3),
				contexto.getString(R.string.takeit));

		// PowerUp04
		Utils.textFont((TextView) findViewById(R.id.titulo_pu4),
				contexto.getString(R.string.pu4));
		Utils.textFont((TextView) findViewById(R.id.reward_4), "- "
				+ contexto.getString(R.string.reward) + ": ");
		Utils.textFont((TextView) findViewById(R.id.reward_value_4),
				"+20,000,000");
		Utils.textFont(
				(TextView) findViewById(R.id.ranking_4),
				"- " + contexto.getString(R.string.rankingpoints) + ": ");
		Utils.textFont((TextView) findViewById(R.id.ranking_value_4), "+19,693");
		Utils.textFont((TextView) findViewById(R.id.desc_4),
				contexto.getString(R.string.pu4_desc));
		Utils.textFont((TextView) findViewById(R.id.defendpoints_4), "1,000");
		Utils.textFont((TextView) findViewById(R.id.txtAction_4),
				contexto.getString(R.string.takeit));

		// PowerUp05
		Utils.textFont((TextView) findViewById(R.id.titulo_pu5),
				contexto.getString(R.string.pu5));
		Utils.textFont((TextView) findViewById(R.id.reward_5), "- "
				+ contexto.getString(R.string.reward) + ": ");
		Utils.textFont((TextView) findViewById(R.id.reward_value_5),
				"+75,000,000");
		Utils.textFont(
				(TextView) findViewById(R.id.ranking_5),
				"- " + contexto.getString(R.string.rankingpoints) + ": ");
		Utils.textFont((TextView) findViewById(R.id.ranking_value_5), "+56,247");
		Utils.textFont((TextView) findViewById(R.id.desc_5),
				contexto.getString(R.string.pu5_desc));
		Utils.textFont((TextView) findViewById(R.id.defendpoints_5), "2,500");
		Utils.textFont((TextView) findViewById(R.id.txtAction_5),
				contexto.getString(R.string.takeit));

		// PowerUp06
		try {
			// The engineer entry depends on the "ingenieros2" value of MainActivity.tmp_string,
			// read as a JSON array. If the key is missing or the text is not an array, the outer
			// catch leaves this entry as inflated, neither filled nor hidden.
			String ingenieros = MainActivity.tmp_string
					.getString("ingenieros2");
			JSONArray jsonArray = new JSONArray(ingenieros);

			// Fewer than two elements keeps the entry and picks its image: an empty array gives
			// eng7.png and one element gives eng8.png. Two or more elements hide the entry block
			// and its separator.
			if (jsonArray.length() < 2) {
				String imgEngineer = "8";
				if (jsonArray.length() == 0) {
					imgEngineer = "7";
				}
				// Ingenieros
				try {
					// Image load errors are swallowed so that the texts below are still set.
					Picasso.with(contexto)
					.load(Config.getUrlImg()+"game" + "/eng"
							+ imgEngineer + ".png").into(
							(ImageView) findViewById(R.id.hacker_1));
				} catch (Exception e) {

				}
				Utils.textFont((TextView) findViewById(R.id.titulo_pu6),
						contexto.getString(R.string.pu6));
				Utils.textFont((TextView) findViewById(R.id.reward_6), "- "
						+ contexto.getString(R.string.ing_attackpower) + ": ");
				Utils.textFont((TextView) findViewById(R.id.reward_value_6),
						"+2,500");
				Utils.textFont(
						(TextView) findViewById(R.id.ranking_6),
						"- " + contexto.getString(R.string.rankingpoints)
								+ ": ");
				Utils.textFont((TextView) findViewById(R.id.ranking_value_6),
						"+25,000");
				Utils.textFont((TextView) findViewById(R.id.desc_6),
						contexto.getString(R.string.pu6_desc));
				Utils.textFont((TextView) findViewById(R.id.defendpoints_6),
						"650");
				Utils.textFont((TextView) findViewById(R.id.txtAction_6),
						contexto.getString(R.string.takeit));
			}else{
				((RelativeLayout) findViewById(R.id.bloquetazoEngineer)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.separadorIngenieros)).setVisibility(View.GONE);
			}

		} catch (Exception e) {
		}

		// The dimming listener is attached only from Honeycomb up, where setAlpha exists. Older
		// versions still get clicks, just without the dimming.
		if (MainActivity.version >= Build.VERSION_CODES.HONEYCOMB) {
			findViewById(R.id.actiontarget_1).setOnTouchListener(cambiocolor);
			findViewById(R.id.actiontarget_2).setOnTouchListener(cambiocolor);
			findViewById(R.id.actiontarget_3).setOnTouchListener(cambiocolor);
			findViewById(R.id.actiontarget_4).setOnTouchListener(cambiocolor);
			findViewById(R.id.actiontarget_5).setOnTouchListener(cambiocolor);
			findViewById(R.id.actiontarget_6).setOnTouchListener(cambiocolor);
		}

		// Action
		// btn Powerup 01
		findViewById(R.id.actiontarget_1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The price line is built from a fixed number rather than read from the
						// view. The tapped view's tag, with commas removed, is then parsed as the
						// power-up number; a tag of "1" selects the first case in powerupAction. A
						// tag that is not a number throws NumberFormatException on the click.
						String bugcoinsprice = "- "
								+ contexto.getString(R.string.price) + ": "
								+ "15" + " "
								+ contexto.getString(R.string.bugs);
						powerupAction(
								Integer.parseInt(view.getTag().toString()
										.replace(",", "")), bugcoinsprice);

					}
				});

		// btn Powerup 02
		findViewById(R.id.actiontarget_2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Same pattern as the first button, with a price of 150.
						String bugcoinsprice = "- "
								+ contexto.getString(R.string.price) + ": "
								+ "150" + " "
								+ contexto.getString(R.string.bugs);
						powerupAction(
								Integer.parseInt(view.getTag().toString()
										.replace(",", "")), bugcoinsprice);

					}
				});

		// btn Powerup 03
		findViewById(R.id.actiontarget_3).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Same pattern, with a price of 500.
						String bugcoinsprice = "- "
								+ contexto.getString(R.string.price) + ": "
								+ "500" + " "
								+ contexto.getString(R.string.bugs);
						powerupAction(
								Integer.parseInt(view.getTag().toString()
										.replace(",", "")), bugcoinsprice);

					}
				});

		// btn Powerup 04
		findViewById(R.id.actiontarget_4).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Same pattern, with a price of 1,000 kept with its comma, since this text
						// is only displayed.
						String bugcoinsprice = "- "
								+ contexto.getString(R.string.price) + ": "
								+ "1,000" + " "
								+ contexto.getString(R.string.bugs);
						powerupAction(
								Integer.parseInt(view.getTag().toString()
										.replace(",", "")), bugcoinsprice);

					}
				});

		// btn Powerup 05
		findViewById(R.id.actiontarget_5).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Same pattern, with a price of 2,500.
						String bugcoinsprice = "- "
								+ contexto.getString(R.string.price) + ": "
								+ "2,500" + " "
								+ contexto.getString(R.string.bugs);
						powerupAction(
								Integer.parseInt(view.getTag().toString()
										.replace(",", "")), bugcoinsprice);

					}
				});

		// btn Powerup 06
		findViewById(R.id.actiontarget_6).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Same pattern for the engineer entry, with a price of 650.
						String bugcoinsprice = "- "
								+ contexto.getString(R.string.price) + ": "
								+ "650" + " "
								+ contexto.getString(R.string.bugs);
						powerupAction(
								Integer.parseInt(view.getTag().toString()
										.replace(",", "")), bugcoinsprice);

					}
				});

	}

	/**
	 * ACTION POWERUPS
	 */
	public void powerupAction(final Integer tipoPowerup, String bugcoinsprice) {
		// The switch maps power-up numbers 1 to 6 to their title and description string ids for
		// the confirmation dialog. The same number is later sent as the powerup header.
		int titulo = 0;
		int mensaje = 0;
		switch (tipoPowerup) {

		// PU 01
		case 1:
			titulo = R.string.pu1;
			mensaje = R.string.pu1_desc;
			break;
		// PU 02
		case 2:
			titulo = R.string.pu2;
			mensaje = R.string.pu2_desc;
			break;
		// PU 03
		case 3:
			titulo = R.string.pu3;
			mensaje = R.string.pu3_desc;
			break;
		// PU 04
		case 4:
			titulo = R.string.pu4;
			mensaje = R.string.pu4_desc;
			break;
		// PU 05
		case 5:
			titulo = R.string.pu5;
			mensaje = R.string.pu5_desc;
			break;
		// PU 06
		case 6:
			titulo = R.string.pu6;
			mensaje = R.string.pu6_desc;
			break;

		}

		// PREGUNTA
		new AlertDialog.Builder(MainActivity.contexto)
				.setTitle(getResources().getString(titulo))
				.setMessage(
						getResources().getString(mensaje) + "\n"
								+ bugcoinsprice)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							// Only the positive answer sends the request. The negative button has
							// no listener, so it just closes the dialog.
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Shows the loader before the request. The error-reply branch and
								// onFailure call loader(0) to remove it.
								Utils.loader(1);

								// The request carries the user id, token, prefix and power-up
								// number as headers, not as query parameters. The URL comes from
								// the url_powerup string resource.
								AsyncHttpClient client = new AsyncHttpClient();
								client.addHeader("id", MainActivity.idusuario);
								client.addHeader("token", MainActivity.token);
								client.addHeader("prefix", MainActivity.prefix);
								client.addHeader("powerup", "" + tipoPowerup);

								String url = MainActivity.contexto
										.getResources().getString(
												R.string.url_powerup);
								client.get(MainActivity.contexto, url,
										new JsonHttpResponseHandler() {
											// The reply is read as a JSON array whose first object
											// holds status, plus either tipo or msg. An empty
											// array or a missing key raises JSONException, and the
											// catch only prints the stack trace.
											public void onSuccess(
													JSONArray operation) {

												try {

													JSONObject recorrido = (JSONObject) operation
															.get(0);

													String status = recorrido
															.getString("status");

													if (status.equals("ok")) {

														// When the status is "ok" and tipo is "1", the first
														// action view is handed to
														// MainActivity.pintarVistas. Any other tipo hands
														// over the hire-engineer view and hides the engineer
														// entry and separator, matching the two-or-more case
														// in setPowerupsData. findViewById here searches the
														// instance whose listener started the request.
														if (recorrido.getString(
																"tipo").equals(
																"1")) {
															((MainActivity) contexto).pintarVistas((RelativeLayout) findViewById(R.id.actiontarget_1));
														} else {
															((MainActivity) contexto).pintarVistas((LinearLayout) findViewById(R.id.hireEngineerActionPowerUp));
															((RelativeLayout) findViewById(R.id.bloquetazoEngineer)).setVisibility(View.GONE);
															((LinearLayout) findViewById(R.id.separadorIngenieros)).setVisibility(View.GONE);
														}

													} else {
														// A msg of "1" or "2" shows its matching alert.
														// Other msg values show nothing, but the loader is
														// still removed.
														String msg = recorrido
																.getString("msg");
														if (msg.equals("1")) {
															Utils.alert(MainActivity.contexto
																	.getResources()
																	.getString(
																			R.string.no3gconexion));
														}

														if (msg.equals("2")) {
															Utils.alert(MainActivity.contexto
																	.getResources()
																	.getString(
																			R.string.bugenought));
														}
														Utils.loader(0);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}

											}

											// A network or HTTP failure removes the loader and
											// shows the connection error string.
											public void onFailure(Throwable error, String content) {
												Utils.loader(0);
												Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
											}
										});

							}
						}).setNegativeButton(android.R.string.no, null).show();

	}

}
