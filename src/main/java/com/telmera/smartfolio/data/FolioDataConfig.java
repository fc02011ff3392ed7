/*
 * Declares three shared string constants used as names for folio data, folio status and
 * stealth-mode status.
 */
package com.telmera.smartfolio.data;

public class FolioDataConfig {

    public static final String FOLIO_DATA_NAME = "folio_data";
    public static final String FOLIO_STATUS = "folio_status";
    public static final String STEALTH_MODE_STATUS = "stealth_mode_status";

}
