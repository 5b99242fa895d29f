// Stand-in for the host: starts the catalog server's context with this module's beans.
package standin;

import com.hp.systinet.security.adapter.AbstractSecurityAdapter;
import com.hp.systinet.security.adapter.AdoptionEnvironment;
import com.hp.systinet.security.adapter.SecurityAdapterException;
import com.hp.systinet.security.adapter.common.SecurityAdapterChain;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.systinet.context.ApplicationContextHelper;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** Loads the host's beans and the module's own context, as the catalog server does. */
public final class Host {
    static final String MODULE_CONTEXT = "META-INF/spring/sc-impl.xml";

    private Host() {
    }

    public static ApplicationContext start() {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("platform-standin.xml", MODULE_CONTEXT);
        ApplicationContextHelper.setApplicationContext(context);
        BeanFactoryHelper.setBeanFactory(context);
        return context;
    }

    /** Signs the user of standin/users.properties in on the current thread. */
    public static SecurityContextImpl login(String user) {
        SecurityContextImpl context = Users.context(user);
        SecurityContext.setCurrent(context);
        return context;
    }

    /**
     * Signs the user of standin/users.properties in as the server does: each adapter of the
     * security adapter chain adopts the context in turn; the result is the current thread's.
     */
    public static SecurityContextImpl signIn(String user) throws SecurityAdapterException {
        SecurityContextImpl context = Users.context(user);
        for (AbstractSecurityAdapter adapter : ((SecurityAdapterChain) BeanFactoryHelper.getBean(SecurityAdapterChain.class)).getChain()) {
            context = adapter.adopt(context, new AdoptionEnvironment());
        }
        SecurityContext.setCurrent(context);
        return context;
    }

    public static void main(String[] args) {
        ClassPathXmlApplicationContext context = (ClassPathXmlApplicationContext) start();
        ConfigurableListableBeanFactory factory = context.getBeanFactory();
        for (String name : factory.getBeanDefinitionNames()) {
            String source = factory.getBeanDefinition(name).getResourceDescription();
            if (source != null && source.contains(MODULE_CONTEXT)) {
                Object bean = factory.getBeanDefinition(name).isPrototype() ? "(prototype)" : context.getBean(name).getClass().getName();
                System.out.println("started " + name + ": " + bean);
            }
        }
        context.close();
    }
}
