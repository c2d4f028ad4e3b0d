/*
 * Signs a Facturae 3.2.1 invoice with a certificate the user picks from the Windows store, writes
 * the signed document beside it with a .xsig extension, and, when asked, submits it to FACe.
 * Control runs from main through the constructor into firma, which parses the invoice, opens the
 * certificate dialog, signs and, when sending, builds an EnviarFacturaRequest with the signed file
 * and attachments in Base64. The response goes to GenerarXMLRespuesta, which writes a summary XML.
 * The endpoint depends on whether a file named MODO_DEMO exists, and errors are printed, not
 * rethrown.
 */
package es.galriren.facturae;

import es.mityc.appfacturae.utils.io.Base64;
import es.mityc.appfacturae.utils.io.FileUtil;
import es.mityc.facturae.FacturaeVersion;
import es.mityc.facturae.ui.CertificatesWindow;
import es.mityc.facturae.utils.SignatureUtil;
import es.mityc.facturae.utils.UnmarshallerUtil;
import es.mityc.facturae.utils.XMLUtil;
import es.mityc.facturaeface.FACeConfig;
import es.mityc.facturaeface.FACeConnector;
import es.mityc.facturaeface.bean.AnexoFile;
import es.mityc.facturaeface.bean.EnviarFacturaRequest;
import es.mityc.facturaeface.bean.EnviarFacturaResponse;
import es.mityc.facturaeface.bean.FacturaFile;
import es.mityc.javasign.bridge.ISignFacade;
import es.mityc.javasign.bridge.SignFactory;
import es.mityc.javasign.utils.Base64Coder;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Firma de Facturas-e con un certificado del almacén de Windows y envío
 * opcional a FACe, guardando la respuesta en XML.
 */
public class facturaelan {

  /**
   * Shared by both methods for the FACe steps; progress of local signing goes to standard output
   * instead.
   */
  private static Log logger = LogFactory.getLog(facturaelan.class);

