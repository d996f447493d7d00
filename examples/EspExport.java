import java.awt.Window;
import java.util.Arrays;

import org.w3c.dom.Node;

import oui.datatypes.ModelDateTime;
import oui.mms.dmi.EspOutputDmi;
import oui.util.OuiProjectXml;

/**
 * Runs an ESP output DMI as the model control window does: the project's &lt;dmi name="..."
 * class="..."&gt; element makes the DMI, which then runs over the years and probabilities given.
 * Usage: EspExport project.xml dmi_name start end station year=prob ...
 */
public class EspExport {
   public static void main(String[] args) throws Exception {
      OuiProjectXml.OuiProjectXmlFactory(args[0]);
      Node node = OuiProjectXml.selectSingleNode(OuiProjectXml.getOuiProjectXml().getDocument(),
            "//dmi[@name='" + args[1] + "']");
      EspOutputDmi dmi = (EspOutputDmi) Class.forName(OuiProjectXml.getElementContent(node, "@class", ""))
            .getConstructor(Node.class).newInstance(node);

      String[] years = new String[args.length - 5];
      String[] probs = new String[years.length];
      for (int i = 0; i < years.length; i++) {
         years[i] = args[i + 5].split("=")[0];
         probs[i] = args[i + 5].split("=")[1];
      }
      dmi.runDmi(new ModelDateTime(args[2]), new ModelDateTime(args[3]), years, probs, args[4]);

      // A DMI may ask for more in a window of its own; the run ends once none is showing.
      while (Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing)) Thread.sleep(200);
      System.exit(0);
   }
}
