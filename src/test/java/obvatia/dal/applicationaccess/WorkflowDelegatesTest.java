/*
 * Checks that a workflow with its steps, business unit link and user group link is created and
 * read back by the workflow data access on a schema database. Setup seeds two dialogs and one menu
 * item, initialises the workflow and dialogs data access, and injects the step, link, dialogs and
 * menu item data access objects into the workflow one by reflection, with a mocked server manager.
 * The test creates a workflow whose steps are given out of sequence, then reads it as the toolbar
 * list for several business unit and user group pairs and as the wizard menu.
 */
package obvatia.dal.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.BusinessUnitPerWorkflow;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.MenuItem;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.applicationaccess.UserGroupPerWorkflow;
import obvatia.bl.applicationaccess.Workflow;
import obvatia.bl.applicationaccess.WorkflowStep;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.testsupport.SchemaDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A workflow stored with its steps, business units and user groups, then read as the toolbar of a
 * business unit and user group offers it, and as the wizard menu opens it (each step's dialog with the
 * rights of the user's group). H2 in Oracle mode with the shipped schema.
 */
class WorkflowDelegatesTest {
	/**
	 * Opened once for the class and closed after all tests.
	 */
	private static SchemaDatabase db;
	/**
	 * Static so the one instance, with the collaborators injected in setup, serves every test.
	 */
	private static final PDWorkflow PD_WORKFLOW = new PDWorkflow(new DescriptionObjectPDHelper());

	@BeforeAll
	static void open() throws Exception {
		// Dialog 31 is the target of the dialog step and 32 of the report step; group 5 has a menu
		// item for 31 only, which decides the read-only and visible flags asserted for each step.
		db = new SchemaDatabase("workflows",
				"insert into DIALOGS (DIALOG_ID, CODE) values (31, 'Customer'), (32, 'InvoiceReport')",
				// user group 5 may only read the customer dialog, and sees it
				"insert into MENUITEM (MENUITEM_ID, DIALOG_ID, USERGROUP_ID, READONLY, VISIBLE) values (1, 31, 5, 'Y', 'Y')");
		// Both data access objects are initialised by hand before their collaborators are set.
		PD_WORKFLOW.initialize();
		PDDialogs pdDialogs = new PDDialogs(new DescriptionObjectPDHelper());
		pdDialogs.initialize();
		ServerMgr serverMgr = mock(ServerMgr.class);
		// Any plant gets an empty list, so the dialogs data access finds no per-plant dialogs
		// through the server manager.
		when(serverMgr.getDialogsPerPlant(anyLong())).thenReturn(new ArrayList<>());
		ReflectionTestUtils.setField(pdDialogs, "serverMgr", serverMgr);
		// Each name must match a field of the workflow data access; ReflectionTestUtils.setField
		// throws when no field has that name.
		Object[][] fields = { { "pdWorkflowStep", new PDWorkflowStep() }, { "pdBusinessUnitPerWorkflow", new PDBusinessUnitPerWorkflow() },
				{ "pdUserGroupPerWorkflow", new PDUserGroupPerWorkflow() }, { "pdDialogs", pdDialogs }, { "pdMenuItem", new PDMenuItem() } };
		for (Object[] field : fields)
			ReflectionTestUtils.setField(PD_WORKFLOW, (String) field[0], field[1]);
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	/**
	 * Wraps the dialog in a menu item; a report step gets it in the report slot, every other type
	 * in the dialog slot, which is the slot the wizard assertions read back.
	 */
	private static WorkflowStep step(int sequence, int type, long dialogID) {
		WorkflowStep step = new WorkflowStep();
		step.setSequenceNumber(sequence);
		step.setStepType(type);
		MenuItem dialog = new MenuItem();
		dialog.setDialog(new Dialogs(dialogID));
		if (type == WorkflowStep.STEPTYPE_REPORT)
			step.setReport(dialog);
		else
			step.setDialog(dialog);
		step.setDbFlag('I');
		return step;
	}

	@Test
	void aWorkflowIsReadWithItsStepsForItsBusinessUnitAndUserGroup() throws Exception {
		Workflow workflow = new Workflow();
		workflow.setCode("NEWCUST");
		workflow.setDisplaySequence(3);
		workflow.setActive(true);
		// The report step with sequence 2 is listed before dialog step 1, so the order read back
		// by the wizard shows the steps are sorted by sequence.
		workflow.setWorkflowSteps(List.of(step(2, WorkflowStep.STEPTYPE_REPORT, 32), step(1, 1, 31)));
		// Id -1 for a new link; business unit 2 and user group 5 are the pair the toolbar query is
		// asked for.
		BusinessUnitPerWorkflow bu = new BusinessUnitPerWorkflow(-1, new BusinessUnit(2));
		bu.setDbFlag('I');
		UserGroupPerWorkflow ug = new UserGroupPerWorkflow(-1, new UserGroup(5));
		ug.setDbFlag('I');
		workflow.setBusinessUnitsPerWorkflow(List.of(bu));
		workflow.setUserGroupsPerWorkflow(List.of(ug));
		long id = db.inTransaction(() -> PD_WORKFLOW.create(workflow));

		List<Workflow> toolbar = db.inTransaction(() -> PD_WORKFLOW.getAllWorkflowsForToolbar(2, 5));
		assertEquals(1, toolbar.size());
		// Code and step count checked together: the workflow has two steps.
		assertEquals("NEWCUST/2", toolbar.get(0).getCode() + "/" + toolbar.get(0).getNumberOfSteps());
		// Another user group (6) or another business unit (3) gets no workflow, so both links must
		// match.
		assertTrue(db.inTransaction(() -> PD_WORKFLOW.getAllWorkflowsForToolbar(2, 6)).isEmpty());
		assertTrue(db.inTransaction(() -> PD_WORKFLOW.getAllWorkflowsForToolbar(3, 5)).isEmpty());

		Workflow wizard = db.inTransaction(() -> PD_WORKFLOW.getWorkflowForWizardMenu(id));
		// The link ids read back are those of business unit 2 and user group 5.
		assertEquals("2/5", wizard.getBusinessUnitsPerWorkflow().get(0).getID() + "/" + wizard.getUserGroupsPerWorkflow().get(0).getID());
		WorkflowStep first = wizard.getWorkflowSteps().get(0);
		WorkflowStep second = wizard.getWorkflowSteps().get(1);
		// in sequence: the dialog, read only and visible for group 5; then the report, for which group 5 has no menu item
		assertEquals("Customer/true/true", first.getDialog().getDialog().getCode() + "/" + first.getDialog().isReadOnly() + "/"
				+ first.getDialog().isVisible());
		// With no menu item for this group and dialog, both flags come back false and the step is
		// still read.
		assertEquals("InvoiceReport/false/false", second.getReport().getDialog().getCode() + "/" + second.getReport().isReadOnly() + "/"
				+ second.getReport().isVisible());
	}
}
