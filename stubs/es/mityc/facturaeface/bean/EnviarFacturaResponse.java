// Stand-in for MITyC's FACe EnviarFacturaResponse bean.
package es.mityc.facturaeface.bean;

public class EnviarFacturaResponse {

  public final Resultado resultado = new Resultado();
  public final Factura factura = new Factura();

  public Resultado getResultado() {
    return resultado;
  }

  public Factura getFactura() {
    return factura;
  }

  public static class Resultado {

    public String codigo;
    public String descripcion;
    public String codigoSeguimiento;

    public String getCodigo() {
      return codigo;
    }

    public String getDescripcion() {
      return descripcion;
    }

    public String getCodigoSeguimiento() {
      return codigoSeguimiento;
    }

  }

  public static class Factura {

    public String numeroRegistro;
    public String organoGestor;
    public String unidadTramitadora;
    public String oficinaContable;
    public String identificadorEmisor;
    public String numeroFactura;
    public String serieFactura;
    public String fechaRecepcion;

    public String getNumeroRegistro() {
      return numeroRegistro;
    }

    public String getOrganoGestor() {
      return organoGestor;
    }

    public String getUnidadTramitadora() {
      return unidadTramitadora;
    }

    public String getOficinaContable() {
      return oficinaContable;
    }

    public String getIdentificadorEmisor() {
      return identificadorEmisor;
    }

    public String getNumeroFactura() {
      return numeroFactura;
    }

    public String getSerieFactura() {
      return serieFactura;
    }

    public String getFechaRecepcion() {
      return fechaRecepcion;
    }

  }

}
