package obvatia.webservice.generated.xmlbindings.customerservicedaysresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
Java content interface and Java element interface 
generated in the obvatia.webservice.generated.xmlbindings.customerservicedaysresponse package.
&lt;p&gt;An ObjectFactory allows you to programatically 
construct new instances of the Java representation 
for XML content. The Java representation of XML 
content can consist of schema derived interfaces 
and classes representing the binding of schema 
type definitions, element declarations and model 
groups.  Factory methods for each of these are 
provided in this class.
&lt;/p&gt;
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.customerservicedaysresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CustomerServiceDaysResponse }
     * 
     */
    public CustomerServiceDaysResponse createCustomerServiceDaysResponse() {
        // The new response has no CustomerServiceDays. Set one before marshalling, because the
        // element is required.
        return new CustomerServiceDaysResponse();
    }

    /**
     * Create an instance of {@link CustomerServiceDaysType }
     * 
     */
    public CustomerServiceDaysType createCustomerServiceDaysType() {
        // The new instance has yearNumber 0, and its week and month lists are created only on
        // first read.
        return new CustomerServiceDaysType();
    }

    /**
     * Create an instance of {@link MonthType }
     * 
     */
    public MonthType createMonthType() {
        // The new month has monthNumber 0 and no days until some are added.
        return new MonthType();
    }

    /**
     * Create an instance of {@link MonthDayType }
     * 
     */
    public MonthDayType createMonthDayType() {
        // The new day has both ints at 0 and visitStatus null.
        return new MonthDayType();
    }

    /**
     * Create an instance of {@link VisitDayType }
     * 
     */
    public VisitDayType createVisitDayType() {
        // The new status wrapper holds 0 until it is set.
        return new VisitDayType();
    }

    /**
     * Create an instance of {@link WeekDayType }
     * 
     */
    public WeekDayType createWeekDayType() {
        // The new week day has dayNumber 0 and visitStatus null.
        return new WeekDayType();
    }

    /**
     * Create an instance of {@link WeekType }
     * 
     */
    public WeekType createWeekType() {
        // The new week has weekNumber 0 and no days until some are added.
        return new WeekType();
    }

}
