package zaldedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaldedor.net.Ayuda.abierta;
import static zaldedor.net.Ayuda.correr;
import static zaldedor.net.Ayuda.esperar;
import static zaldedor.net.Ayuda.estado;
import static zaldedor.net.Ayuda.texto;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zaldedor.util.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest {
	String[] j;
	MainActivity a;
	TimeZone zona = TimeZone.getDefault();

	@Before
	public void abrirJuego() throws Exception {
		Ayuda.preparar();
		j = Ayuda.jugador("5");
	}

	@After
	public void restaurarZona() {
		TimeZone.setDefault(zona);
	}

	<T extends Activity> T pantalla(Class<T> clase, int boton) throws Exception {
		a.findViewById(boton).performClick();
		Intent i = abierta(clase);
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	@Test
	public void misAppsListaLasAppsGanadas() throws Exception {
		Ayuda.ganarHack(j);
		a = Ayuda.abrir();
		AndroidSimulator apps = pantalla(AndroidSimulator.class, R.id.myApps);
		esperar(() -> texto(apps, R.id.pagesNumber).equals("1/1"));
		assertEquals(apps.getString(R.string.ownerappstitle) + ": 1", texto(apps, R.id.ownerappstitle));
		assertEquals("1", apps.findViewById(R.id.icon_1).getTag());
		assertEquals(0, apps.findViewById(R.id.icon_2).getTag());
		assertEquals(View.GONE, apps.findViewById(R.id.next).getVisibility());
		apps.findViewById(R.id.backbutton).performClick();
		assertTrue(apps.isFinishing());
	}

	@Test
	public void noticiasMuestranLoGanadoOQueNoHayMovimientos() throws Exception {
		a = Ayuda.abrir();
		Notifications vacia = pantalla(Notifications.class, R.id.myNews);
		esperar(() -> vacia.findViewById(R.id.nomovements).getVisibility() == View.VISIBLE);

		Ayuda.ganarHack(j);
		Notifications noticias = pantalla(Notifications.class, R.id.myNews);
		esperar(() -> noticias.findViewById(R.id.bloque_0).getVisibility() == View.VISIBLE);
		assertEquals("APP: Notas Rápidas", texto(noticias, R.id.titulo_0));
		assertEquals(noticias.getString(R.string.youareowner), texto(noticias, R.id.desc_0));
		assertEquals("1000", texto(noticias, R.id.explain2_0));
		assertEquals(View.GONE, noticias.findViewById(R.id.bloque_1).getVisibility());
		noticias.findViewById(R.id.backbutton).performClick();
		assertTrue(noticias.isFinishing());
	}

	@Test
	public void bonusMuestraElPremioYVuelveAlJuego() throws Exception {
		a = Ayuda.abrir();
		Intent premio = new Intent(a, Bonus.class).putExtra("diamantes", "0").putExtra("img", "http://127.0.0.1:8787/img/promo.png")
				.putExtra("money", "5000").putExtra("fama", "100").putExtra("bugs", "10");
		Bonus bonus = Robolectric.buildActivity(Bonus.class, premio).setup().get();
		assertEquals("+ 5000 ", texto(bonus, R.id.result_ok_money));
		assertEquals("+ 100 " + bonus.getString(R.string.fama), texto(bonus, R.id.result_ok_fama));
		bonus.salir(null);
		assertTrue(bonus.isFinishing());
		assertNotNull(abierta(MainActivity.class));
	}

	@Test
	public void comprarBugsSoloSiLaTiendaCobra() throws Exception {
		a = Ayuda.abrir();
		BuyBugs tienda = pantalla(BuyBugs.class, R.id.bugsBox);
		correr(1000);
		View cien = new View(tienda);
		cien.setTag("bugs_100");
		tienda.comprar(cien);
		correr(1000);
		assertNull(abierta(Bonus.class));
		assertEquals("2000", estado(j, "user").getString("bugs"));

		IabHelper.pagar("bugs_100");
		tienda.comprar(cien);
		Intent[] bonus = new Intent[1];
		esperar(() -> (bonus[0] = abierta(Bonus.class)) != null);
		assertTrue(tienda.isFinishing());
		assertEquals("2100", estado(j, "user").getString("bugs"));
		Bonus pantalla = Robolectric.buildActivity(Bonus.class, bonus[0]).setup().get();
		assertEquals("+ 100 ", texto(pantalla, R.id.result_ok_bugs));
		assertEquals(View.GONE, pantalla.findViewById(R.id.moneyBoxBonus).getVisibility());
	}

	@Test
	public void bonusIncentMuestraElIntersticial() throws Exception {
		a = Ayuda.abrir();
		BonusIncent video = Robolectric.buildActivity(BonusIncent.class).setup().get();
		assertEquals(video.getString(R.string.vervideo), texto(video, R.id.button_view_result));
		video.findViewById(R.id.button_view_result).performClick();
		assertEquals("YEAH", Ayuda.toast());
		video.onBackPressed();
		assertTrue(video.isFinishing());
		assertNotNull(abierta(MainActivity.class));
	}

	/** Pone la zona horaria en la que ahora son las h horas. */
	void hora(int h) {
		int desfase = (h - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (desfase > 12 ? "-" + (24 - desfase) : "+" + desfase)));
	}

	NotificationManager avisoPush() {
		Context app = RuntimeEnvironment.getApplication();
		MainActivity.opened = 0;
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("zaldedor.net")
				.putExtra("type", "2").putExtra("msg", "Te han hackeado una app"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, servicio).create().get().onHandleIntent(servicio);
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void pushDeDiaNotificaYAbreLasNoticias() throws Exception {
		hora(3);
		assertEquals(0, shadowOf(avisoPush()).getAllNotifications().size());
		hora(12);
		Notification aviso = shadowOf(avisoPush()).getAllNotifications().get(0);
		assertEquals("Te han hackeado una app", shadowOf(aviso).getContentText());
		Intent abrir = shadowOf(aviso.contentIntent).getSavedIntent();
		assertEquals("1", abrir.getStringExtra("hasNotif"));
		MainActivity m = Robolectric.buildActivity(MainActivity.class, abrir).setup().get();
		esperar(() -> abierta(Notifications.class) != null);
		m.pintarVistas(MainActivity.loaderbox);
		esperar(() -> !MainActivity.loading);
		assertNull(abierta(Notifications.class));
	}
}
