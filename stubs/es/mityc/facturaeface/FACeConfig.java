// Stand-in for MITyC's FACeConfig.
package es.mityc.facturaeface;

public class FACeConfig {

  public enum FACeCertificateProvider {
    WINDOWS
  }

}
