/*
 * Validation helpers for the survey web service turn caller-supplied identifiers into loaded
 * business objects, or throw an ABSWebServiceException carrying a short error code. A customer
 * number and survey date resolve to a Customer. A survey type code resolves to a SurveyType, and
 * its ID scopes the category lookup, whose ID in turn scopes the question lookup. A contact person
 * is resolved within a customer number, and validateScore checks that the chosen answer option
 * exists on the question. Any exception other than ABSWebServiceException is reported to callers
 * as ABS999.
 */
package obvatia.bl.webservice.blweb.survey;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.SurveyType;
import obvatia.bl.customer.SurveyTypeQuestion;
import obvatia.bl.customer.SurveyTypeQuestionCategory;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.dal.customer.IPDSurveyScore;
import obvatia.dal.customer.IPDSurveyType;
import obvatia.dal.customer.IPDSurveyTypeQuestion;
import obvatia.dal.customer.IPDSurveyTypeQuestionCategory;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.sql.Date;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * With prototype scope, each injection point gets a new instance, so hasWS_SURVEY is computed
 * separately for each instance.
 */
@SuppressWarnings("unused")
@Service
@Scope("prototype")
public class InterfaceBOSGenericSurvey extends InterfaceBOSGenericWebSrv {
    
    protected IPDSurveyType pdSurveyType;
    protected IPDSurveyTypeQuestion pdSurveyTypeQuestion;
    protected IPDSurveyTypeQuestionCategory pdSurveyTypeQuestionCategory;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    protected IPDSurveyScore pdSurveyScore;
    
    /**
     * Stays false until initialize runs after construction and dependency injection.
     */
    protected boolean hasWS_SURVEY = false; 
    
