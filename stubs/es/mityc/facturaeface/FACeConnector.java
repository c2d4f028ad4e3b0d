// Stand-in for MITyC's FACeConnector and the FACe web service behind it: sends nothing, registers the invoice in this process.
package es.mityc.facturaeface;

import es.mityc.facturaeface.bean.AnexoFile;
import es.mityc.facturaeface.bean.EnviarFacturaRequest;
import es.mityc.facturaeface.bean.EnviarFacturaResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public class FACeConnector {

  public FACeConnector(String url, String certificado, char[] clave, boolean proxy, String proxyHost, String proxyPort, boolean proxyLogin,
      String proxyUsuario, String proxyClave, String almacen, char[] almacenClave, FACeConfig.FACeCertificateProvider proveedor, int timeout) {
  }

  public EnviarFacturaResponse enviarFactura(EnviarFacturaRequest request) throws Exception {
    EnviarFacturaResponse resp = new EnviarFacturaResponse();
    if (!String.valueOf(request.correo).contains("@"))
      return responder(resp, "101", "Correo no válido: " + request.correo);
    if (request.anexos != null)
      for (AnexoFile anexo : request.anexos)
        if (!new String(Base64.getDecoder().decode(anexo.anexo), StandardCharsets.ISO_8859_1).startsWith("%PDF"))
          return responder(resp, "102", "El anexo " + anexo.nombre + " no es un PDF");

    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(Base64.getDecoder().decode(request.factura.factura)));
    XPath xpath = XPathFactory.newInstance().newXPath();
    String centro = "//AdministrativeCentre[RoleTypeCode='%s']/CentreCode";
    EnviarFacturaResponse.Factura factura = resp.factura;
    factura.numeroRegistro = UUID.randomUUID().toString();
    factura.oficinaContable = xpath.evaluate(String.format(centro, "01"), doc);
    factura.organoGestor = xpath.evaluate(String.format(centro, "02"), doc);
    factura.unidadTramitadora = xpath.evaluate(String.format(centro, "03"), doc);
    factura.identificadorEmisor = xpath.evaluate("//SellerParty//TaxIdentificationNumber", doc);
    factura.numeroFactura = xpath.evaluate("//InvoiceNumber", doc);
    factura.serieFactura = xpath.evaluate("//InvoiceSeriesCode", doc);
    factura.fechaRecepcion = LocalDateTime.now().toString();
    resp.resultado.codigoSeguimiento = UUID.randomUUID().toString();
    return responder(resp, "0", "Factura " + request.factura.nombre + " registrada");
  }

  private EnviarFacturaResponse responder(EnviarFacturaResponse resp, String codigo, String descripcion) {
    resp.resultado.codigo = codigo;
    resp.resultado.descripcion = descripcion;
    return resp;
  }

}
