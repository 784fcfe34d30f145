// Stand-in for the game's server (not available): a small HTTP server on 127.0.0.1, at the port of the
// url_* settings, that keeps its players in memory and answers the app's calls from that state and from
// the request's headers. Prices and attack values come from the app's own Config. Its images are plain
// squares, one colour per app and per engineer. Started by the tests and by the start command; no persistence.
package zaldedor.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zaldedor.net.Config;
import zaldedor.net.Utils;

public class ServidorJuego {
	public static final int PUERTO = 8787;
	static final String BASE = "http://127.0.0.1:" + PUERTO;
	// las imágenes: un cuadrado de un color propio para cada app (en el orden de APPS) y cada ingeniero
	static final int[] COLOR_APP = { 0xF44336, 0xFFEB3B, 0x3F51B5, 0xFF9800, 0x03A9F4, 0x4CAF50, 0xE91E63, 0x795548,
			0x9C27B0, 0x009688 };
	static final int[] COLOR_INGENIERO = { 0xCFD8DC, 0xB0BEC5, 0x90A4AE, 0x78909C, 0x607D8B, 0x546E7A, 0x455A64, 0x37474F };
	static final int LADO_IMAGEN = 96;
	static final int ESPERA_HACK = 1200;

	// catálogo de apps: nombre, bundle, categoría de descargas
	static final Object[][] APPS = {
			{ "Notas Rápidas", "com.zaldedor.notas", 1 }, { "Linterna Pro", "com.zaldedor.linterna", 1 },
			{ "Calculadora X", "com.zaldedor.calculadora", 2 }, { "Radio Online", "com.zaldedor.radio", 3 },
			{ "Tiempo Hoy", "com.zaldedor.tiempo", 5 }, { "Chat Amigos", "com.zaldedor.chat", 6 },
			{ "Fotos Locas", "com.zaldedor.fotos", 7 }, { "Mapas Ciudad", "com.zaldedor.mapas", 8 },
			{ "Música Libre", "com.zaldedor.musica", 9 }, { "Serpiente", "com.zaldedor.serpiente", 2 } };
	static final String[] NOMBRES = { "Ana", "Luis", "Marta", "Pablo", "Sara" };
	static final int[] PRECIO_PU = { 15, 150, 500, 1000, 2500, 650 };
	static final int[] DINERO_PU = { 20000, 200000, 2000000, 20000000, 75000000 };
	static final int[] FAMA_PU = { 500, 1428, 5304, 19693, 56247 };
	static final int[] BUGS_SKU = { 10, 100, 1000 };
	static final String[] SKUS = { "bugs_10", "bugs_100", "bugs_1000" };
	static final String PROMO = "77";

	static class Jugador {
		String id, token, nombre, email, clave, pais = "es", gcm = "", authCode = "";
		int tutorial, dinero = 50000, bugs = 2000, hacks = 5, fama, hacksOk, hacksKo, gastado, ganado;
		int inicio, iniciados;
		long proximoHack = System.currentTimeMillis() + ESPERA_HACK * 1000L;
		final List<int[]> ingenieros = new ArrayList<>(), ingenieros2 = new ArrayList<>();
		final List<Integer> servidores = new ArrayList<>();
		final Set<String> conocidas = new HashSet<>();
		final List<String> apps = new ArrayList<>();
		final List<JSONObject> noticias = new ArrayList<>();
		final Map<String, Object[]> enCurso = new HashMap<>();
		final Set<String> bonus = new HashSet<>();
	}

	static final Map<String, Jugador> jugadores = new LinkedHashMap<>();
	static final Map<String, String> duenos = new HashMap<>();
	/** Último correo que el servidor "envió" a cada dirección: la contraseña. */
	public static final Map<String, String> correos = new HashMap<>();
	static final Random azar = new Random();
	private static HttpServer servidor;
	/** Las pruebas lo ponen para simular el servidor caído: responde 503 sin cuerpo. Va en una propiedad del
	 *  sistema: cada entorno de Robolectric puede cargar esta clase aparte, y el servidor es uno solo. */
	public static void caido(boolean si) {
		System.setProperty("servidor.caido", String.valueOf(si));
	}

