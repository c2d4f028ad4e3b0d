// Stand-in for MITyC's UnmarshallerUtil: checks the root element instead of binding the whole invoice.
package es.mityc.facturae.utils;

import es.mityc.appfacturae.utils.io.FileUtil;
import es.mityc.facturae.FacturaeVersion;

import java.io.File;

import org.w3c.dom.Element;

public class UnmarshallerUtil {

  private final FacturaeVersion version;

  private UnmarshallerUtil(FacturaeVersion version) {
    this.version = version;
  }

  public static UnmarshallerUtil getInstance(FacturaeVersion version) {
    return new UnmarshallerUtil(version);
  }

  public void unmarshal(File file) throws Exception {
    Element raiz = FileUtil.createDoc(file).getDocumentElement();
    if (!"Facturae".equals(raiz.getLocalName()) || !version.namespace.equals(raiz.getNamespaceURI()))
      throw new IllegalArgumentException(file + " no es una factura " + version);
  }

}
