// Stand-in for MITyC's FacturaeVersion.
package es.mityc.facturae;

public enum FacturaeVersion {

  FACTURAE_321("http://www.facturae.es/Facturae/2014/v3.2.1/Facturae");

  public final String namespace;

  FacturaeVersion(String namespace) {
    this.namespace = namespace;
  }

}
