/*
 * Tests facturaelan end to end against the stub libraries: preparar makes a fresh PKCS12 store
 * with keytool, points the facturae properties at it and copies a sample invoice into a temporary
 * folder. Each test queues a key press to answer the certificate dialog, then checks the files
 * written beside the invoice.
 */
package es.galriren.facturae;

import static org.junit.Assert.*;

import es.mityc.appfacturae.utils.io.FileUtil;

import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class FacturaelanTest {

  @Rule public TemporaryFolder carpeta = new TemporaryFolder();
  @Rule public Timeout limite = Timeout.seconds(60);

  private String dir, factura;

  @Before
  public void preparar() throws Exception {
    dir = carpeta.getRoot() + "/";
    // Uses the keytool of the running JVM. waitFor keeps the tests from starting before the store
    // exists, and with no -alias the entry is named mykey, which firma reads.
    new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-dname", "CN=Prueba",
        "-storetype", "PKCS12", "-keystore", dir + "almacen.p12", "-storepass", "secreto").start().waitFor();
    System.setProperty("facturae.almacen", dir + "almacen.p12");
    System.setProperty("facturae.clave", "secreto");
    factura = dir + "factura.xml";
    Files.copy(new File("src/test/resources/factura.xml").toPath(), new File(factura).toPath());
  }

  private void pulsar(int tecla) {
    new Thread(() -> {
      try {
        // Polls until any window is showing, and the extra half second lets the dialog take focus
        // before the key is sent.
        while (Arrays.stream(Window.getWindows()).noneMatch(Window::isShowing))
          Thread.sleep(100);
        Thread.sleep(500);
        Robot robot = new Robot();
        robot.keyPress(tecla);
        robot.keyRelease(tecla);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }).start();
  }

  private String escribir(String nombre, String texto) throws Exception {
    Files.write(new File(dir + nombre).toPath(), texto.getBytes());
    return dir + nombre;
  }

  private String leer(String nombre) throws Exception {
    return new String(Files.readAllBytes(new File(dir + nombre).toPath()));
  }

  @Test
  public void firma() throws Exception {
    // Must start before the constructor, which blocks while the dialog is open; Enter accepts the
    // first certificate offered.
    pulsar(KeyEvent.VK_ENTER);
    new facturaelan(factura, "", null, false);
    KeyStore almacen = KeyStore.getInstance("PKCS12");
    almacen.load(new FileInputStream(dir + "almacen.p12"), "secreto".toCharArray());
    DOMValidateContext ctx = new DOMValidateContext(almacen.getCertificate("mykey").getPublicKey(),
        FileUtil.createDoc(new File(dir + "factura.xsig")).getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0));
    assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx));
    // The folder should hold only almacen.p12, factura.xml and factura.xsig, so signing leaves no
    // other file.
    assertEquals(3, new File(dir).list().length);
  }

  @Test
  public void envio() throws Exception {
    pulsar(KeyEvent.VK_ENTER);
    new facturaelan(factura, "a@b.es", Arrays.asList(escribir("anexo.pdf", "%PDF-1.4"), "no-existe.pdf"), true);
    String ok = leer("factura_ENVIO_OK.xml");
    // Code 0 is the stub connector's success code, and L01 to L03 come from the sample invoice's
    // centres with role codes 01 to 03.
    for (String s : new String[] { "<codigo>0<", "<numeroFactura>2026-17<", "<serieFactura>A<", "<identificadorEmisor>B15000001<",
        "<oficinaContable>L01<", "<organoGestor>L02<", "<unidadTramitadora>L03<" })
      assertTrue(s, ok.contains(s));
  }

  @Test
  public void errores() throws Exception {
    // Escape cancels the dialog, so nothing is signed.
    pulsar(KeyEvent.VK_ESCAPE);
    new facturaelan(factura, "", null, false);
    assertFalse(new File(dir + "factura.xsig").exists());
    pulsar(KeyEvent.VK_ENTER);
    // The annex does not start with %PDF, so the stub connector answers code 102 naming it.
    new facturaelan(factura, "a@b.es", Arrays.asList(escribir("nota.txt", "hola")), true);
    assertTrue(leer("factura_ENVIO_ERROR.xml").contains("nota.txt"));
    // No key press is queued, so a dialog opening here would block until the timeout; this root
    // lacks the Facturae namespace.
    new facturaelan(escribir("otra.xml", "<Facturae/>"), "", null, false);
    assertFalse(new File(dir + "otra.xsig").exists());
  }

}
