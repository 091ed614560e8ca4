package jalralio.selemento;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import javax.swing.JOptionPane;

/**
 * Marks a method that runs only when the signed-in user holds the permission {@code action} of
 * the class {@code clazz}; otherwise {@code message} is shown with the JOptionPane message type
 * {@code typeMessage}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionValidator {

    String clazz();

    String action();

    String message() default "";

    int typeMessage() default JOptionPane.WARNING_MESSAGE;
}
