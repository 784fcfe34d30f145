/*
 * Shows the user's apps as a grid of twenty icons, loaded page by page from a remote endpoint.
 * onCreate binds the slots and labels, then calls cargarApps(-1), which asks for the page count
 * along with the first page. cargarApps clears every slot and sends an asynchronous request with
 * the user's id, token and prefix. Its callback fills the slots with images and app ids and sets
 * up the prev/next labels. It also stores the page count in paginas. changePage later reads a page
 * index from the tag of the tapped label and calls cargarApps again.
 */
package zaldedor.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sub Activity que muestra, página a página, las aplicaciones que posee el usuario.
 * 
 *         Sin conexión se muestra un mensaje de error en lugar de cargar las aplicaciones
 */
public class AndroidSimulator extends Activity {
	/**
	 * Twenty icon slots; cargarApps maps JSON array positions 0 to 19 onto iv1 to iv20 in that
	 * order.
	 */
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	private ImageView iv6;
	private ImageView iv7;
	private ImageView iv8;
	private ImageView iv9;
	private ImageView iv10;
	private ImageView iv11;
	private ImageView iv12;
	private ImageView iv13;
	private ImageView iv14;
	private ImageView iv15;
	private ImageView iv16;
	private ImageView iv17;
	private ImageView iv18;
	private ImageView iv19;
	private ImageView iv20;
	ViewPager mViewPager;
	/**
	 * Total page count as text from the server, stored only by the page -1 response; it stays "0"
	 * until then and may contain commas, which are stripped before every parse.
	 */
	private String paginas = "0";
	/**
	 * Set in onCreate and used by the connectivity check and by Picasso for every slot image.
	 */
	public static Context contexto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.android_simulator);
		contexto = this;
		iv1 = (ImageView) findViewById(R.id.icon_1);
		iv2 = (ImageView) findViewById(R.id.icon_2);
		iv3 = (ImageView) findViewById(R.id.icon_3);
		iv4 = (ImageView) findViewById(R.id.icon_4);
		iv5 = (ImageView) findViewById(R.id.icon_5);
		iv6 = (ImageView) findViewById(R.id.icon_6);
		iv7 = (ImageView) findViewById(R.id.icon_7);
		iv8 = (ImageView) findViewById(R.id.icon_8);
		iv9 = (ImageView) findViewById(R.id.icon_9);
		iv10 = (ImageView) findViewById(R.id.icon_10);
		iv11 = (ImageView) findViewById(R.id.icon_11);
		iv12 = (ImageView) findViewById(R.id.icon_12);
		iv13 = (ImageView) findViewById(R.id.icon_13);
		iv14 = (ImageView) findViewById(R.id.icon_14);
		iv15 = (ImageView) findViewById(R.id.icon_15);
		iv16 = (ImageView) findViewById(R.id.icon_16);
		iv17 = (ImageView) findViewById(R.id.icon_17);
		iv18 = (ImageView) findViewById(R.id.icon_18);
		iv19 = (ImageView) findViewById(R.id.icon_19);
		iv20 = (ImageView) findViewById(R.id.icon_20);

		Utils.textFont((TextView) findViewById(R.id.prev), contexto.getString(R.string.previous));
		Utils.textFont((TextView) findViewById(R.id.next), contexto.getString(R.string.next));
		// The page counter starts empty and gets "1/N" once the first response arrives.
		Utils.textFont((TextView) findViewById(R.id.pagesNumber), "");

		// -1 is not a page index: it asks for the page count and the first page together.
		cargarApps(-1);

		ImageView backbutton = (ImageView) findViewById(R.id.backbutton);

		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Reads the target page index from the clicked view's tag, which cargarApps put on the prev or
	 * next label, and strips commas before parsing. The counter shows index + 1 over paginas, so
	 * tag 1 with paginas "3" shows "2/3".
	 */
	public void changePage(View v) {

		cargarApps(Integer.parseInt(v.getTag().toString().replace(",", "")));
		Utils.textFont((TextView) findViewById(R.id.pagesNumber),
				(Integer.parseInt(v.getTag().toString().replace(",", "")) + 1) + "/" + paginas);

	}

	/**
	 * page is -1 for the first load and a zero-based page index after that; all results arrive
	 * later through the asynchronous callback, which also updates paginas and the prev/next
	 * labels.
	 */
	public void cargarApps(final Integer page) {

		// Clears every slot first so icons from the previous page do not remain while the new page
		// loads or when there is no connection.
		iv1.setBackgroundResource(R.drawable.trans);
		iv11.setBackgroundResource(R.drawable.trans);
		iv2.setBackgroundResource(R.drawable.trans);
		iv12.setBackgroundResource(R.drawable.trans);
		iv3.setBackgroundResource(R.drawable.trans);
		iv13.setBackgroundResource(R.drawable.trans);
		iv4.setBackgroundResource(R.drawable.trans);
		iv14.setBackgroundResource(R.drawable.trans);
		iv5.setBackgroundResource(R.drawable.trans);
		iv15.setBackgroundResource(R.drawable.trans);
		iv6.setBackgroundResource(R.drawable.trans);
		iv16.setBackgroundResource(R.drawable.trans);
		iv7.setBackgroundResource(R.drawable.trans);
		iv17.setBackgroundResource(R.drawable.trans);
		iv8.setBackgroundResource(R.drawable.trans);
		iv18.setBackgroundResource(R.drawable.trans);
		iv9.setBackgroundResource(R.drawable.trans);
		iv19.setBackgroundResource(R.drawable.trans);
		iv10.setBackgroundResource(R.drawable.trans);
		iv20.setBackgroundResource(R.drawable.trans);

		// Tag 0 marks an empty slot; slots that get an app carry its idapp string instead.
		iv1.setTag(0);
		iv6.setTag(0);
		iv11.setTag(0);
		iv16.setTag(0);
		iv2.setTag(0);
		iv7.setTag(0);
		iv12.setTag(0);
		iv17.setTag(0);
		iv3.setTag(0);
		iv8.setTag(0);
		iv13.setTag(0);
		iv18.setTag(0);
		iv4.setTag(0);
		iv9.setTag(0);
		iv14.setTag(0);
		iv19.setTag(0);
		iv5.setTag(0);
		iv10.setTag(0);
		iv15.setTag(0);
		iv20.setTag(0);

		// Without a connection only an alert is shown, and the slots stay cleared.
		if (Utils.verificaConexion(contexto)) {

			AsyncHttpClient client = new AsyncHttpClient();
			// The credentials come from static fields of MainActivity, so they must be set before
			// this activity loads.
			client.addHeader("id", MainActivity.idusuario);
			client.addHeader("token", MainActivity.token);
			client.addHeader("prefix", MainActivity.prefix);
			// The first load sends getPages instead of a page number; every later load sends pag
			// with the zero-based index.
			if (page == -1) {
				client.addHeader("getPages", "1");
			} else {
				client.addHeader("pag", "" + page);
			}

			client.get(MainActivity.contexto, MainActivity.contexto.getResources().getString(R.string.url_getmyapps),
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONArray d) {
							JSONObject jsonDatos = null;
							try {
								// The first array element carries status, res and, for the first
								// load, pages and num_apps.
								jsonDatos = (JSONObject) d.get(0);
								String respuesta = jsonDatos.getString("status");
								// Every slot gets the cover2 placeholder before status is checked,
								// so slots past the number of returned apps keep the placeholder.
								Picasso.with(contexto).load(R.drawable.cover2).into(iv1);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv2);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv3);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv4);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv5);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv6);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv7);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv8);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv9);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv10);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv11);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv12);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv13);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv14);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv15);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv16);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv17);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv18);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv19);
								Picasso.with(contexto).load(R.drawable.cover2).into(iv20);
								// Any status other than "ok" closes the activity.
								if (respuesta.equals("ok")) {
									String json = "";
									try {
										// res is itself JSON text holding the app list; it is
										// parsed below.
										json = jsonDatos.getString("res");
										if (page == -1) {
											// Only the first load reads the page count and app
											// total; later pages rely on the stored paginas.
											paginas = jsonDatos.getString("pages");
											String apps = jsonDatos.getString("num_apps");
											Utils.textFont((TextView) findViewById(R.id.pagesNumber), "1/" + paginas);
											Utils.textFont((TextView) findViewById(R.id.ownerappstitle),
													MainActivity.contexto.getResources().getString(R.string.ownerappstitle)
															+ ": " + apps);

										}
										// Hides next on the last page. With paginas "3": page 2
										// equals 3 - 1, so next is hidden; page 1 gives tag 2, and
										// since 2 < 3 next is shown. With paginas "0", page -1
										// equals -1, so next is hidden.
										if (page == Integer.parseInt(paginas.replace(",", "")) - 1) {
											((TextView) findViewById(R.id.next)).setVisibility(View.GONE);
										} else {
											// The first load shows page index 0, so its next page
											// is -1 + 2 = 1; later pages step by 1.
											Integer tmp = 1;
											if (page == -1) {
												tmp = 2;
											}
											((TextView) findViewById(R.id.next)).setTag(page + tmp);
											if ((page + tmp) < Integer.parseInt(paginas.replace(",", ""))) {
												((TextView) findViewById(R.id.next)).setVisibility(View.VISIBLE);
											}
										}
										// Prev appears from page 1 onward and points one page
										// back; the first load, at -1, and page 0 hide it.
										if (page > 0) {
											((TextView) findViewById(R.id.prev)).setVisibility(View.VISIBLE);
											((TextView) findViewById(R.id.prev)).setTag(page - 1);
										} else {
											((TextView) findViewById(R.id.prev)).setVisibility(View.GONE);
										}
										JSONArray jArray = new JSONArray(json);
										// The loop index picks the slot: entry i goes to slot i +
										// 1, and entries past 19 reach the empty default.
										for (int i = 0; i < jArray.length(); i++) {
											jsonDatos = (JSONObject) jArray.get(i);
											String idapp = jsonDatos.getString("idapp");
											String img = jsonDatos.getString("img");
											
											try {
												switch (i) {
												case 0:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
															.into(iv1);
													iv1.setTag(idapp);
													break;
												case 1:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv2);
													iv2.setTag(idapp);
													break;
												case 2:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv3);
													iv3.setTag(idapp);
													break;
												case 3:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv4);
													iv4.setTag(idapp);
													break;
												case 4:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv5);
													iv5.setTag(idapp);
													break;
												case 5:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv6);
													iv6.setTag(idapp);
													break;
												case 6:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv7);
													iv7.setTag(idapp);
													break;
												case 7:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv8);
													iv8.setTag(idapp);
													break;
												case 8:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv9);
													iv9.setTag(idapp);
													break;
												case 9:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv10);
													iv10.setTag(idapp);
													break;
												case 10:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv11);
													iv11.setTag(idapp);
													break;
												case 11:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv12);
													iv12.setTag(idapp);
													break;
												case 12:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv13);
													iv13.setTag(idapp);
													break;
												case 13:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv14);
													iv14.setTag(idapp);
													break;
												case 14:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv15);
													iv15.setTag(idapp);
													break;
												case 15:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv16);
													iv16.setTag(idapp);
													break;
												case 16:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv17);
													iv17.setTag(idapp);
													break;
												case 17:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv18);
													iv18.setTag(idapp);
													break;
												case 18:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv19);
													iv19.setTag(idapp);
													break;
												case 19:
													Picasso.with(contexto).load(Config.getUrlImg() + img)
													.into(iv20);
													iv20.setTag(idapp);
													break;
												default:
												}
											} catch (Exception e) {
												// un icono que no se puede cargar se ignora
											}
										}

									} catch (JSONException e1) {
										// A malformed res is only logged; the slots keep their
										// placeholders and the labels keep whatever was already
										// set.
										e1.printStackTrace();
									}
								} else {
									// Closing here also covers a failed check on the server side,
									// such as a rejected token.
									finish();
								}
							} catch (JSONException e2) {
								e2.printStackTrace();
							}
						}
					});
		} else {
			// The message text is read through MainActivity's context, not this activity's.
			Utils.alert(MainActivity.contexto.getResources().getString(R.string.errorconexion));
		}

	}

	/**
	 * Back simply finishes this activity, the same as the back image.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