	public static synchronized void arrancar() throws IOException {
		if (servidor != null) {
			return;
		}
		try {
			servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", PUERTO), 0);
		} catch (BindException e) {
			return; // ya hay uno en marcha en este proceso
		}
		Jugador bot = nuevo("Pirata", "pirata@zaldedor.net");
		bot.pais = "fr";
		bot.fama = 5000;
		duenos.put("com.zaldedor.radio", bot.id);
		servidor.createContext("/", ServidorJuego::atender);
		servidor.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "servidor-juego");
			t.setDaemon(true);
			return t;
		}));
		servidor.start();
	}

	static void atender(HttpExchange ex) throws IOException {
		if (Boolean.getBoolean("servidor.caido")) {
			ex.sendResponseHeaders(503, -1);
			ex.close();
			return;
		}
		byte[] cuerpo;
		String ruta = ex.getRequestURI().getPath();
		if (ruta.startsWith("/img/")) {
			cuerpo = png(color(ruta.substring("/img/".length())));
		} else {
			ex.getRequestBody().readAllBytes();
			JSONObject r;
			try {
				synchronized (ServidorJuego.class) {
					r = responder(ruta.substring(1), ex);
				}
			} catch (JSONException e) {
				r = ko("0");
			}
			cuerpo = ("[" + r + "]").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		ex.sendResponseHeaders(200, cuerpo.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(cuerpo);
		}
	}

	static JSONObject responder(String accion, HttpExchange ex) throws JSONException {
		String email = cabecera(ex, "email");
		switch (accion) {
		case "registro":
			String nombre = cabecera(ex, "name");
			if (nombre.isEmpty()) return ko("1");
			if (email.isEmpty()) return ko("2");
			for (Jugador j : jugadores.values()) {
				if (j.nombre.equalsIgnoreCase(nombre)) return ko("3");
				if (j.email.equalsIgnoreCase(email)) return ko("4");
			}
			Jugador nuevo = nuevo(nombre, email);
			return ok().put("res", new JSONArray().put(new JSONObject().put("id", nuevo.id).put("token", nuevo.token)
					.put("prefix", "es").put("name", nuevo.nombre)));
		case "login":
			String clave = cabecera(ex, "pass");
			if (clave.isEmpty()) return ko("5");
			Jugador j = porEmail(email);
			if (j == null || !j.clave.equals(clave)) return ko("6");
			j.token = UUID.randomUUID().toString().replace("-", "");
			return ok().put("res", new JSONArray().put(new JSONObject().put("id", j.id).put("token", j.token)
					.put("name", j.nombre).put("prefix", "es").put("tutorial", "" + Math.max(j.tutorial, 0))));
		case "recovery":
			if (email.isEmpty()) return ko("2");
			Jugador olvido = porEmail(email);
			if (olvido == null) return ko("6");
			olvido.clave = enviarClave(email);
			return ok().put("res", new JSONArray());
		}
		Jugador j = jugadores.get(cabecera(ex, "id"));
		if (j == null || !j.token.equals(cabecera(ex, "token"))) return ko("0");
		regenerarHacks(j);
		switch (accion) {
		case "user":
			if (cabecera(ex, "refresh").equals("1")) {
				j.inicio = (j.inicio + 5) % APPS.length;
			}
			return usuario(j, cabecera(ex, "bundles"));
		case "units":
			return unidades(j, cabecera(ex, "type"), cabecera(ex, "action"), entero(cabecera(ex, "num")), cabecera(ex, "gd"));
		case "updatetarget":
			String bundle = (String) APPS[(j.inicio + entero(cabecera(ex, "orden"))) % APPS.length][1];
			j.conocidas.add(bundle);
			return ok().put("discovery_apps", "" + j.conocidas.size());
		case "quiz":
			return quiz(j, cabecera(ex, "bundle"));
		case "quiz_result":
			return resultado(j, cabecera(ex, "idHack"), cabecera(ex, "tokenHack"), entero(cabecera(ex, "points")));
		case "preticion":
			return ok();
		case "bonus":
			if (!cabecera(ex, "idofertamobusi").equals(PROMO) || !j.bonus.add(PROMO)) return ko("1");
			j.dinero += 5000;
			j.fama += 100;
			j.bugs += 10;
			return ok().put("money", "5000").put("fama", "100").put("bugs", "10");
		case "powerup":
			return powerup(j, entero(cabecera(ex, "powerup")));
		case "getmyapps":
			int paginas = Math.max(1, (j.apps.size() + 19) / 20);
			int pag = cabecera(ex, "getPages").equals("1") ? 0 : entero(cabecera(ex, "pag"));
			JSONArray res = new JSONArray();
			for (int i = pag * 20; i < Math.min(j.apps.size(), pag * 20 + 20); i++) {
				res.put(new JSONObject().put("idapp", "" + (app(j.apps.get(i)) + 1)).put("img", imagen(j.apps.get(i))));
			}
			return ok().put("res", res).put("pages", "" + paginas).put("num_apps", "" + j.apps.size());
		case "getmynotif":
			JSONArray notif = new JSONArray();
			for (int i = j.noticias.size() - 1; i >= 0 && notif.length() < 25; i--) notif.put(j.noticias.get(i));
			return ok().put("res", notif);
		case "gcm":
			j.gcm = cabecera(ex, "gcm");
			return ok();
		case "finishtutorial":
			j.tutorial = -1;
			return ok();
		case "diamondsplay":
			if (cabecera(ex, "auth").equals("1")) {
				j.authCode = UUID.randomUUID().toString();
				return ok().put("authCode", j.authCode);
			}
			int sku = java.util.Arrays.asList(SKUS).indexOf(cabecera(ex, "sku"));
			if (sku < 0 || j.authCode.isEmpty() || !j.authCode.equals(cabecera(ex, "authcode"))) return ko("1");
			j.authCode = "";
			j.bugs += BUGS_SKU[sku];
			return ok().put("bugs", String.format(Locale.US, "%,d", BUGS_SKU[sku]));
		}
		return ko("0");
	}

	static JSONObject usuario(Jugador j, String instaladas) throws JSONException {
		JSONArray ing = new JSONArray(), ing2 = new JSONArray(), serv = new JSONArray(), objetivos = new JSONArray(), ranking = new JSONArray();
		for (int i = 0; i < j.ingenieros.size(); i++) ing.put(ingeniero(j.ingenieros.get(i), i));
		for (int i = 0; i < j.ingenieros2.size(); i++) ing2.put(ingeniero(j.ingenieros2.get(i), i + 5));
		for (int rango : j.servidores) serv.put(new JSONObject().put("rank", "" + rango));
		for (int i = 0; i < 5; i++) {
			Object[] a = APPS[(j.inicio + i) % APPS.length];
			String dueno = duenos.get(a[1]);
			Jugador d = dueno == null ? null : jugadores.get(dueno);
			objetivos.put(new JSONObject().put("name", a[0]).put("img", imagen((String) a[1])).put("installs", "" + a[2])
					.put("bundle", a[1]).put("hacked", dueno == null ? "0" : dueno)
					.put("hacked_string", d == null ? "" : d.pais + "||||" + d.nombre)
					.put("estado", j.conocidas.contains(a[1]) ? "1" : "0"));
		}
		List<Jugador> orden = new ArrayList<>(jugadores.values());
		orden.sort((a, b) -> b.fama - a.fama);
		for (Jugador o : orden) ranking.put(new JSONObject().put("name", o.nombre).put("fama", "" + o.fama).put("pais", o.pais));
		JSONObject promo = new JSONObject().put("name", "Regalo Sorpresa").put("img", BASE + "/img/promo.png")
				.put("idofertamobusi", PROMO).put("bundle", "com.zaldedor.regalo")
				.put("finish", instaladas.contains("com.zaldedor.regalo;") ? "1" : "0").put("dinero", "5000")
				.put("fama", "100").put("click_url", BASE + "/oferta/" + PROMO);
		return ok().put("urlimg", new JSONArray().put(new JSONObject().put("url", BASE + "/img/")))
				.put("money", "" + j.dinero).put("bugs", "" + j.bugs)
				.put("tiempo_res", "" + Math.max(0, (j.proximoHack - System.currentTimeMillis()) / 1000))
				.put("attacks", "" + j.hacks).put("email", j.email).put("discovery_apps", "" + j.conocidas.size())
				.put("pais", j.pais).put("attack_engineers", "" + ataqueIngenieros(j))
				.put("attack_servers", "" + ataqueServidores(j)).put("ranking_pos", "" + (orden.indexOf(j) + 1))
				.put("fame", "" + j.fama).put("hacks_ok", "" + j.hacksOk).put("hacks_ko", "" + j.hacksKo)
				.put("spended_money", "" + j.gastado).put("earned_money", "" + j.ganado).put("tutorial", "" + j.tutorial)
				.put("ingenieros", ing).put("ingenieros2", ing2).put("servers", serv).put("targets", objetivos)
				.put("promo", new JSONArray().put(promo)).put("ranking", ranking);
	}

	static JSONObject unidades(Jugador j, String tipo, String accion, int num, String gd) throws JSONException {
		boolean ingeniero = tipo.equals("ENGINEER");
		if (accion.equals("hire")) {
			int precio = ingeniero ? 1000 : 2000;
			if (j.dinero < precio || (ingeniero ? j.ingenieros.size() >= 5 : j.servidores.size() >= 10)) return ko("1");
			pagar(j, precio);
			if (ingeniero) {
				j.ingenieros.add(new int[] { 1, 1 });
				if (j.tutorial == 0 || j.tutorial == 1) j.tutorial = 2;
			} else {
				j.servidores.add(1);
				if (j.tutorial == 2) j.tutorial = 3;
			}
			return ok();
		}
		if (ingeniero) {
			List<int[]> lista = gd.equals("2") ? j.ingenieros2 : j.ingenieros;
			if (num < 0 || num >= lista.size()) return ko("1");
			int[] ing = lista.get(num);
			int precio = Config.getPriceEngineer(ing[0]);
			if (j.dinero < precio || (ing[0] == 5 && ing[1] == 30)) return ko("1");
			pagar(j, precio);
			int nuevoRango = 0;
			if (ing[1] == 30) {
				nuevoRango = ++ing[0];
				ing[1] = 1;
			} else {
				ing[1]++;
			}
			return ok().put("lvl", "" + ing[1]).put("rank", "" + ing[0]).put("newmoney", "" + j.dinero)
					.put("newrank", "" + nuevoRango).put("hide", ing[0] == 5 && ing[1] == 30 ? "1" : "0")
					.put("attack_engineers", "" + ataqueIngenieros(j)).put("spended_money", "" + j.gastado);
		}
		if (num < 0 || num >= j.servidores.size()) return ko("1");
		int rango = j.servidores.get(num);
		if (rango == 12 || j.dinero < Config.getPriceServer(rango)) return ko("1");
		pagar(j, Config.getPriceServer(rango));
		j.servidores.set(num, ++rango);
		return ok().put("rank", "" + rango).put("newmoney", "" + j.dinero).put("hide", rango == 12 ? "1" : "0")
				.put("attack_servers", "" + ataqueServidores(j)).put("spended_money", "" + j.gastado);
	}

	static JSONObject quiz(Jugador j, String bundle) throws JSONException {
		int a = app(bundle);
		if (a < 0 || !j.conocidas.contains(bundle) || j.id.equals(duenos.get(bundle))) return ko("1");
		int porcentaje = porcentaje(j, (Integer) APPS[a][2]);
		if (porcentaje < 25) return ko("1");
		if (j.hacks == 0) return ko("nohacks");
		if (j.hacks == 10) j.proximoHack = System.currentTimeMillis() + ESPERA_HACK * 1000L;
		j.hacks--;
		int juego = 1 + j.iniciados++ % 4;
		if (j.tutorial == 3) j.tutorial = 4;
		JSONArray rondas = new JSONArray();
		for (int r = 0; r < (juego == 4 ? 4 : 25); r++) {
			JSONObject ronda = new JSONObject();
			List<Integer> otras = mezcla();
			int correcta = azar.nextInt(3);
			if (juego == 1) {
				ronda.put("icon", imagen((String) APPS[otras.get(correcta)][1])).put("correct", correcta);
				for (int k = 0; k < 3; k++) ronda.put("name" + (k + 1), APPS[otras.get(k)][0]);
			} else if (juego == 2) {
				ronda.put("name", APPS[otras.get(correcta)][0]).put("correct", correcta);
				for (int k = 0; k < 3; k++) ronda.put("icon" + (k + 1), imagen((String) APPS[otras.get(k)][1]));
			} else if (juego == 3) {
				for (int k = 1; k <= 8; k++) ronda.put("code" + k, "" + azar.nextInt(2));
			} else {
				List<Integer> casillas = new ArrayList<>();
				for (int k = 0; k < 12; k++) casillas.add(otras.get(k / 2));
				Collections.shuffle(casillas, azar);
				for (int k = 0; k < 12; k++) ronda.put("img" + (k + 1), imagen((String) APPS[casillas.get(k)][1]));
			}
			rondas.put(ronda);
		}
		String idHack = "" + (1000 + j.iniciados), tokenHack = UUID.randomUUID().toString();
		j.enCurso.put(idHack, new Object[] { tokenHack, bundle, porcentaje, juego == 4 ? 4 : 25 });
		return ok().put("game", "" + juego).put("res", rondas).put("imgengineer", "game/eng1.png")
				.put("idapp", "" + (a + 1)).put("idhack", idHack).put("tokenhack", tokenHack);
	}

	// Gana quien llega al 25% de éxito: aciertos/rondas por el porcentaje de la app, como muestra el juego
	static JSONObject resultado(Jugador j, String idHack, String tokenHack, int puntos) throws JSONException {
		Object[] hack = j.enCurso.get(idHack);
		if (hack == null || !hack[0].equals(tokenHack)) return ko("1");
		j.enCurso.remove(idHack);
		String bundle = (String) hack[1];
		if (puntos * (Integer) hack[2] / (Integer) hack[3] < 25) {
			j.hacksKo++;
			return ok().put("resultado", "0").put("money", "0").put("fama", "0").put("bugs", "0");
		}
		int a = app(bundle), dinero = Config.rewardApp((Integer) APPS[a][2]), fama = 100 * (Integer) APPS[a][2];
		j.dinero += dinero;
		j.ganado += dinero;
		j.fama += fama;
		j.bugs += 5;
		j.hacksOk++;
		if (j.tutorial == 4) j.tutorial = 5;
		Jugador anterior = jugadores.get(duenos.put(bundle, j.id));
		if (anterior != null) {
			anterior.apps.remove(bundle);
			anterior.noticias.add(noticia(a, "2", j.nombre, "-" + fama));
		}
		j.apps.add(bundle);
		j.noticias.add(noticia(a, "1", "" + dinero, "+" + fama));
		return ok().put("resultado", "1").put("money", "" + dinero).put("fama", "" + fama).put("bugs", "5");
	}

	static JSONObject powerup(Jugador j, int pu) throws JSONException {
		if (pu < 1 || pu > 6 || (pu == 6 && j.ingenieros2.size() >= 2)) return ko("1");
		if (j.bugs < PRECIO_PU[pu - 1]) return ko("2");
		j.bugs -= PRECIO_PU[pu - 1];
		if (pu == 6) {
			j.ingenieros2.add(new int[] { 3, 29 });
			j.fama += 25000;
			return ok().put("tipo", "2");
		}
		j.dinero += DINERO_PU[pu - 1];
		j.ganado += DINERO_PU[pu - 1];
		j.fama += FAMA_PU[pu - 1];
		return ok().put("tipo", "1");
	}

	static Jugador nuevo(String nombre, String email) {
		Jugador j = new Jugador();
		j.id = "" + (jugadores.size() + 1);
		j.token = UUID.randomUUID().toString().replace("-", "");
		j.nombre = nombre;
		j.email = email;
		j.clave = enviarClave(email);
		j.conocidas.add((String) APPS[0][1]);
		j.conocidas.add((String) APPS[2][1]);
		jugadores.put(j.id, j);
		return j;
	}

	// el correo con la contraseña no sale de esta máquina: queda en correos y en la consola
	static String enviarClave(String email) {
		String clave = Integer.toString(100000 + azar.nextInt(900000), 36);
		correos.put(email, clave);
		System.out.println("[servidor] correo a " + email + ": tu contraseña es " + clave);
		return Utils.MD5(clave);
	}

	static void regenerarHacks(Jugador j) {
		long ahora = System.currentTimeMillis();
		while (j.hacks < 10 && ahora >= j.proximoHack) {
			j.hacks++;
			j.proximoHack += ESPERA_HACK * 1000L;
		}
	}

	static void pagar(Jugador j, int precio) {
		j.dinero -= precio;
		j.gastado += precio;
	}

	static int ataqueIngenieros(Jugador j) {
		int total = 0;
		for (int[] ing : j.ingenieros) total += Config.getAttackEngineer(ing[0], ing[1]);
		for (int[] ing : j.ingenieros2) total += Config.getAttackEngineer(ing[0], ing[1]);
		return total;
	}

	static int ataqueServidores(Jugador j) {
		int total = 0;
		for (int rango : j.servidores) total += Config.getAttackServer(rango);
		return total;
	}

	static int porcentaje(Jugador j, int categoria) {
		return Math.min(100, (ataqueIngenieros(j) + ataqueServidores(j)) * 100 / Config.getDefenseApp(categoria));
	}

	static JSONObject ingeniero(int[] ing, int i) throws JSONException {
		return new JSONObject().put("rank", "" + ing[0]).put("lvl", "" + ing[1]).put("name", NOMBRES[i % NOMBRES.length])
				.put("img", "game/eng" + ing[0] + ".png");
	}

	static JSONObject noticia(int a, String tipo, String recompensa, String fama) throws JSONException {
		return new JSONObject().put("name_app", APPS[a][0]).put("icono", imagen((String) APPS[a][1])).put("tipo", tipo)
				.put("reward", recompensa).put("fama", fama);
	}

	static List<Integer> mezcla() {
		List<Integer> indices = new ArrayList<>();
		for (int i = 0; i < APPS.length; i++) indices.add(i);
		Collections.shuffle(indices, azar);
		return indices;
	}

	static int app(String bundle) {
		for (int i = 0; i < APPS.length; i++) if (APPS[i][1].equals(bundle)) return i;
		return -1;
	}

	static String imagen(String bundle) {
		return "apps/" + bundle + ".png";
	}

	static int color(String imagen) {
		for (int i = 0; i < APPS.length; i++) if (imagen.equals(imagen((String) APPS[i][1]))) return COLOR_APP[i];
		if (imagen.matches("game/eng[1-8]\\.png")) return COLOR_INGENIERO[imagen.charAt("game/eng".length()) - '1'];
		return imagen.equals("promo.png") ? 0xCDDC39 : 0x9E9E9E;
	}

	/** Un PNG de LADO_IMAGEN x LADO_IMAGEN de un solo color (RGB). */
	static byte[] png(int rgb) throws IOException {
		int fila = 1 + 3 * LADO_IMAGEN;
		byte[] filas = new byte[fila * LADO_IMAGEN];
		for (int i = 0; i < filas.length; i++) {
			int x = i % fila;
			filas[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
		}
		ByteArrayOutputStream comprimido = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(comprimido)) {
			z.write(filas);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		trozo(png, "IHDR", ByteBuffer.allocate(13).putInt(LADO_IMAGEN).putInt(LADO_IMAGEN).put((byte) 8).put((byte) 2).array());
		trozo(png, "IDAT", comprimido.toByteArray());
		trozo(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	static void trozo(ByteArrayOutputStream png, String tipo, byte[] datos) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(tipo.getBytes(StandardCharsets.US_ASCII));
		crc.update(datos);
		png.write(ByteBuffer.allocate(4).putInt(datos.length).array());
		png.write(tipo.getBytes(StandardCharsets.US_ASCII));
		png.write(datos);
		png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	static Jugador porEmail(String email) {
		for (Jugador j : jugadores.values()) if (j.email.equalsIgnoreCase(email)) return j;
		return null;
	}

	static String cabecera(HttpExchange ex, String nombre) {
		String valor = ex.getRequestHeaders().getFirst(nombre);
		return valor == null ? "" : valor.trim();
	}

	static int entero(String valor) {
		try {
			return Integer.parseInt(valor.replace(",", ""));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", "ok");
	}

	static JSONObject ko(String msg) {
		try {
			return new JSONObject().put("status", "ko").put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
