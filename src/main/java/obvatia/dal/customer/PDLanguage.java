/*
 * Reads and writes rows of the LANGUAGES table and keeps a class-wide cached list of all
 * languages, plus a map from license-language IDs to full languages. Reads with no criteria and
 * the single-object load paths take their data from the cached list, filling it from the database
 * on first use, while create, store and remove update the database and then patch the list and
 * rebuild the map. Every cache touch locks on PDLanguage.class, so all instances share one list
 * and one map. After a create or store, the hook methods keep the matching license language in
 * step, and a create also seeds menu item descriptions for the new language.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.session.RestAppServerCache;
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
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

/**
 * Implements the language persistence contract on top of PersistenceDelegate, whose CREATE, LOAD,
 * STORE and REMOVE templates are set in the constructor.
 */
@Repository
public final class PDLanguage extends PersistenceDelegate<Language> implements IPDLanguage {
    /**
     * Shared cache of every LANGUAGES row in code order; null means not yet loaded or reset, and
     * the next no-criteria read reloads it.
     */
    private static ArrayList<Language> languages = null;
    /**
     * Maps a license language ID to the LANGUAGES entry with the same code; rebuilt as a whole by
     * refreshLicenseLanguageIDToLanguage.
     */
    private static Map<Long,Language> licenseLanguageIDToLanguage = new HashMap<>();
    /**
     * Receives an ID-keyed copy of the language list whenever refreshLanguageCache runs.
     */
    private RestAppServerCache restAppServerCache;
    /**
     * License-language persistence used to mirror code and description changes and to build the
     * license-ID map.
     */
    private IPDLicenseLanguage pdLicenseLanguage;

    public PDLanguage() {
        // Column order here fixes the bind order in create: ID, code, description, legacy code,
        // translate flag, user ID, timestamp, system-user flag, eight values in all.
        this.CREATE = "insert into LANGUAGES (language_id, code, description, legacylanguagecode, translatedescription, systemuser_id "
                + "\t, timestamp, useforsystemuser) values ("
                + getParams(8) + ")";

        this.LOAD = "select language_id, code, description, legacylanguagecode, translatedescription, systemuser_id "
                + "\t, timestamp, useforsystemuser from LANGUAGES where language_id = ? ";

        // The language ID is the last placeholder, after the seven updated columns, which is why
        // store binds it last.
        this.STORE = "update LANGUAGES set code = ?, description = ?, legacylanguagecode = ?, translatedescription = ?, "
                + "\tsystemuser_id = ?, timestamp = ?, useforsystemuser = ?   where language_id = ? ";

        this.REMOVE = "delete from LANGUAGES where language_id = ? ";
    }

    /**
     * Builds the SELECT, adds a WHERE clause only when the criteria produce one, and always sorts
     * by code. Boolean columns are stored as "Y"/"N" text, so anything other than exactly "Y",
     * including null, reads as false.
     */
    @Override
    public ArrayList<Language> loadCollection(SelectionCriteria sc) throws ServerArchipelException {
        ArrayList<Language> languagesLocal = null;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = "select LANGUAGE_ID, CODE, DESCRIPTION "
                    + ",LEGACYLANGUAGECODE, TRANSLATEDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP, USEFORSYSTEMUSER from LANGUAGES ";
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat("WHERE " + sqlWhere);
            }
            sqlStatement = sqlStatement.concat(" ORDER BY LANGUAGES.CODE");
            stmt = con.prepareStatement(sqlStatement);
            // Binding must be skipped when there is no WHERE clause, because the statement then
            // has no placeholders.
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            // The fetch size is only an initial capacity hint; the list grows as rows are added.
            languagesLocal = new ArrayList<Language>(rs.getFetchSize());
            while (rs.next()) {
                Language language = new Language();
                language.setID(rs.getLong(1));
                language.setCode(rs.getString(2));
                language.setDescription(rs.getString(3));
                language.setLegacyLanguageCode(rs.getString(4));
                language.setTranslateDescription("Y".equals(rs.getString(5)));
                language.setSystemUserID(rs.getLong(6));
                language.setTimestamp(rs.getTimestamp(7));
                language.setUseForSystemUser("Y".equals(rs.getString(8)));
                languagesLocal.add(language);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return languagesLocal;
    }

