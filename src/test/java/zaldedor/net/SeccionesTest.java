package zaldedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zaldedor.net.Ayuda.abierta;
import static zaldedor.net.Ayuda.aceptarDialogo;
import static zaldedor.net.Ayuda.esperar;
import static zaldedor.net.Ayuda.estado;
import static zaldedor.net.Ayuda.fila;
import static zaldedor.net.Ayuda.texto;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zaldedor.servidor.ServidorJuego;

@RunWith(RobolectricTestRunner.class)
public class SeccionesTest {
	String[] j;

	@Before
	public void preparar() throws Exception {
		Ayuda.preparar();
	}

	MainActivity abrirCon(String tutorial) throws Exception {
		j = Ayuda.jugador(tutorial);
		return Ayuda.abrir();
	}

	/** Toca el botón de contratar de la sección y espera a que el juego se recargue. */
	void contratar(MainActivity a, int seccion) throws Exception {
		View antes = fila(a, seccion, 0);
		antes.findViewById(R.id.botonHire).performClick();
		esperar(() -> fila(a, seccion, 0) != antes && !MainActivity.loading);
	}

	@Test
	public void contrataYMejoraIngenieros() throws Exception {
		MainActivity a = abrirCon("1");
		a.cambiarvista(a.findViewById(R.id.botonIngenieros));
		contratar(a, R.id.scroll_1);
		assertEquals("2", MainActivity.tutorial);
		assertEquals(View.VISIBLE, a.findViewById(R.id.scroll_1).getVisibility());
		assertEquals("49.000", texto(a, R.id.textoMenu1));
		View ing = fila(a, R.id.scroll_1, 0);
		assertEquals("1/30", texto(ing, R.id.txttarget22));

		MainActivity.tutorial = "3";
		ing.findViewById(R.id.botonUpgrade).performClick();
		esperar(() -> texto(ing, R.id.txttarget22).equals("2/30"));
		assertEquals("20", texto(ing, R.id.txttarget33));
		assertEquals("48.500", texto(a, R.id.textoMenu1));
		assertEquals("20", texto(a, R.id.profile_title_33));
		assertEquals("1500", estado(j, "user").getString("spended_money"));
	}

	@Test
	public void sinDineroNoContrata() throws Exception {
		MainActivity a = abrirCon("5");
		((TextView) a.findViewById(R.id.textoMenu1)).setText("999");
		fila(a, R.id.scroll_1, 0).findViewById(R.id.botonHire).performClick();
		assertEquals(a.getString(R.string.nomoney), Ayuda.toast());
		fila(a, R.id.scroll_2, 0).findViewById(R.id.botonHire).performClick();
		assertEquals("0", estado(j, "user").getString("spended_money"));
	}

	@Test
	public void contrataYMejoraServidores() throws Exception {
		MainActivity a = abrirCon("2");
		contratar(a, R.id.scroll_2);
		assertEquals("3", MainActivity.tutorial);
		assertEquals(View.VISIBLE, a.findViewById(R.id.scroll_2).getVisibility());
		View serv = fila(a, R.id.scroll_2, 0);
		assertEquals("50", texto(a, R.id.profile_title_22));
		serv.findViewById(R.id.botonUpgrade).performClick();
		esperar(() -> texto(serv, R.id.txttarget11).equals("2"));
		assertEquals("85", texto(serv, R.id.txttarget22));
		assertEquals("85", texto(a, R.id.profile_title_22));
		assertEquals("47.000", texto(a, R.id.textoMenu1));
	}

	View objetivo(MainActivity a, int k) {
		return fila(a, R.id.scroll_3, 2 + 2 * k);
	}

	/** Con el servidor caído, la acción confirmada quita el cargando y avisa. */
	void sinServidor(MainActivity a, View boton) throws Exception {
		ServidorJuego.caido(true);
		boton.performClick();
		aceptarDialogo();
		esperar(() -> a.getString(R.string.errorconexion).equals(Ayuda.toast()));
		assertFalse(MainActivity.loading);
	}

	@Test
	public void pingDescubreYRefrescaCambiaLosObjetivos() throws Exception {
		MainActivity a = abrirCon("5");
		View desconocido = objetivo(a, 1);
		assertEquals(a.getString(R.string.ping), texto(desconocido, R.id.txtAction));
		desconocido.findViewById(R.id.actiontarget).performClick();
		assertEquals("Linterna Pro", texto(desconocido, R.id.titulo_servidor));
		assertEquals("0,00%", texto(desconocido, R.id.defendpoints));
		esperar(() -> texto(a, R.id.profile_title_00111).equals("3"));

		a.RefreshTargets(a.findViewById(R.id.refrescarTabla));
		aceptarDialogo();
		esperar(() -> objetivo(a, 0) != null && !texto(objetivo(a, 0), R.id.titulo_servidor).equals("Notas Rápidas") && !MainActivity.loading);
		assertEquals(View.VISIBLE, a.findViewById(R.id.scroll_3).getVisibility());
		assertEquals(a.getString(R.string.unknownappname), texto(objetivo(a, 0), R.id.titulo_servidor));
	}