  /**
   * Precondition: sFile must contain a dot, or the substring below throws; like every failure
   * here, that is caught at the end and only printed.
   */
  public void firma(String sFile, String sEmailNotificaciones, List<String> ListaAnexos, boolean bEnviar) {
    try {

      // Nombre factura sin extensión (se usa para el .xsig y el XML de
      // respuesta)
      System.out.println("firmando...");
      // Cuts at the last dot anywhere in the path, so "facturas/F001.xml" gives "facturas/F001",
      // from which F001.xsig and F001_ENVIO_OK.xml or F001_ENVIO_ERROR.xml are named.
      String nombreSinExt = sFile.substring(0, sFile.lastIndexOf("."));

      // Factura en formato xml
      System.out.println("creando objeto factura...");
      File fFactura = new File(sFile);

      // Output
      System.out.println("unmarshall...");

      // Lectura de la factura
      UnmarshallerUtil f321 = UnmarshallerUtil.getInstance(FacturaeVersion.FACTURAE_321);

      // The parsed result is not kept; an exception here ends firma before any dialog opens or any
      // file is written.
      f321.unmarshal(fFactura);

      // Firmamos la FacturaE
      // Obtenemos la wrapper factory para "conteners"
      ISignFacade signFacade = SignFactory.getInstance().getSignFacade();

      // Establecer Store
      signFacade.setStoreManager("Explorer", "");

      // Obtenemos la ventana para elegir certificado entre los disponibles
      List<X509Certificate> certs = signFacade.getSignCertificates();
      // The same signFacade is later passed to SignatureUtil.sign, so the certificate chosen here
      // is used from the store set above.
      CertificatesWindow cw = new CertificatesWindow(certs, "facturae", signFacade);

      // Cogemos el certificado elegido
      int returnValue = cw.showOpenDialog();
      // Cancelling or closing the dialog gives another return value and firma ends silently,
      // writing nothing.
      if (returnValue == javax.swing.JFileChooser.APPROVE_OPTION) {

        // Si lo ha seleccionado
        X509Certificate cert = cw.getCert();

        // Se firma el documento
        Document FacXml = FileUtil.createDoc(fFactura);
        // Signs a DOM read afresh from the original file, not the unmarshalled object.
        Document docSigned = SignatureUtil.sign(FacXml, cert, signFacade);
        System.out.println("E-Factura firmada. Guardando...");

        // Must complete before sending, because the request below reads the invoice back from this
        // .xsig file.
        XMLUtil.writeXml2File(docSigned, nombreSinExt + ".xsig");
        System.out.println("E-Factura guardada.");

        if (bEnviar) {

          // Se envia la factura firmada a traves de FACeConnector
          File fOut = new File(nombreSinExt + ".xsig");
          // Zero-length password handed to the connector, alongside the Base64 certificate, rather
          // than a real keystore password.
          char KS_PASSWORD[] = new char[0];

          logger.info("Comprobando modo de ejecución ... ");
          String sURL = "";
          File fModoDemo = new File("MODO_DEMO");

          // Relative path, so it is checked in the process's working directory; creating an empty
          // MODO_DEMO file there switches every send to the test endpoint.
          if (fModoDemo.exists()) {

            sURL = "https://se-face-webservice.redsara.es/facturasspp2";
            logger.info("MODO DEMO (" + sURL + ")");

          } else {

            sURL = "https://webservice.face.gob.es/facturasspp2";
            logger.info("MODO REAL (" + sURL + ")");

          }

          // Certificado de firma en Base64
          String sFaceCert = new String(Base64Coder.encode(cert.getEncoded()));

          String sProxi = "0.0.0.0";// <<< SI HAY PROXY PONER AQUI IP
          String sProxiPort = "";
          String sProxiUser = "";
          String sProxiPass = "";

          String FACE_KEYSTORE_FILE = "";
          char[] FACE_KEYSTORE_PASSWORD = "".toCharArray();
          // With the WINDOWS provider the keystore file and password are left empty; the connector
          // also gets the proxy settings and a timeout of 180000.
          FACeConfig.FACeCertificateProvider FaceProv = FACeConfig.FACeCertificateProvider.WINDOWS;

          // Creación del conector
          FACeConnector fc = new FACeConnector(sURL, sFaceCert, KS_PASSWORD, false, sProxi, sProxiPort, false, sProxiUser, sProxiPass,
              FACE_KEYSTORE_FILE, FACE_KEYSTORE_PASSWORD, FaceProv, 180000);

          logger.info("CREADO CONNECTOR (" + sURL + ")");

          // Creación de la petición
          EnviarFacturaRequest request = new EnviarFacturaRequest();
          request.setCorreo(sEmailNotificaciones);

          // Establecimiento del fichero factura
          FacturaFile fichero_factura = new FacturaFile();

          fichero_factura.setNombre(fOut.getName());
          fichero_factura.setFactura(Base64.encodeFromFile(fOut.getAbsolutePath()));

          request.setFactura(fichero_factura);

          // Si hay lista de anexos se añaden
          if ((ListaAnexos != null) && (ListaAnexos.size() > 0)) {

            // Sized to the full list so slot i matches argument i; paths that do not exist leave
            // null slots.
            AnexoFile[] ficheros_anexos = new AnexoFile[ListaAnexos.size()];

            for (int i = 0; i < ListaAnexos.size(); i++) {

              File FicheroAnexo = new File(ListaAnexos.get(i));
              if (FicheroAnexo.exists()) {

                AnexoFile anexo = new AnexoFile();

                // Every attachment is labelled as PDF whatever its actual content.
                anexo.setMime("application/pdf");
                anexo.setNombre(FicheroAnexo.getName());
                anexo.setAnexo(Base64.encodeFromFile(ListaAnexos.get(i)));

                ficheros_anexos[i] = anexo;

              }

            }

            // Drops the null slots: for ["a.pdf", "falta.pdf", "b.pdf"] with the middle file
            // absent, [a, null, b] becomes two attachments.
            request.setAnexos(Arrays.stream(ficheros_anexos).filter(Objects::nonNull).toArray(AnexoFile[]::new));

          }

          // Llamada al WS que envía la factura
          EnviarFacturaResponse resp = fc.enviarFactura(request);
          // A response without a resultado throws here, so no response XML is written for it.
          logger.info("RESULTADO DEL ENVÍO: " + resp.getResultado().getCodigo() + " - " + resp.getResultado().getDescripcion());

          GenerarXMLRespuesta(resp, nombreSinExt);

        }

      }

    } catch (Exception e) {
      // The caller learns nothing of a failure; main still exits with status 0.
      System.out.println(e);
    }

  }

