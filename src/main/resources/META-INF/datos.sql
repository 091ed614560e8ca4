-- Datos con los que arranca una base de datos nueva (jalralio.system.Main.abrirBaseDatos).

-- Empresa 1 (sin cuenta de facturación en línea) con su logotipo
INSERT INTO EMPRESA (EMPID, NOMBREFISCAL, RFC, CURP, REGIMEN, DOMICILIOFISCAL, NOEXT, NOINT, COLONIAFISCAL, LOCALIDAD, CIUDADFISCAL, ESTADOFISCAL, PAISFISCAL, CODIGOPOSTALFISCAL,
  DOMICILIOUBI, NOEXTUBI, NOINTUBI, COLONIAUBI, LOCALIDADUBI, CIUDADUBI, ESTADOUBI, PAISUBI, CODIGOPOSTALUBI, TELEFONO, CELULAR, MAIL, CUENTA, USUARIO, PASSWORD, CLAVEAPI, LOGO)
VALUES (1, 'ABARROTES LA ESPERANZA SA DE CV', 'AAA010101AAA', '', 'Régimen General de Ley Personas Morales', 'AV. JUÁREZ', '120', '', 'CENTRO', 'GUADALAJARA', 'GUADALAJARA', 'JALISCO', 'MÉXICO', '44100',
  'AV. JUÁREZ', '120', '', 'CENTRO', 'GUADALAJARA', 'GUADALAJARA', 'JALISCO', 'MÉXICO', '44100', '3331234567', '3312345678', 'contacto@example.com', '', '', '', '', X'89504E470D0A1A0A0000000D4948445200000040000000400806000000AA6971DE000000274944415478DAEDC1010D000000C2A0F74F6D0E37A000000000000000000000000000000080770340400001AF7A0EE80000000049454E44AE426082');

