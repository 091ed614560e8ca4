package jalralio.seusuario;

import jalralio.seusuario.mail.FEnviarMail;
import javax.persistence.EntityManagerFactory;

/** Lo que el módulo de usuarios comparte: la ventana de envío de correos. */
public class PUsuarios {

    public static FEnviarMail fEMail;

    /** Crea la ventana de correos sobre la base de datos; una vez, al iniciar. */
    public static void cargar(EntityManagerFactory emf) {
        fEMail = new FEnviarMail(emf);
    }
}
