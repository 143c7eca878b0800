/*
 * Reads and writes rows of the CLEANROOMPACKINSTRUCTION table as CleanroomPackInstruction objects,
 * each tied to a category (CleanroomPackInstrCat) through CLEANROOMPACKINSTRCAT_ID. The
 * constructor hands the insert, update and delete SQL to PDPOChild and keeps the single-row select
 * in LOAD. create and store both route into createOrStore, which binds the parameters of whichever
 * statement the caller prepared and runs it. loadAll and load map result columns by position, so
 * their read order must follow the column lists of the select builders. All database work uses the
 * connection from Transaction.getConnection.
 */
package obvatia.dal.cleanroom;

import obvatia.bl.PersistentObject;
import obvatia.bl.cleanroom.CleanroomPackInstrCat;
import obvatia.bl.cleanroom.CleanroomPackInstruction;
import obvatia.bl.garment.Image;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCleanroomPackInstruction extends PDPOChild<CleanroomPackInstruction> implements IPDCleanroomPackInstruction {

    /**
     * The SQL builders are static because only static methods can be called in the arguments of
     * super(...).
     */
    public PDCleanroomPackInstruction() {
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
        LOAD = getSQLSelectOneRecord();
    }

    /**
     * Returns every instruction of one category, with any referenced Image loaded in full through
     * genericLoad. Columns are read by position in the order of getSQLSelectAll, so index restarts
     * at 1 for each row; a category with no rows gives an empty list.
     */
    @Override
    public ArrayList<CleanroomPackInstruction> loadAll(long parentID) throws ServerArchipelException {

        // get connection
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;

        CleanroomPackInstruction cleanroomPackInstruction;
        ArrayList<CleanroomPackInstruction> al = null;
        try {
            String loadAll = getSQLSelectAll();
            stmtLoadAll = con.prepareStatement(loadAll);

            // table columns start with 1
            stmtLoadAll.setLong(1, parentID);
            rs = stmtLoadAll.executeQuery();

            al = new ArrayList<>();
            int index;
            while (rs.next()) {
                index = 1;
                cleanroomPackInstruction = new CleanroomPackInstruction(rs.getLong(index++));

                // Parent
                cleanroomPackInstruction.setCleanroomPackInstrCat(new CleanroomPackInstrCat(rs.getLong(index++)));
                cleanroomPackInstruction.setSequenceNumber(rs.getShort(index++));
                cleanroomPackInstruction.setCode(rs.getString(index++));
                cleanroomPackInstruction.setInstruction(rs.getString(index++));

                // getLong gives 0 for a SQL NULL, so wasNull tells a missing image apart from an
                // image with ID 0.
                long imageID = rs.getLong(index++);
                if (rs.wasNull()) {
                    cleanroomPackInstruction.setImage(null);
                } else {
                    cleanroomPackInstruction.setImage(new Image(imageID));
                    // load image
                    genericLoad(cleanroomPackInstruction.getImage(), Image.class);
                }

                // helper data
                cleanroomPackInstruction.setSystemUserID(rs.getLong(index++));
                // TIMESTAMP is the eighth and last column, so index is not advanced after it.
                cleanroomPackInstruction.setTimestamp(rs.getTimestamp(index));

                al.add(cleanroomPackInstruction);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtLoadAll);
        }
        return al;
    }

    /**
     * Fills the given object in place from the row whose ID it already carries. No row raises
     * SQLException with NO_DATA_FOUND as vendor code, which goes through
     * ExceptionHandlerServer.handle like any other failure. Unlike loadAll, the Image is only set
     * with its ID and is not loaded through genericLoad.
     */
    @Override
    public void load(CleanroomPackInstruction cleanroomPackInstruction) throws ServerArchipelException {

        int index = 1;
        // get connection
        Connection con = Transaction.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            String sqlStatement = getSQLSelectOneRecord();
            stmt = con.prepareStatement(sqlStatement);

            // table columns start with 1
            stmt.setLong(1, cleanroomPackInstruction.getID());

            rs = stmt.executeQuery();

            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // Parent
            index = 2;

            // column 1 is the id, which is already known
            cleanroomPackInstruction.setCleanroomPackInstrCat(new CleanroomPackInstrCat(rs.getLong(index++)));
            cleanroomPackInstruction.setSequenceNumber(rs.getShort(index++));
            cleanroomPackInstruction.setCode(rs.getString(index++));
            cleanroomPackInstruction.setInstruction(rs.getString(index++));

            long imageID = rs.getLong(index++);
            if (rs.wasNull()) {
                cleanroomPackInstruction.setImage(null);
            } else {
                cleanroomPackInstruction.setImage(new Image(imageID));
            }

            cleanroomPackInstruction.setSystemUserID(rs.getLong(index++));
            cleanroomPackInstruction.setTimestamp(rs.getTimestamp(index));

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Binds one instruction to the prepared insert or update and runs it. On create the new ID
     * goes first (1 ID, 2 category, 3 sequence, 4 code, 5 instruction, 6 image, 7 user, 8
     * timestamp), matching getSQLInsert; on store the same fields take 1 to 7 and the ID goes last
     * at 8, matching the where clause of getSQLUpdate. Returns the new ID on create and 0 on
     * store.
     */
    public long createOrStore(PreparedStatement stmt, long parentID, CleanroomPackInstruction cleanroomPackInstruction,
            long sysUserID, boolean createOperation) throws SQLException {

        long id = 0;
        int index = 1;

        if (createOperation) {
            try {
                // A failure to get the next ID becomes an SQLException with the resource bundle
                // text, so this method only throws SQLException; setID is then not called.
                id = getTableNextID("CLEANROOMPACKINSTRUCTION");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            cleanroomPackInstruction.setID(id);
            stmt.setLong(index++, cleanroomPackInstruction.getID());
        }

        // Parent
        // without a given parent, fall back to the category of the instruction
        if (parentID == -1 && cleanroomPackInstruction.getCleanroomPackInstrCat() != null) {
            parentID = cleanroomPackInstruction.getCleanroomPackInstrCat().getID();
        }
        stmt.setLong(index++, parentID);

        // The sequence number is taken anew on create, so a new row goes to the end of its
        // category; with existing numbers 1..4 the row gets 5. A store keeps the given number.
        long sequenceNr = createOperation ? getNextSequenceNumber(parentID) : cleanroomPackInstruction.getSequenceNumber();
        stmt.setLong(index++, sequenceNr);
        stmt.setString(index++, cleanroomPackInstruction.getCode());
        stmt.setString(index++, cleanroomPackInstruction.getInstruction());

        if (cleanroomPackInstruction.getImage() == null) {
            // A missing image is written as NULL, which load and loadAll read back as a null Image
            // through wasNull.
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, cleanroomPackInstruction.getImage().getID());
        }

        // helper data
        stmt.setLong(index++, sysUserID);
        // The timestamp is always the time of writing, not the value held in the object.
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));

        // depending of the operation type, we will have the last field differently
        if (createOperation == false) {
            stmt.setLong(index, cleanroomPackInstruction.getID());
        }

        int rows = stmt.executeUpdate();

        // Only store checks the row count: an update that matches no ID gives 0 rows and raises
        // NO_DATA_FOUND, while an insert is not checked.
        if (createOperation == false) {
            if (rows == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        }

        return id;
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, CleanroomPackInstruction cleanroomPackInstruction, long sysUserID) throws SQLException {
        return createOrStore(stmt, parentID, cleanroomPackInstruction, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, CleanroomPackInstruction cleanroomPackInstruction, long sysUserID) throws SQLException {
        createOrStore(stmt, parentID, cleanroomPackInstruction, sysUserID, false);
    }

    /**
     * The parent is the ID of the category held by the instruction.
     */
    @Override
    public long getParentID(PersistentObject po) {
        CleanroomPackInstruction cleanroompackinstruction = (CleanroomPackInstruction) po;
        return cleanroompackinstruction.getCleanroomPackInstrCat().getID();
    }

    @Override
    public String getErrorMessage(PersistentObject po) {
        CleanroomPackInstruction cleanroompackinstruction = (CleanroomPackInstruction) po;
        return cleanroompackinstruction.toString();
    }

    /**
     * Returns one more than the highest sequence number in the category. A max() without group by
     * yields one row; for an empty category it is NULL, getInt reads 0 and the result is 1, and
     * with numbers 1, 2 and 7 it returns 8. On any error it only logs and returns 1.
     */
    public int getNextSequenceNumber(long cleanroomPackInstructionCatID) {

        // Obtain database connection
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = null;

        try {
            // will retrieve the maximum number from the database
            sqlStatement = "select max(a.SEQUENCENUMBER) from CLEANROOMPACKINSTRUCTION a where a.CLEANROOMPACKINSTRCAT_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, cleanroomPackInstructionCatID);

            // Execute statement
            rs = stmt.executeQuery();

            // If there is No record, then this is the first instruction of the category
            if (rs.next() == false) {
                return 1;
            }

            return rs.getInt(1) + 1;

        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
        } finally {
            DbUtils.close(rs, stmt);
        }
        return 1;
    }

    /**
     * The select list fixes the positions loadAll reads; where 0 = 0 always holds, so only the
     * category ID bound at parameter 1 filters the rows.
     */
    private static String getSQLSelectAll() {
        String sqlStatement = " select CLEANROOMPACKINSTRUCTION_ID, CLEANROOMPACKINSTRCAT_ID, SEQUENCENUMBER, "
                + "CODE, INSTRUCTION, IMAGE_ID, SYSTEMUSER_ID, "
                + "TIMESTAMP "
                + " from CLEANROOMPACKINSTRUCTION "
                + " where 0 = 0 "
                + "and CLEANROOMPACKINSTRCAT_ID = ? ";
        return sqlStatement;
    }

    private static String getSQLSelectOneRecord() {
        String sqlStatement = " select CLEANROOMPACKINSTRUCTION_ID, CLEANROOMPACKINSTRCAT_ID, SEQUENCENUMBER, "
                + "CODE, INSTRUCTION, IMAGE_ID, SYSTEMUSER_ID, "
                + "TIMESTAMP "
                + " from CLEANROOMPACKINSTRUCTION "
                + " where CLEANROOMPACKINSTRUCTION_ID = ?";
        return sqlStatement;
    }

    /**
     * The count given to getParams matches the eight listed columns, with the ID first, as
     * createOrStore binds on create.
     */
    private static String getSQLInsert() {
        String sqlStatement = " insert into CLEANROOMPACKINSTRUCTION "
                + " (CLEANROOMPACKINSTRUCTION_ID, CLEANROOMPACKINSTRCAT_ID, SEQUENCENUMBER, "
                + "CODE, INSTRUCTION, IMAGE_ID, "
                + "SYSTEMUSER_ID, TIMESTAMP )"
                + " values ( " + getParams(8) + " )";
        return sqlStatement;
    }

    /**
     * The ID sits in the where clause as the eighth and last parameter, after the seven set
     * columns, which is why createOrStore binds it last on store.
     */
    private static String getSQLUpdate() {
        String sqlStatement = " update CLEANROOMPACKINSTRUCTION "
                + " set  CLEANROOMPACKINSTRCAT_ID = ?, SEQUENCENUMBER = ?, "
                + "CODE = ?, INSTRUCTION = ?, IMAGE_ID = ?, "
                + "SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where CLEANROOMPACKINSTRUCTION_ID = ? ";
        return sqlStatement;
    }

    private static String getSQLDelete() {
        String sqlStatement = " delete from CLEANROOMPACKINSTRUCTION "
                + " where CLEANROOMPACKINSTRUCTION_ID = ? ";
        return sqlStatement;
    }
}
