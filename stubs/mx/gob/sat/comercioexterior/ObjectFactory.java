/* Stands in for the ObjectFactory of the SAT's foreign trade complement package (not served), so
 * that the package can join a JAXB context by name. */
package mx.gob.sat.comercioexterior;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ComercioExterior createComercioExterior() {
        return new ComercioExterior();
    }
}
