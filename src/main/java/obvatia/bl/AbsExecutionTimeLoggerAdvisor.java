/*
 * Spring bean that joins the injected pointcut and timing advice into one advisor; initialize
 * reads both fields, so it relies on @PostConstruct running after injection.
 */
package obvatia.bl;

import javax.annotation.PostConstruct;

import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AbsExecutionTimeLoggerAdvisor extends DefaultPointcutAdvisor
{
    @Autowired
    private transient AbsExecutionTimeLoggerPointcut absExecutionTimeLoggerPointcut;

    @Autowired
    private transient AbsExecutionTimeLoggerAdvice absExecutionTimeLoggerAdvice;

    @PostConstruct
    public void initialize()
    {
        setPointcut(absExecutionTimeLoggerPointcut);
        setAdvice(absExecutionTimeLoggerAdvice);
    }
}
