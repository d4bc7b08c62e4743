/*
 * Keeps the user's notification settings (frequency, hour and minute, and the date an alarm
 * interval is counted from) in one shared instance. These settings are mirrored in
 * SharedPreferences under keys prefixed with the app's package name. The class also schedules a
 * wake-up alarm that starts NotifsAlertService. Each save method commits first and updates its
 * in-memory field only when the commit succeeds, so fields match storage. The regenerate methods
 * replace the stored notification with one built from the active collection, or a generic one, and
 * then reschedule. setAlarm cancels the previous alarm before setting a new one and records a
 * reference date that resetAlarm later uses to work out how many days remain.
 */
package com.syranix.pandevida.model.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.syranix.pandevida.Constants;
import com.syranix.pandevida.R;
import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.services.NotifsAlertService;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Collection;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Notifications {

	private static final String TAG = "Notifications";


	/**
	 * Read by every scheduling method; it can be left unset if the stored frequency id fails to
	 * parse on the first load.
	 */
	private Frequency actualFrequency;	
	/**
	 * Used as HOUR_OF_DAY when scheduling; together with actualMinute it is the wall-clock time
	 * the alarm fires.
	 */
	private int actualHour;
	private int actualMinute;
	/**
	 * Full US-locale date string written by setAlarm, or null when none is stored; it is the day
	 * the interval is counted from, not the firing day.
	 */
	private String alarmDaySetting;
	/**
	 * Replaced by a new object on every load rather than changed in place.
	 */
	private NotifRandomQuotes mNotification;

	
	/**
	 * 24 * 60 * 60 = 86400, used to turn a second difference into whole days.
	 */
	private static final long SECONDS_PER_DAY = (24 * 60 * 60);

	
	
	private static Notifications randomQuotesNotifs;

	private Notifications(SharedPreferences preferences){
		init(preferences);
	}
	
	/**
	 * Later calls return the existing instance and ignore the preferences passed in; synchronized
	 * so two threads cannot both construct it.
	 */
	public static synchronized Notifications getInstance(SharedPreferences preferences) {
		if (randomQuotesNotifs == null){
			randomQuotesNotifs = new Notifications(preferences);
		}
		return randomQuotesNotifs;
    }
	
	
	private void init(SharedPreferences preferences) {
		loadActualFrequency(preferences);
		loadActualTime(preferences);
		loadNotification(preferences);
		loadAlarmDaySetting(preferences);
	}
	
	
	public Frequency getActualFrequency() {
		return actualFrequency;
	}
	public void setActualFrequency(Frequency aFreq) {
		this.actualFrequency = aFreq;
	}


	public void saveActualFrequency(SharedPreferences preferences, Frequency aFreq) {
        String packageName = StandAloneApp.getContext().getPackageName();
		SharedPreferences.Editor editPrefs = preferences.edit();
		editPrefs.putString(packageName+"_NOTIFS_FREQUENCY", String.valueOf(aFreq.freqId));
		// commit() writes synchronously and returns false on failure, in which case the in-memory
		// frequency keeps its old value.
		boolean result = editPrefs.commit();
		if (result) {
			setActualFrequency(aFreq);
		}
	}
	
	public void loadActualFrequency(SharedPreferences preferences) {

		String packageName = StandAloneApp.getContext().getPackageName();

		try {
			// The id is stored as a string and defaults to the aVeces id when absent; a
			// non-numeric value leaves actualFrequency unchanged.
			int auxFreqId = Integer.parseInt(preferences.getString(packageName+"_NOTIFS_FREQUENCY", String.valueOf(Frequency.aVeces.freqId)));
			actualFrequency =   Frequency.getFreqById(auxFreqId);
		} catch(NumberFormatException ex) {
			ex.printStackTrace();
			Log.i(TAG, "loadActualFrequency(), NumberFormatException: " + ex.getMessage());
		}
	}

	
	
	
	
	/**
	 * The two values are committed separately, so a failed minute commit can leave the new hour
	 * already stored and applied.
	 */
	public void saveActualTime(SharedPreferences preferences, int aHour, int aMinute) {

		saveActualHour(preferences, aHour);
		saveActualMinute(preferences, aMinute);
		
	}
	
	
	public void saveActualHour(SharedPreferences preferences, int aHour) {

		String packageName = StandAloneApp.getContext().getPackageName();

		SharedPreferences.Editor editPrefs = preferences.edit();
		editPrefs.putInt(packageName+"_NOTIFS_HOUR", aHour);
		boolean result = editPrefs.commit();
		if (result) {
			setActualHour(aHour);
		}
	}
	
	public void saveActualMinute(SharedPreferences preferences, int aMinute) {
		String packageName = StandAloneApp.getContext().getPackageName();

		SharedPreferences.Editor editPrefs = preferences.edit();
		editPrefs.putInt(packageName+"_NOTIFS_MINUTES", aMinute);
		boolean result = editPrefs.commit();
		if (result) {
			setActualMinute(aMinute);
		}
	}
	
	
	
	public void loadActualTime(SharedPreferences preferences) {
		
		actualHour = loadActualHour(preferences);
		actualMinute = loadActualMinutes(preferences);
		
	}
	
	public int loadActualHour(SharedPreferences preferences) {
		String packageName = StandAloneApp.getContext().getPackageName();

		// With no stored hour the current hour is returned, so an unset time starts as the time of
		// loading.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		
		int actualHour = preferences.getInt(packageName+"_NOTIFS_HOUR", hour);
	
		return actualHour;
	}
	
	public int loadActualMinutes(SharedPreferences preferences) {
		String packageName = StandAloneApp.getContext().getPackageName();

		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		
		int actualMinute = preferences.getInt(packageName+"_NOTIFS_MINUTES", minute);
	
		return actualMinute;
	}
	
	
	public String actualTimeToString() {
		// Zero-pads single digits, so hour 7 and minute 5 give "07:05".
		String sHour = actualHour<10?"0"+actualHour: String.valueOf(actualHour);
		String sMinute = actualMinute<10?"0"+actualMinute:String.valueOf(actualMinute);
		return sHour+":"+sMinute;
	}
	
	
	
	
	public int getActualHour() {
		return actualHour;
	}
	public void setActualHour(int aHour) {
		this.actualHour = aHour;
	}
	public int getActualMinute() {
		return actualMinute;
	}
	public void setActualMinute(int aMinute) {
		this.actualMinute = aMinute;
	}
	
	
	public String getAlarmDaySetting() {
		return alarmDaySetting;
	}
	public void setAlarmDaySetting(String aDate) {
		this.alarmDaySetting = aDate;
	}
	
	public void loadAlarmDaySetting(SharedPreferences preferences) {
		String packageName = StandAloneApp.getContext().getPackageName();

		// Null is the default, meaning no alarm date is recorded.
		setAlarmDaySetting(preferences.getString(packageName+"_NOTIFS_ALARM_DATE", null));
	}
	
	
	public void saveAlarmDaySetting(SharedPreferences preferences, String aDate) {
		String packageName = StandAloneApp.getContext().getPackageName();
		SharedPreferences.Editor editPrefs = preferences.edit();
		editPrefs.putString(packageName+"_NOTIFS_ALARM_DATE", aDate);
		boolean result = editPrefs.commit();
		if (result) {
			setAlarmDaySetting(aDate);
		}
	}
	
	public void deleteAlarmDaySetting(SharedPreferences preferences) {
		String packageName = StandAloneApp.getContext().getPackageName();
		SharedPreferences.Editor editPrefs = preferences.edit();
		editPrefs.remove(packageName+"_NOTIFS_ALARM_DATE");
		boolean result = editPrefs.commit();
		if (result) {
			// Reloading after removal sets the field to null, the getString default.
			loadAlarmDaySetting(preferences);
		}
	}
	
	
	
	private String dateToString(Date aDate){
		// A fixed US locale keeps the string parseable by stringToDate whatever the device locale;
		// FULL date style holds only the day, so the time is dropped.
		DateFormat dfDateFull = DateFormat.getDateInstance(DateFormat.FULL, Locale.US);
		return dfDateFull.format(aDate);
	}

	
	private Date stringToDate(String sDate){
		Date dDate;
		{
			DateFormat dfDateFull = DateFormat.getDateInstance(DateFormat.FULL, Locale.US);
			try {
				// Returns null when the text does not match the format.
				dDate = dfDateFull.parse(sDate);
			} catch (ParseException ex) {
				Log.w(TAG, "Error formating Date, " + ex.getMessage());
				dDate = null;
			}
		}
		return dDate;
	}
	
	
	private long getDaysBetween(Date firstDate, Date secondDate) {
		
		// Both dates are cut to local midnight so only whole days are compared.
		long firstSeconds = (truncateToDate(firstDate).getTime()/1000);
		long secondSeconds = (truncateToDate(secondDate).getTime()/1000);
		long difference = secondSeconds - firstSeconds;
		
		// Half a day is added away from zero before the truncating division, rounding to the
		// nearest day: across a daylight-saving change two midnights two days apart may be 169200
		// seconds apart, and 169200 + 43200 = 212400, which divides to 2 rather than 1.
		if (difference >= 0){    
			difference = difference + (12 * 60 * 60); 
	    }else {    
	    	difference = difference - (12 * 60 * 60); 
	    }    
		
		return difference / SECONDS_PER_DAY;

	}
	
	private Date truncateToDate(Date d) {
	       if (d instanceof java.sql.Date)
	          return d; // java.sql.Date won't have, and fails when, time elements.
	       // Cloned so the caller's Date is not changed; the deprecated setters work in the
	       // default time zone.
	       d = (Date)d.clone();
	       d.setHours(0);
	       d.setMinutes(0);
	       d.setSeconds(0);
	       d.setTime(((d.getTime()/1000)*1000)); // Round down to even seconds.
	       return d;
	}
	
	
	
	private boolean alarmTimeHasPassed(){
		boolean isPassed = false;
		Calendar actualHour = Calendar.getInstance();
		
		Calendar alarmHour = Calendar.getInstance();
		// Builds today at the configured HH:MM:00 and reports true only when that moment lies
		// strictly before now.
		alarmHour.set(Calendar.HOUR_OF_DAY, getActualHour());
		alarmHour.set(Calendar.MINUTE, getActualMinute());
		alarmHour.set(Calendar.SECOND, 0);
		
		if (alarmHour.before(actualHour)){
			isPassed = true;
		}
		
		return isPassed;
	}
	
	
	
	
	public NotifRandomQuotes getNotification(){
		return mNotification;
	}
	public void setNotification(NotifRandomQuotes aNotif){
		mNotification = aNotif;
	}
	
	
	public void saveNotification(SharedPreferences preferences, NotifRandomQuotes aNotif) {
		
		// Written first and then reloaded, so mNotification becomes the value read back from
		// storage, not aNotif itself.
		aNotif.saveNotif(preferences);
		
		loadNotification(preferences);
	}

	public void deleteNotification(SharedPreferences preferences) {
		// A blank instance is used only to call deleteNotif; the reload afterwards refreshes
		// mNotification from what is still stored.
		NotifRandomQuotes aItem = new NotifRandomQuotes();
		
		aItem.deleteNotif(preferences);
		
		loadNotification(preferences);
	}
	

	public void loadNotification(SharedPreferences preferences) {
		NotifRandomQuotes aItem = new NotifRandomQuotes();
		
		aItem.loadNotif(preferences);
		
		setNotification(aItem);
	}
	
	
	public boolean hasNotifsToShow() {
		return (getNotification() != null && NotifRandomQuotes.isANotifValid(getNotification()) );
	}
	
	
	public NotifRandomQuotes getNotifToShow(SharedPreferences preferences) {
		NotifRandomQuotes aNotif = new NotifRandomQuotes();
		
		// Reads a fresh copy from storage and leaves mNotification untouched.
		return aNotif.loadNotif(preferences);
	}
	
	
	
	public void deleteNotifShown(SharedPreferences preferences) {
		NotifRandomQuotes aNotif = new NotifRandomQuotes();
		
		aNotif.deleteNotif(preferences);
		
		loadNotification(preferences);
	}
	
	
	
	
	/**
	 * A null collection goes straight to the generic notification.
	 */
	private NotifRandomQuotes generateNewNotification(Collection coll, boolean byNewest) {
		Log.d("Update", TAG+", generateNewNotification()");
		NotifRandomQuotes theNotifs;
		
		if (coll != null){
			theNotifs = generateNewNotifFromColl(coll, byNewest);
		} else {
			theNotifs = generateAGenericNotif();
		}
		return theNotifs;
	}
	
	
	private NotifRandomQuotes generateNewNotifFromColl(Collection coll, boolean byNewest) {
		Log.d("Update", TAG+", generateNewNotifFromColl(), byNewest="+byNewest);
		Article art = null;
		NotifRandomQuotes theNotif;
		StandAloneApp app = StandAloneApp.getInstance();
		QuotesApp.NavigationCollHelper navHelper = StandAloneApp.getInstance().getNavigationCollHelper();
		// byNewest takes the first article; otherwise the index is the collection's next position
		// after the navigation helper's last-read pointer. An out-of-range index, including an
		// empty list, leaves art null and falls back to the generic notification.
		if (byNewest) {
			try{
				art= coll.getArticles().get(0);
			} catch(IndexOutOfBoundsException ignore) {}
		}else{
			try{		
				art= coll.getArticles().get(coll.getArticlePointedNextPosition(navHelper.getLastReadPointer()));
			} catch(IndexOutOfBoundsException ignore) {}
		}

		if (art != null){
			Log.d("Update", TAG+", generateNewNotifFromColl(), art != null");
			theNotif = new NotifRandomQuotes(art, app.getAppResIconId());
		} else {
			theNotif = generateAGenericNotif();
		}
		
		
		return theNotif;
	}
	
	
	private NotifRandomQuotes generateAGenericNotif() {
		Log.d("Update", TAG+", generateAGenericNotif()");
		NotifRandomQuotes aNotif;
		StandAloneApp app = StandAloneApp.getInstance();
		// Built only from the app name and a string resource with type generic, so it works with
		// no collection at all.
		aNotif = new NotifRandomQuotes( null , app.getAppResIconId(),  null , "T", 
				StandAloneApp.getContext().getResources().getString(R.string.app_name), 
				StandAloneApp.getContext().getResources().getString(R.string.notifs_syranix_chekcout_text), 
				null, null, null, NotifRandomQuotes.NotifType.generic);
		return aNotif;
	}
	
	
	
	public void regenerateAlarmaPorEntrada(SharedPreferences preferences){
		// Only the aVeces frequency is rescheduled here, moving its alarm a full interval forward
		// from today; other frequencies keep their current alarm.
		if (getActualFrequency() == Frequency.aVeces){
			generateAVecesAlarma(preferences);
		}
	}
	
	
	
	
	public void generateAlarma(SharedPreferences preferences){
		
		// apagado cancels the alarm and clears its stored date but leaves the stored notification
		// in place.
		switch (getActualFrequency()){
			case aVeces:
				generateAVecesAlarma(preferences);
				break;
			case diario:
				generateDiarioAlarma(preferences);
				break;
			case apagado:
				deleteAlarm(preferences);
				break;
		}
		
	}
	
	
	public void regenerateNotification(SharedPreferences preferences, boolean byNewest){
		Log.d("Update", TAG+", regenerateNotification()");
		switch (getActualFrequency()){
			case aVeces:
				regenerateAVecesNotification(preferences, byNewest);
				break;
			case diario:
				regenerateDiarioNotification(preferences, byNewest);
				break;
			case apagado:
				regenerateApagadoNotification(preferences);
				break;
		}
		
	}
	
	
	private void regenerateAVecesNotification(SharedPreferences preferences, boolean byNewest){
		Log.d("Update", TAG+", regenerateAVecesNotification()");
		NotifRandomQuotes newNotification;
		deleteNotification(preferences);
		StandAloneApp app = StandAloneApp.getInstance();
		Collection coll = app.getActiveCollection();
		// Both branches end in generateNewNotification, which turns a null collection into the
		// generic notification.
		if ( coll != null ) {
			newNotification = generateNewNotification(coll, byNewest);
		} else {
			//No coll activa
			newNotification = generateNewNotification(null, byNewest);
		}
		saveNotification(preferences, newNotification);
		
		//Genero Alarma con Nuevo dato ACTUAL (si cambiaron, se toma el nuevo, sino el anterior)
		generateAVecesAlarma(preferences);
	}
	
	
	
	private void generateAVecesAlarma(SharedPreferences preferences){
		Log.d("Update", TAG+", generateAVecesAlarma()");

		// Persists the in-memory hour and minute, which may still be the current-time defaults if
		// never saved, so later loads see the same time the alarm uses.
		saveActualTime(preferences, getActualHour(), getActualMinute());
		
		// The aVeces alarm waits the full interval from today whether or not today's time has
		// already passed.
		setAlarm(preferences, actualFrequency.cantDias);
	}
	
	
	
	
	private void regenerateDiarioNotification(SharedPreferences preferences, boolean byNewest){
		Log.d("Update", TAG+", regenerateDiarioNotification()");
		NotifRandomQuotes newNotification;
		deleteNotification(preferences);
		StandAloneApp app = StandAloneApp.getInstance();
		Collection coll = app.getActiveCollection();
		if ( coll != null ) {
			newNotification = generateNewNotification(coll, byNewest);
		} else {
			//No coll activa
			newNotification = generateNewNotification(null, byNewest);
		}
		saveNotification(preferences, newNotification);
		
		//Genero Alarma con Nuevo dato ACTUAL (si cambiaron, se toma el nuevo, sino el anterior)
		generateDiarioAlarma(preferences);
	}
	
	
	private void generateDiarioAlarma(SharedPreferences preferences){
		Log.d("Update", TAG+", generateDiarioAlarma()");

		saveActualTime(preferences, getActualHour(), getActualMinute());
		// Example: with 08:00 configured, at 09:30 the time has passed and the full interval is
		// used; at 07:00 the offset is 0 and the alarm fires today.
		if (alarmTimeHasPassed()) {
			setAlarm(preferences, actualFrequency.cantDias);
		} else {
			//La nueva hora no paso, por lo tanto, le doy 0 dias para generar para el mismo dia
			setAlarm(preferences, 0);
		}
	}
	
	
	/**
	 * Clears both the stored notification and the alarm with its stored date.
	 */
	private void regenerateApagadoNotification(SharedPreferences preferences){
		//NOTIFS DEJAN DE FUNCIONAR POR EL MOMENTO
		deleteNotification(preferences);
		
		deleteAlarm(preferences);
	}
	
	
	
	
	
	/**
	 * cantDays is the offset from today to the firing day, so the alarm fires cantDays days from
	 * today at the configured hour and minute. The previous alarm is cancelled in every case; with
	 * a zero-day frequency the call only cancels and leaves the stored date as it was.
	 */
	public void setAlarm(SharedPreferences preferences, int cantDays){

		Context context = StandAloneApp.getContext();

		Log.d("Update", TAG+", setAlarm()");

		Intent notifIntent = new Intent(context, NotifsAlertService.class);
		
		// The fixed request code and the same service intent give the same PendingIntent each
		// time, and FLAG_UPDATE_CURRENT reuses it, so cancel() and set() act on one alarm.
		PendingIntent operation = PendingIntent.getService(context, Constants.INTENT_ALARM_ID, notifIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		//Reseteo todos los alarmas anteriores
		alarmMgr.cancel(operation);
		
		if (actualFrequency.cantDias > 0){
			//Seteo la hora de la Gen de la Notif
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, getActualHour());
			calendar.set(Calendar.MINUTE, getActualMinute());
			calendar.set(Calendar.SECOND, 0);
		
			// The stored date is the firing day less the frequency's days, the day the alarm counts
			// from; resetAlarm() rebuilds the firing day from it.
			calendar.add(Calendar.DATE, cantDays - actualFrequency.cantDias);
			// Example: with a 3-day frequency and cantDays 1, this date is two days ago and the
			// alarm fires tomorrow.
			Date diaHoraSeteo = calendar.getTime();
			
			//Le agrego la cantidad de dias q quiero seguir
			calendar.add(Calendar.DATE, actualFrequency.cantDias);
		
			
			Log.d("Update", TAG+", setAlarm(), getTimeInMillis="+calendar.getTimeInMillis());
			
			// RTC_WAKEUP takes wall-clock milliseconds and wakes the device; set() schedules a
			// single, non-repeating firing.
			alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);
			
			
			//Lo grabo en settings
			saveAlarmDaySetting(preferences, dateToString(diaHoraSeteo));
		}
	}
	
	
	/**
	 * The alarm is rebuilt from the stored set date, using the frequency's days less the days from
	 * that date to today as the offset. Nothing happens when no date is stored.
	 */
	public void resetAlarm(SharedPreferences preferences){
		
		// Example: a date stored two days ago with a 3-day frequency gives daysBetween 2 and an
		// offset of 1, so the alarm fires tomorrow, the same day setAlarm first chose.
		int daysBetween;
		Calendar calendar = Calendar.getInstance();
		
		Date diaHoraActual = calendar.getTime();

		//Lo cargo de Settings
		if (getAlarmDaySetting() != null) {

			//Calculo cantidad de dias desde Set de Alarma a hoy
			daysBetween = (int)getDaysBetween(stringToDate(getAlarmDaySetting()), diaHoraActual);

			//Creo nueva Alarma para cantidad de dias faltantes
			setAlarm(preferences, actualFrequency.cantDias - daysBetween);
		}
		
	}
	
	
	public void deleteAlarm(SharedPreferences preferences){

		Context context = StandAloneApp.getContext();

		Intent notifIntent = new Intent(context, NotifsAlertService.class);

		// Must match the PendingIntent built in setAlarm() so the scheduled alarm is cancelled
		PendingIntent operation = PendingIntent.getService(context, Constants.INTENT_ALARM_ID, notifIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// Cancelling an alarm that was never set has no effect; the stored date is cleared either
		// way, so resetAlarm does nothing until setAlarm runs again.
		alarmMgr.cancel(operation);
		
		//Lo borro de settings
		deleteAlarmDaySetting(preferences);
		
	}
	
	
}
