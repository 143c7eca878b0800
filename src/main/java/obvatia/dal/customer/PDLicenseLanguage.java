/*
 * Persists license languages in the LICENSE_LANGUAGES table and keeps a static cache of every row,
 * plus a code-to-ID map, both shared by all instances and guarded by a lock on
 * PDLicenseLanguage.class. getCollection without criteria serves the cache and loads it on first
 * use, while criteria queries always go to the database. create, store and remove first write to
 * the database, then patch the cached list in place and call
 * pdLanguage.refreshLicenseLanguageIDToLanguage. refreshLicenseLanguageCache reloads the list and
 * rebuilds the code-to-ID map by matching codes against pdLanguage's languages.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
final public class PDLicenseLanguage extends PersistenceDelegate<Language>  implements IPDLicenseLanguage 
{
	/**
	 * Null means not yet loaded. A full load is ordered by code, but create and store append at
	 * the end, so the order holds only until the next change.
	 */
	private static ArrayList<Language> licenseLanguages = null;
	/**
	 * Maps a language code to the license language ID with the same code. Only
	 * refreshLicenseLanguageCache fills it.
	 */
	private static Map<String, Long> licenseLanguagesIDs = new HashMap<String, Long>();

	 
	
	private IPDLanguage pdLanguage ;
	
	
	public PDLicenseLanguage (){
		
	// The placeholder order must match the bind order in create: ID, code, description, user,
	// timestamp.
	CREATE = "insert into LICENSE_LANGUAGES\n"+
			 "  (LICENSE_LANGUAGE_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP)\n"+
			 "values(\n"+
			getParams(5) +
			")";
	
	LOAD = "select LICENSE_LANGUAGE_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP\n"+ 
			"  from LICENSE_LANGUAGES\n"+
			" where LICENSE_LANGUAGE_ID = ?";
	
	// The ID is bound last, after the four SET values, matching store.
	STORE = "update LICENSE_LANGUAGES\n"+
			"   set CODE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?\n"+
			" where LICENSE_LANGUAGE_ID = ?";
	
	REMOVE = "delete from LICENSE_LANGUAGES where LICENSE_LANGUAGE_ID = ?";
	
	} 
	
	public ArrayList<Language> loadCollection(SelectionCriteria sc) throws ServerArchipelException 
	{
	    
	    Connection con = Transaction.getConnection();	    
	    PreparedStatement stmt = null;		
		ResultSet rs = null;
		ArrayList<Language> languageList = null;
		
		try
		{			
			String sqlStatement = "select LICENSE_LANGUAGE_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP\n"+ 
					              "  from LICENSE_LANGUAGES\n";
			
			 // When getSQLWhere yields null, no WHERE clause is added and binding is skipped, so
			 // the whole table is read.
			 String sqlWhere = getSQLWhere(sc);
		     if (sqlWhere != null)
		        	sqlStatement = sqlStatement.concat("where " + sqlWhere);
			
		     sqlStatement = sqlStatement.concat(" order by LICENSE_LANGUAGES.CODE");
		     
			stmt = con.prepareStatement(sqlStatement);
			
			if (sqlWhere != null)
	        	doBindVariables(stmt, sc);
			
			rs = stmt.executeQuery();
			
			// The fetch size only sets the initial capacity; the list still grows with every row.
			languageList = new ArrayList<Language>(rs.getFetchSize());
			
			while (rs.next())
			{
				// Columns are read in SELECT order, so the index must advance exactly once per
				// column.
				int index = 1;				
									
				Language language = new Language(rs.getLong(index++));
				language.setCode(rs.getString(index++));
				language.setDescription(rs.getString(index++));
				language.setSystemUserID(rs.getLong(index++)); 
				language.setTimestamp(rs.getTimestamp(index++));
			
				languageList.add(language);	
				
			}	
			
		}
		catch (Exception e)
		{
			// The result set and statement are closed in finally whether or not an exception
			// occurs.
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		
		return languageList;
	}
	
// -------------------------------------------------------------------------------
	public ArrayList<Language> getCollection(SelectionCriteria sc) throws ServerArchipelException 
	{		
		// Criteria queries bypass the cache. The null case returns the cached list object itself,
		// not a copy.
		if (sc != null){
			return loadCollection(sc);
		}
		
		// The null check sits inside the lock, so concurrent first callers trigger only one load.
		synchronized(PDLicenseLanguage.class){
			if(licenseLanguages!=null) return licenseLanguages;
			
			licenseLanguages=loadCollection(null);
			return licenseLanguages;
		}
	}
	
// -------------------------------------------------------------------------------
	
	public void refreshLicenseLanguageCache() throws ServerArchipelException{
		
		synchronized (PDLicenseLanguage.class) {

			licenseLanguages = loadCollection(null);
			List<Language> languages = pdLanguage.getCollection(null);

			// The clear runs only after both loads have succeeded, so a load failure leaves the
			// old map in place.
			licenseLanguagesIDs.clear();
			
			// For each language, the first license language with an identical code (contentEquals
			// is case-sensitive) is recorded. Example: languages EN and DE against license
			// languages DE with ID 7 give {DE=7}; EN gets no entry.
			for (Language language : languages)
				for (Language licenseLanguage : licenseLanguages) {
					if (language.getCode().contentEquals(licenseLanguage.getCode())) {
						licenseLanguagesIDs.put(language.getCode(), licenseLanguage.getID());
						break;
					} 
				}
		}
	}
	
// -------------------------------------------------------------------------------
	synchronized public Map<String,Long>getLicenseLanguagesIDs()
	{
		// Returns the live shared map rather than a copy.
		return licenseLanguagesIDs;
	}
	
// -------------------------------------------------------------------------------
	
	public void load(Language obj) throws ServerArchipelException{
		
		// This check is made without the lock; getCollection repeats it under the lock before
		// loading.
		if(licenseLanguages == null)
			getCollection(null);
		
		synchronized(PDLicenseLanguage.class){
			int idx=licenseLanguages.indexOf(obj);
			// A miss reloads the whole table once and then searches again.
			if(idx==-1){
				licenseLanguages=loadCollection(null);
				idx=licenseLanguages.indexOf(obj);
				if(idx==-1)idx=0;
			}
			
			Language language = obj;
			
			// Copies the cached fields into the caller's object; its ID is left as passed in.
			language.setCode(licenseLanguages.get(idx).getCode());
			language.setDescription(licenseLanguages.get(idx).getDescription());
			language.setSystemUserID(licenseLanguages.get(idx).getSystemUserID());
			language.setTimestamp(licenseLanguages.get(idx).getTimestamp());
			
		}
	}
	
// -------------------------------------------------------------------------------
	
	public void loadInfo(PreparedStatement stmt, Language obj) throws Exception{
		// The statement is not used; data comes only from the cache, and unlike load a miss does
		// not trigger a reload.
		if(licenseLanguages==null)getCollection(null);
		
		synchronized(PDLicenseLanguage.class){
			int idx =licenseLanguages.indexOf(obj);
			
			Language language = obj;
			
			language.setCode(licenseLanguages.get(idx).getCode());
			language.setDescription(licenseLanguages.get(idx).getDescription());
			language.setSystemUserID(licenseLanguages.get(idx).getSystemUserID());
			language.setTimestamp(licenseLanguages.get(idx).getTimestamp());
			
		}
	}
	

// -------------------------------------------------------------------------------
	
	
	public long create(PreparedStatement stmt, Language obj, long sysUserID) throws Exception 
	{
	    Language language = obj;
		long id = 0;
		// The ID is taken from getTableNextID and set on obj, so the entry added to the cache
		// carries the new key.
		id=getTableNextID(Transaction.getConnection(),"LICENSE_LANGUAGES");
		
		int index = 1;
		
		stmt.setLong(index++, id);
		obj.setID(id);		
		stmt.setString(index++, language.getCode());
		stmt.setString(index++, language.getDescription());
		stmt.setLong(index++, sysUserID);
		// The index is not incremented because the timestamp is the last parameter.
		stmt.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
	
		stmt.execute();
				
		// The cache is changed only after the insert has run; the new entry is appended unsorted.
		if(licenseLanguages==null)getCollection(null);
			synchronized(PDLicenseLanguage.class){
				licenseLanguages.add(language);
			}
			
			pdLanguage.refreshLicenseLanguageIDToLanguage();
		return id;

	}
// -------------------------------------------------------------------------------
	
	public void store(PreparedStatement stmt, Language obj, long sysUserID) throws Exception
	{
	    Language language = obj;
		int index = 1;
		stmt.setString(index++, language.getCode());
		stmt.setString(index++, language.getDescription());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index, obj.getID());

		int rows=stmt.executeUpdate();
		// When no row matches the ID, an SQLException carrying NO_DATA_FOUND is thrown before the
		// cache is touched.
		if(rows==0) throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
		
		if(licenseLanguages==null)getCollection(null);
		
		synchronized(PDLicenseLanguage.class){
			// Removing and then adding replaces an equal cached entry with the updated object and
			// moves it to the end.
			licenseLanguages.remove(language);
			licenseLanguages.add(language);
		}
		

		pdLanguage.refreshLicenseLanguageIDToLanguage();
	}
	