	@Test
	public void hackeaUnObjetivo() throws Exception {
		MainActivity a = abrirCon("3");
		objetivo(a, 0).findViewById(R.id.actiontarget).performClick();
		assertEquals(a.getString(R.string.noattackavailable), Ayuda.toast());

		estado(j, "units", "type", "ENGINEER", "action", "hire");
		estado(j, "units", "type", "SERVER", "action", "hire");
		a.pintarVistas(MainActivity.loaderbox);
		esperar(() -> texto(objetivo(a, 0), R.id.defendpoints).equals("60,00%"));
		objetivo(a, 0).findViewById(R.id.actiontarget).performClick();
		aceptarDialogo();
		esperar(() -> MainActivity.tutorial.equals("4"));
		android.content.Intent juego = abierta(NewGame1.class);
		assertEquals("Notas Rápidas", juego.getStringExtra("name"));
		assertEquals("60,00%", juego.getStringExtra("percent"));
		assertEquals("4", estado(j, "user").getString("attacks"));

		for (int i = 0; i < 4; i++) estado(j, "quiz", "bundle", "com.zaldedor.notas");
		ShadowToast.reset();
		objetivo(a, 0).findViewById(R.id.actiontarget).performClick();
		aceptarDialogo();
		esperar(() -> a.getString(R.string.no_hacks).equals(Ayuda.toast()));
		sinServidor(a, objetivo(a, 0).findViewById(R.id.actiontarget));
	}

	@Test
	public void promoDaSuRegaloUnaVez() throws Exception {
		MainActivity a = abrirCon("5");
		objetivo(a, -1).findViewById(R.id.actiontarget).performClick();
		esperar(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				&& "android.intent.action.VIEW".equals(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction()));

		android.content.pm.PackageInfo regalo = new android.content.pm.PackageInfo();
		regalo.packageName = "com.zaldedor.regalo";
		regalo.applicationInfo = new android.content.pm.ApplicationInfo();
		regalo.applicationInfo.packageName = regalo.packageName;
		org.robolectric.Shadows.shadowOf(a.getPackageManager()).installPackage(regalo);
		a.pintarVistas(a.findViewById(R.id.refrescarTabla));
		esperar(() -> objetivo(a, -1).findViewById(R.id.giftBox).getVisibility() == View.VISIBLE);
		objetivo(a, -1).findViewById(R.id.giftBox).performClick();
		esperar(() -> abierta(Bonus.class) != null);
		objetivo(a, -1).findViewById(R.id.giftBox).performClick();
		esperar(() -> a.getString(R.string.alreadyhavebonus).equals(Ayuda.toast()));
		JSONObject yo = estado(j, "user");
		assertEquals("55000", yo.getString("money"));
		assertEquals("2010", yo.getString("bugs"));
	}

	@Test
	public void rankingDestacaMiFila() throws Exception {
		MainActivity a = abrirCon("5");
		a.cambiarvista(a.findViewById(R.id.botonRanking));
		assertEquals(View.VISIBLE, a.findViewById(R.id.scroll_4).getVisibility());
		assertEquals("0", texto(a, R.id.my_fame_numeric));
		android.view.ViewGroup filas = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.scroll_4)).getChildAt(0).findViewById(R.id.scroll_11);
		boolean mia = false;
		for (int i = 1; i < filas.getChildCount(); i++) {
			TextView nombre = (TextView) filas.getChildAt(i).findViewById(R.id.userName);
			if (nombre.getText().toString().endsWith(") " + j[2])) {
				mia = nombre.getCurrentTextColor() == a.getResources().getColor(R.color.ratin_green_text);
			}
		}
		assertTrue(mia);
	}

	@Test
	public void powerupsPaganConBugs() throws Exception {
		MainActivity a = abrirCon("5");
		a.cambiarvista(a.findViewById(R.id.botonPowerups));
		fila(a, R.id.scroll_5, 0).findViewById(R.id.actiontarget_1).performClick();
		aceptarDialogo();
		esperar(() -> texto(a, R.id.textoMenu1).equals("70.000") && !MainActivity.loading);
		assertEquals(View.VISIBLE, a.findViewById(R.id.scroll_5).getVisibility());
		assertEquals("1.985", texto(a, R.id.textoMenu));

		fila(a, R.id.scroll_5, 0).findViewById(R.id.actiontarget_5).performClick();
		aceptarDialogo();
		esperar(() -> a.getString(R.string.bugenought).equals(Ayuda.toast()));
		estado(j, "powerup", "powerup", "6");
		estado(j, "powerup", "powerup", "6");
		fila(a, R.id.scroll_5, 0).findViewById(R.id.actiontarget_6).performClick();
		aceptarDialogo();
		esperar(() -> a.getString(R.string.no3gconexion).equals(Ayuda.toast()));
		assertEquals("685", estado(j, "user").getString("bugs"));
		sinServidor(a, fila(a, R.id.scroll_5, 0).findViewById(R.id.actiontarget_1));
	}
}
