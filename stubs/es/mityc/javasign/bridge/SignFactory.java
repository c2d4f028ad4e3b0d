// Stand-in for MITyC's SignFactory: its facade reads a PKCS#12 store in place of the Windows certificate store.
package es.mityc.javasign.bridge;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SignFactory {

  public static SignFactory getInstance() {
    return new SignFactory();
  }

  public ISignFacade getSignFacade() {
    return new ISignFacade() {

      private KeyStore almacen;
      private char[] clave;

      public void setStoreManager(String store, String profile) throws Exception {
        clave = System.getProperty("facturae.clave", "").toCharArray();
        almacen = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("facturae.almacen", System.getProperty("user.home") + "/.keystore"))) {
          almacen.load(in, clave);
        }
      }

      public List<X509Certificate> getSignCertificates() throws Exception {
        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        for (String alias : Collections.list(almacen.aliases()))
          if (almacen.isKeyEntry(alias))
            certs.add((X509Certificate) almacen.getCertificate(alias));
        return certs;
      }

      public PrivateKey getPrivateKey(X509Certificate cert) throws Exception {
        return (PrivateKey) almacen.getKey(almacen.getCertificateAlias(cert), clave);
      }

    };
  }

}
