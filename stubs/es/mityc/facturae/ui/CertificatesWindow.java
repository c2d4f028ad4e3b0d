// Stand-in for MITyC's CertificatesWindow: a Swing dialog that lists the certificates by subject.
package es.mityc.facturae.ui;

import es.mityc.javasign.bridge.ISignFacade;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class CertificatesWindow {

  private final List<X509Certificate> certs;
  private final String title;
  private X509Certificate cert;

  public CertificatesWindow(List<X509Certificate> certs, String title, ISignFacade facade) {
    this.certs = certs;
    this.title = title;
  }

  public int showOpenDialog() {
    String[] sujetos = new String[certs.size()];
    for (int i = 0; i < sujetos.length; i++)
      sujetos[i] = certs.get(i).getSubjectX500Principal().getName();
    Object elegido = JOptionPane.showInputDialog(null, "Certificado de firma:", title, JOptionPane.QUESTION_MESSAGE, null, sujetos,
        certs.isEmpty() ? null : sujetos[0]);
    if (elegido == null)
      return JFileChooser.CANCEL_OPTION;
    cert = certs.get(Arrays.asList(sujetos).indexOf(elegido));
    return JFileChooser.APPROVE_OPTION;
  }

  public X509Certificate getCert() {
    return cert;
  }

}
