package zaldedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaldedor.net.Ayuda.abierta;
import static zaldedor.net.Ayuda.esperar;
import static zaldedor.net.Ayuda.texto;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	String[] j;

	@Before
	public void jugadorGuardado() throws Exception {
		Ayuda.preparar();
		j = Ayuda.jugador("1");
	}

	@Test
	public void jugadorGuardadoCargaElJuego() throws Exception {
		MainActivity a = Ayuda.abrir();
		assertEquals(View.VISIBLE, a.findViewById(R.id.scroll_0).getVisibility());
		assertEquals(j[2], texto(a, R.id.profile_title_00));
		assertEquals(j[2] + "@test.net", texto(a, R.id.profile_title_0011));
		assertNotNull(abierta(Tutorial.class));
	}

	@Test
	public void sinRedMuestraElPanelDeReintento() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo red : cm.getAllNetworkInfo()) {
			shadowOf(red).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.noconnectionwifi).getVisibility());
		a.reconectarIndex(null);
		assertTrue(a.isFinishing());
		assertNotNull(abierta(MainActivity.class));
	}

	@Test
	public void registroPushGuardaLaClave() throws Exception {
		Ayuda.abrir();
		Context app = RuntimeEnvironment.getApplication();
		esperar(() -> !app.getSharedPreferences("MainActivity", 0).getString("registrationId", "").isEmpty());
		assertEquals(MainActivity.registrationId, app.getSharedPreferences("MainActivity", 0).getString("registrationId", ""));
	}

	@Test
	public void seccionesBloqueadasHastaSuPasoDelTutorial() throws Exception {
		MainActivity a = Ayuda.abrir();
		assertTrue(a.findViewById(R.id.botonIngenieros).isClickable());
		assertFalse(a.findViewById(R.id.botonServidores).isClickable());
		assertFalse(a.findViewById(R.id.botonTarget).isClickable());
		assertFalse(a.findViewById(R.id.botonPowerups).isClickable());
		a.findViewById(R.id.botonIngenieros).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.scroll_1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.scroll_0).getVisibility());
		a.findViewById(R.id.botonMenu).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.scroll_0).getVisibility());

		Ayuda.jugador("4");
		MainActivity libre = Ayuda.abrir();
		assertTrue(libre.findViewById(R.id.botonRanking).isClickable());
		assertTrue(libre.findViewById(R.id.botonServidores).isClickable());
	}

	@Test
	public void cabeceraCuentaHastaElSiguienteHackeo() throws Exception {
		MainActivity a = Ayuda.abrir();
		assertEquals("50.000", texto(a, R.id.textoMenu1));
		assertEquals("2.000", texto(a, R.id.textoMenu));
		assertEquals(a.getString(R.string.pendinghacks) + " 5/10", texto(a, R.id.textoMenu2));
		Ayuda.correr(1000);
		String antes = texto(a, R.id.textoMenu3);
		assertTrue(antes, antes.startsWith(a.getString(R.string.nextin) + " 19:"));
		Ayuda.correr(3000);
		assertTrue(texto(a, R.id.textoMenu3).compareTo(antes) < 0);
		a.findViewById(R.id.bugsBox).performClick();
		assertNotNull(abierta(BuyBugs.class));
	}

	@Test
	public void perfilMuestraLasCifrasYEscribeAlSoporte() throws Exception {
		Ayuda.ganarHack(j);
		MainActivity a = Ayuda.abrir();
		assertEquals("60", texto(a, R.id.profile_title_33));
		assertEquals("1 (100%)", texto(a, R.id.profile_title_55));
		assertEquals("3.000", texto(a, R.id.profile_title_88));
		assertEquals("1.000", texto(a, R.id.profile_title_99));
		a.findViewById(R.id.infocontact).performClick();
		Intent correo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, correo.getAction());
		assertEquals("mailto:soporte@zaldedor.net", ((Intent) correo.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
	}

	@Test
	public void tutorialExplicaCadaPasoYTerminaEnElServidor() throws Exception {
		MainActivity a = Ayuda.abrir();
		MainActivity.tutorial = "0";
		Tutorial t = Robolectric.buildActivity(Tutorial.class).setup().get();
		assertEquals(t.getString(R.string.tutorial) + " - 1", texto(t, R.id.titulo));
		assertTrue(texto(t, R.id.txtTutorial).contains("Hack Apps, " + j[2] + "!"));
		assertEquals("1", a.getSharedPreferences("MainActivity", 0).getString("tutorial", ""));

		MainActivity.tutorial = "5";
		a.openTutorial(a.findViewById(R.id.tutoicon));
		Robolectric.buildActivity(Tutorial.class, abierta(Tutorial.class)).setup();
		assertEquals(View.GONE, a.findViewById(R.id.tutoicon).getVisibility());
		esperar(() -> a.getString(R.string.finishTutorial).equals(Ayuda.toast()));
		assertEquals("-1", Ayuda.estado(j, "user").getString("tutorial"));
	}
}
