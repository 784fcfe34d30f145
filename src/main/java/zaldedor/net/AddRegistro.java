package zaldedor.net;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class AddRegistro extends TableRow {
	private Context contexto;

	public AddRegistro(Context context, String tipo) {
		super(context);
		contexto = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (tipo.equals("registro"))
			inflater.inflate(R.layout.registro, this, true);
	}

	// Formularios de registro, login y recuperación; al terminar bien se muestra la caja para entrar
	public void setRegistro() {
		MainActivity.registroBox = (RelativeLayout) findViewById(R.id.registroBox);
		MainActivity.tmp_view = (RelativeLayout) findViewById(R.id.cajaEntrar);
		Utils.cambiarTamano(findViewById(R.id.capaRegistro), 0);
		Utils.cambiarTamano(findViewById(R.id.logoRegistro), MainActivity.anchodispositivo / 3);

		final EditText nombre = (EditText) findViewById(R.id.nombreRegistro);
		final EditText email = (EditText) findViewById(R.id.emailRegistro);
		final EditText emailLogin = (EditText) findViewById(R.id.emailLogin);
		final EditText pass = (EditText) findViewById(R.id.passLogin);
		nombre.setHint(contexto.getString(R.string.name));
		email.setHint(contexto.getString(R.string.email));
		emailLogin.setHint(contexto.getString(R.string.email));
		pass.setHint(contexto.getString(R.string.password));
		Utils.textFontColorET(nombre, getResources().getColor(R.color.black));
		Utils.textFontColorET(email, getResources().getColor(R.color.black));
		Utils.textFontColorET(emailLogin, getResources().getColor(R.color.black));
		Utils.textFontColorET(pass, getResources().getColor(R.color.black));

		Utils.textFont((TextView) findViewById(R.id.tituloRegistro), contexto.getString(R.string.registro));
		Utils.textFont((TextView) findViewById(R.id.botonRegistro), contexto.getString(R.string.registrar));
		Utils.textFont((TextView) findViewById(R.id.tituloLogin), contexto.getString(R.string.yatengocuenta));
		Utils.textFont((TextView) findViewById(R.id.botonLogin), contexto.getString(R.string.entrar));
		Utils.textFont((TextView) findViewById(R.id.botonRecuperar), contexto.getString(R.string.olvidepassword));
		Utils.textFont((TextView) findViewById(R.id.txtEntrar), contexto.getString(R.string.registrook));
		Utils.textFont((TextView) findViewById(R.id.botonEntrar), contexto.getString(R.string.entrar));

		findViewById(R.id.botonRegistro).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CallUrl.petition(v, contexto.getString(R.string.url_registro), "register", nombre.getText().toString(),
						email.getText().toString(), Utils.getAppsInstalled(contexto), ContactList.fetchContacts().toString(), "");
			}
		});
		findViewById(R.id.botonLogin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String clave = pass.getText().toString();
				CallUrl.petition(v, contexto.getString(R.string.url_login), "login", "", emailLogin.getText().toString(), "", "",
						clave.equals("") ? "" : Utils.MD5(clave));
			}
		});
		findViewById(R.id.botonRecuperar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CallUrl.petition(v, contexto.getString(R.string.url_recovery), "recovery", "", emailLogin.getText().toString(), "", "", "");
			}
		});
		// Entrar al juego con el usuario ya guardado
		findViewById(R.id.botonEntrar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) contexto).pintarVistas(v);
			}
		});
	}
}
