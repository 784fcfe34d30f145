/*
 * Static game tables and screen helpers: numeric ranks, tiers and levels map to defense, attack,
 * price, install-range text and reward values, and those tables drive what the main screen shows.
 * The helpers read and write TextViews owned by MainActivity through its static fields (contexto,
 * app1 to app25, app_category1 to app_category25, urlimg), so they need that activity to exist and
 * its views to hold numeric text. updateTotalProfileAttack writes the total that getPercentWin
 * reads back, so it must run before updateChances whenever either attack changes. getInstalls and
 * getAppCategory convert between category numbers and their range labels in opposite directions.
 */
package zaldedor.net;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.TextView;

import java.util.Random;

public class Config {	
	
	/**
	 * Looks up the defense of an app by rank 1 to 19. From rank 2 to 18 each value is roughly 1.62
	 * times the one before (100, 162, 262, 425 and so on), and rank 19 is set to 600000.
	 */
	public static int getDefenseApp(Integer rank) {
		
		// Any rank outside 1 to 19, including the category 0 that getAppCategory returns for an
		// unknown label, falls through the switch and yields 0.
		Integer defense = 0;
		
		// Switching on an Integer unboxes it, so a null rank throws NullPointerException rather
		// than returning 0.
		switch (rank) {
	        case 1:
	        	defense = 100;
				break;
	        case 2:
	        	defense = 162;
				break;
	        case 3:
	        	defense = 262;
				break;
	        case 4:
	        	defense = 425;
				break;
	        case 5:
	        	defense = 688;
				break;
	        case 6:
	        	defense = 1115;
				break;
	        case 7:
	        	defense = 1807;
				break;
	        case 8:
	        	defense = 2928;
				break;
	        case 9:
	        	defense = 4743;
				break;
	        case 10:
	        	defense = 7684;
				break;
	        case 11:
	        	defense = 12449;
				break;
	        case 12:
	        	defense = 20168;
				break;
	        case 13:
	        	defense = 32672;
				break;
	        case 14:
	        	defense = 52929;
				break;
	        case 15:
	        	defense = 85745;
				break;
	        case 16:
	        	defense = 138907;
				break;
	        case 17:
	        	defense = 225029;
				break;
	        case 18:
	        	defense = 364548;
				break;
	        case 19:
	            defense = 600000;
	            break;
	    }
		return defense;
	}
	
	/**
	 * Computes engineer attack as a linear function of level for tiers 1 to 5, and returns 0 for
	 * any other tier. Each tier's constant equals the previous tier's value at level 30, so the
	 * tiers join up at that level.
	 */
	public static int getAttackEngineer(Integer i, Integer level) {
		
		Integer attack = 0;
		
		switch (i) {
	        case 1:
	        	attack = level*10;
				break;
	        case 2:
	        	// Example: tier 1 at level 30 gives 300, which is what tier 2 gives at level 0;
	        	// tier 2 at level 10 gives 250 + 300 = 550.
	        	attack = (level*25)+300;
				break;
	        case 3:
	        	// Tier 2 at level 30 is 750 + 300 = 1050, which is this tier's base value; tier 3
	        	// at level 30 likewise gives 2550, the base of tier 4.
	        	attack = (level*50)+1050;
				break;
	        case 4:
	        	attack = (level*100)+2550;
				break;
	        case 5:
	        	attack = (level*250)+5550;
				break;
	    }
		return attack;
	}
	
	/**
	 * Engineer price grows tenfold per tier, from 500 at tier 1 to 5000000 at tier 5; other tiers
	 * cost 0.
	 */
	public static int getPriceEngineer(Integer i) {
		
		Integer price = 0;
		
		switch (i) {
	        case 1:
	        	price = 500;
				break;
	        case 2:
	        	price = 5000;
				break;
	        case 3:
	        	price = 50000;
				break;
	        case 4:
	        	price = 500000;
				break;
	        case 5:
	        	price = 5000000;
				break;
	    }
		return price;
	}
	