    @PostConstruct
    private void initialize() {
        hasWS_SURVEY = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_SURVEY);
    }
    
    /**
     * Returns a customer only if one exists for the number and the survey date lies inside its
     * active period. Otherwise it throws CUS001 (no match) or CUS002 (outside the period).
     */
    protected Customer validateCustomer(long customerNumber, Date surveyDate) throws ABSWebServiceException {
        Customer customer = null;
        try {
            long id = -1;
            try {
                // A lookup that finds no row raises ExhaustedResultSetException, which is folded
                // into the same -1 as any other non-positive ID.
                id = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", customerNumber);
            } catch (ExhaustedResultSetException erse) {
                //no reason to log erse
                id = -1;
            }
            if (id > 0) {
                customer = new Customer(id);
                // The customer must be loaded first, because the active and inactive dates tested
                // below come from the loaded record.
                pdCustomer.load(customer);
                // Both bounds are inclusive: a survey date equal to the active or the inactive
                // date passes. If either date is null, compareTo throws NullPointerException,
                // which the catch below turns into ABS999.
                if ((customer.getDateInactive().compareTo(surveyDate) < 0) || (customer.getDateActive().compareTo(surveyDate) > 0)) {
                    throw new ABSWebServiceException("CUS002");        
                }
            } else {
                throw new ABSWebServiceException("CUS001");
            }
        } catch (Exception ex) {
            // Unexpected errors are turned into the generic ABS999 code, and logged unless levelLog
            // is 2. Codes this method raises itself pass through unchanged.
            if (!(ex instanceof ABSWebServiceException)) {
                if (levelLog != NEVER_LOG) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "");
                }
                throw new ABSWebServiceException("ABS999");
            }
            if (ex instanceof ABSWebServiceException) {
                throw (ABSWebServiceException) ex;
            }
        }
        return customer;
    }
    
    /**
     * Resolves a survey type code through the SURVEYTYPE table's CODE column and loads the row. A
     * missing code, or an ID that is not positive, gives SRV001.
     */
    protected SurveyType validateSurveyType(String surveyTypeCode) throws ABSWebServiceException {
        SurveyType surveyType = null;
        try {
            long id = -1;
            try {
                id = HelperService.getIDByCode("SURVEYTYPE", "CODE", "SURVEYTYPE_ID", surveyTypeCode);
            } catch (ExhaustedResultSetException erse) {
                //no reason to log erse
                id = -1;
            }
            if (id > 0) {
                surveyType = new SurveyType(id);
                pdSurveyType.load(surveyType);
            } else {
                throw new ABSWebServiceException("SRV001");
            }
        } catch (Exception ex) {
            // Whether or not logging is on, any exception other than ABSWebServiceException ends
            // as ABS999. The levelLog check only decides whether it is logged first.
            if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
            if (ex instanceof ABSWebServiceException) {
                throw (ABSWebServiceException) ex;
            }
            throw new ABSWebServiceException("ABS999");
        }
        return surveyType;
    }
    
    /**
     * The category is looked up together with the survey type ID, so a category that exists but
     * belongs to another survey type yields null and therefore SRV002.
     */
    protected SurveyTypeQuestionCategory validateSurveyTypeQuestionCategory(long surveyTypeQuestionCategoryID, long surveyTypeID) throws ABSWebServiceException {
        SurveyTypeQuestionCategory surveyTypeQuestionCategory = null;
        try {
            surveyTypeQuestionCategory = pdSurveyTypeQuestionCategory.getSurveyTypeQuestionsForSurveyID(surveyTypeQuestionCategoryID, surveyTypeID);
            if (surveyTypeQuestionCategory == null) {
                throw new ABSWebServiceException("SRV002");
            }
        } catch (Exception ex) {
            if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
            if (ex instanceof ABSWebServiceException) {
                throw (ABSWebServiceException) ex;
            }
            throw new ABSWebServiceException("ABS999");
        }
        return surveyTypeQuestionCategory;
    }
    
    /**
     * Expects the category ID returned by validateSurveyTypeQuestionCategory, so that the question
     * number is resolved within that category.
     */
    protected SurveyTypeQuestion validateSurveyTypeQuestion(short surveyTypeQuestionNumber, long surveyTypeQuestionCategoryID) throws ABSWebServiceException {
        SurveyTypeQuestion surveyTypeQuestion = null;
        try {
            // If no question with this number is found in the category, a SRV003 error is thrown
            surveyTypeQuestion = pdSurveyTypeQuestion.getSurveyTypeQuestionsForSurveyCode(surveyTypeQuestionNumber, surveyTypeQuestionCategoryID);
            if (surveyTypeQuestion == null) {
                throw new ABSWebServiceException("SRV003");
            }
        } catch (Exception ex) {
            if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
            if (ex instanceof ABSWebServiceException) {
                throw (ABSWebServiceException) ex;
            }
            throw new ABSWebServiceException("ABS999");
        }
        return surveyTypeQuestion;
    }

    /**
     * Looks up the contact person by number within the given customer number, passing no name.
     * Either a null result or ExhaustedResultSetException leads to CTC002.
     */
    protected ContactPerson validateContactPerson(long contactPersonNumber, long customerNumber) throws ABSWebServiceException {
        ContactPerson contactPerson = null;
        try {
            try {
                contactPerson = pdContactPerson.getContactPersonForCPNumberOrCPNameAndCustomerNumber(contactPersonNumber, null, true, customerNumber);
            } catch (ExhaustedResultSetException erse) {
                //no reason to log erse
                contactPerson = null;
            }
            if (contactPerson == null) {
                throw new ABSWebServiceException("CTC002");
            }
        } catch (Exception ex) {
            if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
            if (ex instanceof ABSWebServiceException) {
                throw (ABSWebServiceException) ex;
            }
            throw new ABSWebServiceException("ABS999");
        }
        return contactPerson;
    }

    /**
     * Scores 1 to 5 are valid only if the question defines the matching option, otherwise SRV004
     * is thrown. Any other score value passes without a check. For example, score 3 on a question
     * whose getOption3 is null fails.
     */
    public void validateScore(short score, SurveyTypeQuestion surveyTypeQuestion) throws ABSWebServiceException {
        // Because && binds tighter than ||, each line is a separate pair of conditions. Only the
        // option that matches the score is read, so for a score outside 1 to 5 no option getter is
        // called.
        if (score == 1 && surveyTypeQuestion.getOption1() == null ||
            score == 2 && surveyTypeQuestion.getOption2() == null ||
            score == 3 && surveyTypeQuestion.getOption3() == null ||
            score == 4 && surveyTypeQuestion.getOption4() == null ||
            score == 5 && surveyTypeQuestion.getOption5() == null) {
            throw new ABSWebServiceException("SRV004");
        }
	}
}
