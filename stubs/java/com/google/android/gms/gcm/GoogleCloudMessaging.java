// Stand-in for Google Cloud Messaging (not served by any reachable registry): makes a stable
// registration id for this install and sender, and tells the type of a received push intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0 || senderIds[0].equals("")) {
			throw new IOException("INVALID_SENDER");
		}
		String semilla = context.getPackageName() + ":" + senderIds[0];
		return "APA91" + Integer.toHexString(semilla.hashCode());
	}

	public String getMessageType(Intent intent) {
		String tipo = intent.getStringExtra("message_type");
		return tipo == null ? MESSAGE_TYPE_MESSAGE : tipo;
	}
}