  /**
   * Builds <return><resultado> holding codigo and descripcion, and only on success adds
   * codigoSeguimiento plus a <factura> block with the registry fields, then writes it beside the
   * invoice.
   */
  public void GenerarXMLRespuesta(EnviarFacturaResponse respuesta, String NombreFicheroFactura) {
    try {

      // Generación XML con el resultado
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();

      Document doc = builder.newDocument();
      Element raiz = doc.createElement("return");

      doc.appendChild(raiz);

      Element resultado = doc.createElement("resultado");

      raiz.appendChild(resultado);

      Element codigo = doc.createElement("codigo");

      codigo.appendChild(doc.createTextNode(respuesta.getResultado().getCodigo()));

      resultado.appendChild(codigo);

      Element desc = doc.createElement("descripcion");
      desc.appendChild(doc.createTextNode(respuesta.getResultado().getDescripcion()));
      resultado.appendChild(desc);

      // "0" is the only code treated as success; any other code, including null, gets just codigo
      // and descripcion.
      if ("0".equals(respuesta.getResultado().getCodigo())) {

        Element codseg = doc.createElement("codigoSeguimiento");
        codseg.appendChild(doc.createTextNode(respuesta.getResultado().getCodigoSeguimiento()));
        resultado.appendChild(codseg);

        Element factura = doc.createElement("factura");
        raiz.appendChild(factura);

        Element numreg = doc.createElement("numeroRegistro");
        numreg.appendChild(doc.createTextNode(respuesta.getFactura().getNumeroRegistro()));
        factura.appendChild(numreg);

        Element og = doc.createElement("organoGestor");
        og.appendChild(doc.createTextNode(respuesta.getFactura().getOrganoGestor()));
        factura.appendChild(og);

        Element ut = doc.createElement("unidadTramitadora");
        ut.appendChild(doc.createTextNode(respuesta.getFactura().getUnidadTramitadora()));
        factura.appendChild(ut);

        Element oc = doc.createElement("oficinaContable");
        oc.appendChild(doc.createTextNode(respuesta.getFactura().getOficinaContable()));
        factura.appendChild(oc);

        Element idEmisor = doc.createElement("identificadorEmisor");
        idEmisor.appendChild(doc.createTextNode(respuesta.getFactura().getIdentificadorEmisor()));
        factura.appendChild(idEmisor);

        Element nFac = doc.createElement("numeroFactura");
        nFac.appendChild(doc.createTextNode(respuesta.getFactura().getNumeroFactura()));
        factura.appendChild(nFac);

        Element serFac = doc.createElement("serieFactura");
        serFac.appendChild(doc.createTextNode(respuesta.getFactura().getSerieFactura()));
        factura.appendChild(serFac);

        Element fechaRec = doc.createElement("fechaRecepcion");
        fechaRec.appendChild(doc.createTextNode(respuesta.getFactura().getFechaRecepcion()));
        factura.appendChild(fechaRec);

      }

      String NombreXml = "";

      // The same test picks the name, so "facturas/F001" becomes facturas/F001_ENVIO_OK.xml or
      // facturas/F001_ENVIO_ERROR.xml.
      if ("0".equals(respuesta.getResultado().getCodigo()))
        NombreXml = NombreFicheroFactura + "_ENVIO_OK.xml";
      else
        NombreXml = NombreFicheroFactura + "_ENVIO_ERROR.xml";

      XMLUtil.writeXml2File(doc, NombreXml);
      logger.info("RESULTADO DEL ENVÍO GUARDADO: " + NombreXml);

    } catch (Exception e) {
      System.out.println(e);
    }

  }

  /**
   * Construction runs the whole sign-and-send flow; the object keeps no state afterwards.
   */
  public facturaelan(String sFactura, String sEmailNotificaciones, List<String> ListaAnexos, boolean bEnviar) {
    try {
      firma(sFactura, sEmailNotificaciones, ListaAnexos, bEnviar);
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  // Cogemos el path de la factura como parámetro
  // Cogemos el correo para notificaciones como parámetro
  // Si hay más de dos parametros procesamos el resto como paths de anexos
  public static void main(String[] args) {

    // With no arguments nothing is done and main returns without calling System.exit.
    if (args.length > 0) {

      String file = args[0];

      String correo = "";

      List<String> lAnexos = new ArrayList<String>();

      // A second argument, even an empty string, turns on sending; attachments are only read from
      // the third argument on, so they need an e-mail before them.
      if (args.length > 1) {

        // Hay correo para enviar notificaciones
        correo = args[1];

        // Si hay anexos
        if (args.length > 2) {

          // Desde el tercer parametro se añaden los anexos en la lista
          for (int i = 2; i < args.length; i++)
            lAnexos.add(args[i]);

        }

        // Probamos a firmar con esos datos
        System.out.println("Procediendo a firmar la E-Factura...");
        // Sends with the given e-mail and attachment paths, which may be an empty list.
        new facturaelan(file, correo, lAnexos, true);

      } else {

        // No hay correo... firmamos y dejamos el archivo firmado en local
        System.out.println("Procediendo a firmar la E-Factura...");
        // Only the invoice path was given, so the invoice is signed and kept locally and nothing
        // is sent.
        new facturaelan(file, correo, lAnexos, false);

      }

      // Luego cerramos
      System.exit(0);

    }

  }

}