	/**
	 * Server attack by rank 1 to 12, each roughly 1.7 times the previous one (50, 85, 144, 245 and
	 * so on). Other ranks give 0.
	 */
	public static int getAttackServer(Integer rank) {
		
		Integer attack = 0;
		
		switch (rank) {
	        case 1:
	        	attack = 50;
				break;
	        case 2:
	        	attack = 85;
				break;
	        case 3:
	        	attack = 144;
				break;
	        case 4:
	        	attack = 245;
				break;
	        case 5:
	        	attack = 417;
				break;
	        case 6:
	        	attack = 709;
				break;
	        case 7:
	        	attack = 1206;
				break;
	        case 8:
	        	attack = 2051;
				break;
	        case 9:
	        	attack = 3487;
				break;
	        case 10:
	        	attack = 5929;
				break;
	        case 11:
	        	attack = 10079;
				break;
	        case 12:
	        	attack = 17135;
				break;
	    }
		return attack;
	}
	
	/**
	 * Server price by rank 1 to 12, rising from 1000 to 25000000. Ranks outside that range return
	 * 0.
	 */
	public static int getPriceServer(Integer i) {
		
		Integer price = 0;
		
		switch (i) {
	        case 1:
	        	price = 1000;
				break;
	        case 2:
	        	price = 10000;
				break;
	        case 3:
	        	price = 100000;
				break;
	        case 4:
	        	price = 250000;
				break;
	        case 5:
	        	price = 500000;
				break;
	        case 6:
	        	price = 1000000;
				break;
	        case 7:
	        	price = 2500000;
				break;
	        case 8:
	        	price = 5000000;
				break;
	        case 9:
	        	price = 10000000;
				break;
	        case 10:
	        	price = 15000000;
				break;
	        case 11:
	        	price = 20000000;
				break;
	        case 12:
	        	price = 25000000;
				break;
	    }
		return price;
	}
	
	/**
	 * Turns a category number 1 to 19 into its install-range label, which uses spaces around the
	 * dash and commas as thousands separators. getAppCategory parses these same labels back into
	 * numbers.
	 */
	public static String getInstalls(Integer category) {
		
		// Unknown categories, including 0, keep this label. getAppCategory maps it back to 0
		// because it matches none of its cases.
		String installs = "0 - 0";
		
		switch (category) {
	        case 1:
	        	installs = "1 - 5";
				break;
	        case 2:
	        	installs = "5 - 10";
				break;
	        case 3:
	        	installs = "10 - 50";
				break;
	        case 4:
	        	installs = "50 - 100";
				break;
	        case 5:
	        	installs = "100 - 500";
				break;
	        case 6:
	        	installs = "500 - 1,000";
				break;
	        case 7:
	        	installs = "1,000 - 5,000";
				break;
	        case 8:
	        	installs = "5,000 - 10,000";
				break;
	        case 9:
	        	installs = "10,000 - 50,000";
				break;
	        case 10:
	        	installs = "50,000 - 100,000";
				break;
	        case 11:
	        	installs = "100,000 - 500,000";
				break;
	        case 12:
	        	installs = "500,000 - 1,000,000";
				break;
	        case 13:
	        	installs = "1,000,000 - 5,000,000";
				break;
	        case 14:
	        	installs = "5,000,000 - 10,000,000";
				break;
	        case 15:
	        	installs = "10,000,000 - 50,000,000";
				break;
	        case 16:
	        	installs = "50,000,000 - 100,000,000";
				break;
	        case 17:
	        	installs = "100,000,000 - 500,000,000";
				break;
	        case 18:
	        	installs = "500,000,000 - 1,000,000,000";
				break;
	        case 19:
	            installs = "1,000,000,000 - 5,000,000,000";
				break;
	    }
		return installs;
	}
	
