// Stand-in for MITyC's SignatureUtil: makes a plain enveloped XML-DSig signature, not XAdES-EPES.
package es.mityc.facturae.utils;

import es.mityc.javasign.bridge.ISignFacade;

import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.xml.crypto.dsig.*;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.*;

import org.w3c.dom.Document;

public class SignatureUtil {

  public static Document sign(Document doc, X509Certificate cert, ISignFacade facade) throws Exception {
    XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
    Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA256, null),
        Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
    SignedInfo si = fac.newSignedInfo(fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
        fac.newSignatureMethod(SignatureMethod.RSA_SHA256, null), Collections.singletonList(ref));
    KeyInfoFactory kif = fac.getKeyInfoFactory();
    fac.newXMLSignature(si, kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(cert)))))
        .sign(new DOMSignContext(facade.getPrivateKey(cert), doc.getDocumentElement()));
    return doc;
  }

}
