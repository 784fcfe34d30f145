package zaldedor.net;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import zaldedor.servidor.ServidorJuego;

// Lo que comparten las pruebas: el servidor sustituto, jugadores nuevos y la espera al looper
class Ayuda {
	static int cuenta = 0;

	static void preparar() throws Exception {
		ServidorJuego.arrancar();
		ServidorJuego.caido(false);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		MainActivity.pantalla = 0;
	}

	static void esperar(BooleanSupplier condicion) throws Exception {
		boolean llego = condicion.getAsBoolean();
		for (int i = 0; i < 100 && !llego; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
			llego = condicion.getAsBoolean();
		}
		assertTrue("no llegó a tiempo", llego);
	}

	static void correr(long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
	}

	/** La siguiente pantalla abierta de esa clase, saltando las demás. */
	static android.content.Intent abierta(Class<?> clase) {
		android.content.Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(clase.getName())) {
				return i;
			}
		}
		return null;
	}

	static void aceptarDialogo() {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** La fila n de una sección (scroll_0..5), contando también los separadores. */
	static android.view.View fila(MainActivity a, int seccion, int n) {
		android.view.ViewGroup s = (android.view.ViewGroup) a.findViewById(seccion);
		return ((android.view.ViewGroup) s.getChildAt(0).findViewById(R.id.scroll_11)).getChildAt(n);
	}

	static String texto(android.view.View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	static String texto(android.app.Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Llama al servidor sustituto como la app: cabeceras por pares nombre, valor. */
	static JSONObject llamar(String ruta, String... cabeceras) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ServidorJuego.PUERTO + "/" + ruta).openConnection();
		for (int i = 0; i < cabeceras.length; i += 2) {
			c.setRequestProperty(cabeceras[i], cabeceras[i + 1]);
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
		}
	}

	/** Registra un jugador nuevo en el servidor y lo guarda en las preferencias de la app. */
	static String[] jugador(String tutorial) throws Exception {
		String nombre = "Jugador" + (++cuenta) + "_" + System.nanoTime() % 100000;
		JSONObject r = llamar("registro", "name", nombre, "email", nombre + "@test.net").getJSONArray("res").getJSONObject(0);
		String[] j = { r.getString("id"), r.getString("token"), nombre };
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
				.putString("idusuario", j[0]).putString("token", j[1]).putString("nombre", nombre)
				.putString("prefix", "es").putString("tutorial", tutorial).commit();
		return j;
	}

	static JSONObject estado(String[] j, String ruta, String... mas) throws Exception {
		String[] cab = new String[mas.length + 4];
		cab[0] = "id";
		cab[1] = j[0];
		cab[2] = "token";
		cab[3] = j[1];
		System.arraycopy(mas, 0, cab, 4, mas.length);
		return llamar(ruta, cab);
	}

	/** El jugador gana un hackeo de su primer objetivo (con un ingeniero y un servidor). */
	static void ganarHack(String[] j) throws Exception {
		estado(j, "units", "type", "ENGINEER", "action", "hire");
		estado(j, "units", "type", "SERVER", "action", "hire");
		JSONObject hack = estado(j, "quiz", "bundle", "com.zaldedor.notas");
		estado(j, "quiz_result", "points", "25", "idHack", hack.getString("idhack"), "tokenHack", hack.getString("tokenhack"));
	}

	/** Abre el juego como el lanzador y espera a que pinte las secciones. */
	static MainActivity abrir() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		esperar(() -> a.findViewById(R.id.profile_title_33) != null && !MainActivity.loading);
		return a;
	}
}