-- Monedas: 1 nacional, 2 extranjera con su tipo de cambio
INSERT INTO MONEDA (MONID, MONEDA, ABR, CARACTER, SINGPLUR, TIPOCAMBIO, MN, STATUS, IMG16, IMG24) VALUES
  (1, 'PESO MEXICANO', 'MXN', '$', 'PESO:PESOS', 1.0000, TRUE, 1, X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000124944415478DA63601805A360148C0208000004100001AF45882C0000000049454E44AE426082', X'89504E470D0A1A0A0000000D4948445200000018000000180806000000E0773DF8000000184944415478DAEDC1010D000000C2A0F74FEDEC01140000370918000118D36A5D0000000049454E44AE426082'),
  (2, 'DÓLAR ESTADOUNIDENSE', 'USD', 'US$', 'DÓLAR:DÓLARES', 17.5000, FALSE, 1, X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000124944415478DA63601805A360148C0208000004100001AF45882C0000000049454E44AE426082', X'89504E470D0A1A0A0000000D4948445200000018000000180806000000E0773DF8000000184944415478DAEDC1010D000000C2A0F74FEDEC01140000370918000118D36A5D0000000049454E44AE426082');

-- Configuración de ventas 1
INSERT INTO VENTACONF (VCOID, DECIMALES, DOCUMENTO, MONEDA, VENTAGRANEL, SOLICITARCANTIDAD, SOLICITARVENDEDOR, NUMPRECLI, AGREGARINICIO, SERVUNIDADES, VENDERSINUTIL, VENDERSININV,
  DESCUENTOPORPRECIO, CERRARVENTAENTER, SALIDALOTE, MAYOREO, MAYOREOGLOBAL, MAYOREO1, MAYOREO2, MAYOREO3, MAYOREO4, MONEDERO, MONEDEROFP, MONVENTA, PORCENTAJE, PUNTOS,
  MONMETPAG, MONEFE, MONCHE, MONVAL, MONTAR, MONTRA, MONCRE, MOSTRARLOGO, EFECTOSCFDI, AJUSTETICKET, AJUSTENOTA, AJUSTEREMISION, PREGUNTARIMPRIMIR, ENVIARMAIL)
VALUES (1, 2, 'Ticket', 1, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE,
  FALSE, TRUE, 0, TRUE, FALSE, 0, 0, 0, 0, TRUE, FALSE, TRUE, 2.00, 10,
  FALSE, 0, 0, 0, 0, 0, 0, TRUE, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE);

-- Formas de pago
INSERT INTO TIPOPAGO (TPAID, NOMBRE) VALUES (1, 'EFECTIVO'), (2, 'CHEQUE'), (3, 'CRÉDITO'), (4, 'TRANSFERENCIA'), (5, 'VALES'), (6, 'TARJETA');

-- Clientes: 1 público en general, 2 con crédito (lista de precios 2) y un cargo pendiente
INSERT INTO CLIENTE (CLIID, CLAVE, NOMBRE, REPRESENTANTE, RFC, CURP, DOMICILIO, NOEXT, NOINT, COLONIA, LOCALIDAD, CIUDAD, ESTADO, PAIS, CODIGOPOSTAL, TELEFONO, CELULAR, MAIL, COMENTARIO,
  PRECIO, DIASCREDITO, LIMITE, RETENER, DESGLOSARIEPS, STATUS) VALUES
  (1, 'PG', 'PÚBLICO EN GENERAL', '', 'XAXX010101000', '', '', '', '', '', '', '', '', 'MÉXICO', '', '', '', '', '', 1, 0, 0.00, FALSE, FALSE, 1),
  (2, 'C0002', 'MARÍA LÓPEZ HERNÁNDEZ', '', 'LOHM800101AB1', '', 'CALLE HIDALGO', '45', 'B', 'SAN JUAN', 'ZAPOPAN', 'ZAPOPAN', 'JALISCO', 'MÉXICO', '45100', '3339876543', '', 'maria.lopez@example.com', '',
   2, 30, 5000.00, FALSE, FALSE, 1);
INSERT INTO CREDITOCLIENTE (CCLID, CLIENTE, VENTA, FECHAVENCIMIENTO, TOTAL, COMENTARIO, TIPO) VALUES (1, 2, NULL, '2030-01-31', 500.00, 'SALDO INICIAL', 1);

-- Vendedores y usuarios (contraseñas: admin / cajero)
INSERT INTO VENDEDOR (VNDID, NOMBRE) VALUES (1, 'JUAN PÉREZ'), (2, 'ANA GARCÍA');
INSERT INTO USUARIO (USUID, NOMBRE, USUARIO, PASSWORD, VENDEDOR) VALUES
  (1, 'ADMINISTRADOR', 'admin', 'FPNZ+U45FBbw4DrlGd6gK/P8rqm+PzzjL0I2gcysXbgUnosf/N3ECNAcP22h/Seg', 1),
  (2, 'CAJERO', 'cajero', 'FlLR5knT4mYH3nzSEn+s6HztdUTbQbUMamy1dTGsoo0qz9czmDCyxV5OMyc/PKPO', 2);
INSERT INTO USUARIO_PERMISO (USUID, PERMISO) VALUES
  (1, 'jalralio.seventas.PVentas.abonar'),
  (1, 'jalralio.seventas.PVentas.arapido'),
  (1, 'jalralio.seventas.PVentas.articulo'),
  (1, 'jalralio.seventas.PVentas.bascula'),
  (1, 'jalralio.seventas.PVentas.buscar'),
  (1, 'jalralio.seventas.PVentas.caja'),
  (1, 'jalralio.seventas.PVentas.cajon'),
  (1, 'jalralio.seventas.PVentas.cambiar'),
  (1, 'jalralio.seventas.PVentas.cambiarMon'),
  (1, 'jalralio.seventas.PVentas.cambiarTotal'),
  (1, 'jalralio.seventas.PVentas.cambiarTotalx'),
  (1, 'jalralio.seventas.PVentas.cambiarx'),
  (1, 'jalralio.seventas.PVentas.cantidad'),
  (1, 'jalralio.seventas.PVentas.cerrar'),
  (1, 'jalralio.seventas.PVentas.cerrarSistema'),
  (1, 'jalralio.seventas.PVentas.checador'),
  (1, 'jalralio.seventas.PVentas.cliente'),
  (1, 'jalralio.seventas.PVentas.cotizacion'),
  (1, 'jalralio.seventas.PVentas.descuento'),
  (1, 'jalralio.seventas.PVentas.descuentox'),
  (1, 'jalralio.seventas.PVentas.documento'),
  (1, 'jalralio.seventas.PVentas.editar'),
  (1, 'jalralio.seventas.PVentas.editarCarac'),
  (1, 'jalralio.seventas.PVentas.editarImpuestos'),
  (1, 'jalralio.seventas.PVentas.espera'),
  (1, 'jalralio.seventas.PVentas.fecha'),
  (1, 'jalralio.seventas.PVentas.folio'),
  (1, 'jalralio.seventas.PVentas.importe'),
  (1, 'jalralio.seventas.PVentas.importex'),
  (1, 'jalralio.seventas.PVentas.imprimir'),
  (1, 'jalralio.seventas.PVentas.informacionAduanera'),
  (1, 'jalralio.seventas.PVentas.notaCredito'),
  (1, 'jalralio.seventas.PVentas.paquete'),
  (1, 'jalralio.seventas.PVentas.permitirRps'),
  (1, 'jalralio.seventas.PVentas.recuperar'),
  (1, 'jalralio.seventas.PVentas.remover'),
  (1, 'jalralio.seventas.PVentas.removerx'),
  (1, 'jalralio.seventas.PVentas.tipoCambio'),
  (1, 'jalralio.seventas.PVentas.vendedor'),
  (1, 'jalralio.searticulo.PArticulos.agregar'),
  (1, 'jalralio.searticulo.PArticulos.existencia'),
  (1, 'jalralio.secliente.PClientes.editar'),
  (1, 'jalralio.semoneda.PMoneda.banxico'),
  (2, 'jalralio.seventas.PVentas.articulo'),
  (2, 'jalralio.seventas.PVentas.buscar'),
  (2, 'jalralio.seventas.PVentas.cajon'),
  (2, 'jalralio.seventas.PVentas.cambiar'),
  (2, 'jalralio.seventas.PVentas.cantidad'),
  (2, 'jalralio.seventas.PVentas.cerrar'),
  (2, 'jalralio.seventas.PVentas.checador'),
  (2, 'jalralio.seventas.PVentas.cliente'),
  (2, 'jalralio.seventas.PVentas.descuento'),
  (2, 'jalralio.seventas.PVentas.documento'),
  (2, 'jalralio.seventas.PVentas.espera'),
  (2, 'jalralio.seventas.PVentas.importe'),
  (2, 'jalralio.seventas.PVentas.imprimir'),
  (2, 'jalralio.seventas.PVentas.paquete'),
  (2, 'jalralio.seventas.PVentas.recuperar'),
  (2, 'jalralio.seventas.PVentas.remover');
INSERT INTO MAIL (MAIID, USUARIO, CORREO, PASSWORD, SERVIDOR, PUERTO, TLS, PREDETERMINADO) VALUES (1, 1, 'ventas@example.com', '', 'localhost', 2525, FALSE, TRUE);

-- Caja
INSERT INTO CAJA (CAJID, NOMBRE) VALUES (1, 'CAJA 1');

-- Catálogos: unidades, departamento y categoría, impuestos (tasa en porcentaje)
INSERT INTO UNIDAD (UNIID, NOMBRE) VALUES (1, 'PIEZA'), (2, 'KILO');
INSERT INTO DEPARTAMENTO (DEPID, NOMBRE, PORCENTAJE, RESTRINGIDO) VALUES (1, 'ABARROTES', 1.00, FALSE);
INSERT INTO CATEGORIA (CATID, NOMBRE, DEPARTAMENTO) VALUES (1, 'GENERAL', 1);
INSERT INTO IMPUESTO (IMPID, NOMBRE, IMPUESTO, TRAS, ORDEN, LOCAL, STATUS) VALUES (1, 'IVA', 16.00, TRUE, 1, FALSE, 1), (2, 'IEPS', 8.00, TRUE, 2, FALSE, 1);

-- Artículos (precios de lista sin impuestos): 1 con precios de mayoreo (6, 12 y 24 piezas), 2 sencillo, 3 a granel por kilo sin impuestos, 4 con IVA e IEPS
INSERT INTO ARTICULO (ARTID, CLAVE, CLAVEALTERNA, DESCRIPCION, GRANEL, COMENTARIO, MINIMO, MAXIMO, FACTOR, PRECIOCOMPRA, PRECOMPRAPROM, MARGEN1, MARGEN2, MARGEN3, MARGEN4,
  PRECIO1, PRECIO2, PRECIO3, PRECIO4, MAYOREO1, MAYOREO2, MAYOREO3, MAYOREO4, EXISTENCIA, CARACTERISTICAS, IEPSACTIVO, CUOTAIEPS, CUENTAPREDIAL, LOTE, RECETA, SERVICIO, TIPO,
  PESO, STATUS, UNIDAD, UNIDAD1, CATEGORIA) VALUES
  (1, '7501000000011', '', 'REFRESCO DE COLA 600 ML', FALSE, '', 0, 0, 1, 10.000000, 10.000000, 29.31, 25.00, 20.69, 16.38,
   12.931034, 12.500000, 12.068966, 11.637931, 1, 6, 12, 24, 100, '', FALSE, 0, '', FALSE, FALSE, FALSE, 0, 0.600, 1, 1, 1, 1),
  (2, '7501000000028', '', 'JABÓN DE TOCADOR 150 G', FALSE, '', 0, 0, 1, 12.000000, 12.000000, 43.68, 43.68, 43.68, 43.68,
   17.241379, 17.241379, 17.241379, 17.241379, 0, 0, 0, 0, 50, '', FALSE, 0, '', FALSE, FALSE, FALSE, 0, 0.150, 1, 1, 1, 1),
  (3, '00101', '', 'QUESO OAXACA', TRUE, '', 0, 0, 1, 85.000000, 85.000000, 41.18, 41.18, 41.18, 41.18,
   120.000000, 120.000000, 120.000000, 120.000000, 0, 0, 0, 0, 25.500, '', FALSE, 0, '', FALSE, FALSE, FALSE, 0, 1.000, 1, 2, 2, 1),
  (4, '7501000000035', '', 'PAPAS FRITAS 45 G', FALSE, '', 0, 0, 1, 10.000000, 10.000000, 43.68, 43.68, 43.68, 43.68,
   14.367816, 14.367816, 14.367816, 14.367816, 0, 0, 0, 0, 80, '', FALSE, 0, '', FALSE, FALSE, FALSE, 0, 0.045, 1, 1, 1, 1);
INSERT INTO ARTICULO_IMPUESTO (ARTID, IMPID) VALUES (1, 1), (2, 1), (4, 1), (4, 2);
