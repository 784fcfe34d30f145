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
}
