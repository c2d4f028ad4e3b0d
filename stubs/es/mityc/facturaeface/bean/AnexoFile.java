// Stand-in for MITyC's FACe AnexoFile bean.
package es.mityc.facturaeface.bean;

public class AnexoFile {

  public String mime;
  public String nombre;
  public String anexo;

  public void setMime(String mime) {
    this.mime = mime;
  }

  public void setNombre(String nombre) {
    this.nombre = nombre;
  }

  public void setAnexo(String anexo) {
    this.anexo = anexo;
  }

}
