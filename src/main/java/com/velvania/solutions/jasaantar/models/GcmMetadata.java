/*
 * Pairs a registration ID string with an integer app version.
 */
package com.velvania.solutions.jasaantar.models;

public class GcmMetadata {
    public String RegistrationID;
    public int AppVersion;
}
