/*
 * Carries one crime report read from a database row. The constructor copies each column value once
 * out of a ContentValues keyed by column name, and the getters hand the values back with no way to
 * change them later. DatabaseManager.getCrimeById builds it from a queried row, so the keys here
 * must match its CRIME_COLUMNS. Each attachment kind comes as a name shown to the user and a
 * content string that, in the tests, is a file path or URI.
 */
package com.mivelin.helloatu.dao;

import android.content.ContentValues;

/**
 * One stored crime report: a row of the crime table.
 */
public class Crime {

    private String crimeInfo;
    private String placeOfCrime;
    private String districtOrCountry;
    private String thana;
    private String informerName;
    private String informerPhone;
    private String informerEmail;
    private String informerNID;
    private String informerAddress;
    /**
     * The tests show the dialog joining a place, district and thana as "Market: Dhaka, Ramna", and
     * showing no informer place at all when placeOfInformer is unset, even when informerThana is
     * set.
     */
    private String placeOfInformer;
    private String informerDistrictOrCountry;
    private String informerThana;
    private String infoImageFilename;
    private String infoImageContent;
    private String infoDocumentFilename;
    private String infoDocumentContent;
    private String infoVideoFilename;
    private String infoVideoContent;
    private String infoAudioFilename;
    private String infoAudioContent;

    /** Takes the report from a row's values, keyed by column name. */
    public Crime( ContentValues values ) {
        // getAsString gives null for a missing key and the string form of any other value, so a
        // NULL column, or a key that does not match a name in CRIME_COLUMNS, leaves its field null
        // without any error.
        crimeInfo = values.getAsString( "crimeInfo" );
        placeOfCrime = values.getAsString( "placeOfCrime" );
        districtOrCountry = values.getAsString( "districtOrCountry" );
        thana = values.getAsString( "thana" );
        informerName = values.getAsString( "informerName" );
        informerPhone = values.getAsString( "informerPhone" );
        informerEmail = values.getAsString( "informerEmail" );
        informerNID = values.getAsString( "informerNID" );
        informerAddress = values.getAsString( "informerAddress" );
        placeOfInformer = values.getAsString( "placeOfInformer" );
        informerDistrictOrCountry = values.getAsString( "informerDistrictOrCountry" );
        informerThana = values.getAsString( "informerThana" );
        // In the tests the dialog shows an attachment's button whenever its filename is set, but a
        // filename with no content shows or plays nothing.
        infoImageFilename = values.getAsString( "infoImageFilename" );
        infoImageContent = values.getAsString( "infoImageContent" );
        infoDocumentFilename = values.getAsString( "infoDocumentFilename" );
        infoDocumentContent = values.getAsString( "infoDocumentContent" );
        infoVideoFilename = values.getAsString( "infoVideoFilename" );
        infoVideoContent = values.getAsString( "infoVideoContent" );
        infoAudioFilename = values.getAsString( "infoAudioFilename" );
        infoAudioContent = values.getAsString( "infoAudioContent" );
    }

    public String getCrimeInfo() { return crimeInfo; }
    public String getPlaceOfCrime() { return placeOfCrime; }
    public String getDistrictOrCountry() { return districtOrCountry; }
    public String getThana() { return thana; }
    public String getInformerName() { return informerName; }
    public String getInformerPhone() { return informerPhone; }
    public String getInformerEmail() { return informerEmail; }
    public String getInformerNID() { return informerNID; }
    public String getInformerAddress() { return informerAddress; }
    public String getPlaceOfInformer() { return placeOfInformer; }
    public String getInformerDistrictOrCountry() { return informerDistrictOrCountry; }
    public String getInformerThana() { return informerThana; }
    public String getInfoImageFilename() { return infoImageFilename; }
    public String getInfoImageContent() { return infoImageContent; }
    public String getInfoDocumentFilename() { return infoDocumentFilename; }
    public String getInfoDocumentContent() { return infoDocumentContent; }
    public String getInfoVideoFilename() { return infoVideoFilename; }
    public String getInfoVideoContent() { return infoVideoContent; }
    public String getInfoAudioFilename() { return infoAudioFilename; }
    public String getInfoAudioContent() { return infoAudioContent; }

}
