/*
 * Reads and writes WORKFLOW rows and their descriptions, associations and steps. The constructor
 * puts the insert, update, delete and single-row select templates into the CREATE, STORE, REMOVE
 * and LOAD fields inherited from PersistenceDelegate. create and store both go through
 * createOrStore, which binds the row values and then saves the descriptions through the helper.
 * The after-create and after-store hooks then save steps, business units and user groups with
 * genericStoreAll. Read methods map each result row into a Workflow and run a separate description
 * load for every workflow. getWorkflowForWizardMenu assembles a full workflow, including step
 * dialogs and the current user's access rights.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.Workflow;
import obvatia.bl.applicationaccess.WorkflowStep;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDWorkflow extends PersistenceDelegate<Workflow> implements IPDWorkflow
{
  /**
   * Set up in initialize with "WORKFLOW_DESC". It loads the descriptions for each workflow that is
   * read and stores them after each insert or successful update.
   */
  private final DescriptionObjectPDHelper pdDescriptionObject;
  /**
   * Together with the fields below, these are the collaborators used by loadDetails,
   * getWorkflowForWizardMenu and setDialogAccessRights.
   */
  private IPDWorkflowStep pdWorkflowStep;
  private IPDBusinessUnitPerWorkflow pdBusinessUnitPerWorkflow;
  private IPDUserGroupPerWorkflow pdUserGroupPerWorkflow;
  private IPDDialogs pdDialogs;
  private IPDMenuItem pdMenuItem;


  /**
   * Constructeur de la classe
   * @param pdDescriptionObject {@link DescriptionObjectPDHelper}
   */
  @Autowired
  public PDWorkflow(DescriptionObjectPDHelper pdDescriptionObject)
  {
    this.pdDescriptionObject = pdDescriptionObject;
    // The order of placeholders in these templates must match the binding order in createOrStore
    // and loadInfo.
    CREATE = getSQLInsert();
    STORE = getSQLUpdate();
    REMOVE = getSQLDelete();
    LOAD = getSQLSelectOneRecord();
  }

  @PostConstruct
  public void initialize()
  {
    // @PostConstruct runs this once after construction, so the helper is set to the workflow
    // description table before this bean's methods use it.
    pdDescriptionObject.initialize("WORKFLOW_DESC");
  }
  /**
   * Retourne une collection de <b> Workflow </b>
   * correspondant a la cl<02>au format SQL (SelectionCriteria) specifiee.
   *
   * @param sc cl<02> de la requ<65>e.
   * @return une collection de <b> Workflow </b>.
   * @throws ServerArchipelException par Exception lanc<6E>e dans la requ<71>te ou par le recordset.
   */
  @Override
  public ArrayList<Workflow> getCollection(SelectionCriteria sc) throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<Workflow> workflows = null;

    try
    {
      // The base query ends with "where 0 = 0", so any filter can simply be appended with AND. The
      // ORDER BY has to be added after the filter.
      String sqlStatement = getSQLSelectAll();
      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null)
        sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      sqlStatement += " order by DISPLAYSEQUENCE, CODE asc";
      stmt = con.prepareStatement(sqlStatement);
      // Values from sc are bound only when a filter part was added, because without one the
      // statement has no placeholders.
      if (sqlWhere != null)
        doBindVariables(stmt, sc);
      rs = stmt.executeQuery();
      // The fetch size is only an initial capacity; the list grows as rows are added.
      workflows = new ArrayList<>(rs.getFetchSize());
      while(rs.next())
      {
        // Column 1 is the id, so index starts at 2 (CODE). Column 7 is the step-count subquery and
        // becomes numberOfSteps.
        long id = rs.getLong(1);
        int index = 1;
        index ++;
        Workflow workflow = new Workflow(id);
        workflow.setCode(rs.getString(index++));
        workflow.setDisplaySequence(rs.getInt(index++));
        workflow.setActive("Y".equals(rs.getString(index++)));
        workflow.setSystemUserID(rs.getLong(index++));
        workflow.setTimestamp(rs.getTimestamp(index++));
        workflow.setNumberOfSteps(rs.getShort(index++));
        // This issues one extra description query per returned row.
        workflow.setAllDescriptions(pdDescriptionObject.loadDescriptions(workflow.getID()));
        workflows.add(workflow);
      }
    }
    catch (Exception e)
    {
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return workflows;
  }

  @Override
  public void loadInfo(PreparedStatement stmt, Workflow workflow) throws Exception
  {
    int index = 1;
    ResultSet rs = null;

    try
    {
      // Binds the only placeholder of LOAD. The select has no step-count column, so numberOfSteps
      // is not set here.
      stmt.setLong(1, workflow.getID());
      rs = stmt.executeQuery();
      if (rs.next())
      {
        // Skips column 1 (WORKFLOW_ID), which the object already holds.
        index = 2;
        workflow.setCode(rs.getString(index++));
        workflow.setDisplaySequence(rs.getInt(index++));
        workflow.setActive("Y".equals(rs.getString(index++)));
        workflow.setSystemUserID(rs.getLong(index++));
        workflow.setTimestamp(rs.getTimestamp(index++));
        workflow.setAllDescriptions(pdDescriptionObject.loadDescriptions(workflow.getID()));
      }
      else
      {
        // When no row matches, NO_DATA_FOUND is passed as the vendor error code of the
        // SQLException.
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
    }
    finally
    {
      DbUtils.close(rs);
    }
  }

  @Override
  public void loadDetails(Workflow workflow) throws ServerArchipelException
  {
    // Fills both association lists from their delegates, keyed by the workflow id.
    workflow.setBusinessUnitsPerWorkflow(pdBusinessUnitPerWorkflow.getBusinessUnitPerWorkflow(workflow.getID()));
    workflow.setUserGroupsPerWorkflow(pdUserGroupPerWorkflow.getUserGroupsPerWorkflow(workflow.getID()));

  }

  public long createOrStore(PreparedStatement stmt, Workflow workflow, long sysUserID, boolean createOperation) throws Exception
  {
    long id = 0;
    int index = 1;

    if (createOperation)
    {
      try
      {
        // On create, the new id is fetched, stored on the object and bound at position 1, and
        // index moves on so every later value shifts by one. For example, create binds 1=id,
        // 2=code … 6=timestamp, while update binds 1=code … 5=timestamp and 6=id for the WHERE
        // clause.
        id = getTableNextID(Transaction.getConnection(), "WORKFLOW");
      }
      catch (Exception ex)
      {
        // Any failure to get the id is turned into an SQLException with the localized message.
        throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
      }
      workflow.setID(id);
      stmt.setLong(1, workflow.getID());
      index++;
    }

    stmt.setString(index++, workflow.getCode());
    stmt.setInt(index++, workflow.getDisplaySequence());
    stmt.setString(index++, workflow.isActive() ? "Y" : "N");
    stmt.setLong(index++, sysUserID);
    // The stored timestamp is always the server's current time, not the value held by the object.
    stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

    if (!createOperation)
      stmt.setLong(index++, workflow.getID());

    // Execution de la requete de mise a jour.
    int rows = stmt.executeUpdate();

    // An update that touches zero rows is reported as NO_DATA_FOUND. Descriptions are written only
    // after the row itself has been inserted or updated.
    if (!createOperation && rows == 0) // Object not found.
    {
      throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }
    else
    {
      pdDescriptionObject.storeDescriptions(workflow.getID(), sysUserID, workflow.getAllDescriptions());
    }
    // Returns the new id on create and 0 on update.
    return id;
  }

  @Override
  public long create(PreparedStatement stmt, Workflow workflow, long sysUserID) throws Exception
  {
    return createOrStore(stmt, workflow, sysUserID, true);
  }

  @Override
  public void store(PreparedStatement stmt, Workflow workflow, long sysUserID) throws Exception
  {
    createOrStore(stmt, workflow, sysUserID, false);
  }

  /**
   * Runs after the workflow row is created. Each step gets its workflow back-reference before
   * saving, and each child collection is copied into an ArrayList and saved under the workflow id.
   * A null or empty collection leads to no genericStoreAll call for it.
   */
  @Override
  protected void actionsAfterCreatePO(Workflow workflow) throws ServerArchipelException
  {
    //Save the Workflow Steps
    if (workflow.getWorkflowSteps() != null && workflow.getWorkflowSteps().size() > 0)
    {
      for (WorkflowStep workflowStep : workflow.getWorkflowSteps())
        workflowStep.setWorkflow(workflow);

      genericStoreAll(workflow.getID(),  workflow.getWorkflowSteps().stream().collect(Collectors.toCollection(ArrayList::new)));
    }
    
    //Save the BusinessUnitsPerWorkflow
    if (workflow.getBusinessUnitsPerWorkflow() != null && workflow.getBusinessUnitsPerWorkflow().size() > 0)
      genericStoreAll(workflow.getID(),  workflow.getBusinessUnitsPerWorkflow().stream().collect(Collectors.toCollection(ArrayList::new)));

    //Save the UserGroupsPerWorkflow
    if (workflow.getUserGroupsPerWorkflow() != null && workflow.getUserGroupsPerWorkflow().size() > 0)
      genericStoreAll(workflow.getID(),  workflow.getUserGroupsPerWorkflow().stream().collect(Collectors.toCollection(ArrayList::new)));

 }

  /**
   * Same sequence as after create. A null or empty collection is skipped, so this call does not
   * save anything for that collection.
   */
  @Override
  protected void actionsAfterStorePO(Workflow workflow) throws ServerArchipelException
  {
    //Save the Workflow Steps
    if (workflow.getWorkflowSteps() != null && workflow.getWorkflowSteps().size() > 0)
    {
      for (WorkflowStep workflowStep : workflow.getWorkflowSteps())
        workflowStep.setWorkflow(workflow);

      genericStoreAll(workflow.getID(),  workflow.getWorkflowSteps().stream().collect(Collectors.toCollection(ArrayList::new)));
    }
    
    //Save the BusinessUnitsPerWorkflow
    if (workflow.getBusinessUnitsPerWorkflow() != null && workflow.getBusinessUnitsPerWorkflow().size() > 0)
      genericStoreAll(workflow.getID(),  workflow.getBusinessUnitsPerWorkflow().stream().collect(Collectors.toCollection(ArrayList::new)));

    //Save the UserGroupsPerWorkflow
    if (workflow.getUserGroupsPerWorkflow() != null && workflow.getUserGroupsPerWorkflow().size() > 0)
      genericStoreAll(workflow.getID(),  workflow.getUserGroupsPerWorkflow().stream().collect(Collectors.toCollection(ArrayList::new)));

 }
  
  

  /**
   * Retourne la premi?re partie de la requ?te pour la s?lection compl?te.
   *
   * @return String La requ?te s?lection compl?te.
   */
  private static String getSQLSelectAll()
  {
    // The correlated subquery counts the steps of each workflow. "where 0 = 0" lets getCollection
    // append filters with AND.
    return " select WORKFLOW_ID," +
                    "        CODE," +
                    "        DISPLAYSEQUENCE," +
                    "        ACTIVE," +
                    "        SYSTEMUSER_ID," +
                    "        timestamp," +
                    "        (select count(1)" +
                    "           from WORKFLOWSTEP WS" +
                    "          where WS.WORKFLOW_ID = W.WORKFLOW_ID) " +
                 "  from WORKFLOW W" +
                 "  where 0 = 0 ";
  }

  /**
   * Retourne la requ?te permettant d'obtenir tous les attributs du Workflow courant.
   *
   * @return String La requ?te s?lection compl?te.
   */
  private static String getSQLSelectOneRecord()
  {
    // Its column order matches the indexes 2–6 read in loadInfo.
    return " select WORKFLOW_ID, CODE, DISPLAYSEQUENCE, ACTIVE, SYSTEMUSER_ID, TIMESTAMP " +
            " from WORKFLOW " +
            " where WORKFLOW_ID = ? ";
  }

  /**
   * Retourne la requ?te de cr?ation du WORKFLOW courant.
   *
   * @return String La requ?te de cr?ation compl?te.
   */
  private static String getSQLInsert()
  {
    // getParams(6) supplies the value list for the six columns, in the order createOrStore binds
    // them on create.
    return " insert into WORKFLOW " +
                    " (WORKFLOW_ID, CODE, DISPLAYSEQUENCE, ACTIVE, SYSTEMUSER_ID, TIMESTAMP ) " +
             " values ( " + getParams(6) + " )";
  }

  /**
   * Retourne la requ?te de mise ? jour du WORKFLOW courant.
   *
   * @return String La requ?te de mise ? jour compl?te.
   */
  private static String getSQLUpdate()
  {
    // WORKFLOW_ID comes last in the WHERE clause, so createOrStore binds it after the five set
    // values.
    return " update WORKFLOW " +
             " set  CODE = ?, DISPLAYSEQUENCE = ?, ACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
             " where WORKFLOW_ID = ? ";
  }

  /**
   * Retourne la requ?te de suppression du WORKFLOW courant.
   *
   * @return String La requ?te de suppression compl?te.
   */
  private static String getSQLDelete()
  {
    return " delete from WORKFLOW where WORKFLOW_ID = ? ";
  }

  @Override
  public String getDBColumnByProperty(String property)
  {
    // Only the "active" property maps to a column; any other name throws IllegalArgumentException.
    if (property.equals("active"))
       return "ACTIVE";
    else
       throw new IllegalArgumentException("Wrong property : " + property);
  }

  @Override
  public int getMaxDisplaySequenceForWorkflow() throws ServerArchipelException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    int sequence =0;

    try
    {
      Connection con =Transaction.getConnection();
      // On an empty table MAX returns SQL NULL, and getInt turns that into 0, so the method
      // returns 0.
      String sqlStatement =" select max(WF.DISPLAYSEQUENCE)"+
                           " from WORKFLOW WF";
      stmt=con.prepareStatement(sqlStatement);
      rs= stmt.executeQuery();

      if(rs.next())
        sequence = rs.getInt(1);
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return sequence;
  }

  @Override
  public Workflow getWorkflowForWizardMenu(long workflowID) throws ServerArchipelException
  {
    Workflow workflow = new Workflow(workflowID);
    // Order: base row, then associations, then the steps loaded by the step delegate with the flag
    // true.
    loadInfo(workflow);
    loadDetails(workflow);
    workflow.setWorkflowSteps(pdWorkflowStep.loadAll(workflowID, true));
    for (WorkflowStep step : workflow.getWorkflowSteps())
    {
       Dialogs dialog = null;
      // Type 1 : etape dialogue, type 4 : etape rapport
      if (step.getStepType() == 1)
      {
        dialog = step.getDialog().getDialog();
      }
      else if (step.getStepType() == 4)
      {
        dialog = step.getReport().getDialog();
      }

      if (dialog != null)
      {
        // Loads the dialog row and its license information, then applies the access rights to the
        // step.
        genericLoadInfo(dialog);
        pdDialogs.loadInfoFromLicense(dialog);
        setDialogAccessRights(step, dialog);
      }
    }
    return workflow;
  }
  /**
   * Permet d'obtenir les droits d'accs pour le dialog donn. 
   * @param step etape du workflow a mettre a jour
   * @param dialog dialogue dont on lit les droits
   * @throws ServerArchipelException si la lecture des droits echoue
   */

  private void setDialogAccessRights(WorkflowStep step, Dialogs dialog) throws ServerArchipelException
  {
    // Looks up rights for the current session user's group and this dialog. The DTOCode's code
    // holds the read-only flag and its description holds the visible flag.
    DTOCode menuItemReadOnlyAndVisible = pdMenuItem.getAccessRightsForDialog(getSession().getSysUserProfile().getUserGroup().getID(), dialog.getID());
    // A null result or any value other than "Y" gives false, so a missing entry means editable but
    // hidden.
    boolean readOnly = (menuItemReadOnlyAndVisible != null && "Y".equals(menuItemReadOnlyAndVisible.getCode()))? true : false;
    boolean visible = (menuItemReadOnlyAndVisible != null && "Y".equals(menuItemReadOnlyAndVisible.getDescription()))? true : false;
    // Applies the flags to the dialog or report part, matching the step type.
    if(step.getStepType() == 1){
    step.getDialog().setReadOnly(readOnly);
    step.getDialog().setVisible(visible);
    }else if (step.getStepType() == 4){
    	step.getReport().setReadOnly(readOnly);
      step.getReport().setVisible(visible);	
    }  
  }
  
  @Override
  public ArrayList<Workflow> getAllWorkflowsForToolbar(long businessUnitID,long userGroupID) throws ServerArchipelException
  {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	ArrayList<Workflow> workflows = null;
    try
    {
	// Joining both association tables returns only workflows linked to this business unit and to
	// this user group, and only active ones.
	String sqlStatement ="select WF.WORKFLOW_ID,\n"+
        "       WF.CODE,\n"+
        "       WF.DISPLAYSEQUENCE,\n"+
        "       WF.ACTIVE,\n"+
        "       WF.SYSTEMUSER_ID,\n"+
        "       WF.TIMESTAMP,\n"+
        "       (select count(1)\n"+
        "          from WORKFLOWSTEP WS\n"+
        "         where WS.WORKFLOW_ID = WF.WORKFLOW_ID)\n"+
        "  from WORKFLOW WF, BUSINESSUNITPERWORKFLOW BUWF, USERGROUPPERWORKFLOW UGWF\n"+
        " where WF.WORKFLOW_ID = BUWF.WORKFLOW_ID\n"+
        "   and WF.WORKFLOW_ID = UGWF.WORKFLOW_ID\n"+
        "   and BUWF.BUSINESSUNIT_ID = ?\n"+
        "   and UGWF.USERGROUP_ID = ?\n"+
        "   and WF.ACTIVE = ?\n"+
        " order by WF.DISPLAYSEQUENCE, WF.CODE asc\n"+
        "";
	stmt = con.prepareStatement(sqlStatement);
	stmt.setLong(1, businessUnitID);
	stmt.setLong(2, userGroupID);
	// Only workflows whose ACTIVE value equals "Y" are returned.
	stmt.setString(3, "Y");
	rs = stmt.executeQuery();
	workflows = new ArrayList<>(rs.getFetchSize());
	while(rs.next())
	{
	// The same column mapping as getCollection: id from column 1, then columns 2–7, plus one
	// description query per row.
	long id = rs.getLong(1);
	int index = 1;
	index ++;
	Workflow workflow = new Workflow(id);
	workflow.setCode(rs.getString(index++));
	workflow.setDisplaySequence(rs.getInt(index++));
	workflow.setActive("Y".equals(rs.getString(index++)));
	workflow.setSystemUserID(rs.getLong(index++));
	workflow.setTimestamp(rs.getTimestamp(index++));
	workflow.setNumberOfSteps(rs.getShort(index++));
	workflow.setAllDescriptions(pdDescriptionObject.loadDescriptions(workflow.getID()));
	workflows.add(workflow);
	}
	}
	catch (Exception e)
	{
	ExceptionHandlerServer.handle(e);
	}
	finally
	{
	DbUtils.close(rs, stmt);
	}
	return workflows;
}
  
  
}
