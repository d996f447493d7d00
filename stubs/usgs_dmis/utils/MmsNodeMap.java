package usgs_dmis.utils;

/**
 * Stand-in for the DMI library's node map entry (see README, "Stand-ins"): an MMS variable, the
 * two parts of the data store's address it goes to, and a name.
 */
public class MmsNodeMap {
   public String mms_variable;
   public String part_b;
   public String part_c;
   public String name;

   public MmsNodeMap(String mms_variable, String part_b, String part_c, String name) {
      this.mms_variable = mms_variable;
      this.part_b = part_b;
      this.part_c = part_c;
      this.name = name;
   }
}
