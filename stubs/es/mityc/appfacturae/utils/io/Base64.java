// Stand-in for MITyC's appfacturae Base64, on java.util.Base64.
package es.mityc.appfacturae.utils.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Base64 {

  public static String encodeFromFile(String path) throws IOException {
    return java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(path)));
  }

}
