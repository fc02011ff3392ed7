/*
 * Holds one contact's names, phone, email, flags and a map from an app package name to the
 * contact's identifier in that app. The object can be passed between Android components as a
 * Parcelable. addService fills the map and, for dialer or messaging packages, may also set the
 * phone number that the has* checks read. Only the plain string and boolean fields cross a Parcel;
 * the photo, the service map and the two usage counters do not.
 */
package com.telmera.smartfolio.model.contact;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.telmera.smartfolio.utils.Utils;

import java.util.HashMap;

public class Contact implements Parcelable {

    public boolean   starred;
    public String    name;
    public String    firstName;
    public String    lastName;
    public boolean    isGroup;
    public String    id;
    public String    phone;
    public Drawable photo;
    public String    email;
    public  String accountType;

    /**
     * Maps a package name to this contact's identifier in that app. It stays null until
     * setServices, addService or getAllServices creates or assigns it, so the readers below check
     * for null first.
     */
    private HashMap<String, String> mServices;

    public long timesUsed;
    public long lastTimeUsed;

    /**
     * Keeps the caller's map itself rather than a copy, and does not touch phone, even if the map
     * holds dialer entries.
     */
    public void setServices(HashMap<String, String> services) {
        mServices = services;
    }

    public Contact() {
    }

    /**
     * Ignores the call if either argument is null, so addService never stores a null key or value.
     * A later put with the same package replaces the earlier identifier.
     */
    public void addService(String serviceName, String identifier) {
        if (serviceName==null || identifier==null)
            return;
        if (mServices==null) mServices = new HashMap<>();
        mServices.put(serviceName, identifier);

        // Only fills phone while it is still null, so the first valid number from a dialer or
        // messaging package wins. For example, adding a second package with another number leaves
        // the first number in place.
        if (this.phone==null && (serviceName.equalsIgnoreCase("com.android.dialer") || serviceName.equalsIgnoreCase("com.android.phone") || serviceName.equalsIgnoreCase("com.android.mms") || serviceName.equalsIgnoreCase("com.google.android.apps.messaging"))){
            // An identifier that fails the check leaves phone null, so a later matching service
            // can still set it.
            this.phone = Utils.isValidPhoneNumber(identifier)?identifier:null;
        }
    }

    public void removeService(String serviceName) {
        if (mServices != null) mServices.remove(serviceName);
    }

    public String getServiceIdentifier(String serviceName) {
        if (mServices == null)
            return null;
        return mServices.get(serviceName);
    }

    /**
     * Never returns null, because it creates an empty map on first use. It returns the stored map
     * itself, so callers' changes alter this contact.
     */
    public HashMap<String, String> getAllServices() {
        if (mServices==null) mServices = new HashMap<>();
        return mServices;
    }

    /**
     * True only when the package has a non-null identifier. addService never stores null, but a
     * map set through setServices might.
     */
    public boolean hasApplication(String packageName){
        if (mServices==null) return false;
        return mServices.get(packageName)!=null;
    }

    public boolean hasDialer(){
        return this.phone!=null;
    }

    public boolean hasMail(){
        return this.email!=null;
    }

    /**
     * Like hasDialer and hasGoogleMessenger, this only checks whether a phone number is present.
     */
    public boolean hasSMS(){
        return this.phone!=null;
    }

    public boolean hasGoogleMessenger(){
        return this.phone!=null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any change to one method
     * must be matched in the other, or the fields would be read into the wrong places.
     */
    protected Contact(Parcel in) {
        id = in.readString();
        name = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        phone = in.readString();
        isGroup = in.readByte() != 0;
        starred = in.readByte() != 0;
        accountType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phone);
        // Booleans travel as one byte each, 1 or 0, and are read back as "not zero".
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeByte((byte) (starred ? 1 : 0));
        dest.writeString(accountType);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public String toString() {
        return " displayed name: "+ name+" last name: " + lastName +" first name: "+firstName + " phone: " + phone + " photo: " + photo ;
    }

}