    /**
     * With non-null criteria the query always runs and the cache is left untouched; with null the
     * cached list is returned, loading it first if needed. The returned list is the shared cache
     * object itself, so callers that change it change the cache.
     */
    @Override
    public ArrayList<Language> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        synchronized (PDLanguage.class) {
            if (sc != null) {
                return (loadCollection(sc));
            } else if (languages != null) {
                return languages;
            }

            languages = loadCollection(null);
            return (languages);
        }
    }

    /**
     * Reloads the list, rebuilds the license map, then publishes the list to the REST cache as a
     * concurrent map from ID to the same Language objects. All three steps run under one lock so
     * readers never see them half done.
     */
    @Override
    public void refreshLanguageCache() throws ServerArchipelException {
        synchronized (PDLanguage.class) {
            languages = loadCollection(null);
            refreshLicenseLanguageIDToLanguage();
            restAppServerCache.setLanguages(languages.stream().collect(Collectors.toConcurrentMap(PersistentObject::getID, Function.identity())));
        }
    }

    /**
     * Copies every field except the ID from the cached entry equal to obj. On a miss the list is
     * reloaded once; if obj is still missing, index 0 is used, so obj receives the fields of the
     * first language in code order.
     */
    @Override
    public void load(Language obj) throws ServerArchipelException {
        // Loads the cache outside the lock; getCollection takes the same lock itself.
        if (languages == null) {
            getCollection(null);
        }
        synchronized (PDLanguage.class) {

            int index = languages.indexOf(obj);
            if (index == -1) {
                this.languages = loadCollection(null);
                index = (this.languages) != null ? this.languages.indexOf(obj) : -1;
                if (index == -1) {
                    index = 0;
                }
            }
            Language lang = obj;
            lang.setCode(languages.get(index).getCode());
            lang.setDescription(languages.get(index).getDescription());
            lang.setLegacyLanguageCode(languages.get(index).getLegacyLanguageCode());
            lang.setTranslateDescription(languages.get(index).isTranslateDescription());
            lang.setSystemUserID(languages.get(index).getSystemUserID());
            lang.setTimestamp(languages.get(index).getTimestamp());
            lang.setUseForSystemUser(languages.get(index).isUseForSystemUser());
        }
    }

    /**
     * Fills obj from the cache just like load, but with no reload and no fallback when obj is not
     * found; the statement argument is not used.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, Language obj) throws Exception {
        if (languages == null) {
            getCollection(null);
        }
        synchronized (PDLanguage.class) {
            int index = languages.indexOf(obj);
            Language lang = obj;
            lang.setCode(languages.get(index).getCode());
            lang.setDescription(languages.get(index).getDescription());
            lang.setLegacyLanguageCode(languages.get(index).getLegacyLanguageCode());
            lang.setTranslateDescription(languages.get(index).isTranslateDescription());
            lang.setSystemUserID(languages.get(index).getSystemUserID());
            lang.setTimestamp(languages.get(index).getTimestamp());
            lang.setUseForSystemUser(languages.get(index).isUseForSystemUser());
        }
    }

    /**
     * Takes the next ID for LANGUAGES from the connection before inserting and stores it on obj,
     * so the caller and the cache see the new ID. The timestamp is the current server time, not a
     * value taken from obj.
     */
    @Override
    public long create(PreparedStatement stmt, Language obj, long sysUserID) throws Exception {
        int index = 1;
        Language lang = obj;
        long id = 0L;
        id = getTableNextID(Transaction.getConnection(), "LANGUAGES");
        stmt.setLong(index++, id);
        obj.setID(id);
        stmt.setString(index++, lang.getCode());
        stmt.setString(index++, lang.getDescription());
        stmt.setString(index++, lang.getLegacyLanguageCode());
        stmt.setString(index++, (lang.isTranslateDescription()) ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setString(index++, (lang.isUseForSystemUser()) ? "Y" : "N");
        stmt.execute();
        // Appends the new language to the cached list, so the list stays sorted by code only until
        // the next reload; the license map is then rebuilt because a new code may now match a
        // license language.
        synchronized (PDLanguage.class) {
            languages.add(lang);
            refreshLicenseLanguageIDToLanguage();
        }
        return id;
    }

    /**
     * Copies each menu item's dialog description, in the license language with the same code, into
     * MENUITEM_DESC for the new language. The NOT EXISTS clause skips pairs that already have a
     * row, so running it twice adds no duplicates.
     */
    private void addMenuItemDescriptionsForNewLanguage(String languageCode) throws ServerArchipelException {
        String sqlStatement = " insert into MENUITEM_DESC\r\n" +
                " (MENUITEM_ID, LANGUAGE_ID, DESCRIPTION, SYSTEMUSER_ID, timestamp)\r\n" +
                " select MI.MENUITEM_ID,\r\n" +
                "        L.LANGUAGE_ID,\r\n" +
                "        DD.DESCRIPTION,\r\n" +
                "        ?,\r\n" +
                "        CURRENT_TIMESTAMP\r\n" +
                "   from MENUITEM MI\r\n" +
                "   join DIALOGS_DESC DD\r\n" +
                "     on DD.DIALOG_ID = MI.DIALOG_ID\r\n" +
                "   join LICENSE_LANGUAGES LL\r\n" +
                "     on DD.LICENSE_LANGUAGE_ID = LL.LICENSE_LANGUAGE_ID\r\n" +
                "   join LANGUAGES L\r\n" +
                "     on L.CODE = LL.CODE\r\n" +
                "  where LL.CODE = ?\r\n" +
                "    and not exists (select 1\r\n" +
                "           from MENUITEM_DESC MID\r\n" +
                "          where MID.MENUITEM_ID = MI.MENUITEM_ID\r\n" +
                "            and MID.LANGUAGE_ID = L.LANGUAGE_ID)\r\n";
        int index = 1;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(sqlStatement);
            // First placeholder is the session user's ID written as SYSTEMUSER_ID; the second is
            // the language code matched against LICENSE_LANGUAGES.CODE.
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setString(index, languageCode);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Binds the seven updatable columns, then the ID for the WHERE clause. If no row was updated,
     * a SQLException carrying the handler's no-data code is thrown and the cache is not changed.
     */
    @Override
    public void store(PreparedStatement stmt, Language obj, long sysUserID) throws Exception {
        Language lang = obj;
        int index = 1;
        stmt.setString(index++, lang.getCode());
        stmt.setString(index++, lang.getDescription());
        stmt.setString(index++, lang.getLegacyLanguageCode());
        stmt.setString(index++, (lang.isTranslateDescription()) ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setString(index++, (lang.isUseForSystemUser()) ? "Y" : "N");
        stmt.setLong(index, obj.getID());
        int rows = stmt.executeUpdate();
        if (rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        // Removing and re-adding swaps out the old cached object, which is found through Language
        // equality, for the updated one; the replaced entry moves to the end of the list.
        synchronized (PDLanguage.class) {
            languages.remove(lang);
            languages.add(lang);
            refreshLicenseLanguageIDToLanguage();
        }

    }

    /**
     * Deletes the row first through the base class, then drops the matching entry from the cache
     * by building a Language with only the ID.
     */
    @Override
    public void remove(long id) throws ServerArchipelException {
        super.remove(id);
        Language lang = new Language(id);
        synchronized (PDLanguage.class) {
            languages.remove(lang);
            refreshLicenseLanguageIDToLanguage();
        }
    }

    /**
     * Maps a sort or filter property name to its qualified column, for example "name" gives
     * LANGUAGES.DESCRIPTION. Any unknown name throws IllegalArgumentException, and a null name
     * throws NullPointerException from equals.
     */
    public static String getDBColumnByPropertyName(String property) {
        if (property.equals("code")) {
            return "LANGUAGES.CODE";
        } else if (property.equals("name")) {
            return "LANGUAGES.DESCRIPTION";
        } else if (property.equals("legacycode")) {
            return "LANGUAGES.LEGACYLANGUAGECODE";
        } else if (property.equals("translatedescription")) {
            return "LANGUAGES.TRANSLATEDESCRIPTION";
        } else if (property.equals("useforsystemuser")) {
            return "LANGUAGES.USEFORSYSTEMUSER";
        } else {
            throw new IllegalArgumentException("Wrong property : " + property);
        }
    }

    @Override
    public String getDBColumnByProperty(String property) {
        return getDBColumnByPropertyName(property);
    }

    /**
     * Only drops the language list, so the next no-criteria read reloads it; the license map is
     * kept.
     */
    @Override
    public void reset() {
        synchronized (PDLanguage.class) {
            languages = null;
        }
    }

    /**
     * Joins CUSTOMER to LANGUAGES through the customer's language ID. If no row matches, it
     * returns an empty Language rather than null; if several rows match, the last one wins.
     */
    @Override
    public Language getLanguageForCustomer(long customerID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Language language = new Language();
        try {
            // Column order differs from loadCollection: the translate flag is column 4 and the
            // legacy code column 6, and the reads below follow this order.
            String sqlStatement = "SELECT LANGUAGES.LANGUAGE_ID, LANGUAGES.CODE, LANGUAGES.DESCRIPTION, LANGUAGES.TRANSLATEDESCRIPTION, LANGUAGES.SYSTEMUSER_ID, LANGUAGES.LEGACYLANGUAGECODE, LANGUAGES.TIMESTAMP, LANGUAGES.USEFORSYSTEMUSER FROM LANGUAGES, CUSTOMER WHERE CUSTOMER.CUSTOMER_ID = ? AND LANGUAGES.LANGUAGE_ID = CUSTOMER.LANGUAGE_ID";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                language.setID(rs.getLong(1));
                language.setCode(rs.getString(2));
                language.setDescription(rs.getString(3));
                language.setTranslateDescription("Y".equals(rs.getString(4)));
                language.setSystemUserID(rs.getLong(5));
                language.setLegacyLanguageCode(rs.getString(6));
                language.setTimestamp(rs.getTimestamp(7));
                language.setUseForSystemUser("Y".equals(rs.getString(8)));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return language;
    }

    /**
     * Picks the lowest language ID whose code starts with the given prefix and is flagged for
     * translation, for example "en" matches "en", "en_GB" and so on. The rest of the fields are
     * then filled through loadInfo.
     */
    @Override
    public Language getDefaultLanguageForMenu(String code) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Language language = null;
        try {
            String sqlStatement = "SELECT MIN(LANGUAGE_ID) FROM LANGUAGES WHERE CODE LIKE ? AND TRANSLATEDESCRIPTION = 'Y' ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setString(1, code + "%");
            rs = stmt.executeQuery();
            if (rs.next()) {
                language = new Language();
                language.setID(rs.getLong(1));
                loadInfo(language);
            } else {
                DbUtils.close(rs, stmt);
                sqlStatement = "SELECT MIN(LANGUAGE_ID) FROM LANGUAGES ";
                stmt = con.prepareStatement(sqlStatement);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    language = new Language();
                    language.setID(rs.getLong(1));
                    loadInfo(language);
                } else {
                    Exception e = new Exception("No languages found !");
                    ExceptionHandlerServer.handle(e);
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return language;
    }
    
    /**
     * Returns every language whose code starts with languageCode, with the exact code plus "_"
     * plus country sorted first. For example "de" and "CH" match all codes starting with "de" and
     * put "de_CH" at the top. Only ID, code, description and translate flag are filled.
     */
    @Override
    public ArrayList<Language> getAllLanguagesForCode(String languageCode, String firstCountryToCheckOn) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<Language> languagesByCode = null;
        try {
            String sqlStatement = "SELECT l.language_id, l.code, l.description, l.translatedescription \n" +
        			"FROM LANGUAGES l \n" +
                    "WHERE l.code LIKE ? \n" +
                    "ORDER BY (CASE WHEN l.code = ? THEN 0 ELSE 1 END) ";
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setString(idx, languageCode + "%");
            // The "_" here is part of an equality comparison, not a LIKE pattern, so it matches
            // only a literal underscore.
            stmt.setString(++idx, languageCode + "_" + firstCountryToCheckOn);
            rs = stmt.executeQuery();
            languagesByCode = new ArrayList<>(rs.getFetchSize());
            Language language = null;
            while(rs.next()) {
            	idx = 1;
            	language = new Language(rs.getLong(idx++));
            	language.setCode(rs.getString(idx++));
                language.setDescription(rs.getString(idx++));
                language.setTranslateDescription("Y".equalsIgnoreCase(rs.getString(idx++)));
                languagesByCode.add(language);
            } 
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return languagesByCode;
    }

    /**
     * Uses LIKE without adding wildcards, so a plain code matches exactly while any "%" or "_" in
     * the argument act as wildcards. Takes only the first row, then fills the rest from the cache;
     * returns null if nothing matches.
     */
    @Override
    public Language getLanguageForCode(String code) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Language language = null;
        try {
            String sqlStatement = "SELECT LANGUAGE_ID FROM LANGUAGES WHERE CODE LIKE ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setString(1, code);
            rs = stmt.executeQuery();
            if (rs.next()) {
                language = new Language();
                language.setID(rs.getLong(1));
                loadInfo(language);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return language;
    }

    /**
     * Returns a Language with only ID and code set, or null when the ID is not present.
     */
    @Override
    public Language getLanguageCode(long languageID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Language language = null;
        try {
            String sqlStatement = "SELECT LANGUAGE_ID, CODE FROM LANGUAGES WHERE LANGUAGE_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, languageID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                language = new Language();
                language.setID(rs.getLong(1));
                language.setCode(rs.getString(2));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return language;
    }

    /**
     * Resolves a plant's language through the PLANT row with that code; only ID and code are
     * filled, and only the first matching row is used.
     */
    @Override
    public Language getLanguageForPlantCode(String plantCode) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Language language = null;
        try {
            String sqlStatement = "select L.LANGUAGE_ID, L.CODE\r\n" +
                    "  from LANGUAGES L, PLANT P\r\n" +
                    " where L.LANGUAGE_ID = P.LANGUAGE_ID\r\n" +
                    "   and P.CODE = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setString(1, plantCode);
            rs = stmt.executeQuery();
            if (rs.next()) {
                int index = 1;
                language = new Language(rs.getLong(index++));
                language.setCode(rs.getString(index));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return language;
    }

    /**
     * Runs after a new language row is created: makes sure a license language with the same code
     * and description exists (the -1 ID marks it as not yet stored), then seeds menu item
     * descriptions for the new code.
     */
    @Override
    protected void actionsAfterCreatePO(Language language) throws ServerArchipelException {
        Language licenseLanguage = new Language(-1L);
        licenseLanguage.setCode(language.getCode());
        licenseLanguage.setDescription(language.getDescription());

        if(!pdLicenseLanguage.existsLicenseLanguage(licenseLanguage)) {
            pdLicenseLanguage.create(licenseLanguage);
        }
        //Add menu item descriptions for the new language
        addMenuItemDescriptionsForNewLanguage(language.getCode());
    }

    /**
     * Finds the license language ID for the stored language's code, loads that record, overwrites
     * its code and description, then updates it if it exists or creates it if not.
     */
    @Override
    protected void actionsAfterStorePO(Language language) throws ServerArchipelException {
        Language licenseLanguage = new Language(pdLicenseLanguage.getLicenseLanguagesIDs().get(language.getCode()));
        pdLicenseLanguage.load(licenseLanguage);
        licenseLanguage.setCode(language.getCode());
        licenseLanguage.setDescription(language.getDescription());

        if(pdLicenseLanguage.existsLicenseLanguage(licenseLanguage)) {
            pdLicenseLanguage.store(licenseLanguage);
        } else {
            pdLicenseLanguage.create(licenseLanguage);
        }
    }

	/**
	 * Builds the map on first use when it is empty; it is also rebuilt when it is legitimately
	 * empty because no license language matched.
	 */
	@Override
	public Map<Long, Language> getLicenseLanguageIDToLanguage() throws ServerArchipelException {
			if(licenseLanguageIDToLanguage.isEmpty()) {
				refreshLicenseLanguageIDToLanguage();
			}
			return licenseLanguageIDToLanguage;
	}
	
	/**
	 * For each license language, looks up the LANGUAGES row with the same code and puts a
	 * cache-filled copy under the license ID. Codes with no matching language are skipped. load
	 * takes the same class lock again, which Java's reentrant monitors allow.
	 */
	@Override
	public void refreshLicenseLanguageIDToLanguage() throws ServerArchipelException {
		synchronized (PDLanguage.class) {
			licenseLanguageIDToLanguage.clear();
			List<Language> licenseLanguages = pdLicenseLanguage.getCollection(null);
			for (Language licenseLanguage : licenseLanguages) {
				// A lookup failure is turned into -1 by getLanguageIDForCode, so one bad code
				// skips that entry instead of ending the loop.
				long languageID = getLanguageIDForCode(licenseLanguage.getCode());
				if (languageID <= 0) {
					continue;
				}
				Language language = new Language(languageID);
				load(language);
				licenseLanguageIDToLanguage.put(licenseLanguage.getID(), language);
			}
		}
		
	}

	/**
	 * Returns the matching language's ID, or -1 both when no row matches and when the lookup
	 * throws ServerArchipelException.
	 */
	private long getLanguageIDForCode(String languageCode) {
		try {
			Language language = getLanguageForCode(languageCode);
			if(language == null) return -1;
			else return language.getID();
		} catch (ServerArchipelException sae) {
			return -1;
		}
	}
}
