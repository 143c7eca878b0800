/*
 * Holds named values for system setting codes, so callers compare setting values against constants
 * instead of bare numbers or letters. Each group shares an SS_<SETTING>_ prefix, and its values
 * are either int codes or short strings. Nothing here reads, stores or checks a setting; the class
 * only names the values.
 */
package obvatia.bl.applicationaccess;

public class SystemSettingValues
{

   /**
    * String flags: the default marker is "Y" and the other value is "N".
    */
   public static final String SYSTEM_SETTING_DEFAULT     = "Y";
   public static final String SYSTEM_SETTING_NOT_DEFAULT = "N";

   /**
    * Groups are not all numbered the same way: most start at 0, some start at 1, and several name
    * only one value. Check the exact number before comparing it with a stored setting.
    */
   public static final int SS_CAPTUREGPSLOCATION_NO = 0;
   public static final int SS_CAPTUREGPSLOCATION_YES = 1;
   public static final int SS_CAPTUREGPSLOCATION_YES_AUTOMATICALLY = 2;
   public static final int SS_CREDITINVOICENUMBER_NOT_USE_RANGE = 0;
   public static final int SS_CREDITINVOICENUMBER_USE_RANGE = 1;
   public static final int SS_CHARGERVFORRAGFROMSTOCK_DO_NOT_CHARGE = 0;
   public static final int SS_CHARGERVFORRAGFROMSTOCK_CHARGE_FOR_RV_REASON_CODE = 1;
   /**
    * Each constant's value equals the number in its name, from 0 to 2.
    */
   public static final int SS_CREDITINVOICESERIESLENGTH_0 = 0;
   public static final int SS_CREDITINVOICESERIESLENGTH_1 = 1;
   public static final int SS_CREDITINVOICESERIESLENGTH_2 = 2;
   public static final int SS_DELETENOTVISITEDSTOPS_NO = 0;
   public static final int SS_DELETENOTVISITEDSTOPS_DELETE_ONLY_NOT_VISITED = 1;
   public static final int SS_DELETENOTVISITEDSTOPS_ASK_DELETE_NOT_VISITED = 2;
   public static final int SS_DELETENOTVISITEDSTOPS_DELETE_ONLY_NOT_VISITED_BEFORE_DELIVERY_DOCUMENTS_GENERATION = 3;
   public static final int SS_DELETENOTVISITEDSTOPS_CANCEL_ONLY_NOT_VISITED = 4;
   /**
    * In this group and in NODELIVERYOFREJECTS, YES is 0 and NO is 1. That is the reverse of
    * CAPTUREGPSLOCATION, so a test for zero means yes here.
    */
   public static final int SS_FINALIZEDNWITHOUTLINES_YES_WITHOUT_LINES_OR_WITH_0_DELIVERY_LINES = 0;
   public static final int SS_FINALIZEDNWITHOUTLINES_NO_WITHOUT_LINES_OR_WITH_0_DELIVERY_LINES = 1;
   public static final int SS_FINALIZEDNWITHOUTLINES_YES_WITHOUT_LINES_OR_WITH_0_DELIVERY_LINES_UNLESS_NEGATIVE_DELIVERY_VARIATIONS = 2;
   /**
    * This group starts at 1 rather than 0: NO is 1 and YES is 2, so a stored 0 matches neither.
    */
   public static final int SS_GRADEOVERUNIQUELYCODED_NO = 1;
   public static final int SS_GRADEOVERUNIQUELYCODED_YES = 2;
   /**
    * Length unit codes are strings, so compare them by content with equals rather than by
    * reference.
    */
   public static final String SS_LENGTHUNIT_KM = "KM";
   public static final String SS_LENGTHUNIT_MI = "MI";
   public static final int SS_LOGDESTINATION_DATABASE = 0;
   public static final int SS_LOGDESTINATION_ASCII_FILE = 1;
   public static final int SS_LOGDESTINATION_DATABASE_AND_ASCII_FILE = 2;
   public static final int SS_NODELIVERYOFREJECTS_YES = 0;
   public static final int SS_NODELIVERYOFREJECTS_NO = 1;
   public static final int SS_BPAPACKBYSTOP_PACK_IN_BULK = 0;
   public static final int SS_BPAPACKBYSTOP_PACK_BY_STOP_ASC = 1;
   public static final int SS_BPAPACKBYSTOP_PACK_BY_STOP_DESC = 2;
   public static final int SS_ONELABELFILEPERUNIQUEITEM_NEW_LABEL_FILE = 1;
   /**
    * Lower and upper bounds of the allowed-distance setting, 0 and 10. These are plain numbers,
    * and the code that applies them decides how the ends are treated.
    */
   public static final int SS_RAGPSALLOWEDDISTANCE_MIN_VALUE = 0;
   public static final int SS_RAGPSALLOWEDDISTANCE_MAX_VALUE = 10;
   public static final int SS_RASHOWSELECTSTOPINFO_STOP_NO_AND_CUSTOMER_NAME = 0;
   public static final int SS_RASHOWSELECTSTOPINFO_CUSTOMER_NO_AND_CUSTOMER_NAME = 1;
   public static final int SS_RASHOWSELECTSTOPINFO_STOP_NO_AND_CUSTOMER_NO_AND_CUSTOMER_NAME = 2;
   public static final int SS_RADATAINTEGRITYCHECKS_NO_CHECK = 0;
   public static final int SS_RADATAINTEGRITYCHECKS_CHECK_WITH_BLOCK = 1;
   public static final int SS_USESTOCKROOMLOCATIONAREA_NO = 0;
   public static final int SS_USESTOCKROOMLOCATIONAREA_YES = 1;
   public static final int SS_PACKLABELPRINTING_PRIOR_TO_PACK_ASSEMBLY = 0;
   public static final int SS_PACKLABELPRINTING_DURING_PACK_ASSEMBLY = 1;
   public static final int SS_PACKLABELPRINTING_AFTER_PACK_ASSEMBLY = 2;
   public static final int SS_BPAPACKBYDEPARTMENT_NO = 0;
   public static final int SS_BPAPACKBYDEPARTMENT_YES = 1;
   public static final int SS_INVOICELINEADJADDRULE_NO = 0;
   public static final int SS_INVOICELINEADJADDRULE_YES = 1;
   public static final int SS_INVOICELINEADJAPPROVERULE_AUTOMATIC = 0;
   public static final int SS_INVOICELINEADJAPPROVERULE_MANUAL = 1;
   public static final int SS_INVOICELINEADJVALUERULE_NO_CHECK = 0;
   public static final int SS_INVOICELINEADJVALUERULE_ON_RA_DECREASE = 1;
   public static final int SS_INVOICELINEADJMODIFYRULE_NO_ADJUSTEMENT = 0;
   public static final int SS_INVOICELINEADJMODIFYRULE_FROM_RA_AND_WEBX = 1;
   public static final int SS_INVOICELINEADJMODIFYRULE_FROM_WEBX = 2;
   public static final int SS_INVOICELINEADJNORARULE_NOT_ALLOW = 0;
   public static final int SS_INVOICELINEADJNORARULE_ALLOW = 1;
   /**
    * In this pair the value 1 is declared before 0. Here 1 means auto-assign without a warning,
    * and 0 means warn and do not auto-assign.
    */
   public static final int SS_AUTOASSIGNLATEPACKINGNOTE_DO_NOT_SHOW_WARNING_AND_AUTOASSIGN = 1;
   public static final int SS_AUTOASSIGNLATEPACKINGNOTE_SHOW_WARNING_AND_DO_NOT_AUTOASSIGN = 0;
   /**
    * From here to the end, each setting names a single value, so any other stored value for these
    * settings matches none of these constants.
    */
   public static final int SS_AUTOMATICPUTUPDOCFINALISE_YES = 1;
   public static final int SS_CONTACTUPDATEDURINGRCI_STATUS_CHANGE = 1;
   public static final int SS_WEBWORKORDERRESERVATION_WO_CREATED_SUPERVISOR_APPROVAL_NEEDED = 2;
   public static final int SS_ROUTERETURNSUNEXPECTED_SCAN_REJECT = 1;

   private SystemSettingValues()
   {
      //utility class, no instances
   }

}
