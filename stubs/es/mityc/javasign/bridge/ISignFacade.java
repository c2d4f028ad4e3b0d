// Stand-in for MITyC's signing bridge interface (javasign ISignFacade).
package es.mityc.javasign.bridge;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

public interface ISignFacade {

  void setStoreManager(String store, String profile) throws Exception;

  List<X509Certificate> getSignCertificates() throws Exception;

  PrivateKey getPrivateKey(X509Certificate cert) throws Exception;

}
