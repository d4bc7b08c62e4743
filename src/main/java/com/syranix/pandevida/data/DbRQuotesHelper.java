/*
 * Keeps one shared SQLite database of quotes, answers, tags, backgrounds and app settings, shipped
 * as an asset file and refreshed from downloaded update data. The first getInstance call copies
 * the asset file into the app's database folder if it is missing, then opens it. If that open
 * leads SQLiteOpenHelper to run onCreate or onUpgrade without a copy having been made, the file is
 * replaced again from the asset. updateBBDD applies an update by filling a _temp table for each
 * section in batched INSERT ... SELECT ... UNION SELECT statements, then swapping it in for the
 * live table. The read methods query the live tables through the same static connection.
 */
package com.syranix.pandevida.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.syranix.pandevida.R;
import com.syranix.pandevida.io.model.AppUpdateResponse;
import com.syranix.pandevida.io.model.UpdateAnswersDetails;
import com.syranix.pandevida.io.model.UpdateAppDetails;
import com.syranix.pandevida.io.model.UpdateBackgroundsDetails;
import com.syranix.pandevida.io.model.UpdateQuotesDetails;
import com.syranix.pandevida.io.model.UpdateTagsDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DbRQuotesHelper extends SQLiteOpenHelper
{

	/**
	 * True only while tryCopy is writing the asset file; isReady reports false during that time.
	 */
	private static boolean copiando = false;
	/**
	 * Set by tryCopy, onCreate and onUpgrade during opening and read by initialize to decide
	 * whether the opened file must be replaced by a fresh asset copy.
	 */
	private static boolean just_copied = false, pass_onCreate = false, pass_onUpgrade = false;

	/**
	 * Context from the call that built the instance; later getInstance calls do not replace it.
	 */
	private final Context myContext;
	
	private static final String TAG = "DbRQuotesHelper";
	/**
	 * Template whose %@ placeholder updateConfig replaces with the downloaded canvasurl before
	 * storing it in appconfig.
	 */
	private String urlFacebookApp = "http://apps.facebook.com/%@/";


	/**
	 * Singleton helper and its writable database, shared by every read and update in the class;
	 * initialize fills both, and close() releases both.
	 */
	private static DbRQuotesHelper instance;
	private static SQLiteDatabase myDataBase;
	/**
	 * Used both as the asset file name to copy from and as the database file name on the device.
	 */
	private static String DB_NAME = "contents.sqlite.jet";
	/**
	 * Passed to SQLiteOpenHelper; a lower version stored in an existing file makes onUpgrade run,
	 * which leads initialize to overwrite the file with the asset copy, discarding any data
	 * written by earlier updates.
	 */
	private static final int DATABASE_VERSION = 4510;


	private DbRQuotesHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
		super(context, name, factory, version);
		myContext = context;
		Log.i("DbRQuotesHelper", "Create or Open database : " + name);
	}

	/**
	 * Builds the helper only on the first call; every later call returns the same instance and
	 * ignores its context.
	 */
	public static final DbRQuotesHelper getInstance(Context context) 
	{

		initialize(context, DB_NAME);

		return instance;

	}

	public SQLiteDatabase getDatabase() 
	{
		return myDataBase;

	}

	/**
	 * Order matters: copy if the file is absent, open, then check the flags set while opening. A
	 * brand-new empty file triggers onCreate and an older stored version triggers onUpgrade;
	 * either without a copy in this call means the opened file is not the shipped one, so it is
	 * closed and replaced. just_copied stops a second replacement when the asset copy itself then
	 * triggers onUpgrade.
	 */
	private static void initialize(Context context, String databaseName) 
	{

		if (instance == null) 
		{
			if (!checkDatabase(context, databaseName))
				tryCopy(context,databaseName);

			getInstances(context,databaseName);
			
			// The database was created or upgraded empty instead of copied: replace it with the asset copy
			if((just_copied==false && pass_onCreate) || (just_copied==false && pass_onUpgrade))
			{
				// The helper must be closed and both statics cleared before overwriting the file,
				// so that getInstances opens the new copy instead of reusing the old connection.
				instance.close();
				myDataBase = null;
				instance = null;
				just_copied = false;
				pass_onCreate = false;
				pass_onUpgrade = false;
				tryCopy(context,databaseName);
				getInstances(context,databaseName);
			}

		}

	}

	/**
	 * Ready means no asset copy is running and the database file exists on disk.
	 */
	public boolean isReady()
	{
		return (copiando==false&&checkDatabase(myContext, DB_NAME));
	}

	/**
	 * An IOException, such as a missing asset, is logged with the current flags and not thrown;
	 * just_copied then stays false, so the caller goes on to open whatever file exists.
	 */
	private static void tryCopy(Context context, String databaseName)
	{
		copiando = true;
		
		try
		{
			copyDataBase(context,databaseName);
			just_copied = true;
		} 
		catch (IOException ex)
		{
			Log.e("DbRQuotesHelper", "Database " + databaseName + " does not exists and there is no Original Version in Asset dir: " + ex.getMessage() );
			Crashlytics.log(Log.ERROR, "DbRQuotesHelper", "IOException() en tryCopy()");
			Crashlytics.setBool("copiando", copiando);
			Crashlytics.setBool("just_copied", just_copied);
			Crashlytics.setBool("pass_onCreate", pass_onCreate);
			Crashlytics.setBool("pass_onUpgrade", pass_onUpgrade);
			Crashlytics.logException( ex );
		}

		copiando = false;
	}

	private static void getInstances(Context context, String databaseName)
	{
		Log.i("DbRQuotesHelper", "Try to create instance of database ("+databaseName+")");
		// getWritableDatabase is what runs onCreate or onUpgrade, so the pass_ flags are only
		// meaningful after this line.
		instance = new DbRQuotesHelper(context, databaseName, null, DATABASE_VERSION);
		myDataBase = instance.getWritableDatabase();
		Log.i("DbRQuotesHelper", "instance of database ("+databaseName+") created !");
	}

	private void copyDataBase(String databaseName) throws IOException
	{
		copyDataBase(myContext,databaseName);
	}

	/**
	 * Streams the asset byte for byte over the database path, overwriting any existing file; the
	 * target folder is created first because the database folder may not exist yet on a fresh
	 * install.
	 */
	private static void copyDataBase(Context aContext,String databaseName) throws IOException
	{
		//Open your local db as the input stream
		InputStream myInput = aContext.getAssets().open(databaseName);

		//Open the empty db as the output stream
		File outFileName = aContext.getDatabasePath(databaseName);
		
		String databasePath = outFileName.getParent();
		File outDbFolder;
		Log.i("DbRQuotesHelper", "Check if create file : " + outFileName.toString()+ ", databasePath: "+databasePath);
		//if db-folder is already present no need to create it
		if(databasePath!=null){
			outDbFolder = new File(databasePath);
			if(!outDbFolder.exists())
				outDbFolder.mkdirs();
		}

		Log.i("DbRQuotesHelper", "Trying to copy local DB to : " + outFileName);
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile

		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
		// actually read, up to 1024.
		while ((length = myInput.read(buffer))>0) 
			myOutput.write(buffer, 0, length);


		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

		Log.i("DbRQuotesHelper", "DB (" + databaseName + ") copied!");
	}

	public boolean checkDatabase(String databaseName) {
		return checkDatabase(myContext, databaseName);
	}

	/**
	 * Checks only that the file exists, not that it is a valid database.
	 */
	public static boolean checkDatabase(Context aContext, String databaseName) {

		File myPath = aContext.getDatabasePath(databaseName);
		return myPath.exists();

	}

	@Override
	public synchronized void close() {

		if (myDataBase != null) 
			getDatabase().close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("DbRQuotesHelper", "onCreate, dataBase version="+ db.getVersion());
		pass_onCreate = true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.i("DbRQuotesHelper", "onUpgrade, oldVersion= "+oldVersion +", newVersion= "+newVersion);
		pass_onUpgrade = true;
	}


	/**
	 * Applies the sections in a fixed order: config, quotes (which also rebuilds tags), answers,
	 * backgrounds. A section whose data is empty is skipped and its live table stays as it was.
	 * SQL errors inside the batches are logged, not thrown, so the result is true whenever the
	 * method returns.
	 */
	public boolean updateBBDD(AppUpdateResponse updateResponse, boolean isPartialUpdate)
	{
		Log.d("Update", "DbRQuotesHelper, updateBBDD(), isPartialUpdate="+isPartialUpdate);
		
		// appId stays null when the response carries no application data; in that case
		// updateConfig is not called.
		String appId = updateResponse.hasConfigData() ? updateResponse.applications[0].applicationId : null;

		if(updateResponse.hasConfigData())
			updateConfig(updateResponse.applications[0], appId);

		if(!updateResponse.quotes.isEmpty())
			updateQuotes(updateResponse.quotes, appId, isPartialUpdate);

		if(!updateResponse.answers.isEmpty())
			updateAnswers(updateResponse.answers, appId, isPartialUpdate);

		if(updateResponse.backgrounds.length!=0)
			updateBackgrounds(updateResponse.backgrounds);

		return true;
	}

	/**
	 * Updates only the existing appconfig row whose facebookApplicationId matches appId; update
	 * does not insert, so with no matching row nothing is stored.
	 */
	private void updateConfig(UpdateAppDetails mUpdateAppDetails, String appId)
	{
		
		String facebookApplicationLink =  urlFacebookApp.replace("%@", mUpdateAppDetails.canvasurl);

		ContentValues initialValues = new ContentValues();
		initialValues.put("LOCALE",mUpdateAppDetails.locale);
		initialValues.put("applicationTitle",mUpdateAppDetails.applicationTitle);
		initialValues.put("kApiKey",mUpdateAppDetails.api_key);
		initialValues.put("kApiSecret",mUpdateAppDetails.api_secret);
		initialValues.put("bkImageLayout",mUpdateAppDetails.imageLayout);
		initialValues.put("APPLICATION_TYPE",mUpdateAppDetails.applicationType);
		initialValues.put("hashtag",mUpdateAppDetails.hashtag);
		initialValues.put("ICON_SET",mUpdateAppDetails.iconSet);
		initialValues.put("FACEBOOK_ID",mUpdateAppDetails.facebookId);
		initialValues.put("facebookApplicationLink",facebookApplicationLink);
		initialValues.put("checkOutText",mUpdateAppDetails.action);
		initialValues.put("THEME",mUpdateAppDetails.theme);
		initialValues.put("BACKGROUND_SET",mUpdateAppDetails.backgroundSet);
		initialValues.put("FRIENDLY_URL_NAME",mUpdateAppDetails.friendlyUrlName);

		getDatabase().update("appconfig", initialValues, "facebookApplicationId=?", new String[] { appId });

	}

	/**
	 * Builds quotes_temp and swaps it in for quotes. A full update starts from an empty temp
	 * table; a partial update first copies every current quote, so quotes absent from the response
	 * survive and incoming ones overwrite rows with the same id through REPLACE. Incoming quotes
	 * always get VOTES_SUM, VOTES_COUNT and SENT_TIMES reset to 0. Tags of every accepted quote
	 * are gathered and passed to updateTags before the swap.
	 */
	private void updateQuotes(Map<String, UpdateQuotesDetails> mapUpdateQuotesDetails, String appId, boolean isPartialUpdate) 
	{
		UpdateQuotesDetails quote = new UpdateQuotesDetails();
		String sqlInsert;
		int i, index, contInserts = 0;
		ArrayList<UpdateTagsDetails> tags = new ArrayList<UpdateTagsDetails>();
		Iterator<Map.Entry<String, UpdateQuotesDetails>> quotesIterator;
		
		try
		{
			getDatabase().execSQL("CREATE TABLE IF NOT EXISTS quotes_temp (APPLICATION_ID largeint, id largeint PRIMARY KEY, quote text, imageurl text, source text, author text, "+
					"UPDATE_TIME numeric, VOTES_SUM numeric, VOTES_COUNT numeric, SENT_TIMES numeric, TYPE text, THUMBURL text);");
			getDatabase().execSQL("DELETE FROM quotes_temp;");
			
			
			// Copying the current rows before inserting is what makes a partial update merge
			// instead of replace.
			if(isPartialUpdate)
				getDatabase().execSQL("INSERT INTO quotes_temp SELECT APPLICATION_ID, id, quote, imageurl, source, author, "+
						"UPDATE_TIME, VOTES_SUM, VOTES_COUNT, SENT_TIMES, TYPE, THUMBURL FROM quotes;");
		}
		catch ( SQLiteException ex )
		{
			Log.w(TAG, "Error create/insert TABLE quotes_temp proceso Update BBDD.", ex );
			Crashlytics.log(Log.ERROR, "DbRQuotesHelper", "Error create/insert TABLE quotes_temp proceso Update BBDD.");
			Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
			Crashlytics.logException( ex );
		}
		
		quotesIterator = mapUpdateQuotesDetails.entrySet().iterator();

		while ( quotesIterator.hasNext() ) 
		{
			quote.init();
			sqlInsert= "REPLACE INTO 'quotes_temp' ";
			quote = quotesIterator.next().getValue();
			// Skips leading entries with an empty applicationId or id; if all remaining entries
			// are like that, quote becomes null and no statement is built for this pass.
			while(quote.applicationId.length()==0 || quote.id.length()==0)
			{
				if(quotesIterator.hasNext())
					quote = quotesIterator.next().getValue();
				else
				{
					quote=null;
					break;
				}
			}

			if(quote!=null){

				// The first SELECT names every column with AS; the UNION SELECTs after it only
				// need values in the same order. Each text value goes through getWithoutQuotes
				// because it is placed inside a single-quoted SQL literal.
				sqlInsert= sqlInsert + "SELECT '"+getAppIdLong(quote) + "' AS 'APPLICATION_ID', '"+getIdLong(quote)+"' AS 'id', '"+getWithoutQuotes(quote.text)+"' AS 'quote', '"+ 
						getWithoutQuotes(quote.imageUrl)+"' AS 'imageurl', '"+ getWithoutQuotes(quote.source)+"' AS 'source', '"+
						getWithoutQuotes(quote.author)+"' AS 'author', '"+getUpdateTimeInt(quote)+"' AS 'UPDATE_TIME', 0 AS 'VOTES_SUM', 0 AS 'VOTES_COUNT', 0 AS 'SENT_TIMES', '"+getWithoutQuotes(quote.type)+
						"' AS 'TYPE', '"+getWithoutQuotes(quote.thumbUrl)+"' AS 'THUMBURL' ";

				for(i=0;i<quote.tags.length;i++){ //add Tags
					UpdateTagsDetails aTag = new UpdateTagsDetails();
					aTag.application_id = quote.applicationId;
					aTag.quote_id = quote.id;
					aTag.tag = quote.tags[i]; 
					tags.add(aTag);
				}

				index = 0;
				// index counts only accepted quotes, so one statement carries at most 101 rows;
				// with 250 valid quotes the outer loop runs three times, inserting 101, 101 and
				// 48.
				while(quotesIterator.hasNext() && index<100)
				{
					quote = quotesIterator.next().getValue();

					if(quote.applicationId.length()!=0 && quote.id.length()!=0){
						
						sqlInsert= sqlInsert + "UNION SELECT '"+getAppIdLong(quote)+"', '"+
								getIdLong(quote)+"', '"+getWithoutQuotes(quote.text)+"', '"+ getWithoutQuotes(quote.imageUrl)+"', '"+getWithoutQuotes(quote.source)+"', '"+
								getWithoutQuotes(quote.author)+"', '"+getUpdateTimeInt(quote)+"', 0, 0, 0, '"+getWithoutQuotes(quote.type)+"', '"+getWithoutQuotes(quote.thumbUrl)+"' ";

						index++;
						for(i=0;i<quote.tags.length;i++){ //add Tags
							UpdateTagsDetails aTag = new UpdateTagsDetails();
							aTag.application_id = quote.applicationId;
							aTag.quote_id = quote.id;
							aTag.tag = quote.tags[i]; 
							tags.add(aTag);
						}
					}
				}

				try
				{
					// If this statement fails, the whole batch of up to 101 quotes is lost, but
					// the loop goes on with the next batch.
					getDatabase().execSQL(sqlInsert);
					contInserts++;
				
				}
				catch ( SQLiteException ex )
				{
					Log.w(TAG, "Error inserting record into quotes table.", ex );
					Crashlytics.log(Log.ERROR, "DbRQuotesHelper", "Error inserting record into quotes table.");
					Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
					Crashlytics.logException( ex );
				}
			}
		}
		
		updateTags(tags, isPartialUpdate);	
		// The live quotes table is replaced only when at least one batch succeeded; otherwise the
		// temp table is dropped and quotes keeps its previous rows.
		if(contInserts>0)
		{
			getDatabase().execSQL("DROP TABLE IF EXISTS quotes;");
			getDatabase().execSQL("ALTER TABLE quotes_temp RENAME TO quotes;");
		}
		else
			getDatabase().execSQL("DROP TABLE IF EXISTS quotes_temp;");
	}
	
	/**
	 * A value that is not a valid long, including an empty string, gives 0; for example "12a" is
	 * stored as APPLICATION_ID 0.
	 */
	private long getAppIdLong(UpdateQuotesDetails mQuote)
	{
		long longValue;
		
		try
		{
			longValue = Long.valueOf(mQuote.applicationId);
		}
		catch(NumberFormatException e)
		{
			Log.w(TAG, "Error formatting a number, NumberFormatException ",e );
			longValue = 0;
		}
		
		return longValue;
	}
	
	private long getIdLong(UpdateQuotesDetails mQuote)
	{
		long longValue;
		
		try
		{
			longValue = Long.valueOf(mQuote.id);
		}
		catch(NumberFormatException e)
		{
			Log.w(TAG, "Error formatting a number, NumberFormatException ",e );
			longValue = 0;
		}
		
		return longValue;
	}
	
	/**
	 * Values outside int range also throw NumberFormatException, so a time such as "3000000000" is
	 * stored as 0.
	 */
	private int getUpdateTimeInt(UpdateQuotesDetails mQuote)
	{
		int intValue;
		
		try
		{
			intValue = Integer.valueOf(mQuote.updateTime);
		}
		catch(NumberFormatException e)
		{
			Log.w(TAG, "Error formatting a number, NumberFormatException ",e );
			intValue = 0;
		}
		
		return intValue;
	}
	
	/**
	 * Doubles each single quote so the text stays inside one SQL string literal, for example
	 * O'Neil becomes O''Neil; null and empty strings are returned unchanged.
	 */
	private String getWithoutQuotes(String mString)
	{
		return (mString!=null && !mString.equals(""))?mString.replaceAll("'", "''"):mString;
	}

	/**
	 * Rebuilds tags through tags_temp in the same way quotes are rebuilt. An empty list returns
	 * before anything is touched, so the live tags table keeps its rows.
	 */
	private void updateTags(ArrayList<UpdateTagsDetails> tags, boolean isPartialUpdate)
	{
		String sqlInsert;
		int index, contInserts = 0;
		UpdateTagsDetails thisTag = new UpdateTagsDetails();
		Iterator<UpdateTagsDetails> tagsIterator;
		
		if(tags==null || tags.size()==0)
			return;
		
		try
		{
			getDatabase().execSQL("CREATE TABLE IF NOT EXISTS tags_temp (application_id INTEGER, quote_id INTEGER, tag text);");
			getDatabase().execSQL("DELETE FROM tags_temp;");
			
			// In a partial update the current tags are copied first; the per-quote delete below
			// then removes the copied tags of each quote that arrives with new tags, so a quote's
			// new tag set replaces its old one while other quotes keep theirs.
			if(isPartialUpdate)
				getDatabase().execSQL("INSERT INTO tags_temp SELECT application_id, quote_id, tag FROM tags;");
		}
		catch ( SQLiteException ex )
		{
			Log.w(TAG, "Error create/insert TABLE tags_temp proceso Update BBDD.", ex );
			Crashlytics.log(Log.ERROR, "DbRQuotesHelper", "Error create/insert TABLE tags_temp proceso Update BBDD.");
			Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
			Crashlytics.logException( ex );
		}
		
		tagsIterator = tags.iterator();
		// A quote's old tags are deleted once, before its first tag, so that its tags in a later
		// batch do not delete the ones inserted by an earlier batch.
		Set<String> quotesCleared = new HashSet<String>();
		
		while ( tagsIterator.hasNext() ) 
		{
			thisTag.init();
			sqlInsert= "INSERT INTO 'tags_temp' ";

			thisTag = tagsIterator.next();

			if(thisTag!=null){
				
				// add returns true only the first time a quote_id is seen, so the delete runs once
				// per quote.
				if(quotesCleared.add(thisTag.quote_id))
					getDatabase().execSQL("DELETE FROM tags_temp WHERE quote_id = '"+getLongFromString(thisTag.quote_id)+"';");
				
				sqlInsert= sqlInsert + "SELECT '"+getLongFromString(thisTag.application_id)+"' AS 'application_id', '"+getLongFromString(thisTag.quote_id)+"' AS 'quote_id', '"+getWithoutQuotes(thisTag.tag)+"' AS 'tag' ";

				index = 0;
				// Like quotes, a statement holds the first tag plus up to 100 more with non-empty
				// ids, at most 101 rows. Because UNION drops identical rows, the same tag repeated
				// for one quote in a batch is inserted once.
				while((tagsIterator.hasNext()) && (index<100))
				{
					thisTag = tagsIterator.next();

					if(thisTag.application_id.length()!=0 && thisTag.quote_id.length()!=0){
						
						if(quotesCleared.add(thisTag.quote_id))
							getDatabase().execSQL("DELETE FROM tags_temp WHERE quote_id = '"+getLongFromString(thisTag.quote_id)+"';");
						
						sqlInsert= sqlInsert + "UNION SELECT '"+getLongFromString(thisTag.application_id)+"', '"+getLongFromString(thisTag.quote_id)+"', '"+getWithoutQuotes(thisTag.tag)+"' ";

						index++;
					}
				}
				
				try
				{
					getDatabase().execSQL(sqlInsert);
					contInserts++;
					
				}
				catch ( SQLiteException ex )
				{
					Log.w(TAG, "Error inserting record into tags table.", ex );
					Crashlytics.log(Log.ERROR, "DbRQuotesHelper", "Error inserting record into tags table.");
					Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
					Crashlytics.logException( ex );
				}

			}
		}
		// tags is replaced only when at least one batch was inserted; otherwise tags_temp is
		// dropped.
		if(contInserts>0)
		{
			getDatabase().execSQL("DROP TABLE IF EXISTS tags;");
			getDatabase().execSQL("ALTER TABLE tags_temp RENAME TO tags;");
		}
		else
			getDatabase().execSQL("DROP TABLE IF EXISTS tags_temp;");
	}
	
	/**
	 * Any text that is not a valid long gives 0, so tags with non-numeric ids are stored under id
	 * 0.
	 */
	private long getLongFromString(String theString)
	{
		long longValue;
		
		try
		{
			longValue = Long.valueOf(theString);
		}
		catch(NumberFormatException e)
		{
			Log.w(TAG, "Error formatting a number, NumberFormatException ",e );
			longValue = 0;
		}
		
		return longValue;
	}

	/**
	 * Rebuilds answers through answers_temp, copying the current rows first in a partial update.
	 * Unlike quotes this uses plain INSERT on an integer primary key, so if any row in a batch has
	 * an id already present in answers_temp, the whole statement fails and only that batch is
	 * logged and skipped.
	 */
	private void updateAnswers(Map<String, UpdateAnswersDetails> mapUpdateAnswersDetails, String appId, boolean isPartialUpdate) 
	{
		String sqlInsert;
		int index, contInserts = 0;
		UpdateAnswersDetails answer = new UpdateAnswersDetails();
		Iterator<Map.Entry<String, UpdateAnswersDetails>> answersIterator;

		try
		{
			getDatabase().execSQL("CREATE TABLE IF NOT EXISTS answers_temp (source text, imageurl text, author text, id integer PRIMARY KEY, "+
					"quote text, quote_id text);");
			getDatabase().execSQL("DELETE FROM answers_temp;");
			
			if(isPartialUpdate)
				getDatabase().execSQL("INSERT INTO answers_temp SELECT source, imageurl, author, id, quote, quote_id FROM answers;");
		}
		catch ( SQLiteException ex )
		{
			Log.w(TAG, "Error create/insert TABLE answers_temp proceso Update BBDD.", ex );
			Crashlytics.log(Log.ERROR, "DbRQuotesHelper", "Error create/insert TABLE answers_temp proceso Update BBDD.");
			Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
			Crashlytics.logException( ex );
		}
		
		answersIterator = mapUpdateAnswersDetails.entrySet().iterator();

		while ( answersIterator.hasNext() ) 
		{
			answer.init();
			sqlInsert= "INSERT INTO 'answers_temp' ";
			answer = answersIterator.next().getValue();
			// Entries need both a quoteId and an id; leading entries without them are skipped, and
			// if none remain, answer becomes null and nothing is built.
			while(answer.quoteId.length()==0 || answer.id.length()==0)
			{
				if(answersIterator.hasNext())
					answer = answersIterator.next().getValue();
				else
				{
					answer = null;
					break;
				}
			}

			if(answer!=null){

				// quote_id is stored as quoted text from quoteId, while id is parsed to an int by
				// getIdInt, giving 0 when not numeric.
				sqlInsert= sqlInsert +"SELECT '"+ getWithoutQuotes(answer.source)+"' AS 'source', '"+getWithoutQuotes(answer.imageUrl)+"' AS 'imageurl', '"+ getWithoutQuotes(answer.author)+"' AS 'author', '"+
						getIdInt(answer) +"' AS 'id', '"+getWithoutQuotes(answer.text)+"' AS 'quote', '"+getWithoutQuotes(answer.quoteId)+"' AS 'quote_id' ";

				index = 0;
				// At most 101 answers per statement: the first plus up to 100 further valid ones.
				while((answersIterator.hasNext()) && (index<100))
				{
					answer=answersIterator.next().getValue();

					if(answer.quoteId.length()!=0 && answer.id.length()!=0){

						sqlInsert= sqlInsert + "UNION SELECT '"+ getWithoutQuotes(answer.source)+"', '"+getWithoutQuotes(answer.imageUrl)+"', '"+getWithoutQuotes(answer.author)+"', '"+ getIdInt(answer)+"', '"+
								getWithoutQuotes(answer.text)+"', '"+getWithoutQuotes(answer.quoteId)+"' ";

						index++;
					}
				}

				try
				{
					getDatabase().execSQL(sqlInsert);
					contInserts++;
					
				}
				catch ( SQLiteException ex )
				{
					Log.w(TAG, "Error inserting record into answers table.", ex );
					Crashlytics.log(Log.ERROR, "DbRQuotesHelper", "Error inserting record into answers table.");
					Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
					Crashlytics.logException( ex );
				}

			}
		}
		if(contInserts>0)
		{
			getDatabase().execSQL("DROP TABLE IF EXISTS answers;");
			getDatabase().execSQL("ALTER TABLE answers_temp RENAME TO answers;");
		}
		else
			getDatabase().execSQL("DROP TABLE IF EXISTS answers_temp;");
	}
	
	/**
	 * Non-numeric or out-of-range ids give 0.
	 */
	private int getIdInt(UpdateAnswersDetails mAnswer)
	{
		int intValue;
		
		try
		{
			intValue = Integer.valueOf(mAnswer.id);
		}
		catch(NumberFormatException e)
		{
			Log.w(TAG, "Error formatting a number, NumberFormatException ",e );
			intValue = 0;
		}
		
		return intValue;
	}

	/**
	 * Backgrounds have no partial mode: backgrounds_temp always starts empty, so a successful
	 * update replaces the whole table. Entries with an empty setName are skipped.
	 */
	private void updateBackgrounds(UpdateBackgroundsDetails[] backgrounds) 
	{
		String sqlInsert;
		int index, contInserts=0, countX = 0;
		UpdateBackgroundsDetails background = new UpdateBackgroundsDetails();

		getDatabase().execSQL("CREATE TABLE IF NOT EXISTS backgrounds_temp (SET_NAME text, PATH text);");
		getDatabase().execSQL("DELETE FROM backgrounds_temp;");
		
		while(countX<backgrounds.length)
		{
			background.init();
			sqlInsert= "INSERT INTO 'backgrounds_temp' ";
			background = backgrounds[countX];
			// Advances countX past entries with no set name; reaching the end sets background to
			// null so the pass ends without a statement.
			while(background.setName.length()==0)
			{
				countX++;
				if(countX>=backgrounds.length)
				{
					background=null;
					break;
				}
				else
					background = backgrounds[countX];
			}

			if(background!=null){

				sqlInsert= sqlInsert +"SELECT '"+getWithoutQuotes(background.setName)+"' AS 'SET_NAME', '"+getWithoutQuotes(background.path)+"' AS 'PATH' ";

				countX++;
				index =0;
				// countX is advanced before the check, so skipped entries are still consumed; a
				// statement holds the first row plus up to 50 more, at most 51 rows.
				while(countX<backgrounds.length && index<50)
				{
					background = backgrounds[countX];
					countX++;
					if(background.setName.length()!=0){
						
						sqlInsert= sqlInsert + "UNION SELECT '"+getWithoutQuotes(background.setName)+"', '"+getWithoutQuotes(background.path)+"' ";

						index++;
					}
				}
				
				try
				{
					getDatabase().execSQL(sqlInsert);	
					contInserts++;
				}
				catch (SQLiteException e)
				{
					// A failed batch is only logged here; the other batches still run and can
					// still trigger the swap below.
					Log.w(TAG, "Error inserting record into database.", e );
				}

			}
		}
		if(contInserts>0)
		{
			getDatabase().execSQL("DROP TABLE IF EXISTS backgrounds;");
			getDatabase().execSQL("ALTER TABLE backgrounds_temp RENAME TO backgrounds;");
		}
		else
			getDatabase().execSQL("DROP TABLE IF EXISTS backgrounds_temp;");
	}
	
	
	/**
	 * Returns an open cursor over all matching quotes in random order; the caller must close it.
	 * An empty category selects every quote of the app; otherwise only rows whose author equals
	 * category are returned.
	 */
	public Cursor getRandom(Cursor cursor, String appId, String category)
	{
		Cursor mCursor;
		
		if (category.equals("")) 
			mCursor = getDatabase().rawQuery("SELECT quote,* FROM quotes where APPLICATION_ID = \"" + appId + "\" " + "ORDER BY RANDOM()", null);
		else 
			mCursor = getDatabase().rawQuery("SELECT quote,* FROM quotes where APPLICATION_ID = \"" + appId + "\" AND author = ? " + "ORDER BY RANDOM()", new String[] { category });

		Log.i("DbRQuotesHelper", "getRandom, cursor.lenght= "+mCursor.getCount());
		return mCursor;
				
	}
	
	/**
	 * Returns the text of one random quote of the app, or an empty string when it has none.
	 */
	public String getRandom(String appId)
	{
		String temp = "";
	    Cursor mCursor = getDatabase().rawQuery("SELECT quote,* FROM quotes where APPLICATION_ID = \"" + appId + "\" " + "ORDER BY RANDOM() LIMIT 1", null);

	    if (mCursor.moveToNext()) 
	    	temp = mCursor.getString(0);//extrae la primera columna

	    mCursor.close();
	    
	    return temp;
	}
	
	/**
	 * Returns {text, id, author, source, imageurl} of one random quote, or five nulls when the app
	 * has no quotes. The id is read as a long and turned back into text.
	 */
	public String[] getWidgetRandom(String appId)
	{
		String[] params = new String[5];
		
		String strQuery = "SELECT quote, id, author, source, imageurl FROM quotes where APPLICATION_ID = \"" + appId + "\" ORDER BY RANDOM() LIMIT 1";
	    Cursor cursor = getDatabase().rawQuery( strQuery, null );
	    if (cursor.getCount() != 0)
	    {
	    	cursor.moveToFirst();
	    	params[0] = cursor.getString(0);
	    	params[1] = String.valueOf(cursor.getLong(1));
	    	params[2] = cursor.getString(2);
	    	params[3] = cursor.getString(3);
	    	params[4] = cursor.getString(4);
	    }
	    
	    // A quote with empty text is replaced by a random answer with the same quote_id; if that
	    // quote has no answers, the quote's own values are kept.
	    if (cursor.getCount() != 0 && params[0].length() == 0)
	    {
	    	//existen respuestas disponibles. Se cogen de una con quote_id
	    	strQuery = "SELECT quote, quote_id, author, source, imageurl FROM answers WHERE quote_id = \"" + params[1] + "\" ORDER BY RANDOM() LIMIT 1";
	    	Cursor cursorDos = getDatabase().rawQuery( strQuery, null );
	    	
	    	if ( cursorDos.getCount() != 0 )
	    	{
	    		cursorDos.moveToFirst();
	    		params[0] = cursorDos.getString(0);
	    		params[1] = cursorDos.getString(1);
	    		params[2] = cursorDos.getString(2);
		    	params[3] = cursorDos.getString(3);
		    	params[4] = cursorDos.getString(4);

	    	}

			cursorDos.close();
	    }
	    
	    cursor.close();
		
		return params;
	}
	
	/**
	 * Reads the FACEBOOK_ID column from the appconfig row whose facebookApplicationId equals
	 * appId; returns an empty string when no row matches.
	 */
	public String getFacebookApplicationId(String appId)
	{
		String facebookApplicationId = "";
		
	    Cursor mCursor = getDatabase().rawQuery("SELECT FACEBOOK_ID FROM appconfig where facebookApplicationId = \"" + appId + "\"", null);

	    if (mCursor.moveToNext()) 
	    	facebookApplicationId = mCursor.getString(0);//extrae la primera columna

	    
	    mCursor.close();
	    
	    return facebookApplicationId;
	}
	
	/**
	 * Returns {answer text, imageurl} of one random answer of the quote, or two nulls when it has
	 * none.
	 */
	public String[] getQuoteAnswers(long quoteId)
	{
	    String[] params = new String[2];
	    Cursor mCursor = getDatabase().rawQuery("SELECT quote, imageurl FROM answers WHERE quote_id = \"" + quoteId + "\" ORDER BY RANDOM() LIMIT 1", null);

	    if (mCursor.moveToNext())
	    {
			params[0] = mCursor.getString(0);
			params[1] = mCursor.getString(1);
			
			if(!params[0].startsWith("http://") && params[1].length()==0)
			{
				// randomImageAnswers() only picks answers with an image, so an empty result means
				// that none has one.
				params[1] = randomImageAnswers(quoteId);
			}
	    }

	    mCursor.close();
	    
	    return params;
	}
	
	/**
	 * Picks only answers of the quote with a non-empty imageurl; returns an empty string when none
	 * has one.
	 */
	private String randomImageAnswers(long quoteId)
	{
		String imagen = "";
		
		Cursor mCursor = getDatabase().rawQuery("SELECT imageurl FROM answers WHERE quote_id = ? AND imageurl <> '' ORDER BY RANDOM() LIMIT 1",
				new String[] { String.valueOf(quoteId) });
	    
		if(mCursor.moveToNext())
			imagen = mCursor.getString(0);
		
		mCursor.close();
		
		return imagen;
	}
	
	/**
	 * Maps every appconfig column name to its value as text for the row matching appId; returns
	 * null, not an empty map, when there is no such row.
	 */
	public Map<String, String> getConfigData(String appId)
	{
		Map<String, String> map = null;
		
	    Cursor mCursor = getDatabase().rawQuery("SELECT * FROM appconfig WHERE facebookApplicationId = \"" + appId + "\"", null);

	    if (mCursor.moveToNext()) {
	    	
	    	map = new HashMap<String, String>();
			
			for(int x=0; x<mCursor.getColumnCount(); x++)
				map.put(mCursor.getColumnName(x), mCursor.getString(x));
	    }

	    mCursor.close();
	    
	    return map;
	    
	}
	
	/**
	 * One map per background row of the set, keyed by column name; an empty list when the set has
	 * no rows.
	 */
	public ArrayList<Map<String, String>> getBackgroundsBySetName(String setName)
	{
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();		
		Map<String, String> map;
		Cursor mCursor;
		int x;
	    
		mCursor = getDatabase().rawQuery("SELECT * FROM backgrounds WHERE SET_NAME = \"" + setName + "\"", null);

	    while (mCursor.moveToNext()) 
	    {
			map = new HashMap<String, String>();
			
			for(x=0; x<mCursor.getColumnCount(); x++)
				map.put(mCursor.getColumnName(x), mCursor.getString(x));
			
			list.add(map);
	    }

	    mCursor.close();
	    
	    return list;
	}
	
	/**
	 * Newest first by UPDATE_TIME, with id descending breaking ties between quotes of the same
	 * time.
	 */
	public ArrayList<Map<String, String>> getArticlesByAppId(String appId)
	{
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();		
		Map<String, String> map;
		Cursor mCursor;
		int x;
	    
		mCursor = getDatabase().rawQuery("SELECT * FROM quotes WHERE APPLICATION_ID = \"" + appId + "\" ORDER BY UPDATE_TIME DESC, id DESC", null);

	    while (mCursor.moveToNext()) 
	    {
			map = new HashMap<String, String>();
			
			for(x=0; x<mCursor.getColumnCount(); x++)
				map.put(mCursor.getColumnName(x), mCursor.getString(x));
			
			list.add(map);
	    }

	    mCursor.close();
	    
	    return list;
	}

	/**
	 * The WHERE on q.APPLICATION_ID drops every answer whose quote is missing, because those rows
	 * have null q columns; only answers of existing quotes of this app are returned.
	 */
	public ArrayList<Map<String, String>> getAnswersByAppId(String appId)
	{
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();		
		Map<String, String> map;
		Cursor mCursor;
		int x;
	    
		mCursor = getDatabase().rawQuery("SELECT a.* FROM answers a LEFT JOIN quotes q ON (a.quote_id = q.id) WHERE q.APPLICATION_ID = \"" + appId + "\"", null);

	    while (mCursor.moveToNext()) 
	    {
			map = new HashMap<String, String>();
			
			for(x=0; x<mCursor.getColumnCount(); x++)
				map.put(mCursor.getColumnName(x), mCursor.getString(x));
			
			list.add(map);
	    }

	    mCursor.close();
	    
	    return list;
	}
	
	public ArrayList<Map<String, String>> getCollTagsByAppId(String appId)
	{
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();		
		Map<String, String> map;
		Cursor mCursor;
		int x;
	    
		// appId is placed in the SQL without quotes, so it is compared as a number and must be
		// numeric text; each distinct tag name appears once.
		mCursor = getDatabase().rawQuery("SELECT DISTINCT tag FROM tags WHERE application_id = "+appId, null);
		
	    while (mCursor.moveToNext()) 
	    {
			map = new HashMap<String, String>();
			
			for(x=0; x<mCursor.getColumnCount(); x++)
				map.put(mCursor.getColumnName(x), mCursor.getString(x));
			
			list.add(map);
	    }

	    mCursor.close();
	    
	    return list;
	}

	public ArrayList<Map<String, String>> getTagsByAppId(String appId)
	{
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();		
		Map<String, String> map;
		Cursor mCursor;
		int x;
	    
		// As with answers, tags whose quote_id matches no quote of this app are filtered out by
		// the WHERE on the joined quote.
		mCursor = getDatabase().rawQuery("SELECT a.* FROM tags a LEFT JOIN quotes q ON (a.quote_id = q.id) WHERE q.APPLICATION_ID = \"" + appId + "\"", null);

	    while (mCursor.moveToNext()) 
	    {
			map = new HashMap<String, String>();
			
			for(x=0; x<mCursor.getColumnCount(); x++)
				map.put(mCursor.getColumnName(x), mCursor.getString(x));
			
			list.add(map);
	    }

	    mCursor.close();
	    
	    return list;
	}
	
}
