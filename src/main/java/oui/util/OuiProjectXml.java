package oui.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The project file: &lt;project name="..."&gt;&lt;menubar&gt;&lt;menu name="..."&gt;&lt;submenu name="..."/&gt;
 * ...&lt;/menu&gt;&lt;/menubar&gt;...&lt;/project&gt;. The last file loaded is the current project.
 */
public class OuiProjectXml {
   private static OuiProjectXml current = null;
   /**
    * One XPath shared by every call. XPath objects aren't thread safe, so it must be used from one
    * thread at a time.
    */
   private static XPath xpath = XPathFactory.newInstance().newXPath();

   protected File file;
   protected Document doc;

   private OuiProjectXml(File file, Document doc) {
      this.file = file;
      this.doc = doc;
   }

   /**
    * Another view of the same project file.
    */
   protected OuiProjectXml(OuiProjectXml project) {
      // Shares the file and the parsed document, so a change made through either view shows in
      // both.
      this(project.file, project.doc);
   }

   /**
    * Parses the file and makes it the current project. A file that can't be read or parsed is
    * reported, leaves the current project as it was and gives null.
    */
   public static OuiProjectXml OuiProjectXmlFactory(String xml_file_name) {
      File f = new File(xml_file_name);
      try {
         Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
         // current changes only after the parse succeeds.
         current = new OuiProjectXml(f, d);
         return current;
      } catch (Exception e) {
         System.out.println("OuiProjectXml: can't load project file " + xml_file_name + ": " + e);
         return null;
      }
   }

   public static OuiProjectXml getOuiProjectXml() {
      return current;
   }

   public Document getDocument() {
      return doc;
   }

   public NodeList getMenuList() {
      return selectNodes(doc, "/project/menubar/menu");
   }

   public String getMenuName(Node node) {
      // A menu without a name attribute selects nothing, so it gets "No Name".
      return getElementContent(node, "@name", "No Name");
   }

   public NodeList getSubMenu(Node node) {
      // A relative path, so this selects only the submenu children directly under node.
      return selectNodes(node, "submenu");
   }

   /**
    * The text that xpath selects from node, or def when node is null or nothing is selected.
    */
   public static String getElementContent(Node node, String xpath, String def) {
      Node n = selectSingleNode(node, xpath);
      return (n == null) ? def : n.getTextContent();
   }

   public static Node selectSingleNode(Node node, String path) {
      return (Node) evaluate(node, path, XPathConstants.NODE);
   }

   public static NodeList selectNodes(Node node, String path) {
      return (NodeList) evaluate(node, path, XPathConstants.NODESET);
   }

   private static Object evaluate(Node node, String path, javax.xml.namespace.QName type) {
      // A null node gives null. getElementContent then falls back to its default, and the list
      // getters return null rather than an empty list.
      if (node == null) {
         return null;
      }
      try {
         return xpath.evaluate(path, node, type);
      } catch (XPathExpressionException e) {
         System.out.println("OuiProjectXml: bad XPath " + path + ": " + e.getMessage());
         return null;
      }
   }
}
