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
}