	/**
	 * Parses an install-range label into a category number 1 to 19 by exact string comparison. It
	 * reverses getInstalls, so getAppCategory(getInstalls(n)) == n for every n from 0 to 19.
	 */
	public static Integer getAppCategory(String app_category) {
		
		Integer category = 0;
		
		// Spaces are removed first, so "1 - 5" and "1-5" both match. Commas are not removed, so
		// "1000-5000" matches nothing. A null label throws here.
		app_category = app_category.replace(" ", "");
		
		// 1 - 5
		if(app_category.equals("1-5")) {
			category = 1;
		}
		// 5 - 10
		else if(app_category.equals("5-10")) {
			category = 2;
		}
		// 10 - 50
		else if(app_category.equals("10-50")) {
			category = 3;
		}
		// 50 - 100
		else if(app_category.equals("50-100")) {
			category = 4;
		}
		// 100 - 500
		else if(app_category.equals("100-500")) {
			category = 5;
		}
		// 500 - 1,000
		else if(app_category.equals("500-1,000")) {
			category = 6;
		}
		// 1,000 - 5,000
		else if(app_category.equals("1,000-5,000")) {
			category = 7;
		}
		// 5,000 - 10,000
		else if(app_category.equals("5,000-10,000")) {
			category = 8;
		}
		// 10,000 - 50,000
		else if(app_category.equals("10,000-50,000")) {
			category = 9;
		}
		// 50,000 - 100,000
		else if(app_category.equals("50,000-100,000")) {
			category = 10;
		}
		// 100,000 - 500,000
		else if(app_category.equals("100,000-500,000")) {
			category = 11;
		}
		// 500,000 - 1,000,000
		else if(app_category.equals("500,000-1,000,000")) {
			category = 12;
		}
		// 1,000,000 - 5,000,000
		else if(app_category.equals("1,000,000-5,000,000")) {
			category = 13;
		}
		// 5,000,000 - 10,000,000
		else if(app_category.equals("5,000,000-10,000,000")) {
			category = 14;
		}
		// 10,000,000 - 50,000,000
		else if(app_category.equals("10,000,000-50,000,000")) {
			category = 15;
		}
		// 50,000,000 - 100,000,000
		else if(app_category.equals("50,000,000-100,000,000")) {
			category = 16;
		}
		// 100,000,000 - 500,000,000
		else if(app_category.equals("100,000,000-500,000,000")) {
			category = 17;
		}
		// 500,000,000 - 1,000,000,000
		else if(app_category.equals("500,000,000-1,000,000,000")) {
			category = 18;
		}
		// 1,000,000,000 - 5,000,000,000
		else if(app_category.equals("1,000,000,000-5,000,000,000")) {
			category = 19;
		}
		// A label that matches no case, such as the "0 - 0" default or any malformed text, returns
		// 0. getDefenseApp then gives 0 for that value.
		return category;
	}
	
	/**
	 * Computes the reward for a category as 769.5 multiplied by 1.3 once per category step. Zero
	 * or negative categories skip the loop and get the base value.
	 */
	public static int rewardApp(Integer category) {
		
		// Example: category 1 gives 769.5 * 1.3 = 1000.35, which becomes 1000; category 2 gives
		// 1300.455, which becomes 1300; category 0 gives 769.
		double reward = 769.5;
		
		// Increments the value of reward in 30 %
		if(category>0) {
			int tmpApp = category;

			for(;tmpApp>0;tmpApp--)
				reward = reward * 1.3;
		}
		
		// The cast truncates toward zero. For large categories the product passes
		// Integer.MAX_VALUE, and the Java cast clamps the result to that value instead of
		// wrapping.
		return (int)reward;
	}
	
	/**
	 * Returns the chance of beating an app of the given category, from 0 to 100, as a formatted
	 * string. It compares the total attack shown in profile_title_33 with getDefenseApp for the
	 * category, so it needs updateTotalProfileAttack to have refreshed that field first.
	 */
	public static String getPercentWin(Integer category) {
		
		// Commas and dots are stripped so a grouped figure such as "12,345" parses as 12345. Text
		// that is still not an integer throws NumberFormatException to the caller.
		Integer totalAttack = Integer.parseInt(((TextView) ((Activity) MainActivity.contexto).findViewById(R.id.profile_title_33)).getText().toString().replace(",", "").replace(".", ""));
		
		// For category 0 or any unknown category the defense is 0, so any positive attack takes
		// the 100 branch below.
		double defense = getDefenseApp(category);
		double percent;
		
		// Attack above defense is capped at 100. Otherwise attack * 100 is computed in int before
		// the double division. Because this branch is only reached when attack is at most 600000,
		// the product stays far below the int limit. Example: attack 50 against defense 100 gives
		// 50.0.
		if(totalAttack > defense ) 
			percent = 100;
		else
			percent = totalAttack*100/defense;
		
		// updateChances reads the text before the first comma of this string as an integer, so the
		// formatter's output must keep the whole-number part there.
		return Utils.cambiarCifraDouble(percent);
	}
	
