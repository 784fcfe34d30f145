package zaldedor.net;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReglasTest {
	@Before
	public void idiomaDeLaApp() {
		Locale.setDefault(new Locale("es"));
	}

	@Test
	public void tablasDeDefensaAtaqueYPrecios() {
		assertEquals(100, Config.getDefenseApp(1));
		assertEquals(600000, Config.getDefenseApp(19));
		assertEquals(0, Config.getDefenseApp(20));
		// cada rango de ingeniero empieza donde acaba el anterior en el nivel 30
		for (int rango = 1; rango < 5; rango++) {
			assertEquals(Config.getAttackEngineer(rango, 30), Config.getAttackEngineer(rango + 1, 0));
		}
		assertEquals(10, Config.getAttackEngineer(1, 1));
		assertEquals(5000000, Config.getPriceEngineer(5));
		assertEquals(17135, Config.getAttackServer(12));
		assertEquals(25000000, Config.getPriceServer(12));
		assertEquals(0, Config.getPriceServer(13));
	}

	@Test
	public void categoriasDeDescargasYRecompensa() {
		for (int categoria = 1; categoria <= 19; categoria++) {
			assertEquals(categoria, (int) Config.getAppCategory(Config.getInstalls(categoria)));
		}
		assertEquals("0 - 0", Config.getInstalls(0));
		assertEquals(0, (int) Config.getAppCategory("? - ?"));
		assertEquals(769, Config.rewardApp(0));
		assertEquals(1000, Config.rewardApp(1));
		assertEquals(1300, Config.rewardApp(2));
	}

	@Test
	public void probabilidadDeGanarSegunElAtaqueTotal() {
		Activity pantalla = Robolectric.buildActivity(Activity.class).setup().get();
		TextView ataque = new TextView(pantalla);
		ataque.setId(R.id.profile_title_33);
		pantalla.setContentView(ataque);
		MainActivity.contexto = pantalla;
		ataque.setText("81");
		assertEquals("50,00", Config.getPercentWin(2));
		ataque.setText("1.000");
		assertEquals("100,00", Config.getPercentWin(3));
	}

	@Test
	public void cifrasTiemposYMd5() {
		assertEquals("1.234.567", Utils.cambiarCifra(1234567));
		assertEquals("12,50", Utils.cambiarCifraDouble(12.5));
		assertEquals("19:59", Utils.timeCalculate(1199));
		assertEquals("01:02:05", Utils.timeCalculate(3725));
		assertEquals("1 Dia 00:01:01", Utils.timeCalculate(86400 + 61));
		assertEquals("2 Dias 00:00:00", Utils.timeCalculate(2 * 86400));
		assertEquals("4d186321c1a7f0f354b297e8914ab240", Utils.MD5("hola"));
	}

	@Test
	public void textosDeCadaPasoDelTutorial() {
		int[][] pasos = { { R.string.tutorial_2, R.string.tutorial_21 }, { R.string.tutorial_3, R.string.tutorial_31 },
				{ R.string.tutorial_4, R.string.tutorial_41 }, { R.string.tutorial_4b, 0 } };
		for (int paso = 1; paso <= 4; paso++) {
			MainActivity.tutorial = "" + paso;
			Tutorial t = Robolectric.buildActivity(Tutorial.class).setup().get();
			assertEquals(t.getString(R.string.tutorial) + " - " + (paso + 1), Ayuda.texto(t, R.id.titulo));
			assertEquals(t.getString(pasos[paso - 1][0]), Ayuda.texto(t, R.id.txtTutorial));
			if (pasos[paso - 1][1] != 0) {
				assertEquals(t.getString(pasos[paso - 1][1]), Ayuda.texto(t, R.id.txtTutorial2));
			}
		}
	}
}
