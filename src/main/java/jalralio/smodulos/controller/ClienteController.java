package jalralio.smodulos.controller;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.verification.DPFPVerification;
import jalralio.smodulos.jpa.Cliente;
import java.math.BigDecimal;

public class ClienteController extends AbstractController<Cliente> {

    /** El id del último cliente guardado con este controlador. */
    private Integer id;

    public ClienteController() {
        super(Cliente.class);
    }

    @Override
    public void create(Cliente c) {
        super.create(c);
        id = c.getCliId();
    }

    @Override
    public void edit(Cliente c) {
        super.edit(c);
        id = c.getCliId();
    }

    /** El último cliente guardado con este controlador, como está guardado. */
    public Cliente getById() {
        return id == null ? null : find(id);
    }

    /** Lo que debe el cliente: sus cargos (tipo 1) menos sus abonos (tipo 2) de crédito. */
    public BigDecimal getClienteDeuda(Cliente c) {
        BigDecimal d = primero("SELECT SUM(CASE WHEN k.tipo = 2 THEN -k.total ELSE k.total END) FROM CreditoCliente k"
                + " WHERE k.cliente.cliId = ?1", BigDecimal.class, c.getCliId());
        return d == null ? BigDecimal.ZERO : d;
    }

    /** El cliente no eliminado con esa clave, o null. */
    public Cliente buscarCliente(String clave) {
        return primero("SELECT c FROM Cliente c WHERE c.clave = ?1 AND c.status <> -1 ORDER BY c.cliId", Cliente.class, clave);
    }

    /** El cliente con ese status cuya huella guardada coincide con la muestra del lector, o null. */
    public Cliente buscarCliente(DPFPSample muestra, int status) {
        DPFPFeatureSet fs = DPFPGlobal.getFeatureExtractionFactory().createFeatureExtraction()
                .createFeatureSet(muestra, DPFPDataPurpose.DATA_PURPOSE_VERIFICATION);
        DPFPVerification v = DPFPGlobal.getVerificationFactory().createVerification();
        return lista("SELECT c FROM Cliente c WHERE c.status = ?1 AND c.huella IS NOT NULL ORDER BY c.cliId", Cliente.class, status)
                .stream().filter(c -> v.verify(fs, DPFPGlobal.getTemplateFactory().createTemplate(c.getHuella())).isVerified())
                .findFirst().orElse(null);
    }
}
