/*
 * Shows a push notification for each incoming GCM data message, but only while MainActivity is not
 * in the foreground (MainActivity.opened is 0) and the local hour is from 10 to 23. Messages whose
 * type is "1" open MainActivity plainly under notification id 0. Any other type uses id 1 and adds
 * the extra hasNotif=1, which MainActivity.pintarVistas reads to open the Notifications screen.
 * The wakeful intent is completed once these checks finish.
 */
package zaldedor.net;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GCMIntentService extends IntentService {

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// onCreate in MainActivity sets opened to 1, and onPause and onStop set it back to 0, so
		// pushes that arrive while the main screen is showing are dropped.
		if(MainActivity.opened == 0){
			SimpleDateFormat sdf = new SimpleDateFormat("HH"); 
	        // "HH" gives the 24-hour hour; at 21:05 this yields 21, which is in range, while at
	        // 09:59 it yields 9 and the message is dropped.
	        Integer Hora = Integer.parseInt(sdf.format(new Date()).replace(",", ""));
	
	        if(Hora>=10 && Hora<=23){
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
				String messageType = gcm.getMessageType(intent);
				Bundle extras = intent.getExtras();
				if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
					try{
						mostrarNotification(extras.getString("type"), extras.getString("msg"), extras.getString("icon"));
					}catch(Exception e){
						
					}
				}
	        }
    	}
		// Reached whether or not a notification was posted, so the receiver's wakeful handling
		// ends for filtered messages as well.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

	private void mostrarNotification(String type, String message, String icon) {
		try{
			int valorNotif = 0;
			Intent intento;
			
			// The request code and the notification id are the same value, so each kind replaces
			// only its own earlier notification. FLAG_UPDATE_CURRENT does not overwrite the other
			// kind's extras. A null type throws here and is only logged.
			if(type.equals("1")){
				
				valorNotif = 0;
				intento = new Intent(this, MainActivity.class);
				
			} else {
				
				valorNotif = 1;
				intento = new Intent(this, MainActivity.class);
				intento.putExtra("hasNotif","1");

			}
			
			PendingIntent pendingIntent = PendingIntent.getActivity(this, valorNotif,intento,PendingIntent.FLAG_UPDATE_CURRENT);
			
			String tituloNotificacion = getString(R.string.app_name);
			String cuerpoNotificacion = message;
			int icono = zaldedor.net.R.drawable.ic_launcher;
			
			Notification noti = new NotificationCompat.Builder(this)
			.setContentTitle(tituloNotificacion)
			.setContentText(cuerpoNotificacion).setSmallIcon(icono)
			.setVibrate(new long[] { 100, 250, 100, 500})
			.setContentIntent(pendingIntent).build();
			
			NotificationManager notificationManager =
			(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Auto-cancel removes the notification once it is tapped.
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(valorNotif, noti);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
