package zaldedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static zaldedor.net.Ayuda.esperar;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zaldedor.servidor.ServidorJuego;

@RunWith(RobolectricTestRunner.class)
public class RegistroTest {
	MainActivity a;

	@Before
	public void nuevaInstalacion() throws Exception {
		Ayuda.preparar();
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	void escribir(int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	SharedPreferences prefs() {
		return a.getSharedPreferences("MainActivity", 0);
	}

	@Test
	public void registraYEntraEnElJuego() throws Exception {
		assertEquals(View.VISIBLE, a.findViewById(R.id.cajaRegistro).getVisibility());
		String nombre = "Nuevo" + System.nanoTime();
		escribir(R.id.nombreRegistro, nombre);
		escribir(R.id.emailRegistro, nombre + "@x.net");
		a.findViewById(R.id.botonRegistro).performClick();
		esperar(() -> a.findViewById(R.id.cajaEntrar).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.cajaRegistro).getVisibility());
		assertEquals(nombre, prefs().getString("nombre", ""));
		assertNotEquals("0", prefs().getString("idusuario", "0"));

		a.findViewById(R.id.botonEntrar).performClick();
		esperar(() -> a.findViewById(R.id.profile_title_00) != null);
		assertEquals(nombre, Ayuda.texto(a, R.id.profile_title_00));
	}

	void pedir(int boton, int toast) throws Exception {
		org.robolectric.shadows.ShadowToast.reset();
		a.findViewById(boton).performClick();
		esperar(() -> Ayuda.toast() != null);
		assertEquals(a.getString(toast), Ayuda.toast());
	}

	@Test
	public void erroresDeRegistro() throws Exception {
		pedir(R.id.botonRegistro, R.string.faltaname);
		escribir(R.id.nombreRegistro, "Pirata");
		pedir(R.id.botonRegistro, R.string.faltaemail);
		escribir(R.id.emailRegistro, "otro@x.net");
		pedir(R.id.botonRegistro, R.string.yaexistename);
		escribir(R.id.nombreRegistro, "Otro" + System.nanoTime());
		escribir(R.id.emailRegistro, "pirata@zaldedor.net");
		pedir(R.id.botonRegistro, R.string.yaexisteemail);
		assertEquals(View.GONE, a.findViewById(R.id.cajaEntrar).getVisibility());
	}

	@Test
	public void loginGuardaElJugadorYSuTutorial() throws Exception {
		String[] j = Ayuda.jugador("0");
		Ayuda.estado(j, "units", "type", "ENGINEER", "action", "hire");
		prefs().edit().clear().commit();
		escribir(R.id.emailLogin, j[2] + "@test.net");
		pedir(R.id.botonLogin, R.string.faltapassword);
		escribir(R.id.passLogin, "mala");
		pedir(R.id.botonLogin, R.string.errorlogin);
		escribir(R.id.passLogin, ServidorJuego.correos.get(j[2] + "@test.net"));
		a.findViewById(R.id.botonLogin).performClick();
		esperar(() -> a.findViewById(R.id.cajaEntrar).getVisibility() == View.VISIBLE);
		assertEquals(j[0], prefs().getString("idusuario", ""));
		assertEquals("2", prefs().getString("tutorial", ""));
	}

	@Test
	public void recuperarEnviaOtraContrasena() throws Exception {
		String[] j = Ayuda.jugador("0");
		String antes = ServidorJuego.correos.get(j[2] + "@test.net");
		escribir(R.id.emailLogin, j[2] + "@test.net");
		pedir(R.id.botonRecuperar, R.string.recoverysms);
		assertNotEquals(antes, ServidorJuego.correos.get(j[2] + "@test.net"));
	}
}
