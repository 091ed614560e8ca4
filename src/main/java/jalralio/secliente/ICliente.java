package jalralio.secliente;

import jalralio.smodulos.jpa.Cliente;

/** Recibe el cliente elegido (DSelCliente). */
public interface ICliente {

    void setCliente(Cliente cliente);
}