// -------------------------------------------------------------------------------
	
	public void remove(long id) throws ServerArchipelException
	{
		// The row is deleted first; the cache is patched only if that succeeds.
		super.remove(id);
		
		// Probe object that carries only the ID, used to find the cached entry by equals.
		Language lang = new Language(id);
		
		if(licenseLanguages==null)getCollection(null);
			synchronized(PDLicenseLanguage.class){
				licenseLanguages.remove(lang);
			}
			
			pdLanguage.refreshLicenseLanguageIDToLanguage();
	}
	
// -------------------------------------------------------------------------------
	public static String getDBColumnByPropertyName(String property)
	{
		// Maps property names to columns: "name" maps to DESCRIPTION, and any other name than
		// "code" or "name" throws.
		if ("code".equals(property))
			return "LICENSE_LANGUAGES.CODE"; 				
		else if ("name".equals(property))
			return "LICENSE_LANGUAGES.DESCRIPTION";			
		else
			throw new IllegalArgumentException ("Wrong property : "+property);
	}	
	
	public String getDBColumnByProperty(String property)
	{
		return getDBColumnByPropertyName(property);
	}
	
	public void reset()
	{
		synchronized(PDLicenseLanguage.class){
			// Clears only the list; the code-to-ID map keeps its entries, and the next
			// null-criteria read reloads the list.
			licenseLanguages=null;
		}
	}
	
	/**
	 * Reads the database directly, fills only ID and code, and returns null when no row has that
	 * ID.
	 */
	public Language getLanguageCode(long licenseLanguageID) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection(); 
		 
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Language language = null;
		
		try
		{
			String sqlStatement = "select LICENSE_LANGUAGE_ID, CODE from LICENSE_LANGUAGES where LICENSE_LANGUAGE_ID = ?" ;	
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, licenseLanguageID);
					
			rs = stmt.executeQuery();
			if(rs.next())
			{
				int index = 1;
				
				language = new Language();
				language.setID(rs.getLong(index++));
				language.setCode(rs.getString(index));
			
			}
	
		} 
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return language;		
	}
	
	public boolean existsLicenseLanguage(Language licenseLanguage) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection(); 
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			// Matches on code alone, ignoring ID, so an existing row with the same code counts as
			// a hit.
			String sqlStatement = "select 1 from LICENSE_LANGUAGES LL where LL.CODE = ?";	
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, licenseLanguage.getCode());
					
			rs = stmt.executeQuery();
			// True as soon as one row exists; false when none do.
			return rs.next();
			
		} 
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		
		return false;
	}
}