	/**
	 * Does not stop playback now. It only registers a listener that stops, resets and releases the
	 * player once playback completes, and any exception, including one from a null player, is
	 * discarded.
	 */
	public static void closeMediaPlayer(MediaPlayer mp) {
		try {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// stop, reset and release run in that order inside one try, so if an earlier
					// call throws, the later ones are skipped silently.
					try { mp.stop(); mp.reset(); mp.release(); } catch(Exception e) {}
				}
			});
		} catch(Exception e) {}
	}
	
	/**
	 * Recomputes the profile's total attack as engineer attack (profile_title_11) plus server
	 * attack (profile_title_22) and writes it, formatted, into profile_title_33. getPercentWin
	 * later reads that field.
	 */
	public static void updateTotalProfileAttack() {
		
		// Both fields are parsed after removing thousands separators. Non-numeric text throws
		// NumberFormatException, which is not caught here, so the total is left unchanged.
		Integer attack_engineers = Integer.parseInt( ((TextView) ((Activity) MainActivity.contexto).findViewById(R.id.profile_title_11)).getText().toString().replace(",", "").replace(".", "") );
		Integer attack_server = Integer.parseInt( ((TextView) ((Activity) MainActivity.contexto).findViewById(R.id.profile_title_22)).getText().toString().replace(",", "").replace(".", "") );
		
		// Example: "1,200" and "3.500" parse to 1200 and 3500, so the field is written with 4700
		// passed to Utils.cambiarCifra.
		Integer total = (attack_engineers+attack_server);
		
		((TextView) ((Activity) MainActivity.contexto).findViewById(R.id.profile_title_33)).setText(Utils.cambiarCifra(total));
	}
	
	/**
	 * For each of the 25 app rows, shows the win percentage next to the row's install-range label
	 * and colours the row by that percentage. Each step chains getAppCategory, then getPercentWin,
	 * then getDefenseApp.
	 */
	public static void updateChances() {		
		
		// Index i handles row i + 1, pairing app_category(i+1), the label source, with app(i+1),
		// the view that receives the percentage and colours.
		for(int i=0; i<25; i++) {
			
			String app_category = "";
			String porcentajeExito = "";
			
			// This stays app1 unless the row's case reaches its assignment. The colouring block
			// below only runs when app_category was set inside that same case.
			TextView tmp_textview = MainActivity.app1;
			
			switch (i) {
		        case 0:
		        	try {
		        		// "? - ?" marks a row with no known category. Such a row is skipped,
		        		// leaves app_category empty and is not recoloured. Exceptions in any case
		        		// are swallowed, so one bad row does not stop the loop inside the switch.
		        		if(!MainActivity.app_category1.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category1.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app1, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app1;
		        			
		        			// Only row 1 also passes its label to Utils.alert. The other 24 cases
		        			// do not.
		        			Utils.alert(MainActivity.app_category1.getText().toString() + " - ");
		        		}
					} catch(Exception e) {
					}
		        	break;
		        case 1:
		        	try {
		        		if(!MainActivity.app_category2.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category2.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app2, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app2;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 2:
		        	try {
		        		if(!MainActivity.app_category3.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category3.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app3, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app3;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 3:
		        	try {
		        		if(!MainActivity.app_category4.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category4.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app4, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app4;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 4:
		        	try {
		        		if(!MainActivity.app_category5.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category5.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app5, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app5;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 5:
		        	try {
		        		if(!MainActivity.app_category6.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category6.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app6, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app6;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 6:
		        	try {
		        		if(!MainActivity.app_category7.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category7.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app7, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app7;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 7:
		        	try {
		        		if(!MainActivity.app_category8.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category8.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app8, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app8;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 8:
		        	try {
		        		if(!MainActivity.app_category9.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category9.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app9, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app9;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 9:
		        	try {
		        		if(!MainActivity.app_category10.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category10.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app10, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app10;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 10:
		        	try {
		        		if(!MainActivity.app_category11.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category11.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app11, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app11;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 11:
		        	try {
		        		if(!MainActivity.app_category12.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category12.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app12, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app12;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 12:
		        	try {
		        		if(!MainActivity.app_category13.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category13.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app13, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app13;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 13:
		        	try {
		        		if(!MainActivity.app_category14.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category14.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app14, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app14;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 14:
		        	try {
		        		if(!MainActivity.app_category15.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category15.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app15, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app15;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 15:
		        	try {
		        		if(!MainActivity.app_category16.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category16.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app16, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app16;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 16:
		        	try {
		        		if(!MainActivity.app_category17.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category17.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app17, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app17;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 17:
		        	try {
		        		if(!MainActivity.app_category18.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category18.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app18, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app18;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 18:
		        	try {
		        		if(!MainActivity.app_category19.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category19.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app19, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app19;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 19:
		        	try {
		        		if(!MainActivity.app_category20.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category20.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app20, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app20;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 20:
		        	try {
		        		if(!MainActivity.app_category21.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category21.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app21, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app21;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 21:
		        	try {
		        		if(!MainActivity.app_category22.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category22.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app22, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app22;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 22:
		        	try {
		        		if(!MainActivity.app_category23.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category23.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app23, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app23;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 23:
		        	try {
		        		if(!MainActivity.app_category24.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category24.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app24, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app24;
		        		}
					} catch(Exception e) {
					}
					break;
		        case 24:
		        	try {
		        		if(!MainActivity.app_category25.getText().toString().equals("? - ?")) {
		        			app_category = MainActivity.app_category25.getText().toString();
		        			porcentajeExito = Config.getPercentWin(Config.getAppCategory(app_category));
		        			Utils.textFont(MainActivity.app25, porcentajeExito+"%");
		        			tmp_textview = MainActivity.app25;
		        		}
					} catch(Exception e) {
					}
					break;
			}
			
			// Only rows whose label was read are coloured. An empty app_category means the row was
			// a placeholder or failed before its label was read.
			if(!app_category.equals("")) {
			
				// The whole-number part is taken as the text before the first comma of the
				// formatted percentage. Example: "62,5" gives "62".
				String[] explode = porcentajeExito.split(",");
				
				// Bands: below 25 is red, 25 to 49 orange, 50 to 74 blue, and 75 or more,
				// including the capped 100, green. Example: "62,5" becomes 62, which is blue.
				if(Integer.parseInt(explode[0].replace(",", ""))<25) {
					tmp_textview.setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_red));
					tmp_textview.setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_red_text));
				} else if(Integer.parseInt(explode[0].replace(",", ""))<50) {
					tmp_textview.setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_orange));
					tmp_textview.setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_orange_text));
				} else if(Integer.parseInt(explode[0].replace(",", ""))<75) {
					tmp_textview.setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_blue));
					tmp_textview.setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_blue_text));
				} else {
					tmp_textview.setBackgroundColor(MainActivity.contexto.getResources().getColor(R.color.ratin_green));
					tmp_textview.setTextColor(MainActivity.contexto.getResources().getColor(R.color.ratin_green_text));
				}
			}
		}
	}
	
	/**
	 * Picks a random entry from MainActivity.urlimg using a fresh Random on each call, so repeated
	 * picks can return the same entry.
	 */
	public static String getUrlImg() {
		
		int longitud = MainActivity.urlimg.size();

		Random r = new Random();
		// nextInt needs a positive bound, so an empty urlimg makes this throw
		// IllegalArgumentException. Otherwise the index is in 0 to size - 1.
		int aleatorio = r.nextInt(longitud);
		
		return MainActivity.urlimg.get(aleatorio);
	}
}
