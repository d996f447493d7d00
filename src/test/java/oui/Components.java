package oui;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/** Finds a window's components for the GUI tests. */
public class Components {

   /** The components of the type inside c, depth first. */
   public static <T> List<T> all(Container c, Class<T> type) {
      List<T> found = new ArrayList<T>();
      for (Component k : c.getComponents()) {
         if (type.isInstance(k)) found.add(type.cast(k));
         // The search also descends into a match, so nested matches follow their parent in the
         // list.
         if (k instanceof Container) found.addAll(all((Container) k, type));
      }
      return found;
   }
}
