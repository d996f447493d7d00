package oui.mms.dmi;

import oui.datatypes.ModelDateTime;

/**
 * This is a general interface for an Mms ESP output DMI.  These DMIs write the ESP output values back into a data
 * store of some sort (DSS, HDB, etc).
 */
public interface EspOutputDmi {
   /**
    * Implementations index years and probs together, so probs must have at least as many entries
    * as years; years[i] and probs[i] describe one replicate.
    */
   void runDmi( ModelDateTime dmiStart, ModelDateTime dmiEnd, String[] years, String[] probs, String espStationName );
}
