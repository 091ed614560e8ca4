/*
 * Empresa records use the inherited controller operations; setEntityManagerFactory must come
 * first.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Empresa;

public class EmpresaController extends AbstractController<Empresa> {

    public EmpresaController() {
        super(Empresa.class);
    }
}
