// Stand-in for MITyC's XMLUtil.
package es.mityc.facturae.utils;

import java.io.File;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XMLUtil {

  public static void writeXml2File(Document doc, String path) throws Exception {
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(path)));
  }

}
