// Stand-in for MITyC's Base64Coder, on java.util.Base64.
package es.mityc.javasign.utils;

public class Base64Coder {

  public static char[] encode(byte[] datos) {
    return java.util.Base64.getEncoder().encodeToString(datos).toCharArray();
  }

}
