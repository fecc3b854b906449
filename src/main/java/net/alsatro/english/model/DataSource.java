/*
 * Lazily creates one shared instance that holds data source identifiers. The constructor replaces
 * them with named sources when LenguageController reports the Arabic version. Since
 * isVersionArabic returns false, the numeric identifiers stay.
 */
package net.alsatro.english.model;

import net.alsatro.english.controller.LenguageController;

public class DataSource {

    private static DataSource dataSource;
    private String VIDEO_DATASOURCE = "140204094724441";
    private String PICTURE_DATASOURCE = "140220121329009";
    private String OPINION_DATASOURCE = "140130065247497";
    private String GENERAL_DATASOURCE = "131112152452245";
    private String GENERAL_AR_DATASOURCE = "blocks";
    private String PERSONAL_DATASOURCE = "personal";

    private DataSource() {
        if (LenguageController.isVersionArabic()) {
            isArabic();
        }
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DataSource getInstance() {
        if (dataSource == null) {
            dataSource = new DataSource();
        }

        return dataSource;
    }

    /**
     * Only the first four values change; the Arabic and personal sources are the same in both
     * sets.
     */
    private void isArabic() {

        VIDEO_DATASOURCE = "latestepisode";
        PICTURE_DATASOURCE = "photogallery";
        OPINION_DATASOURCE = "knowledge";
        GENERAL_DATASOURCE = "topstory";
        GENERAL_AR_DATASOURCE = "blocks";
        PERSONAL_DATASOURCE = "personal";
    }


    /**
     * The getters return whichever set the constructor left, and nothing changes the fields
     * afterwards.
     */
    public String getVideoDataSource() {
        return VIDEO_DATASOURCE;
    }

    public String getPictureDataSource() {
        return PICTURE_DATASOURCE;
    }

    public String getOpinionDataSource() {
        return OPINION_DATASOURCE;
    }

    public String getGeneralDataSource() {
        return GENERAL_DATASOURCE;
    }

    public String getArabicDataSource() {
        return GENERAL_AR_DATASOURCE;
    }

    public String getPersonalDataSource() {
        return PERSONAL_DATASOURCE;
    }

}
