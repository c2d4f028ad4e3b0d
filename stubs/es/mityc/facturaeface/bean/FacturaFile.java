// Stand-in for MITyC's FACe FacturaFile bean.
package es.mityc.facturaeface.bean;

public class FacturaFile {

  public String nombre;
  public String factura;

  public void setNombre(String nombre) {
    this.nombre = nombre;
  }

  public void setFactura(String factura) {
    this.factura = factura;
  }

}
