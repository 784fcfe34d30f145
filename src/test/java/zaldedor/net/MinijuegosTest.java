package zaldedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zaldedor.net.Ayuda.abierta;
import static zaldedor.net.Ayuda.correr;
import static zaldedor.net.Ayuda.esperar;
import static zaldedor.net.Ayuda.estado;
import static zaldedor.net.Ayuda.texto;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zaldedor.servidor.ServidorJuego;

@RunWith(RobolectricTestRunner.class)
public class MinijuegosTest {
	String[] j;
	ActivityController<? extends Activity> control;

	@Before
	public void preparar() throws Exception {
		Ayuda.preparar();
	}

	/** Un jugador en el paso 4 del tutorial hackea su primer objetivo; el servidor elige el juego n. */
	<T extends Activity> T abrirJuego(int n, Class<T> clase) throws Exception {
		j = Ayuda.jugador("4");
		estado(j, "units", "type", "ENGINEER", "action", "hire");
		estado(j, "units", "type", "SERVER", "action", "hire");
		for (int i = 1; i < n; i++) {
			estado(j, "quiz", "bundle", "com.zaldedor.notas");
		}
		MainActivity a = Ayuda.abrir();
		Ayuda.fila(a, R.id.scroll_3, 2).findViewById(R.id.actiontarget).performClick();
		Ayuda.aceptarDialogo();
		Intent[] juego = new Intent[1];
		esperar(() -> (juego[0] = abierta(clase)) != null);
		ActivityController<T> c = Robolectric.buildActivity(clase, juego[0]).setup();
		control = c;
		return c.get();
	}

	/** El juego abierto, pasada la cuenta atrás. */
	<T extends Activity> T empezar(int n, Class<T> clase) throws Exception {
		T actividad = abrirJuego(n, clase);
		correr(5100);
		assertEquals(View.VISIBLE, actividad.findViewById(R.id.cajaQuiz).getVisibility());
		return actividad;
	}

	JSONObject ronda(int r) throws Exception {
		return new JSONArray(MainActivity.tmp_quiz.getString("res")).getJSONObject(r);
	}

	/** Juegos 1 y 2: toca la opción correcta de cada ronda. */
	void acertarLas25(Activity juego) throws Exception {
		for (int r = 0; r < 25; r++) {
			int correcta = ronda(r).getInt("correct");
			juego.findViewById(correcta == 0 ? R.id.opcion_1 : correcta == 1 ? R.id.opcion_2 : R.id.opcion_3).performClick();
			correr(500);
		}
	}

	/** Con el servidor caído, ver el resultado avisa y el botón se puede volver a pulsar. */
	void sinServidor(Activity juego) throws Exception {
		View boton = juego.findViewById(R.id.button_view_result);
		ServidorJuego.caido(true);
		boton.performClick();
		esperar(boton::isClickable);
		ServidorJuego.caido(false);
		assertEquals(juego.getString(R.string.errorconexion), Ayuda.toast());
	}

	void verResultado(Activity juego, int texto) throws Exception {
		assertEquals(View.VISIBLE, juego.findViewById(R.id.cajaQuizResult).getVisibility());
		juego.findViewById(R.id.button_view_result).performClick();
		esperar(() -> texto(juego, R.id.button_view_result).equals(juego.getString(texto)));
	}

	void ganado(Activity juego) throws Exception {
		verResultado(juego, R.string.hack_ok);
		assertEquals(View.VISIBLE, juego.findViewById(R.id.boxResultOk).getVisibility());
		assertEquals("+ 1000 ", texto(juego, R.id.result_ok_money));
		assertEquals("5", MainActivity.tutorial);
		JSONObject yo = estado(j, "user");
		assertEquals("1", yo.getString("hacks_ok"));
		assertEquals(j[0], yo.getJSONArray("targets").getJSONObject(0).getString("hacked"));
	}

	@Test
	public void juego1EligeElNombre() throws Exception {
		NewGame1 juego = empezar(1, NewGame1.class);
		acertarLas25(juego);
		assertEquals(juego.getString(R.string.rate_success) + ": 60,00% / 60,00%", texto(juego, R.id.rate_success2));
		sinServidor(juego);
		ganado(juego);
		juego.findViewById(R.id.button_view_result).performClick();
		correr(600);
		assertTrue(juego.isFinishing());
		assertNotNull(abierta(MainActivity.class));
	}

	@Test
	public void juego1AtrasEnLaCuentaAtrasNoLoEmpieza() throws Exception {
		NewGame1 juego = abrirJuego(1, NewGame1.class);
		correr(2000);
		juego.onBackPressed();
		control.pause().stop().destroy();
		correr(4000);
		assertEquals(View.GONE, juego.findViewById(R.id.cajaQuiz).getVisibility());
	}

	@Test
	public void juego2EligeElIcono() throws Exception {
		NewGame2 juego = empezar(2, NewGame2.class);
		acertarLas25(juego);
		sinServidor(juego);
		ganado(juego);
	}

	@Test
	public void juego3SinCodigoPierdeAlAcabarElTiempo() throws Exception {
		NewGame3 juego = empezar(3, NewGame3.class);
		String bit = ronda(0).getString("code1");
		juego.findViewById(bit.equals("0") ? R.id.boton_1 : R.id.boton_0).performClick();
		correr(500);
		for (int k = 1; k <= 8; k++) {
			juego.findViewById(ronda(1).getString("code" + k).equals("0") ? R.id.boton_0 : R.id.boton_1).performClick();
		}
		correr(61000);
		assertEquals(juego.getString(R.string.rate_success) + ": 2,40% / 60,00%", texto(juego, R.id.rate_success2));
		sinServidor(juego);
		verResultado(juego, R.string.hack_ko);
		assertEquals("1", estado(j, "user").getString("hacks_ko"));
	}

	@Test
	public void juego4EncuentraLasParejas() throws Exception {
		NewGame4 juego = empezar(4, NewGame4.class);
		ViewGroup caja = (ViewGroup) juego.findViewById(R.id.cajaQuiz);
		for (int r = 0; r < 4; r++) {
			Map<String, View> vistas = new HashMap<>();
			for (int k = 1; k <= 12; k++) {
				View tapa = caja.findViewById(juego.getResources().getIdentifier("cover_" + k, "id", "zaldedor.net"));
				String img = ronda(r).getString("img" + k);
				View pareja = vistas.remove(img);
				if (pareja == null) {
					vistas.put(img, tapa);
				} else {
					juego.clickIcon(pareja);
					juego.clickIcon(tapa);
				}
			}
			correr(800);
		}
		ganado(juego);
	}
}
