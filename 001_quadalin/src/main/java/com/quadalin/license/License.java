/*
 * Holds license attributes as strings, ints and flags, all starting as empty, zero or false except
 * saveable, and serializes them to a data stream in a fixed order. Subclasses extend write and
 * read by calling super first and then appending their own fields. Field order across the whole
 * hierarchy therefore defines the format, and reader and writer must change together. The type
 * predicates classify a license only by comparing licenseType and registrationStatus against
 * literal strings. The saveable flag never enters the stream; LicenseWriter checks it before
 * saving.
 */
package com.quadalin.license;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class License {

    private String product = "";
    private String keyId = "";
    private String profile = "";
    private String versionNumber = "";
    private int internalVersionNumber = 0;
    private String licenseType = "";
    private String registrationExpirationDate = "";
    private String expirationDate = "";
    private String registrationStatus = "";
    private int registrationIdRandom = 0;
    private String region = "";
    private String notes = "";
    private String edition = "";
    private boolean restricted = false;
    private boolean saveable = true;
    
    /**
     * Nested constants interface that inherits the registration key types and adds the
     * "Registered" status value.
     */
    public static interface RegistrationStatusConstants extends LicenseConstants.RegistrationKeyTypes {
        String REGISTERED = "Registered";
    }
    
    public String getProduct() {
        return product;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getProfile() {
        return profile;
    }

    public String getVersionNumber() {
        return versionNumber;
    }
    
    public String getLicenseType() {
        return licenseType;
    }

    public String getRegistrationExpirationDate() {
        return registrationExpirationDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public int getRegistrationIdRandom() {
        return registrationIdRandom;
    }

    public String getRegion() {
        return region;
    }

    public String getEdition(){
        return edition;
    }

    public boolean isRestricted(){
        return restricted;
    }
    
    public String getNotes() {
        return notes;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public void setRegistrationExpirationDate(String registrationExpirationDate) {
        this.registrationExpirationDate = registrationExpirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public void setRegistrationIdRandom(int registrationIdRandom) {
        this.registrationIdRandom = registrationIdRandom;
    }
    
    public void setEdition(String edition){
        this.edition = edition;
    }

    public void setRestricted(boolean restricted){
        this.restricted = restricted;
    }
    
    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getInternalVersionNumber() {
        return internalVersionNumber;
    }

    public void setInternalVersionNumber(int internalVersionNumber) {
        this.internalVersionNumber = internalVersionNumber;
    }
    
    /**
     * Writes fields in exactly the order read() expects. writeUTF throws NullPointerException if a
     * setter stored null. It throws UTFDataFormatException for a string whose modified UTF-8 form
     * exceeds 65535 bytes.
     */
    public void write(DataOutputStream out) throws IOException {
    	// leading random value; read() skips it
    	out.writeLong((long)(9223372036854775807L * Math.random()));
        out.writeUTF(keyId);
        out.writeUTF(product);
        out.writeUTF(versionNumber);
        out.writeInt(internalVersionNumber);
        out.writeUTF(licenseType);
        out.writeUTF(profile);
        out.writeUTF(region);
        out.writeUTF(expirationDate);
        out.writeUTF(registrationExpirationDate);
        out.writeUTF(registrationStatus);
        out.writeInt(registrationIdRandom);
        out.writeUTF(edition);
        out.writeBoolean(restricted);
        out.writeUTF(notes);
    }
    
    /**
     * Consumes the stream in the order write() produced, storing each value through its setter. A
     * stream that ends early throws EOFException, leaving the earlier fields already overwritten.
     */
    public void read(DataInputStream in) throws IOException {
    	in.readLong();
        setKeyId(in.readUTF());
        setProduct(in.readUTF());
        setVersionNumber(in.readUTF());
        setInternalVersionNumber(in.readInt());
        setLicenseType(in.readUTF());
        setProfile(in.readUTF());
        setRegion(in.readUTF());
        setExpirationDate(in.readUTF());
        setRegistrationExpirationDate(in.readUTF());
        setRegistrationStatus(in.readUTF());
        setRegistrationIdRandom(in.readInt());
        setEdition(in.readUTF());
        setRestricted(in.readBoolean());
        setNotes(in.readUTF());
    }            
    
    /**
     * Only the two commercial types match. For example, "Evaluation Demo" is false here but true
     * for hasExpiration, isDemo and isEvaluation.
     */
    public boolean isCommercial() {
        return "Commercial".equals(licenseType) ||
               "Commercial with expiration".equals(licenseType);
    }
    
    public boolean hasExpiration() {
        return "Commercial with expiration".equals(licenseType) ||
               "Evaluation".equals(licenseType) ||
               "Evaluation Demo".equals(licenseType);
    }

    public boolean isDemo() {
        return "Demo".equals(licenseType) ||
               "Evaluation Demo".equals(licenseType);
    }

    public boolean isEvaluation() {
        return "Evaluation".equals(licenseType) ||
               "Evaluation Demo".equals(licenseType);
    }

    /**
     * Any evaluation or demo type, or the status "Registered Key", makes this false. For example,
     * type "Commercial" with status "Not Registered Key" is registrable.
     */
    public boolean isRegistrable(){
        return !"Registered Key".equals(registrationStatus) && !isEvaluation() && !isDemo();
    }
    
    /**
     * The base rule allows every license; UserLicense narrows it by refusing confidential ones.
     */
    public boolean isAllowed() {
        return true;
    }

    public boolean isManualRegistration() {
        return "Manual Registration".equals(registrationStatus);
    }

    /**
     * Compares with the constant "Registered", a different literal from the "Registered Key"
     * status tested in isRegistrable.
     */
    public boolean isRegistered() {
        return RegistrationStatusConstants.REGISTERED.equals(registrationStatus);
    }
    
    /**
     * saveable is not restored by read(), so a deserialized license keeps whatever value the
     * object already had, true by default.
     */
    public boolean isSaveable() {
        return saveable;
    }
    
    public void setSaveable(boolean saveable) {
        this.saveable = saveable;
    }
}
