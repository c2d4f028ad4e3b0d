// Stand-in for MITyC's FACe EnviarFacturaRequest bean.
package es.mityc.facturaeface.bean;

public class EnviarFacturaRequest {

  public String correo;
  public FacturaFile factura;
  public AnexoFile[] anexos;

  public void setCorreo(String correo) {
    this.correo = correo;
  }

  public void setFactura(FacturaFile factura) {
    this.factura = factura;
  }

  public void setAnexos(AnexoFile[] anexos) {
    this.anexos = anexos;
  }

}
