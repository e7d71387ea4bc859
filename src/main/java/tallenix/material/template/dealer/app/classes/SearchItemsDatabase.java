/*
 * Stores search terms in SQLite with the time each was last searched and returns the most recent
 * ones. searchedNewItem updates the timestamp of a term that is already present or inserts it,
 * which keeps one row per term. Timestamps are saved as text in the pattern MM/dd/yyyy h:mm:ss a,
 * so getRecentlySearchedItems parses them back with the same pattern and sorts in Java rather than
 * in SQL.
 */
package tallenix.material.template.dealer.app.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class SearchItemsDatabase extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "SearchedItems.db";
    public static final String TABLE_NAME = "searched";
    public static final String COLUMN_NAME = "item";
    public static final String COLUMN_TIME_STAMP = "timestamp";

    public SearchItemsDatabase(Context context)
    {
      // Schema version 1; raising it runs onUpgrade, which drops the table and every stored term.
      super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
       // Every insert here supplies its own formatted timestamp; a row relying on SQLite's default
       // format would not match the parse pattern, would parse to 0 and would sort last.
       db.execSQL("create table " + TABLE_NAME + " (" + COLUMN_NAME + " TEXT, " + COLUMN_TIME_STAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
      onCreate(db);
    }

    public String getCurrentTimeStamp()
    {
    	Date now = new Date();
    	// Must stay the same pattern as parseTimeStamp, or stored times stop parsing and all sort
    	// as 0.
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a");
    	String dateTime = simpleDateFormat.format(now);
    	return dateTime;
    }
    
    public boolean CheckIsDataAlreadyInDBorNot(String TableName, String ColumnToSearch, String dbfield)
    {
        SQLiteDatabase sqldb = getWritableDatabase();
        if(sqldb.isOpen())
        {
	        // Returns true when at least one row matches, and false when none match or the
	        // database is not open.
	        String Query = "Select * from " + TableName + " where " + ColumnToSearch + " = ?";
	        Cursor cursor = sqldb.rawQuery(Query, new String[] { String.valueOf(dbfield) });
	        if(cursor.getCount() <= 0)
	        {
	            cursor.close();
	            return false;
	        }
	        cursor.close();
	        return true;
        }
        return false;
    }
    
    public boolean searchedNewItem(String item)
    {
        SQLiteDatabase sqldb = getWritableDatabase();
        if(sqldb.isOpen())
        {
        	// Updating an existing term rather than inserting it again keeps each term in a single
        	// row, which the name-keyed map in getRecentlySearchedItems relies on.
        	if(CheckIsDataAlreadyInDBorNot(TABLE_NAME, COLUMN_NAME, item))
	        	return updateItem(item, sqldb);
	        else
	        	return insertItem(item, sqldb);
        }
        return false;
    }
    
    private boolean updateItem(String item, SQLiteDatabase sqldb)
    {
    	ContentValues newRow = new ContentValues();
        newRow.put (COLUMN_TIME_STAMP, getCurrentTimeStamp());
        sqldb.update(TABLE_NAME, newRow, "item= ?", new String[] { String.valueOf(item) });
        return true;
    }
    
    private boolean insertItem(String item, SQLiteDatabase sqldb)
    {
        ContentValues newRow = new ContentValues();
        newRow.put (COLUMN_NAME, item);
        newRow.put (COLUMN_TIME_STAMP, getCurrentTimeStamp());
        sqldb.insert(TABLE_NAME, null, newRow);
        return true;
    }
    
    private long parseTimeStamp(String timeStamp)
    {
    	try
    	{
    		return new SimpleDateFormat("MM/dd/yyyy h:mm:ss a").parse(timeStamp).getTime();
    	}
    	catch (ParseException e)
    	{
    		// An unparseable string yields 0, which places that term after every dated one.
    		return 0;
    	}
    }
    
    public ArrayList<String> getRecentlySearchedItems(int amount)
	{
	    SQLiteDatabase db = this.getReadableDatabase();
	    String sql = "";
	    ArrayList<String> lst = new ArrayList<String>();
	    
	    sql =	"select * " + 
	    		"from " + TABLE_NAME;
	    		
	    Cursor cur = db.rawQuery(sql, null);
	    cur.moveToFirst();
	    // Each term is stored once, so its time can be looked up by name while sorting.
	    final HashMap<String, Long> times = new HashMap<String, Long>();
	
	    while (cur.isAfterLast() == false) 
	    {
	    	String name = cur.getString(cur.getColumnIndex(COLUMN_NAME));
	    	lst.add(name);
	    	times.put(name, parseTimeStamp(cur.getString(cur.getColumnIndex(COLUMN_TIME_STAMP))));
	    	cur.moveToNext();
	    }
	    Collections.sort(lst, new Comparator<String>()
	    {
	    	@Override
	    	public int compare(String a, String b)
	    	{
	    		// The arguments are reversed so the newest comes first: a term searched at 10:05
	    		// sorts before one searched at 09:50.
	    		return times.get(b).compareTo(times.get(a));
	    	}
	    });
	    // A negative amount returns every term; an amount of 3 with 5 rows keeps the 3 newest; an
	    // amount of 0 returns an empty list.
	    if (amount >= 0 && lst.size() > amount)
	    	lst = new ArrayList<String>(lst.subList(0, amount));
	    return lst;
	}
}
